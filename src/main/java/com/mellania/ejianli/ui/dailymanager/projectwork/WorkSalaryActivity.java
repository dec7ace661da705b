/*
 * Lists the twelve months of one year and marks the months that have salary records, either for a
 * chosen unit or, for a worker, for the signed-in user. initData uses the role and unit values
 * saved in preferences to pick one of three loads: the unit list (getConstructionData, which then
 * calls getExistData), one fixed unit's records (getExistData), or the user's own records
 * (getUserExistData). Replies are stored in monthBean or personBean. TimeAdapter.getView then
 * copies the matching ids into the timeList rows, and the row click reads those ids to open a
 * detail or list screen. Picking another year in the picker, or another unit in the drop-down
 * popup, runs the matching fetch again.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工资申报
 */

public class WorkSalaryActivity extends BaseActivity {


    private ImageView iv_back;
    private TextView tv_year;
    private LinearLayout ll_company;
    private TextView tv_company;
    private ImageView iv_open_close;
    private ListView list_view;
    /**
     * Unit type code read from preferences; initData compares it with "2" and "3" to choose how
     * records are loaded.
     */
    private String unit_type;
    /**
     * User level code from preferences; "1" and "2" take the unit-based paths and "5" takes the
     * per-user path.
     */
    private String user_level;
    private String unit_name;
    private String unit_id;
    private String project_group_id;
    private String user_id;
    private View view_top;
    private ImageView iv_manage;
    private String cur_year;
    /**
     * Units offered in the drop-down. It is filled by getConstructionData and rendered by
     * UnitAdapter; while it is empty, taps on the company row do nothing.
     */
    private List<UnitListBean.UnitBean> unitList = new ArrayList<>();
    /**
     * Unit whose records getExistData requests. It is set from the saved unit_id, from the first
     * fetched unit, or from a choice in the unit popup.
     */
    private String cur_unit_id;
    private PopupWindow popupWindow;
    /**
     * Per-user records from getUserExistData. TimeAdapter reads it on every redraw, and it stays
     * null on the unit-based paths.
     */
    private PersonBean personBean;
    /**
     * Per-unit monthly records from getExistData. TimeAdapter reads it on every redraw to mark
     * months.
     */
    private MonthBean monthBean;
    private TimeAdapter timeAdapter;
    /**
     * Always twelve rows for months "1" to "12". TimeAdapter.getView rewrites their ids and year,
     * and the row click reads them.
     */
    private List<PersonBean.RecordBean> timeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_salary, R.id.ll_top, R.id.ll_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }

        // The saved values must be loaded first because initData branches on them, and the views
        // must be bound before listeners and data are attached.
        fetchIntent();
        bindView();
        setListener();
        initData();
    }

    /**
     * Despite its name, this reads only from SpUtils preferences and takes nothing from the
     * launching Intent; missing keys become empty strings.
     */
    private void fetchIntent() {
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        user_level = SpUtils.getInstance(context).getString("userlevel", "");
        unit_name = SpUtils.getInstance(context).getString("unit_name", "");
        unit_id = SpUtils.getInstance(context).getString("unit_id", "");
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
    }

    private void initData() {
        // The current calendar year is the starting value, sent as the "year" query value and
        // shown with the 年 suffix.
        cur_year = Calendar.getInstance().get(Calendar.YEAR) + "";
        tv_year.setText(cur_year + "年");

        timeAdapter = new TimeAdapter();
        timeList.clear();
        for (int i = 1; i < 13; i++) {
            // RecordBean is a non-static inner class, so a throwaway PersonBean is needed as its
            // enclosing instance; month gets the strings "1" to "12".
            PersonBean.RecordBean recordBean = new PersonBean().new RecordBean();
            recordBean.month = i + "";
            timeList.add(recordBean);
        }
        list_view.setAdapter(timeAdapter);

        // Level 1 or 2 users of the four unit kinds tested in isExsitNonmingong get a selectable
        // list of units. cur_unit_id is still unset here, so the first fetched unit becomes the
        // selection.
        if (isExsitNonmingong()) {
            getConstructionData();
            iv_open_close.setVisibility(View.VISIBLE);
            ll_company.setOnClickListener(this);
        } else if (("1".equals(user_level) || "2".equals(user_level)) && "3".equals(unit_type)) {
            cur_unit_id = unit_id;
            tv_company.setText(unit_name + "");
            iv_open_close.setVisibility(View.GONE);
            getExistData();
        } else if (("1".equals(user_level) || "2".equals(user_level)) && "2".equals(unit_type)) {
            cur_unit_id = unit_id;
            tv_company.setText(unit_name + "");
            iv_open_close.setVisibility(View.VISIBLE);
            ll_company.setOnClickListener(this);
            getConstructionData();
        } else if ("5".equals(user_level)) {
            if (Util.isCurrentUnitIsShigongfang(this)) {
                iv_open_close.setVisibility(View.GONE);
                UserInfo.MsgEntity.UserEntity user = UserTools.getUser(context);
                String identity_code = user.getIdentity_code();
                String name = user.getName();
                // The label shows the user's name and identity code joined by a colon instead of a
                // unit name.
                tv_company.setText(name + ":" + identity_code);
                getUserExistData();
            }

        }


    }

    /**
     * 判断是否存在非民工  是监理 监设 资监 甲方
     */
    private boolean isExsitNonmingong() {
        boolean isExsit = false;
        // True only for user level "1" or "2" combined with one of the four unit kinds checked
        // through Util. initData and getConstructionData both call it, and its result also decides
        // the unit_types filter.
        if (("1".equals(user_level) || "2".equals(user_level)) && (Util.isCurrentUnitIsJiafang(context) || Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context))) {
            isExsit = true;
        }
        return isExsit;
    }

    /**
     * 获取已有的工资
     */
    private void getExistData() {
        // Requests one unit's monthly records for cur_year within the saved project group. The
        // reply replaces monthBean, and the list is redrawn so TimeAdapter can mark the months.
        String url = ConstantUtils.getUnitpayList;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");

        // Each call builds its own HttpUtils client and sets its cache expiry to 1000.
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        // The saved token is sent as the Authorization header; it is an empty string if no token
        // is saved.
        params.addHeader("Authorization", token);   //放在请求头中
        // The query key is spelled "quety_unit_id" here and must match what the server reads.
        params.addQueryStringParameter("quety_unit_id", cur_unit_id);
        params.addQueryStringParameter("year", cur_year);
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    // The body is a JSON object whose "msg" value is parsed again as JSON into the
                    // bean. Any errcode other than "200" leaves the previous monthBean in place.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        monthBean = JsonUtils.ToGson(msg, MonthBean.class);
                        timeAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged, so the rows keep whatever marks they had
                // before.
                UtilLog.e("TAG", "" + s.toString());

            }
        });
    }

    /**
     * Requests the signed-in user's records for cur_year by user id. The reply replaces
     * personBean, and the adapter then shows per-month wages.
     */
    private void getUserExistData() {
        String url = ConstantUtils.getUnitpayRecordListByUser;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");

        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);   //放在请求头中
        params.addQueryStringParameter("query_user_id", user_id);
        params.addQueryStringParameter("year", cur_year);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        personBean = JsonUtils.ToGson(msg, PersonBean.class);
                        timeAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("TAG", "" + s.toString());

            }
        });
    }

    /**
     * 根据项目ID获取所有施工方
     */
    private void getConstructionData() {
        // Fetches the units of the project group for the drop-down, then loads the records of the
        // selected unit.
        String url = ConstantUtils.getUnitByProjectGroup;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        // This local project_group_id is read from preferences again and hides the field of the
        // same name.
        String project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);   //放在请求头中
        params.addQueryStringParameter("project_group_id", project_group_id);
        // The four unit kinds tested in isExsitNonmingong ask for unit types "2,3"; every other
        // caller asks for type "3" only.
        if (isExsitNonmingong()) {//甲方监理 智监站  监设
            params.addQueryStringParameter("unit_types", "2,3");
        } else {//层级
            params.addQueryStringParameter("unit_types", "3");
        }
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
                    if (errcode.equals("200")) {
                        UnitListBean unitListBean = JsonUtils.ToGson(msg, UnitListBean.class);
                        if (unitListBean.units != null && unitListBean.units.size() > 0) {
                            unitList = unitListBean.units;
                            // A unit already chosen (the level 1/2, type "2" path) is put at index
                            // 0 so it appears first and matches the label set in initData.
                            if (!TextUtils.isEmpty(cur_unit_id)) {
                                UnitListBean.UnitBean unitBean = new UnitListBean().new UnitBean();
                                unitBean.unit_id = cur_unit_id;
                                unitBean.unit_name = unit_name;
                                unitList.add(0, unitBean);
                                getExistData();
                            } else {
                                // When no unit was chosen yet, the first returned unit becomes
                                // both the selection and the label.
                                cur_unit_id = unitList.get(0).unit_id;
                                tv_company.setText(unitList.get(0).unit_name);
                                getExistData();
                            }
                        } else {
                            // An empty or missing units list shows the no-data state, and
                            // getExistData is not called.
                            loadNoData();
                        }

                    } else {
                        // A non-200 errcode shows the no-network state and a toast that includes
                        // the server's msg text.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows the no-network state and a fixed toast.
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");

            }
        });
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        iv_manage.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // unitpay_id is filled only by TimeAdapter.getView. A row can be opened only after
                // it has been drawn with fetched data that has a record for its month.
                if (!TextUtils.isEmpty(timeList.get(position).unitpay_id)) {
                    // A level 5 construction-party user opens the single record's detail screen
                    // using record_id. Every other user opens the list screen for the unit
                    // payment, using unitpay_id.
                    if ("5".equals(user_level) && Util.isCurrentUnitIsShigongfang(context)) {
                        Intent intent = new Intent(context, WorkSalaryDetailActivity.class);
                        intent.putExtra("record_id", timeList.get(position).record_id);
                        // year comes from the server record copied in getView, not from cur_year.
                        intent.putExtra("year", timeList.get(position).year);
                        intent.putExtra("month", timeList.get(position).month);
                        intent.putExtra("user_name", SpUtils.getInstance(context).getString("user_name", ""));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WorkSalaryListActivity.class);
                        intent.putExtra("unitpay_id", timeList.get(position).unitpay_id);
                        intent.putExtra("year", timeList.get(position).year);
                        intent.putExtra("month", timeList.get(position).month);
                        startActivity(intent);
                    }

                } else {
                    ToastUtils.shortgmsg(context, "暂无数据！");
                }
            }
        });
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_year = (TextView) findViewById(R.id.tv_year);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        tv_company = (TextView) findViewById(R.id.tv_company);
        iv_open_close = (ImageView) findViewById(R.id.iv_open_close);
        list_view = (ListView) findViewById(R.id.list_view);
        view_top = findViewById(R.id.view_top);
        iv_manage = (ImageView) findViewById(R.id.iv_manage);
        // The top spacer view is shown only from Lollipop onward, matching onCreate, where the
        // status bar is made transparent on those versions only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the cases below cover only this screen's
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_year:
                showTimePicker();
                break;
            case R.id.iv_manage:
                Intent intent = new Intent(this, SalaryManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_company:
                // The company row acts as a toggle. A second tap closes an open popup and resets
                // the arrow, and nothing happens until units are loaded.
                if (unitList != null && unitList.size() > 0) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        iv_open_close.setBackgroundResource(R.drawable.arrow_down_gray);
                    } else {
                        showCompanyPW();
                    }
                }

                break;
        }
    }


    /**
     * 显示 公司的选择框
     */


    private void showCompanyPW() {


        // Builds a new full-width popup with a list of unitList on every open. The field holds it
        // so onClick can tell whether it is showing.
        ListView listView = new ListView(context);
        listView.setAdapter(new UnitAdapter());
        listView.setBackgroundResource(R.color.white);
        listView.setPadding(0, Util.dip2px(context, 5), 0, 0);
        popupWindow = new PopupWindow(context);

        //创建弹出菜单条目的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //隐藏菜单
                if (popupWindow != null && popupWindow.isShowing()) {
                    iv_open_close.setBackgroundResource(R.drawable.arrow_down_gray);
                    tv_company.setText(unitList.get(position).unit_name);
                    cur_unit_id = unitList.get(position).unit_id;
                    getExistData();
                    popupWindow.dismiss();

                }

            }
        });
        // The popup width is the whole display width, taken in pixels from the default display.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        popupWindow.setWidth(width);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(ll_company, 0, 0);
        // The screen is dimmed to 0.7 alpha while the popup is open. The dismiss listener sets it
        // back to 1 and puts back the down arrow, however the popup is closed.
        Util.setScreenAlpha(WorkSalaryActivity.this, 0.7F);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(WorkSalaryActivity.this, 1f);
                iv_open_close.setBackgroundResource(R.drawable.arrow_down_gray);
            }
        });
        // The up arrow marks the popup as open; the down arrow is set again on dismiss or on item
        // choice.
        iv_open_close.setBackgroundResource(R.drawable.arrow_up_gray);

    }

    /**
     * 时间选择器
     **/

    private void showTimePicker() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        final TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        final TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        // Picker type 4 is passed to TimePickerView; only the year part of its result is used
        // here.
        tpv_base.setPickerType(4);
        // A one-element array lets the listener inner class change the picked year. It starts at
        // cur_year, so submitting without scrolling keeps the same year.
        final String[] picked_year = {cur_year};
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // The first four characters of the picker's time string are taken as the year; for
                // example, a string starting "2023" gives "2023".
                picked_year[0] = time.substring(0, 4);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cur_year = picked_year[0];
                // An empty picked year falls back to the current calendar year, so cur_year is
                // never left empty.
                if (!TextUtils.isEmpty(cur_year)) {
                    tv_year.setText(cur_year + "年");
                } else {
                    cur_year = Calendar.getInstance().get(Calendar.YEAR) + "";
                    tv_year.setText(cur_year + "年");
                }
                pw_timepicker.dismiss();
                // Redrawing at once updates the row labels to the new year, while the month marks
                // still come from the old beans until the new fetch replies.
                timeAdapter.notifyDataSetChanged();
                // The same role test as the row click picks the per-user fetch or the per-unit
                // fetch for the new year.
                if ("5".equals(user_level) && Util.isCurrentUnitIsShigongfang(context)) {
                    getUserExistData();
                } else {
                    getExistData();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // The screen is dimmed before the picker is shown, and the dismiss listener restores full
        // alpha whether the user cancels, submits or touches outside.
        Util.setScreenAlpha(WorkSalaryActivity.this, 0.7f);

        pw_timepicker.setContentView(view);// 这里设置显示的view
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        // 需要设置一下此参数，点击外边可消失
        pw_timepicker.setFocusable(true);// 设置此参数获得焦点，否则无法点击
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // The picker slides up at the bottom centre of the window that tv_year belongs to.
        pw_timepicker.showAtLocation(tv_year, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(WorkSalaryActivity.this, 1f);
            }
        });
    }

    /**
     * Gson-style bean for the unit list reply. Field names must match the JSON keys, and the inner
     * classes need an outer instance to be built by hand.
     */
    class UnitListBean implements Serializable {
        List<UnitBean> units;

        class UnitBean implements Serializable {
            String unit_id;
            String unit_name;
        }
    }

    /**
     * Bean for the per-user reply. Its RecordBean also serves as the row model of timeList, which
     * is why it carries record_id and real_wages.
     */
    class PersonBean implements Serializable {
        List<RecordBean> record_list;

        class RecordBean implements Serializable {
            String insert_time;
            String insert_user_id;
            String month;
            String real_wages;
            String unitpay_id;
            String year;
            String record_id;
        }
    }

    /**
     * Bean for the per-unit reply; each UnitMonthBean marks one month that has a unit payment
     * record.
     */
    class MonthBean implements Serializable {
        List<UnitMonthBean> table_list;

        class UnitMonthBean implements Serializable {
            String insert_time;
            String insert_user_id;
            String month;
            String unitpay_id;
            String year;
        }
    }

    class UnitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return unitList.size();
        }

        @Override
        public Object getItem(int position) {
            return unitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the row view through the ViewHolder tag and shows only the unit name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_unit_name, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UnitListBean.UnitBean unitBean = unitList.get(position);
            viewHolder.tv_unit_name.setText(unitBean.unit_name);
            return convertView;
        }

        class ViewHolder {
            TextView tv_unit_name;

        }
    }

    class TimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return timeList.size();
        }

        @Override
        public Object getItem(int position) {
            return timeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Besides drawing a row, this writes the matching server ids into timeList. The row click
         * depends on that, so the data is set only for rows that have been drawn.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_time, null);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
                viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The label uses cur_year, not the record's year, so it changes at once when a new
            // year is picked.
            viewHolder.tv_time.setText(cur_year + "年" + timeList.get(position).month + "月");
            viewHolder.iv_status.setVisibility(View.GONE);
            // The ids are cleared on every redraw so that a record from an earlier year or unit
            // can't keep a row clickable after new data arrives.
            timeList.get(position).unitpay_id = null;
            timeList.get(position).record_id = null;
            if (monthBean != null && monthBean.table_list != null && monthBean.table_list.size() > 0) {
                for (int i = 0; i < monthBean.table_list.size(); i++) {
                    MonthBean.UnitMonthBean unitMonthBean = monthBean.table_list.get(i);
                    // Months are matched as strings, so row "3" matches a record month "3" but not
                    // "03". The first match copies the unit payment id and year and stops the
                    // loop.
                    if (timeList.get(position).month.equals(unitMonthBean.month)) {
                        viewHolder.iv_status.setVisibility(View.VISIBLE);
                        timeList.get(position).insert_user_id = unitMonthBean.insert_user_id;
                        timeList.get(position).unitpay_id = unitMonthBean.unitpay_id;
                        timeList.get(position).insert_time = unitMonthBean.insert_time;
                        timeList.get(position).year = unitMonthBean.year;
                        break;
                    } else {
                        viewHolder.iv_status.setVisibility(View.GONE);
                    }
                }
            }
            // The salary line is hidden by default and shown only when a per-user record with
            // wages matches.
            viewHolder.tv_salary.setVisibility(View.GONE);
            // Every per-user record that does not match hides the icon and salary again. Only a
            // match with non-empty real_wages keeps them shown and ends the loop, and this pass
            // can also hide an icon shown by the unit pass above. For example, with records for
            // months "3" and "5", row "5" is hidden at i=0 and then shown at i=1, while row "4"
            // stays hidden.
            if (personBean != null && personBean.record_list != null && personBean.record_list.size() > 0) {
                for (int i = 0; i < personBean.record_list.size(); i++) {
                    if (timeList.get(position).month.equals(personBean.record_list.get(i).month)) {
                        PersonBean.RecordBean recordBean = personBean.record_list.get(i);
                        if (!TextUtils.isEmpty(recordBean.real_wages)) {
                            viewHolder.iv_status.setVisibility(View.VISIBLE);
                            viewHolder.tv_salary.setVisibility(View.VISIBLE);
                            timeList.get(position).insert_user_id = recordBean.insert_user_id;
                            timeList.get(position).unitpay_id = recordBean.unitpay_id;
                            timeList.get(position).insert_time = recordBean.insert_time;
                            timeList.get(position).year = recordBean.year;
                            timeList.get(position).record_id = recordBean.record_id;
                            timeList.get(position).real_wages = recordBean.real_wages;
                            viewHolder.tv_salary.setText("实发工资：" + personBean.record_list.get(i).real_wages);
                            break;
                        } else {
                            viewHolder.iv_status.setVisibility(View.GONE);
                            viewHolder.tv_salary.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.iv_status.setVisibility(View.GONE);
                        viewHolder.tv_salary.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_time;
            TextView tv_salary;
            ImageView iv_status;
        }
    }

}
