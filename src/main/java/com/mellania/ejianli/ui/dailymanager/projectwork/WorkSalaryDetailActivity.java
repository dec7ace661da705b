/*
 * Shows one person's salary record for a given year and month. It reads the record id, name, year
 * and month from the launching intent, fetches the record with an authorized GET, and fills the
 * screen from the reply. The reply's msg string is parsed into the nested beans at the end of the
 * class. Their content_list drives the header and salary rows, and their mimes list drives the
 * attachment rows. The parsed beans are kept in two fields so the network callback can hand them
 * to setData, and each attachment row opens its file when tapped.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工资详情
 */
public class WorkSalaryDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private View view_top;
    /**
     * Id of the salary record, sent as the record_id query parameter; it and the three strings
     * below come only from the intent extras.
     */
    private String record_id;
    private TextView tv_name;
    private TextView tv_person_num;
    private LinearLayout ll_salary;
    private LinearLayout ll_attachment;
    private String user_name;
    private String year;
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_wokr_salary_detail, R.id.ll_top, R.id.scroll_view);
        // On Lollipop and newer the status bar is made transparent, and bindView shows view_top
        // under the same version check, so the two stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }


        // fetchIntent must run first because getData reads record_id and the title reads year,
        // month and user_name; bindView must precede setListener, which uses iv_back.
        fetchIntent();
        bindView();
        setListener();
        getData();
        // getData only starts an asynchronous request, so the title is set before any reply
        // arrives; a missing extra shows as the text null.
        tv_title.setText(year + "年" + month + "月·" + user_name + "·工资详情");
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the back arrow is handled here, and it
        // closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_person_num = (TextView) findViewById(R.id.tv_person_num);
        ll_salary = (LinearLayout) findViewById(R.id.ll_salary);
        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);

        view_top = findViewById(R.id.view_top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);
        }
    }

    private void fetchIntent() {
        record_id = getIntent().getStringExtra("record_id");
        user_name = getIntent().getStringExtra("user_name");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
    }


    /**
     * Sends the record id with the stored token as the Authorization header, or an empty string
     * when no token is stored. A successful reply must hold errcode and msg, where msg is itself
     * JSON for WorkSalaryDetailBean.
     */
    private void getData() {
        String url = ConstantUtils.getUnitpayRecordDetails;

        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        httpUtils.configDefaultHttpCacheExpiry(1000 * 1);

        httpUtils.configDefaultHttpCacheExpiry(1000 * 1);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("record_id", record_id);

        // Puts the screen into its loading state; each callback below moves it on with
        // loadSuccess, loadNoData or loadNonet.
        loadStart();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // errcode is compared as a string, so only the exact text 200 counts as
                    // success; any other code shows the no-network state and a toast that includes
                    // msg.
                    if (errcode.equals("200")) {
                        workSalaryDetailBean = JsonUtils.ToGson(msg, WorkSalaryDetailBean.class);
                        if (workSalaryDetailBean == null || workSalaryDetailBean.details == null) {
                            loadNoData();
                            return;
                        }
                        detailBean = workSalaryDetailBean.details;

                        // setData reads entries 0 and 1 as the header, so fewer than two entries
                        // are treated as no data rather than indexing past the end.
                        if (detailBean.content_list == null || detailBean.content_list.size() < 2) {
                            loadNoData();
                            return;
                        }

                        setData();
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }


                } catch (JSONException e) {
                    // A malformed reply is only printed; the screen stays in the state loadSuccess
                    // set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show the no-network state with a fixed toast.
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    /**
     * Lays out content_list by position: entry 1 is the person's name, entry 0 gives the account
     * label and value, and entries from index 2 on become salary rows. For a list of five entries,
     * rows come from indexes 2, 3 and 4.
     */
    private void setData() {
        //设置人名
        tv_name.setText("" + detailBean.content_list.get(1).content);

        //设置账号
        tv_person_num.setText(detailBean.content_list.get(0).col_name + "：" + detailBean.content_list.get(0).content);
        //设置 详情
        for (int i = 2; i < detailBean.content_list.size(); i++) {
            // Each row is inflated without a parent and added to ll_salary, which is not cleared
            // first, so calling setData again would append the rows a second time.
            View view = LayoutInflater.from(context).inflate(R.layout.item_person_salary, null);
            TextView tv_salary = (TextView) view.findViewById(R.id.tv_salary);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

            WorkSalaryDetailBean.DetailBean.ContentBean contentBean = detailBean.content_list.get(i);
            // Backgrounds alternate by list index, not row number: indexes 2 and 4 use rj_line,
            // index 3 uses white.
            if (i % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.rj_line));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            tv_name.setText(contentBean.col_name);
            // An empty or null value shows a blank amount instead of a bare unit; a value of 3000
            // shows as 3000元.
            if (TextUtils.isEmpty(contentBean.content)) {
                tv_salary.setText("");
            } else {
                tv_salary.setText(contentBean.content + "元");
            }

            ll_salary.addView(view);
        }

        //设置 附件
        if (detailBean.mimes != null && detailBean.mimes.size() > 0) {
            // Attachment views are cleared only when there is at least one attachment, so an empty
            // list leaves whatever the layout already holds.
            ll_attachment.removeAllViews();
            for (int i = 0; i < detailBean.mimes.size(); i++) {
                addAttachment(detailBean.mimes.get(i));
            }
        }

    }

    /**
     * Builds one attachment row: mime_type picks both the icon and the tap action, and the name is
     * shown as text. Rows are appended to ll_attachment in call order.
     */
    private void addAttachment(WorkSalaryDetailBean.DetailBean.MimeBean mimeBean) {
        final ArrayList<String> urllist = new ArrayList<String>();
        final ArrayList<String> namelist = new ArrayList<String>();
        urllist.add(mimeBean.mime);
        namelist.add(mimeBean.mime_name);

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.base_item_attachment, null);
        /** 附件的图片 */
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        // The tag is the row's position, since it equals the child count before this row is added:
        // the first attachment gets 0, the second 1.
        view.setTag(ll_attachment.getChildCount());
        // Appending an empty string turns a null name into the text null instead of passing null
        // to setText.
        tv_name.setText(mimeBean.mime_name + "");
        /** 0表示其他文件类型,1 表示图片,2 表示音频,3 表示视频,4 表示doc文件,5 表示pdf文件,6 表示cad , 7 表示url, */
        if ("1".equals(mimeBean.mime_type)) {// 图片
            // Only images are loaded from the mime address; the placeholder is shown while loading
            // and on failure.
            bitmapUtils.configDefaultLoadingImage(R.drawable.history_jpg);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.history_jpg);

            bitmapUtils.display(iv, mimeBean.mime);
        } else if ("2".equals(mimeBean.mime_type)) {// 音频
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));
        } else if ("3".equals(mimeBean.mime_type)) {// 视频
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));
        } else if ("4".equals(mimeBean.mime_type)) {// DOC
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
        } else if ("5".equals(mimeBean.mime_type)) {// PDF
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
        } else if ("6".equals(mimeBean.mime_type)) {// CAD
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
        } else if ("7".equals(mimeBean.mime_type)) {// url
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
        } else if ("8".equals(mimeBean.mime_type)) {// 8
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
        } else if ("9".equals(mimeBean.mime_type)) {// 9
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
        } else if ("0".equals(mimeBean.mime_type)) {// 0
            iv.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
        }


        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Type 0 and every type not listed below open mime as a plain view intent through
                // Util.openSanfangIntent; type 3 takes the same path in its own branch.
                if ("0".equals(mimeBean.mime_type)) {
                    /** 打开url */
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mimeBean.mime);
                    intent.setData(content_url);
                    Util.openSanfangIntent(context, intent);
                } else if ("1".equals(mimeBean.mime_type)) {
                    // Images open in the full-screen viewer with a one-item list and start index
                    // 0, so the viewer shows only this picture.
                    Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle bundle = new Bundle();
                    List imgPath = new ArrayList<String>();

                    imgPath.add(mimeBean.mime);
                    bundle.putSerializable("imgPath", (Serializable) imgPath);
                    bundle.putInt("startIndex", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else if ("2".equals(mimeBean.mime_type)) {//打开音频
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(mimeBean.mime);
                    intent.setDataAndType(uri, "video/*");
                    Util.openSanfangIntent(WorkSalaryDetailActivity.this, intent);
                } else if ("3".equals(mimeBean.mime_type)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mimeBean.mime);
                    intent.setData(content_url);
                    Util.openSanfangIntent(context, intent);

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mimeBean.mime);
                    intent.setData(content_url);
                    Util.openSanfangIntent(context, intent);
                }
            }
        });
        ll_attachment.addView(view);
    }


    /**
     * Filled by the request callback before setData runs; setData reads detailBean without null
     * checks, relying on that order.
     */
    private WorkSalaryDetailBean workSalaryDetailBean;
    private WorkSalaryDetailBean.DetailBean detailBean;

    /**
     * Shape of the parsed msg payload: details holds the record's attachments in mimes and its
     * labeled values in content_list, whose order setData depends on.
     */
    class WorkSalaryDetailBean implements Serializable {

        DetailBean details;

        class DetailBean implements Serializable {
            String record_id;
            String user_id;

            List<MimeBean> mimes;
            List<ContentBean> content_list;

            /**
             * One attachment: mime is the address that is opened or displayed, mime_type the code
             * that picks icon and action, and mime_name the label.
             */
            class MimeBean implements Serializable {

                String mime_id;
                String mime;
                String mime_type;
                String mime_name;

            }

            /**
             * One labeled value: col_name is the label and content the value; setData uses only
             * these two and picks entries by list position, not by sequence.
             */
            class ContentBean implements Serializable {

                String col_item_id;
                String col_name;
                String col_fields;
                String content;
                String sequence;

            }
        }

    }
}
