package com.mellania.ejianli.ui.jintai.fileview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全管理下各类资料 (组织机构、规章制度、安全教育培训、应急响应、环保、相关方、防汛、消防、其它) 的文件列表.
 * pagetype 区分类别 (由 SafeManagerActivity 传入), 点一行用系统能打开的程序打开该文件.
 */
public class FileViewMainActivity extends BaseActivity {

    private ListView lv_file;
    private int pagetype;
    private List<FileBean> files = new ArrayList<FileBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_list);
        pagetype = getIntent().getIntExtra("pagetype", 0);
        setBaseTitle(titleOf(pagetype));
        lv_file = (ListView) findViewById(R.id.safe_lv);
        lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileBean file = files.get(position);
                openAllFile(context, file.url, file.name);
            }
        });
        getData();
    }

    /** 各类别的标题 (与 SafeManagerActivity 里各格子的名字一致) */
    private static String titleOf(int pagetype) {
        switch (pagetype) {
            case 3:
                return "安全教育培训";
            case 6:
                return "相关方管理";
            case 7:
                return "组织机构管理";
            case 8:
                return "规章制度";
            case 9:
                return "应急响应管理";
            case 10:
                return "环保管理";
            case 11:
                return "安全防汛管理";
            case 12:
                return "消防安全管理";
            default:
                return "其它";
        }
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("type", pagetype + "");
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("unit_id", ""));
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getSafeManageFiles, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            FileListBean bean = "200".equals(errcode) ? JsonUtils.ToGson(msg, FileListBean.class) : null;
                            if (bean != null && bean.files != null && bean.files.size() > 0) {
                                files = bean.files;
                                lv_file.setAdapter(new FileAdapter());
                            } else {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNoData();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", s);
                        loadNonet();
                    }
                }));
    }

    @Override
    public void onReloadClick() {
        getData();
    }

    /** 接口 msg 部分 */
    static class FileListBean {
        List<FileBean> files;
    }

    static class FileBean {
        String name; // 文件名
        String url; // 文件地址
        String insert_time; // 上传时间 (秒)
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.safe_item_two_line, null);
            }
            FileBean file = files.get(position);
            ((TextView) convertView.findViewById(R.id.safe_tv_title)).setText(file.name);
            ((TextView) convertView.findViewById(R.id.safe_tv_sub)).setText(TimeTools.parseTime(file.insert_time, TimeTools.ZI_YMD));
            return convertView;
        }
    }
}
