/*
 * Loads one directive record, whose id arrives in the launching intent, and shows its comment text
 * along with its attachments sorted into photo, voice, video and file rows. onCreate must run its
 * steps in order: read the intent and stored token, bind the views, wire the back button, then
 * start the request. getData sends an asynchronous GET, and on success it parses the response's
 * "msg" field into the bean, which setData walks to build one entry per attachment. Tapping a
 * photo opens ShowBigImage, and tapping any other entry hands an ACTION_VIEW intent to
 * Util.openSanfangIntent. The loadStart, loadSuccess, loadNoData and loadNonet calls from
 * BaseActivity switch the screen between loading, content, empty and error states.
 */
package com.mellania.ejianli.ui.jlhl.tzzl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.DirectiveRecordDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectiveRecordDetailActivity extends BaseActivity {

    private ScrollView scroll_view;
    /**
     * Set once from the intent extra of the same name and sent as the only query parameter of the
     * GET, so it is null if the extra is missing.
     */
    private String notice_directive_record_id;
    private String token;
    private String user_id;
    private EditText edit_content;
    private TextView tv_title;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_voice;
    private LinearLayout ll_voice_list;
    private TextView tv_video;
    private LinearLayout ll_video_list;
    private TextView tv_file;
    private LinearLayout ll_file_list;
    private LinearLayout ll_photo;
    private LinearLayout ll_all;
    private LinearLayout ll_voice;
    private LinearLayout ll_video;
    private LinearLayout ll_file;
    private ImageView iv_back;
    private RelativeLayout rl_top;
    /**
     * Parsed response body; recordBean keeps its record so that setData can read it after the
     * callback.
     */
    private DirectiveRecordDetailBean directiveRecordDetailBean;
    private DirectiveRecordDetailBean.RecordBean recordBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_directive_record_detail, R.id.rl_top, R.id.scroll_view);
        // getData reads notice_directive_record_id and setData writes into the bound views, so
        // fetchIntent and bindViews must run before getData.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        notice_directive_record_id = getIntent().getStringExtra("notice_directive_record_id");
        token = SpUtils.getInstance(DirectiveRecordDetailActivity.this).get("token", "");
        user_id = SpUtils.getInstance(DirectiveRecordDetailActivity.this).get("user_id", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        tv_file = (TextView) findViewById(R.id.tv_file);
        ll_file_list = (LinearLayout) findViewById(R.id.ll_file_list);

        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_file = (LinearLayout) findViewById(R.id.ll_file);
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
        }
    }


    private void getData() {
        String url = ConstantUtils.record;
        HttpUtils httpUtils = new HttpUtils();
        // This local token shadows the field read in fetchIntent and is read with getString
        // instead of get.
        String token = SpUtils.getInstance(DirectiveRecordDetailActivity.this).getString("token", "");
        // Sets the xUtils default HTTP cache expiry to 1000 ms.
        httpUtils.configDefaultHttpCacheExpiry(1000 * 1);
        httpUtils.configDefaultHttpCacheExpiry(1000 * 1);
        RequestParams params = new RequestParams();
        // The stored token goes into the Authorization header as it is, with no scheme prefix
        // added.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("notice_directive_record_id", notice_directive_record_id);
        // The loading state is shown before the send, and each callback replaces it with the
        // content, empty or error state.
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());

                try {
                    // The response must be a JSON object with string fields "errcode" and "msg". A
                    // missing field throws JSONException, which is only printed, so the screen
                    // stays in the state loadSuccess set with no data filled in.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    // errcode is compared as the string "200". On success "msg" carries the record
                    // JSON, and otherwise its text is appended to the failure toast.
                    if (str.equals("200")) {
                        //解析json
                        directiveRecordDetailBean = JsonUtils.ToGson(msg, DirectiveRecordDetailBean.class);
                        // A null parse result or a body without a record shows the empty state
                        // instead of calling setData.
                        if (directiveRecordDetailBean != null && directiveRecordDetailBean.record != null) {
                            //加载成功
                            recordBean = directiveRecordDetailBean.record;
                            setData();
                        } else {
                            //无数据
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        // The handler is handed to BaseActivity.
        addXUtilThread(httpHandler);
    }

    private void setData() {
        // The comment is written only when it is non-empty, so the EditText otherwise keeps
        // whatever the layout gives it.
        if (!StringUtil.isNullOrEmpty(recordBean.comment)) {
            edit_content.setText(recordBean.comment);
        }
        // With no attachments the method returns before clearing the lists, so every media row
        // keeps its layout state.
        if (recordBean.recordMimes == null || recordBean.recordMimes.size() <= 0) {
            return;
        }
        // All four lists are cleared first, so calling setData again rebuilds the entries instead
        // of appending duplicates.
        ll_photo_list.removeAllViews();
        ll_voice_list.removeAllViews();
        ll_video_list.removeAllViews();
        ll_file_list.removeAllViews();
        for (int i = 0; i < recordBean.recordMimes.size(); i++) {
            // The type string picks the row: "1" goes to photos, "3" to voice and "2" to video.
            // Every other value, null included because "1".equals(null) is false, falls through to
            // the file row, where addFujianView picks an icon.
            if ("1".equals(recordBean.recordMimes.get(i).type)) {
                //图片
                tv_photo.setVisibility(View.VISIBLE);
                ll_photo.setVisibility(View.VISIBLE);
                addPicToList(recordBean.recordMimes.get(i).mime, recordBean.recordMimes.get(i).notice_directive_mime_id);
            } else if ("3".equals(recordBean.recordMimes.get(i).type)) {
                //语音
                tv_voice.setVisibility(View.VISIBLE);
                ll_voice.setVisibility(View.VISIBLE);
                addVoiceImageView(recordBean.recordMimes.get(i).mime, recordBean.recordMimes.get(i).notice_directive_mime_id);
            } else if ("2".equals(recordBean.recordMimes.get(i).type)) {
                //视频
                tv_video.setVisibility(View.VISIBLE);
                ll_video.setVisibility(View.VISIBLE);
                addVideoImageView(recordBean.recordMimes.get(i).mime, recordBean.recordMimes.get(i).notice_directive_mime_id);
            } else {
                //文件
                tv_file.setVisibility(View.VISIBLE);
                ll_file.setVisibility(View.VISIBLE);
                addFujianView(recordBean.recordMimes.get(i));
            }

        }
    }


    /**
     * 添加图片
     *
     * @param mime
     */
    private void addPicToList(final String mime, final String mime_id) {
        // The view is inflated without a parent, so the 50 by 50 size and right margin built below
        // are applied only at addView.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);

        // This provisional tag is overwritten by the renumbering loop. With two children already
        // present it is set to 1, and after the add the loop gives the new view tag 2, which is
        // its index.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mime.contains("http")) {
            Glide.with(DirectiveRecordDetailActivity.this).load(Uri.parse(mime)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(iv);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw mime string is passed as "url" whether it is remote or a local path.
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        ll_photo_list.addView(view, params);

        //重新编号子视图的tag
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 添加语音图片
     *
     * @param mime
     */
    private void addVoiceImageView(final String mime, String mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);

        view.setTag(ll_voice_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Voice entries show a fixed thumbnail drawable, so no image is loaded from the mime
        // value.
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (mime.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(mime), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + mime), "audio/MP3");
                }
                Util.openSanfangIntent(context, intent);
            }
        });
        ll_voice_list.addView(view, params);

        //重新编号子视图的tag
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * 添加视频图片
     *
     * @param mime
     */
    private void addVideoImageView(final String mime, String mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtil.isNullOrEmpty(mime)) {
                    //跳出这个应用跳到另一个应用 通过隐式意图
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (mime.startsWith("http")) {
                        intent.setDataAndType(Uri.parse(mime), "video/*");
                    } else {
                        intent.setDataAndType(Uri.parse("file://" + mime), "video/*");
                    }
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });
        ll_video_list.addView(view, params);

        //重新编号子视图的tag
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }

    private void addFujianView(final DirectiveRecordDetailBean.RecordBean.MimeBean mimeBean) {
        // File entries use a different layout and are added without LayoutParams, so their size
        // comes from the inflated layout.
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        // Type "5" gets the PDF icon, "4" the DOC icon and "9" the spreadsheet icon, and every
        // other type gets history_html.
        if ("5".equals(mimeBean.type)) {
            //PDF
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(mimeBean.type)) {
            //DOC
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(mimeBean.type)) {
            //EXCEL
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }

        // The empty-string concatenation turns a null name into the text "null" rather than
        // throwing.
        tv_name.setText("" + mimeBean.name);

        ll_file_list.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开一个文件
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mimeBean.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });

        //重新编号子视图的tag
        for (int i = 0; i < ll_file_list.getChildCount(); i++) {
            ll_file_list.getChildAt(i).setTag(i);
        }
    }
}
