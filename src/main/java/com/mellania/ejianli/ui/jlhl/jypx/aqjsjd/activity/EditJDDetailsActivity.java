/*
 * Form for filling in and submitting one safety disclosure item, identified by the intent extras
 * "safety_disclosure_item_id" and "item_name". On create it loads the item's last disclosure
 * content into the content field. It also sets up two grids: one opens
 * DisclosureCanBeAcceptUsersActivity to pick the people who accept the disclosure, the other opens
 * ShPeopleSelectActivity to pick a single auditor. onActivityResult writes the picked people back
 * into datas_js/list and datas_sh/user_id_sh. The time popup sets date_left, and the signature
 * file path in picPath_up comes either from the server or from BaseSignatureActivity. Submit
 * checks these values in a fixed order and posts them, together with the signature file, through
 * addDisclosure, closing the screen on success.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.JXPXNet;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.JSJDRAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.JumpCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.AddDisclosureEntity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.DisclosureItemPreEntity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.ui.personnel.MyGridView;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.EditTextWithScrollView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditJDDetailsActivity extends BaseActivity {
    private RelativeLayout rl_output_qianzi;

    private LinearLayout ll_main;

    private EditTextWithScrollView et_content;
    private TextView tv_name;
    private EditText et_name;
    private TextView tv_time;

    private TextView tv_sign_name;
    private ImageView iv_sign_icon;
    private ImageView iv_sign;

    private MyGridView mgv_js;
    private MyGridView mgv_sh;
    private Button bt_submit;
    private JSJDRAdapter adapter_js;
    private JSJDRAdapter adapter_sh;
    /**
     * Local path of the signature image. It is null until a signature is downloaded or drawn, and
     * checkContent refuses to submit while it is null.
     */
    private String picPath_up;

    /**
     * Backing lists of the two grid adapters. They are mutated in place and then notified, so the
     * adapters never need to be rebuilt.
     */
    List<JDpeopleBean> datas_js = new ArrayList<>();
    List<JDpeopleBean> datas_sh = new ArrayList<>();
    private MyCallBack<AddDisclosureEntity> callBack;
    private MyCallBack<DisclosureItemPreEntity> callBackContent;
    /**
     * Value from TimeTools.createTime for the confirmed date. It is null until the popup's confirm
     * is pressed, and that blocks submit; it is sent as disclosure_time.
     */
    private String date_left;
    /**
     * -1 means no auditor is chosen, which makes send() post need_audit "0".
     */
    private int user_id_sh = -1;
    /**
     * Ids of the chosen accepters. They are passed to the selector as "list_check" and sent as
     * accept_users through toString(); for example, ids 3 and 7 become "[3, 7]".
     */
    private ArrayList<Integer> list = new ArrayList<>();
    /**
     * Last value produced by the picker wheel. It stays in place across popup openings until it is
     * replaced.
     */
    private String newTime;
    /**
     * Request codes for the two selectors. Request code 1 is used for the signature screen.
     */
    private int SELECT_SH_PEOPLE = 666;
    private int SELECT_JS_PEOPLE = 888;
    private String safety_disclosure_item_id = "";
    private String item_name = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_edit_jd_details);
        setBaseTitle("交底详情");

        safety_disclosure_item_id = getIntent().getStringExtra("safety_disclosure_item_id");
        item_name = getIntent().getStringExtra("item_name");
        bindViews();
        setListener();
        net();
    }

    private void net() {
        // getContent starts the loading state and the content request, while the grids are set up
        // without waiting for it.
        getContent();
        //初始化两个gridview的adapter
        if (adapter_js == null) {
            adapter_js = new JSJDRAdapter(datas_js, context, new JumpCallBack() {
                @Override
                public void jumpTo() {
                    Intent intent = new Intent(context, DisclosureCanBeAcceptUsersActivity.class);
                    // Passes the current accepter ids so the selector starts from the existing
                    // choice.
                    intent.putExtra("list_check", list);
                    startActivityForResult(intent, SELECT_JS_PEOPLE);
                }
            });
            mgv_js.setAdapter(adapter_js);
        } else {
            adapter_js.notifyDataSetChanged();
        }

        if (adapter_sh == null) {
            adapter_sh = new JSJDRAdapter(datas_sh, context, new JumpCallBack() {
                @Override
                public void jumpTo() {
                    Intent intent = new Intent(context, ShPeopleSelectActivity.class);
                    // Passes the current auditor id, which is -1 when none has been chosen.
                    intent.putExtra("user_id_sh", user_id_sh);
                    intent.putExtra("title_name", "选择审核人");
                    startActivityForResult(intent, SELECT_SH_PEOPLE);
                }
            });
            mgv_sh.setAdapter(adapter_sh);
        } else {
            adapter_sh.notifyDataSetChanged();
        }
    }

    private void getContent() {
        loadStart();
        if (callBackContent == null) {
            callBackContent = new MyCallBack<DisclosureItemPreEntity>() {
                @Override
                public void onMySucess(DisclosureItemPreEntity entity) {
                    loadSuccess();
                    // The content field is overwritten only when the server has a non-empty
                    // previous content; otherwise it keeps whatever it holds.
                    if (!TextUtils.isEmpty(entity.msg.item.disclosure_content_last)) {
                        et_content.setText(entity.msg.item.disclosure_content_last);
                    }
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    ToastUtils.centermsg(context, msg);
                    loadNonet();
                }
            };
        }

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("safety_disclosure_item_id", safety_disclosure_item_id);
        JXPXNet.INSTANCE.getDisclosureItemPre(params, callBackContent, context);


    }

    private void setListener() {
        // These clicks go to the onClick override below, which dispatches on the view id.
        iv_sign.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    private void bindViews() {
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_content = (EditTextWithScrollView) findViewById(R.id.et_content);
        rl_output_qianzi = (RelativeLayout) findViewById(R.id.rl_output_qianzi);
        tv_sign_name = (TextView) findViewById(R.id.tv_sign_name);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        mgv_js = (MyGridView) findViewById(R.id.mgv_js);
        mgv_sh = (MyGridView) findViewById(R.id.mgv_sh);
        bt_submit = (Button) findViewById(R.id.bt_submit);

        tv_name.setText(item_name);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_time:
                // Type 3 makes the popup's confirm button write both tv_time and date_left.
                showTimeLoop(3);
                break;
            case R.id.iv_sign:
                getSignature();
                break;
            case R.id.bt_submit:
                checkContent();
                break;
        }
    }

    private void checkContent() {
        // Checks run in order: summary, time, content, accepters, signature. Only the first
        // missing field is reported, and send() runs only when all five are present.
        if (TextUtils.isEmpty(et_name.getText())) {
            ToastUtils.centermsg(context, "交底提要不能为空");
        } else if (date_left == null) {
            ToastUtils.centermsg(context, "交底时间不能为空");
        } else if (TextUtils.isEmpty(et_content.getText())) {
            ToastUtils.centermsg(context, "交底内容不应为空");
        } else if (list.isEmpty()) {
            ToastUtils.centermsg(context, "请选择交底人");
        } else if (picPath_up == null) {
            ToastUtils.centermsg(context, "签名不能为空");
        } else {
            send();
        }
    }

    private void send() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<AddDisclosureEntity>() {
                @Override
                public void onMySucess(AddDisclosureEntity entity) {
                    loadSuccess();
                    ToastUtils.centermsg(context, "发送成功");
                    finish();
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    ToastUtils.centermsg(context, msg);
                    loadNonet();
                }
            };
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addBodyParameter("safety_disclosure_item_id", safety_disclosure_item_id);
        // date_left is sent as the raw createTime value, not the formatted date shown in tv_time.
        params.addBodyParameter("disclosure_time", date_left + "");
        params.addBodyParameter("disclosure_content", et_content.getText().toString());
        params.addBodyParameter("disclosure_comment", et_name.getText().toString());
        params.addBodyParameter("accept_users", list.toString());
        // The signature is uploaded as a file part read from picPath_up.
        File file = new File(picPath_up);
        params.addBodyParameter("sign", file);
        // An auditor is optional. When one is set, need_audit is "1" and the auditor's id is sent
        // along with it.
        if (user_id_sh != -1) {
            params.addBodyParameter("need_audit", "1");
            params.addBodyParameter("auditor", user_id_sh + "");
        } else {
            params.addBodyParameter("need_audit", "0");
        }
        JXPXNet.INSTANCE.addDisclosure(params, callBack, context);


    }

    /**
     * 设置时间选择popupwindow
     *
     * @param type 为 3 时把所选日期设为交底时间
     */
    private String showTimeLoop(int type) {
        // A new popup is built on each call. The screen is dimmed to 0.7 while it shows and
        // restored to 1.0 in the dismiss listener, so every way of closing it undims the screen.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_picker, null);

        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each wheel change overwrites newTime. Only the confirm button copies it into
                // date_left.
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 3) {
                    if (newTime == null) {//没有滚动滚轮就是当前时间
                        newTime = TimeTools.createTime(TimeTools.getCurTime());
                    }
                    // The display uses the year-month-day pattern, while date_left keeps the full
                    // createTime value.
                    tv_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));

                    date_left = newTime;

                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        Util.setScreenAlpha(EditJDDetailsActivity.this, (float) 0.7);
        pw_timepicker.setContentView(view);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

        pw_timepicker.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(EditJDDetailsActivity.this, 1.0f);
            }
        });
        return "";
    }

    // 获取签名
    private void getSignature() {
        // Asks the server for the user's saved signature, with the stored token in the
        // Authorization header. On an HTTP failure it falls back to BaseSignatureActivity so the
        // user can draw one, using request code 1.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);

                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode "200" means the msg field holds a SignatureInfo. An empty signature
                    // URL also falls back to drawing a new signature.
                    if (str.equals("200")) {

                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);

                        HttpUtils httpUtils = new HttpUtils();

                        if (StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, 1);
                        } else {// 下载签名

                            // The current millisecond time gives each download a distinct file
                            // name under the signature template folder.
                            final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";

                            File file = new File(picPath);
                            if (file.exists()) {
                                file.delete();
                            }

                            // Only a successful download sets picPath_up and shows the image. A
                            // failed download falls back to the drawing screen.
                            httpUtils.download(signature.getSignature(), picPath, true, true, new RequestCallBack<File>() {
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, 1);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    picPath_up = picPath;
                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);

                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }
                            });
                        }
                    } else {
                        // Any other errcode only shows a toast and leaves picPath_up as it was.
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so picPath_up stays unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The signature screen returns the path of the drawn image in "path", which
                    // replaces any downloaded signature.
                    picPath_up = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath_up, iv_sign_icon);
                    break;
            }
        }
        // A new selection replaces the accepters completely, and list is rebuilt from the bean ids
        // so it matches the grid.
        if (requestCode == SELECT_JS_PEOPLE && resultCode == RESULT_OK) {
            List<JDpeopleBean> list_js = (List<JDpeopleBean>) data.getSerializableExtra("datas_js");
            datas_js.clear();
            datas_js.addAll(list_js);
            adapter_js.notifyDataSetChanged();
            list.clear();
            for (int i = 0; i < list_js.size(); i++) {
                list.add(list_js.get(i).id);
            }

        } else if (requestCode == SELECT_SH_PEOPLE && resultCode == RESULT_OK) {
            // Only one auditor is kept. Its id goes into user_id_sh, which switches send() to
            // need_audit "1".
            JDpeopleBean shry = (JDpeopleBean) data.getSerializableExtra("shry");
            datas_sh.clear();
            datas_sh.add(shry);
            adapter_sh.notifyDataSetChanged();
            user_id_sh = datas_sh.get(0).id;
        }
    }
}
