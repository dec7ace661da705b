/*
 * Shows one inspection record: who made it, when, where, the item checked, the pass or fail
 * result, and a list of photos with captions. onCreate reads the record id and token, binds views,
 * then getData fetches the record. A successful reply is decoded into the nested
 * getStTaskInfoDetails classes, and initData fills the text views and attaches DetailAdapter to
 * the photo list. Tapping a photo opens it in PicFullScreenShowActivity.
 */
package com.mellania.ejianli.ui.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsDetail extends BaseActivity {

    private MyListView mlv_pic_content;
    private String scene_task_info_id;
    private String token;
    private getStTaskInfoDetails getStTaskInfoDetails;
    /**
     * Starts as an empty list and is replaced by the server's photo list in initData;
     * DetailAdapter reads this field on every call.
     */
    private List<getStTaskInfoDetails.details.mine> mines = new ArrayList<getStTaskInfoDetails.details.mine>();
    private ImageView iv_photo;
    private TextView tv_position;
    private TextView tv_item;
    private TextView tv_time;
    private TextView tv_checked;
    private LinearLayout ll_content;
    private TextView tv_name;
    private TextView tv_describe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchIntent must run before getData, because the request uses scene_task_info_id and
        // token.
        setViewTitleAndLoad(R.layout.activity_statistics_detail);
        fetchIntent();
        bindView();
        getData();
    }

    private void getData() {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        String url = ConstantUtils.getStTaskInfoDetails;
        RequestParams params = new RequestParams();
        params.addHeader("authorization", token);
        UtilLog.e("TAG", "scene_task_info_id=" + scene_task_info_id);
        // The record id goes in as a query parameter, not as a path segment.
        params.addQueryStringParameter("scene_task_info_id", scene_task_info_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("TAG", "responseInfo=" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode is compared as the string "200". A non-empty msg is decoded and
                    // shown; an empty msg shows the no-data view; any other code shows msg as a
                    // toast.
                    if (errcode.equals("200")) {
                        if (!StringUtil.isNullOrEmpty(msg)) {
                            //有数据，有数据的情况下展示图片
                            getStTaskInfoDetails = JsonUtils.ToGson(msg, getStTaskInfoDetails.class);

                            initData();
                        } else {
                            //无数据
                            loadNoData();
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, after loadSuccess has already cleared the
                    // loading state.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    private void initData() {
        setBaseTitle("详情");

        tv_name.setText(getStTaskInfoDetails.details.create_user_name);
        // insert_time is turned into a string and formatted with TimeTools.ZI_YMD.
        tv_time.setText(TimeTools.parseTime(getStTaskInfoDetails.details.insert_time + "", TimeTools.ZI_YMD));
        tv_position.setText(getStTaskInfoDetails.details.address);
        tv_item.setText(getStTaskInfoDetails.details.examine);
        // checked "1" shows 合格 and "2" shows 不合格; any other value leaves the layout's own text.
        if ("1".equals(getStTaskInfoDetails.details.checked)) {
            tv_checked.setText("合格");
        } else if ("2".equals(getStTaskInfoDetails.details.checked)) {
            tv_checked.setText("不合格");
        }


        // The new list must be assigned before the adapter is set, because getCount reads mines
        // directly.
        mines = getStTaskInfoDetails.details.mimes;

        DetailAdapter detailAdapter = new DetailAdapter();
        mlv_pic_content.setAdapter(detailAdapter);

    }

    private void bindView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_item = (TextView) findViewById(R.id.tv_item);
        tv_checked = (TextView) findViewById(R.id.tv_checked);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        mlv_pic_content = (MyListView) findViewById(R.id.mlv_pic_content);
    }

    private void fetchIntent() {
        scene_task_info_id = getIntent().getStringExtra("scene_task_info_id");
        // A missing token stays null and is sent as the authorization header as is.
        token = SpUtils.getInstance(context).getString("token", null);
    }

    static class ViewHolder {
        public ImageView iv_pic;
        public TextView tv_content;
    }

    private class DetailAdapter extends BaseAdapter {
        /**
         * One BitmapUtils per adapter loads every row's image from its address.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return mines.size();
        }

        @Override
        public Object getItem(int position) {
            return mines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                //引入布局
                convertView = View.inflate(context, R.layout.item_describe_and_photo, null);
                //绑定控件
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_describe);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_photo);
                // holder的处理，将其对象放入到tag中，以便复用
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //配置加载中显示的图片
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_iv);
            //配置加载失败的图片
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_iv);
            //下载图片显示  参数1：显示图片的控件  参数2：图片地址
            bitmapUtils.display(holder.iv_pic, mines.get(position).mime);

            holder.tv_content.setText(mines.get(position).content);

            //设置图片的点击事件
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //查看大图
                    Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                    ArrayList<String> imgPath = new ArrayList<>();
                    imgPath.add(mines.get(position).mime);
                    intent.putExtra("imgPath", imgPath);
                    startActivity(intent);

                }
            });

            return convertView;
        }
    }


    /*用来接收getStTaskInfoDetails接口的数据*/
    class getStTaskInfoDetails {
        details details;

        /*用来接收details---details*/

        class details {
            String create_user_name;
            String address;
            String examine;
            String checked;
            String result;
            long insert_time;
            long date;
            /**
             * Each mine entry becomes one row in DetailAdapter.
             */
            List<mine> mimes;

            /*用来接收mimes---mime*/
            class mine {
                String mime;
                String content;

                String name;
                int type;
            }

        }
    }
}
