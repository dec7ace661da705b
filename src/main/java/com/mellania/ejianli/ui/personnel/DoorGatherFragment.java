/*
 * Loads every member of the project's attendance department and lists their names. The project
 * group id travels in the fragment arguments, is read back in initView, and is appended to the
 * request URL. initData and the reload button run the same request. Its outcome switches the base
 * fragment between the loading, no-data, no-network and success states.
 */
package com.mellania.ejianli.ui.personnel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.bean.KaoQinMembersBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁汇总页 (DoorControlActivity 的第一页): 项目考勤部门的全部人员.
 */
@SuppressLint("ValidFragment")
public class DoorGatherFragment extends BaseFragment {

    private View view;
    private ListView lv;
    private String project_group_id;

    /**
     * The platform needs a public no-argument constructor to recreate a fragment. The id then
     * comes only from the arguments Bundle.
     */
    public DoorGatherFragment() {
    }

    public DoorGatherFragment(String project_group_id) {
        // The field is also set here, but initView overwrites it from the arguments, so the Bundle
        // is the copy that survives recreation.
        this.project_group_id = project_group_id;
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        setArguments(args);
    }

    @Override
    public View initView() {
        // Requires setArguments to have been called, since getArguments returns null for a
        // fragment built with the empty constructor alone.
        project_group_id = getArguments().getString("project_group_id");
        view = createViewLoad(R.layout.labour_list, 0, R.id.labour_lv);
        lv = (ListView) view.findViewById(R.id.labour_lv);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        getKaoQinMembers();
    }

    @Override
    public void onReloadClick() {
        getKaoQinMembers();
    }

    /**
     * 获取人员信息
     */
    private void getKaoQinMembers() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The id is appended as a path segment: for id 12 the URL is
        // ConstantUtils.getKaoQinMembers followed by "/12".
        HttpHandler httpHandler = utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getKaoQinMembers + "/" + project_group_id,
                params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Only errcode "200" counts as success. Any other code shows the no-network
                    // state without showing the server's message.
                    if ("200".equals(json.getString("errcode"))) {
                        KaoQinMembersBean bean = JsonUtils.ToGson(responseInfo.result, KaoQinMembersBean.class);
                        List<String> names = new ArrayList<String>();
                        if (bean != null && bean.getMsg() != null && bean.getMsg().getMembers() != null) {
                            for (KaoQinMembersBean.MsgBean.MembersBean member : bean.getMsg().getMembers()) {
                                names.add(member.getName());
                            }
                        }
                        // An empty or missing member list shows the no-data state rather than an
                        // empty list.
                        if (names.isEmpty()) {
                            loadNoData();
                        } else {
                            lv.setAdapter(new ArrayAdapter<String>(context, R.layout.labour_item_text, R.id.labour_tv_item, names));
                            loadSuccess();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
        httpHandlerList.add(httpHandler);
    }
}
