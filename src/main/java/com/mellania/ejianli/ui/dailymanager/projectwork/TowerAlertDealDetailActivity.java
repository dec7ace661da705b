/*
 * Shows how one tower crane warning was handled. It reads warning_id from the launching intent and
 * sends an authorized GET for that warning. When errcode is "200" it parses the msg field into a
 * TowerAlertDetailBean. setData then fills in the result text, the handling time and the handler's
 * name, and sorts the bean's media entries into photo, voice and video rows. Each row is built by
 * one add method that inflates a 50dp thumbnail with its own click action. The views must be bound
 * before the response arrives, because setData writes straight into them.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.TowerAlertDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 塔机处理预警详情
 */

public class TowerAlertDealDetailActivity extends BaseActivity {
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private ScrollView scroll_view;
    private TextView tv_content;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_voice;
    private LinearLayout ll_voice_list;
    private TextView tv_video;
    private LinearLayout ll_video_list;
    private TextView tv_deal_time;
    private TextView tv_deal_name;
    private LinearLayout ll_all;

    /**
     * Read from the launching intent; sent as the warning_id query parameter, so it must be set
     * before getData runs.
     */
    private String warning_id;
    /**
     * Holds the parsed response; it is only assigned after a successful "200" reply, and setData
     * reads it.
     */
    private TowerAlertDetailBean towerAlertDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_tower_alert_deal_detail, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        getData();


    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        tv_deal_time = (TextView) findViewById(R.id.tv_deal_time);
        tv_deal_name = (TextView) findViewById(R.id.tv_deal_name);
    }

    private void fetchIntent() {
        warning_id = getIntent().getStringExtra("warning_id");
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the warning details asynchronously. loadStart shows the loading state, and the
     * callback ends it with loadSuccess, then possibly loadNoData or loadNonet.
     */
    private void getData() {
        String url = ConstantUtils.getCranePreWarningDetails;
        HttpUtils httpUtils = new HttpUtils();
        // The stored token goes into the Authorization header; when no token is saved, the header
        // is sent as an empty string.
        String token = SpUtils.getInstance(this).getString("token", "");
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("warning_id", warning_id);
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode and msg are read with getString, so a reply lacking either key goes
                    // to the JSONException branch after loadSuccess has already run.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // On success msg carries the detail object as a JSON string; a null result
                        // from ToGson is shown as the no-data state rather than an empty page.
                        towerAlertDetailBean = JsonUtils.ToGson(msg, TowerAlertDetailBean.class);
                        if (towerAlertDetailBean != null) {
                            setData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Any errcode other than "200" is shown as the network-error state, and
                        // the server's msg is appended to the toast.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures, such as no connection or a timeout, land here rather than in
                // onSuccess.
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        // Hands the request handler to BaseActivity through addXUtilThread.
        addXUtilThread(httpHandler);
    }

    /**
     * Must only run after towerAlertDetailBean is assigned; it dereferences the bean without a
     * null check.
     */
    private void setData() {
        tv_content.setText(towerAlertDetailBean.process_result);

        // The handling time is shown only when a result text exists. For an empty or null
        // process_result the label stays without a time even if update_time is set.
        if (!StringUtil.isNullOrEmpty(towerAlertDetailBean.process_result)) {
            tv_deal_time.setText("处理时间：" + TimeTools.parseTime(towerAlertDetailBean.update_time, TimeTools.BAR_YMD_HM));
        } else {
            tv_deal_time.setText("处理时间：");
        }

        // Produces two lines, for example "处理人：Name—Type" and then the unit name. The fixed run of
        // spaces pushes the unit under the name, past the label.
        tv_deal_name.setText("处理人：" + towerAlertDetailBean.update_user_name + "—"
                + towerAlertDetailBean.update_user_type_name + "\n"
                + "              " + towerAlertDetailBean.update_unit_name
        );
        // Each media entry is routed by its type string: "1" goes to the photo row, "3" to the
        // voice row and "2" to the video row; any other type is skipped. A section title and its
        // row become visible only when at least one entry of that type exists.
        if (towerAlertDetailBean.mimes != null && towerAlertDetailBean.mimes.size() > 0) {
            for (int i = 0; i < towerAlertDetailBean.mimes.size(); i++) {
                if ("1".equals(towerAlertDetailBean.mimes.get(i).type)) {
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo_list.setVisibility(View.VISIBLE);
                    addPicToList(towerAlertDetailBean.mimes.get(i).mime,towerAlertDetailBean.mimes.get(i).mime_id);
                } else if ("3".equals(towerAlertDetailBean.mimes.get(i).type)) {
                    tv_voice.setVisibility(View.VISIBLE);
                    ll_voice_list.setVisibility(View.VISIBLE);
                    addVoiceImageView(towerAlertDetailBean.mimes.get(i).mime,towerAlertDetailBean.mimes.get(i).mime_id);
                } else if ("2".equals(towerAlertDetailBean.mimes.get(i).type)) {
                    tv_video.setVisibility(View.VISIBLE);
                    ll_video_list.setVisibility(View.VISIBLE);
                    addVideoImageView(towerAlertDetailBean.mimes.get(i).mime,towerAlertDetailBean.mimes.get(i).mime_id);
                }
            }
        }
    }

    /**
     * 添加图片到list中
     *
     * @param mime 图片地址
     */
    private void addPicToList(final String mime, String file_id) {
        // Every item is a 50dp square with a 10dp right margin, converted to pixels for the
        // current screen density.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        // The same drawable serves as both placeholder and error image, so a failed load looks
        // like one still in progress.
        Glide.with(this).load(Uri.parse(mime)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(iv);


        // Tapping a thumbnail opens ShowBigImage with the original mime string as the url extra.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ShowBigImage.class);

                intent.putExtra("url", mime);

                startActivity(intent);

            }
        });
        ll_photo_list.addView(view, params);
        // After each add, every child is retagged with its index, so tags always run 0 to n-1. For
        // example, the third photo added ends up tagged 2.
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 添加音频到list中
     */
    private void addVoiceImageView(final String mime, String file_id) {
        // Voice items reuse the photo item layout but show a fixed recording thumbnail instead of
        // loading an image.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_voice_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        iv.setBackgroundResource(R.drawable.luyin_suoluetu);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (mime.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(mime), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + mime), "audio/MP3");
                }
                // The view intent is passed to Util.openSanfangIntent instead of being started
                // directly.
                Util.openSanfangIntent(context, intent);
            }
        });
        ll_voice_list.addView(view, params);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 添加视频到list中
     */
    private void addVideoImageView(final String mime, String file_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(mime)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mime), "video/*");
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });
        // The same index retagging as the photo row keeps the video tags equal to their positions.
        ll_video_list.addView(view, params);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }
}
