/*
 * Shows one announcement, fetched by the id passed in the launching Intent, and lets its publisher
 * revoke it. onCreate reads the id, the stored token and the user id, binds the views, then
 * getData sends an authorized GET. When the errcode is "200", the msg payload is parsed into
 * AnnouncementBean and setData draws the title, content, images, attachments, recipient list,
 * publisher, time and validity. The revoke button opens a confirm dialog whose confirm branch
 * calls cancel, which sends a PUT and, on success, calls getData again so the page redraws from
 * fresh server state. All drawing reads the shared announceBean field, which is set only in
 * getData's success path.
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.AnnouncementBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KinTaiAnnounceDetailActivity extends BaseActivity {


    private RelativeLayout rl_top;
    private LinearLayout ll_all;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_photo;
    private LinearLayout ll_photo;
    private LinearLayout ll_photo_list;
    private LinearLayout ll_unit;
    private TextView tv_push_company;
    private TextView tv_push_time;
    private TextView tv_term_time;
    private ImageView iv_out_of_date;
    private TextView tv_attachment;
    private LinearLayout ll_attachment;
    /**
     * Announcement id read from the Intent extra "jt_announcement_id". It is used both as the GET
     * path suffix and as the PUT body field, so a missing extra gives null to both requests.
     */
    private String jt_announcement_id;
    private String token;
    /**
     * Holds the latest announcement parsed by getData; setData reads only this, and each
     * successful fetch replaces it, including the one that follows a revoke.
     */
    private AnnouncementBean.AnnounceBean announceBean;
    /**
     * Logged-in user's id from SpUtils; setData compares it with announceBean.user_id to decide
     * whether the revoke button is shown.
     */
    private String user_id;
    private TextView tv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_kin_tai_announce_detail,
                R.id.rl_top, R.id.scroll_view);
        // Order matters: fetchIntent must run before getData because the request uses
        // jt_announcement_id and token, and bindView must run before setListener and before any
        // response reaches setData.
        fetchIntent();
        bindView();
        setListener();
        getData();
    }

    private void fetchIntent() {
        jt_announcement_id = getIntent().getStringExtra("jt_announcement_id");
        token = SpUtils.getInstance(this).getString("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
    }

    private void bindView() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
        tv_push_company = (TextView) findViewById(R.id.tv_push_company);
        tv_push_time = (TextView) findViewById(R.id.tv_push_time);
        tv_term_time = (TextView) findViewById(R.id.tv_term_time);
        iv_out_of_date = (ImageView) findViewById(R.id.iv_out_of_date);
        tv_attachment = (TextView) findViewById(R.id.tv_attachment);
        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id switch handles back and revoke.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                // Two-button confirm. The first listener is empty, so declining changes nothing;
                // only the second listener triggers cancel.
                Util.showDialog(context, "撤销后不可恢复，是否继续？", "取消", "撤销", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
                break;
        }
    }

    /**
     * 撤销公告
     */
    private void cancel() {
        // Sends a PUT to cancelAnnouncement with the id in the form body and the token in the
        // Authorization header; the progress dialog stays up until either callback dismisses it.
        String url = ConstantUtils.cancelAnnouncement;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("jt_announcement_id", jt_announcement_id);
        final Dialog dialog = Util.createProgressDialog(context, "正在删除");
        dialog.show();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                dialog.dismiss();

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // errcode is read as a string and compared with "200". If errcode or msg is
                    // absent, getString throws JSONException, which is caught below and only
                    // printed, so no toast appears.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(getApplicationContext(), "撤销成功！");
                        //撤销后重新获取
                        getData();
                    } else {
                        ToastUtils.shortgmsg(getApplicationContext(), "撤销失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        // Hands the running request to BaseActivity's addXUtilThread, so the base class can track
        // it.
        addXUtilThread(httpHandler);
    }

    private void getData() {
        // loadStart puts the base page into its loading state. Each outcome ends in loadSuccess or
        // loadNonet, except a JSONException, which is printed after loadSuccess has already run.
        loadStart();
        // The id goes into the path, e.g. id "37" gives getAnnouncement + "/37"; no body
        // parameters are sent.
        String url = ConstantUtils.getAnnouncement + "/" + jt_announcement_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // msg is itself a JSON string holding the whole bean; only its
                        // announcement field is kept for drawing.
                        AnnouncementBean announcementBean = JsonUtils.ToGson(msg, AnnouncementBean.class);
                        announceBean = announcementBean.announcement;
                        setData();
                    } else {
                        // A non-200 errcode shows the same no-network state as a transport
                        // failure.
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * 设置数据
     */
    private void setData() {
        //标题
        tv_title.setText(announceBean.title);
        //内容
        tv_content.setText(announceBean.content);

        // Clearing the three containers first stops a redraw after a revoke from stacking a second
        // copy of the images, attachments and recipients.
        ll_photo_list.removeAllViews();
        ll_attachment.removeAllViews();
        ll_unit.removeAllViews();
        //设置图片和附件
        if (announceBean.mimes != null && announceBean.mimes.size() > 0) {
            for (int i = 0; i < announceBean.mimes.size(); i++) {
                // Type "1" marks an image and any other type is treated as an attachment. Each
                // section's header and container are made visible only when at least one matching
                // item appears.
                if ("1".equals(announceBean.mimes.get(i).type)) {
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo.setVisibility(View.VISIBLE);
                    addPicToList(announceBean.mimes.get(i).mime, "1");
                } else {
                    //附件
                    tv_attachment.setVisibility(View.VISIBLE);
                    ll_attachment.setVisibility(View.VISIBLE);
                    addInspectionFujianView(announceBean.mimes.get(i));
                }
            }
        }
        //设置知悉企业
        if (announceBean.units != null && announceBean.units.size() > 0) {
            for (int i = 0; i < announceBean.units.size(); i++) {
                // Companies with empty names are skipped, while the project rows below are added
                // whatever their name.
                if (!TextUtils.isEmpty(announceBean.units.get(i).name)) {
                    View view = View.inflate(context, R.layout.item_new_unit, null);
                    TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                    tv_unit_name.setText("[公司]" + announceBean.units.get(i).name);
                    ll_unit.addView(view);
                }
            }
        }
        // Each project adds one "[项目]" row, then one space-indented row per company in that
        // project, all in the same ll_unit list; a project with two companies adds three rows.
        if (announceBean.pgs != null && announceBean.pgs.size() > 0) {
            for (int i = 0; i < announceBean.pgs.size(); i++) {
                View view = View.inflate(context, R.layout.item_new_unit, null);
                TextView tv_project_name = (TextView) view.findViewById(R.id.tv_unit_name);
                tv_project_name.setText("[项目]" + announceBean.pgs.get(i).pg_name);
                ll_unit.addView(view);
                //再加 项目公司
                if (announceBean.pgs.get(i).units != null && announceBean.pgs.get(i).units.size() > 0) {
                    List<AnnouncementBean.AnnounceBean.ProjectBean.ProjectUnitBean> projectUnitBeanList = announceBean.pgs.get(i).units;
                    for (int j = 0; j < projectUnitBeanList.size(); j++) {
                        View viewUnit = View.inflate(context, R.layout.item_new_unit, null);
                        TextView tv_unit_name = (TextView) viewUnit.findViewById(R.id.tv_unit_name);
                        tv_unit_name.setText("         " + projectUnitBeanList.get(j).unit_name);
                        ll_unit.addView(viewUnit);
                    }
                }
            }
        }

        tv_push_company.setText("发布公司：" + announceBean.unit_name);
        // The insert time is formatted with TimeTools.ZI_YMD; when it is empty, only the label is
        // shown.
        if (!TextUtils.isEmpty(announceBean.insert_time))
            tv_push_time.setText("发布时间：" + TimeTools.parseTime(
                    announceBean.insert_time, TimeTools.ZI_YMD));
        else
            tv_push_time.setText("发布时间：");
        // Validity type "1" shows a long-term label, and the expired badge then depends on status
        // "2" instead of a date comparison.
        if ("1".equals(announceBean.valid_period_type)) {

            tv_term_time.setVisibility(View.VISIBLE);
            tv_term_time.setText("有效期：长期");

            // An expired announcement hides the revoke button; otherwise the button is shown only
            // to the publisher.
            if ("2".equals(announceBean.status)) {
                //显示过期
                iv_out_of_date.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
            } else {
                //不显示过期标识
                iv_out_of_date.setVisibility(View.GONE);
                //发布者本人显示撤销
                if (announceBean.user_id.equals(user_id)) {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
            }


        } else {

            // A fixed range needs both ends before the term line is shown; the end value is then
            // compared as a seconds timestamp.
            if (!TextUtils.isEmpty(announceBean.valid_period_start) && !TextUtils.isEmpty(announceBean.valid_period_end)) {

                tv_term_time.setVisibility(View.VISIBLE);
                tv_term_time.setText("有效期：" + TimeTools.parseTime(announceBean.valid_period_start, TimeTools.ZI_YMD) + "  至  " + TimeTools.parseTime(announceBean.valid_period_end, TimeTools.ZI_YMD));

                if (!TextUtils.isEmpty(announceBean.valid_period_end)) {

                    // 当前时间的秒级时间戳
                    String timeStamp = System.currentTimeMillis() + "";
                    // currentTimeMillis has 13 digits for present-day clocks, so keeping the first
                    // 10 characters gives whole seconds: 1234567890123 becomes 1234567890, which
                    // matches the unit of valid_period_end.
                    timeStamp = timeStamp.substring(0, 10);

                    // The comparison is strictly greater, so an end equal to the current second
                    // still counts as valid.
                    if (Long.parseLong(timeStamp) > Long.parseLong(announceBean.valid_period_end)) {
                        // 显示过期
                        iv_out_of_date.setVisibility(View.VISIBLE);
                        //过期记录 不显示撤销
                        tv_cancel.setVisibility(View.GONE);
                    } else {
                        // 没有过期不显示过期图片
                        iv_out_of_date.setVisibility(View.GONE);
                        //发布者本人显示撤销
                        if (announceBean.user_id.equals(user_id)) {
                            tv_cancel.setVisibility(View.VISIBLE);
                        }
                    }

                }

            } else {

                // Without a full range the term line is hidden and the announcement is treated as
                // not expired.
                tv_term_time.setVisibility(View.GONE);
                // 不显示过期标识
                iv_out_of_date.setVisibility(View.GONE);
                //发布者本人显示撤销
                if (announceBean.user_id.equals(user_id)) {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * url is both the thumbnail source and the full-size target opened on tap.
     */
    private void addPicToList(final String url, String id) {
        final View view = LayoutInflater.from(KinTaiAnnounceDetailActivity.this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        // Each image becomes a 50dp square thumbnail with a 10dp right margin, converted to pixels
        // through dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        layoutParams.rightMargin = Util.dip2px(context, 10);

        // This first tag is replaced by the loop at the end, which gives every child its index
        // after the new view is inserted.
        view.setTag(ll_photo_list.getChildCount() - 1);//给当前条目添加tag
        // FIT_XY stretches each image to fill the square whatever its aspect; the Glide load that
        // follows shows ic_photo_loading when loading fails.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        //加载图片
        Glide.with(context)
                .load(Uri.parse(url))
                .error(R.drawable.ic_photo_loading)
                .into(iv);

        // A tap opens ShowBigImage with the same url under the extra "url".
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳转到大图展示页面
                Intent intent1 = new Intent(context, ShowBigImage.class);
                intent1.putExtra("url", url);
                startActivity(intent1);

            }
        });
        ll_photo_list.addView(view, layoutParams);

        //设置条目tag
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {

            View child_view = (View) ll_photo_list.getChildAt(i);
            //给当前条目添加tag
            child_view.setTag(i);
        }
    }

    /**
     * 添加附件
     *
     * @param file
     */
    private void addInspectionFujianView(final AnnouncementBean.AnnounceBean.MimeBean file) {


        // Each attachment row uses base_item_file; the icon is chosen by type string: "5" pdf, "4"
        // doc, "9" xls, and any other type gets the html icon.
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

        if ("5".equals(file.type)) {// pdf
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(file.type)) {// doc
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(file.type)) {//xls
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }

        tv_name.setText(file.name + "");
        ll_attachment.addView(view);
        // A tap sends ACTION_VIEW with the mime URL through Util.openSanfangIntent, which leaves
        // the choice of viewer to that helper and the installed apps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(file.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });

    }
}
