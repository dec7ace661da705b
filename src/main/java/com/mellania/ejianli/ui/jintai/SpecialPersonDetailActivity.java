/*
 * Shows one special-work person's details from the server and lets the user change the certificate
 * validity date through a bottom time-picker popup. onCreate reads the person id and the isguiji
 * flag from the intent, reads the login unit id from SpUtils, binds the views and then calls
 * getData. On errcode "200", getData parses the "msg" string into GetSpeWorkDetails, and parseData
 * fills the views and the history list. A date submitted from the popup is posted by
 * updateSpeWorkUserInfo; on success it sets RESULT_OK, records a track and calls getData again so
 * the screen shows the new date.
 */
package com.mellania.ejianli.ui.jintai;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.GetSpeWorkDetails;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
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

/**
 * 特殊人员详情页
 */
public class SpecialPersonDetailActivity extends BaseActivity {

    private TextView tv_certificate_number;
    private TextView tv_user_name;
    private TextView tv_titile;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_certificate_validity_period;
    private ListView lv_history;
    /**
     * Read from the "special_work_user_id" intent extra and sent as the id in both the detail
     * query and the update body.
     */
    private String special_work_user_id;
    /**
     * Latest parsed detail response; getData assigns it before parseData reads it.
     */
    private GetSpeWorkDetails getSpeWorkDetails;
    private TextView tv_reset;
    private TextView tv_sex;
    /**
     * Falls back to "" when no unit id is stored, so the equals call in parseData is made on a
     * non-null string.
     */
    private String unit_id;// 登录用户的单位id
    /**
     * Last time string reported by the picker; showTimePicker resets it to the current time each
     * time the popup opens.
     */
    private String newtime;
    private LinearLayout ll_content;
    private ImageView iv_is_alarm;
    /**
     * Starts as an empty list so the adapter has something to count before the first response;
     * parseData replaces it with the server's list.
     */
    private List<GetSpeWorkDetails.Details.History> historyLists = new ArrayList<>();
    /**
     * Comes from the "isguiji" intent extra, default false; when true, both bindViews and
     * parseData keep tv_reset hidden.
     */
    private boolean isguiji = false;//来自轨迹的请求，不能操作，不能编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_special_person_detail);
        // fetchIntent must run before bindViews, because bindViews reads isguiji, and getData runs
        // last because parseData needs the bound views and unit_id.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void bindListener() {
        tv_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tv_reset is the only view bindListener registers with this activity, so it is the only
        // case handled here.
        switch (v.getId()) {
            case R.id.tv_reset:
                showTimePicker();

                break;


            default:
                break;
        }
    }

    /**
     * Builds a new popup on every tap; cancel closes it, and submit closes it and posts the chosen
     * date.
     */
    private void showTimePicker() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker,
                null);
        TimePickerView tpv_base = (TimePickerView) view
                .findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // Resetting here means a submit without touching the picker posts the current time, not a
        // value left over from an earlier popup.
        newtime = TimeTools.getCurTime();
        tpv_base.setPickerType(2);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newtime = time;
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
                // The picker's string goes through TimeTools.createTime before it is sent as
                // certificate_validity_period.
                String newtimenew = TimeTools.createTime(newtime);
                updateSpeWorkUserInfo(newtimenew);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // Dims the activity while the popup is open; the dismiss listener below restores full
        // alpha.
        Util.setScreenAlpha(SpecialPersonDetailActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable is set so that, together with focusable and outside-touchable,
        // touches outside the popup and the back key can dismiss it on platform versions that need
        // one.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Runs on every dismissal, whether from cancel, submit or an outside touch, so the screen
        // alpha always returns to 1.0.
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SpecialPersonDetailActivity.this, 1.0f);

            }
        });
    }

    /**
     * 更改有效时间
     */

    private void updateSpeWorkUserInfo(String time) {
        // The stored token, or null if none is stored, is sent as the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.updateSpeWorkUserInfo;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("special_work_user_id", special_work_user_id);
        params.addBodyParameter("certificate_validity_period", time);
        // Shows the loading state; both callbacks call loadSuccess to end it, even when the update
        // fails.
        loadStart();
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode is read as a string, so only the exact text "200" counts as success;
                    // any other code shows the server's msg as a toast.
                    if (errcode.equals("200")) {
                        // Tells the screen that started this one that the data changed.
                        setResult(RESULT_OK);
                        // 加入轨迹
                        String group_id = SpUtils.getInstance(context).get("project_group_id", null);
                        // Records a track entry for this person in the stored project group; the
                        // callback ignores its result.
                        AddTrackUtils.INSTANCE
                                .addTrack(context, true, group_id, "24", special_work_user_id,
                                        new AddTrackCallBack() {
                                            @Override
                                            public void finishNow(boolean isFinishActivity) {
                                            }
                                        });
                        // Reloads the details so the new validity date and the history rows are
                        // shown.
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "更新失败,请检查网络");
                UtilLog.e("tag", e.toString());

            }
        });

    }


    /**
     * 加载失败重新加载
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the same detail request that onCreate makes.
        getData();
    }

    /**
     * 获取详情
     */
    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getSpeWorkDetails;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The person id goes in the query string because this request is a GET.
        params.addQueryStringParameter("special_work_user_id", special_work_user_id);// 特殊人员id
        loadStart();
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // Loading ends before parsing, so a following loadNoData can replace the loading
                // state.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    if (errcode.equals("200")) {

                        // On success, "msg" holds the detail JSON as a string, and it is parsed a
                        // second time into the bean.
                        getSpeWorkDetails = JsonUtils.ToGson(msg,
                                GetSpeWorkDetails.class);
                        if (null != getSpeWorkDetails.details) {
                            parseData();
                        } else {
                            // A response with code 200 but no details object is shown as the empty
                            // state.
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure shows the no-network state; onReloadClick then calls getData
                // again.
                loadNonet();
                UtilLog.e("tag", e.toString());
            }
        });
    }


    /**
     * 网络加载成功，数据解析、展示
     */
    private void parseData() {

        tv_certificate_number.setText(getSpeWorkDetails.details.certificate_number);
        tv_user_name.setText(getSpeWorkDetails.details.name);
        tv_titile.setText(getSpeWorkDetails.details.titile);
        tv_age.setText(getSpeWorkDetails.details.age);
        tv_phone.setText(getSpeWorkDetails.details.phone);
        // Only the string "0" gives 男; any other value, null included, gives 女.
        if ("0".equals(getSpeWorkDetails.details.sex)) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
        // An empty or null date leaves the field's existing text unchanged instead of passing it
        // to parseTime.
        if (!(TextUtils.isEmpty(getSpeWorkDetails.details.certificate_validity_period))) {
            tv_certificate_validity_period.setText(TimeTools.parseTime(getSpeWorkDetails.details.certificate_validity_period, TimeTools.ZI_YMD));
        }
        // Only "0" hides the warning icon; any other value, null included, shows it.
        if ("0".equals(getSpeWorkDetails.details.is_warning)) {
            iv_is_alarm.setVisibility(View.GONE);
        } else {
            iv_is_alarm.setVisibility(View.VISIBLE);
        }
        // 插入单位是自己单位时才可编辑，不允许从轨迹进入
        if (unit_id.equals(getSpeWorkDetails.details.insert_unit) && !isguiji) {
            tv_reset.setVisibility(View.VISIBLE);
        } else {
            tv_reset.setVisibility(View.GONE);
        }

        // Each load replaces the list and sets a new adapter, so rows from a previous load are not
        // kept.
        historyLists = getSpeWorkDetails.details.historyLists;
        HistoryAdapter historyAdapter = new HistoryAdapter();
        lv_history.setAdapter(historyAdapter);
    }

    private void initData() {
        setBaseTitle("人员详情");
        String unit_type = SpUtils.getInstance(context).get("unit_type", null);// 登录用户的单位类型

    }

    /**
     * Reads the activity's historyLists field on every call, so it always reflects the latest
     * assignment in parseData.
     */
    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return historyLists.size();
        }

        @Override
        public Object getItem(int position) {
            return historyLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // tag only when there is no view to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_specialperson_history, null);
                holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_certificate_validity_period = (TextView) convertView.findViewById(R.id.tv_certificate_validity_period);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // The text is cleared for a null time so a recycled row does not keep the previous
            // row's date.
            if (null != historyLists.get(position).insert_time) {
                holder.tv_insert_time.setText(TimeTools.parseTime(historyLists.get(position).insert_time, TimeTools.ZI_YMD));
            } else {
                holder.tv_insert_time.setText("");
            }
            holder.tv_name.setText(historyLists.get(position).name);
            // The validity date is always formatted with the "有效期:" prefix, with no null check
            // here.
            holder.tv_certificate_validity_period.setText("有效期:" + TimeTools.parseTime(historyLists.get(position).certificate_validity_period, TimeTools.ZI_YMD));
            return convertView;
        }
    }

    /**
     * Holds one row's three text views so getView can skip findViewById on recycled rows.
     */
    static class ViewHolder {
        public TextView tv_insert_time;
        public TextView tv_name;
        public TextView tv_certificate_validity_period;
    }

    private void bindViews() {
        tv_certificate_number = (TextView) findViewById(R.id.tv_certificate_number);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_titile = (TextView) findViewById(R.id.tv_titile);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_certificate_validity_period = (TextView) findViewById(R.id.tv_certificate_validity_period);
        lv_history = (ListView) findViewById(R.id.lv_history);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        iv_is_alarm = (ImageView) findViewById(R.id.iv_is_alarm);
        // This only works because fetchIntent has already set isguiji before bindViews runs.
        if (isguiji) {
            tv_reset.setVisibility(View.GONE);
        }

    }

    private void fetchIntent() {
        special_work_user_id = getIntent().getStringExtra("special_work_user_id");
        unit_id = SpUtils.getInstance(SpecialPersonDetailActivity.this).get(
                "unit_id", "");
        // A missing extra counts as false, so the screen can be edited unless the caller passes
        // true.
        isguiji = getIntent().getBooleanExtra("isguiji", false);
    }


}
