/*
 * Shows inspection statistics in one of three modes chosen by the currentIndex argument:
 * per-profession bar charts for a project ("0"), one bar chart of disqualification counts ("1"),
 * or a completed-versus-remaining pie chart for the project group ("2"). initData prepares the
 * views for the mode, and getData sends a GET request whose query is built from the chosen
 * project, the unit label and the time range. Its success callback passes the response's msg text
 * to parse, which fills the chart that matches the mode. The filters live in shared fields:
 * project_id, the unit name shown in tv_shigong, and the times list, where slots 0 and 1 hold the
 * start and end time and "0" marks an unset bound. Choosing a project or unit in another activity
 * returns through onActivityResult, which runs initData again; modes 0 and 1 then fetch only when
 * confirm is pressed, while mode 2 fetches on every initData.
 */
package com.mellania.ejianli.ui.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.dynamicmanagement.DetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查统计
 */
public class StatisticsFragment extends BaseFragment {

    /**
     * Rows for the mode-0 list. parse replaces this with the list from the response, and initData
     * empties it before attaching a fresh adapter.
     */
    private List<getStPerOfProject.percentageList> percentageLists = new ArrayList<>();
    private getStPerOfProject getStPerOfProject;
    private getStDisOfProject getStDisOfProject;
    /**
     * Mode codes are compared with currentIndex as strings. initData also parses currentIndex with
     * Integer.parseInt for hv.setType, so it must be numeric text.
     */
    private static final String GONGCHENG = "0";
    private static final String BUHEGE = "1";
    private static final String DANWEIGONGCHENG = "2";

    /**
     * Set from the fragment arguments in fetchIntent. It must not be null, because switching on a
     * null String throws NullPointerException.
     */
    private String currentIndex;
    private String token;
    /**
     * An empty or null value means no project filter, because getData then leaves out the
     * project_id parameter.
     */
    private String project_id;
    private String project_group_id;// 工程代码
    private String selector_position_shigong;// 施工单位id
    private LinearLayout ll_fu;
    private LinearLayout ll_fragment_title;
    /**
     * Last value reported by the time picker. setTime consumes it and sets it back to null, so a
     * submit without scrolling falls back to today.
     */
    private String newTime;

    private MyAdapter myAdapter;
    private TextView tv_start;
    private TextView tv_end;
    private HistogramView hv;// 柱状图
    private MyListView lv_hv;
    private Button btn_confirm;
    private TextView tv_danwei;

    private LinearLayout ll_danwei;

    private TextView tv_shigong;
    private PieCharView pcv;// 饼状图
    private ImageView iv_danwei;
    private ImageView iv_shigongdanwei;

    private View view2;
    private LinearLayout ll_shigongdanwei;
    private int RequestCode_D = 100;
    private int RequestCode_S = 200;
    private int ResultCode = 300;

    /**
     * Time filter slots: index 0 is the start, index 1 is the end, and "0" means not set.
     */
    private ArrayList<String> times = new ArrayList<>();
    private ImageView iv_delete_time;
    View view = null;

    @Override
    public View initView() {
        // Sets token, currentIndex and project_group_id, which initData and getData read.
        fetchIntent();
        view = createViewLoad(R.layout.fragment_statistics, R.id.ll_fragment_title, R.id.sv_content);
        view2 = view.findViewById(R.id.view2);
        ll_fragment_title = (LinearLayout) view.findViewById(R.id.ll_fragment_title);
        ll_shigongdanwei = (LinearLayout) view.findViewById(R.id.ll_shigongdanwei);
        ll_danwei = (LinearLayout) view.findViewById(R.id.ll_danwei);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        tv_end = (TextView) view.findViewById(R.id.tv_end);
        hv = (HistogramView) view.findViewById(R.id.hv);
        lv_hv = (MyListView) view.findViewById(R.id.lv_hv);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        tv_danwei = (TextView) view.findViewById(R.id.tv_danwei);
        tv_shigong = (TextView) view.findViewById(R.id.tv_shigong);
        pcv = (PieCharView) view.findViewById(R.id.pcv);
        iv_danwei = (ImageView) view.findViewById(R.id.iv_danwei);
        iv_shigongdanwei = (ImageView) view.findViewById(R.id.iv_shigongdanwei);
        iv_delete_time = (ImageView) view.findViewById(R.id.iv_delete_time);
        return view;
    }

    @Override
    public void onReloadClick() {
        // After the base class handles the reload, the request for the current mode is sent again
        // with the same filters.
        super.onReloadClick();
        getData();
    }

    @Override
    public void initData() {
        loadSuccess();
        // Once an adapter exists from an earlier parse, the mode-0 list is emptied and a new
        // adapter attached, so stale rows disappear before new filters apply.
        if (myAdapter != null) {
            percentageLists.clear();
            myAdapter = new MyAdapter(context, percentageLists);
            lv_hv.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
        }
        switch (currentIndex) {
            case GONGCHENG:
                // Mode 0 has no unit filter, so the unit row and its divider are hidden.
                ll_shigongdanwei.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                break;
            case BUHEGE:
                // Mode 1 starts from an empty chart and stays empty until confirm calls getData.
                List<HistogramData> item = new ArrayList<HistogramData>();
                hv.upData(item);
                break;
            case DANWEIGONGCHENG:
                // Mode 2 has no filters to confirm and no title row, so it loads at once.
                btn_confirm.setVisibility(View.GONE);
                ll_fragment_title.setVisibility(View.GONE);
                getData();
                break;

        }
        // Each call appends three more "0" entries. Only slots 0 and 1 are ever read, so choices
        // made before a re-run are kept.
        times.add("0");
        times.add("0");
        times.add("0");
        // Listeners are registered again on every call, including the calls made from
        // onActivityResult.
        bindListener();

        // Gives chart type 0, 1 or 2 for the known modes. Any non-numeric currentIndex throws
        // NumberFormatException here.
        hv.setType(Integer.parseInt(currentIndex));
    }

    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token is sent as the authorization header. It is null when preferences hold
        // none.
        params.addHeader("authorization", token);
        String url = "";
        // Mode 2 is scoped only by project_group_id, so project_id is left out even when a project
        // was chosen.
        if (!currentIndex.equals(DANWEIGONGCHENG)) {
            if (!StringUtil.isNullOrEmpty(project_id)) {
                params.addQueryStringParameter("project_id", project_id);
            }
        }
        switch (currentIndex) {
            case GONGCHENG:// 工程的检查专业统计
                // 1.组装参数
                url = ConstantUtils.getStPerOfProject;
                // A slot still at "0" means the user set no bound, so that parameter is omitted.
                if (!times.get(0).equals("0")) {
                    params.addQueryStringParameter("start_time", times.get(0));
                }
                if (!times.get(1).equals("0")) {
                    params.addQueryStringParameter("end_time", times.get(1));
                }
                break;
            case BUHEGE:// 不合格统计
                url = ConstantUtils.getStDisOfProject;
                // 1.组装参数
                if (!times.get(0).equals("0")) {
                    params.addQueryStringParameter("start_time", times.get(0));
                }
                if (!times.get(1).equals("0")) {
                    params.addQueryStringParameter("end_time", times.get(1));
                }
                // The unit filter is the label text itself. For example, a label reading X sends
                // unit_name=X, so clearing the label in onClick is what removes the filter.
                if (!StringUtil.isNullOrEmpty(tv_shigong.getText().toString())) {
                    params.addQueryStringParameter("unit_name", tv_shigong.getText().toString());
                }
                break;
            case DANWEIGONGCHENG:// 单位工程的检查专业统计
                url = ConstantUtils.getStPerOfProjectGroup;
                break;
            default:
                // An unknown mode code sends no request.
                return;
        }
        // 请求参数---》组装
        params.addQueryStringParameter("project_group_id", project_group_id);
        loadStart();
        // The state moves from loadStart to loadSuccess when a response arrives, then on to
        // loadNoData for an empty or failed answer. A network failure shows loadNonet instead.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("TAG", "responseInfo=" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException if errcode or msg is missing. That exception
                    // is only logged, so the success state set above remains.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    // Only errcode "200" with a non-empty msg reaches parse. Any other code, or an
                    // empty msg, shows the no-data state.
                    if (errcode.equals("200")) {
                        if (!StringUtil.isNullOrEmpty(msg)) {
                            parse(msg);
                        } else {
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
                loadNonet();
            }
        });
    }

    /**
     * 解析数据
     *
     * @param msg
     */
    private void parse(String msg) {
        // msg is turned into the class that matches the mode, and each branch handles an empty
        // result in its own way.
        switch (currentIndex) {
            case GONGCHENG:// 工程检查专业统计
                getStPerOfProject = JsonUtils.ToGson(msg, getStPerOfProject.class);
                // A null or empty list shows no-data. Otherwise the list replaces percentageLists,
                // and each row draws its own two-bar chart in MyAdapter.
                if (getStPerOfProject.percentageLists == null || getStPerOfProject.percentageLists.size() <= 0) {
                    loadNoData();
                } else {
                    lv_hv.setVisibility(View.VISIBLE);
                    percentageLists = getStPerOfProject.percentageLists;
                    myAdapter = new MyAdapter(context, percentageLists);
                    lv_hv.setAdapter(myAdapter);
                }
                break;
            case BUHEGE:// 不合格统计
                // 设置收集组数据的list集合
                final List<HistogramData> items = new ArrayList<HistogramData>();
                getStDisOfProject = JsonUtils.ToGson(msg, getStDisOfProject.class);
                UtilLog.e("TAG", "getStDisOfProject" + getStDisOfProject.toString());
                // An empty result hides the chart rather than calling loadNoData.
                if (getStDisOfProject.disqualifications == null || getStDisOfProject.disqualifications.size() <= 0) {
                    hv.setVisibility(View.GONE);
                } else {
                    hv.setVisibility(View.VISIBLE);
                    // 遍历设置items
                    for (getStDisOfProject.disqualification data : getStDisOfProject.disqualifications) {
                        // Each disqualification becomes one bar as tall as its count, labelled
                        // with the count. For example, count 7 gives height 7 and label "7". The
                        // alias and sequence travel with the bar for the click handler.
                        items.add(new HistogramData(data.count, data.count + "", "", data.alias + "", true, data.sequence));
                    }
                    UtilLog.e("TAG", "items=" + items.toString());
                    hv.setRectColor(getResources().getColor(R.color.bg_red));
                    hv.upData(items);

                    // The listener captures this response's items list, so position indexes the
                    // bar built from the same data.
                    hv.setOnItemClickListener(new HistogramView.OnItemClickListener() {

                        @Override
                        public void onItem(int position) {
                            // The detail screen receives the same filters as the request:
                            // project_id, each time bound only when not "0", and the unit name
                            // when the label is non-empty.
                            Intent intent = new Intent(context, StatisticsUnqualifiedList.class);
                            intent.putExtra("project_id", project_id);
                            if (!times.get(0).equals("0")) {
                                intent.putExtra("start_time", times.get(0));
                            }
                            if (!times.get(1).equals("0")) {
                                intent.putExtra("end_time", times.get(1));
                            }
                            if (!StringUtil.isNullOrEmpty(tv_shigong.getText().toString())) {
                                intent.putExtra("unit_name", tv_shigong.getText().toString());
                            }
                            // The sequence and title extras are read back from the clicked bar's
                            // content and yValue fields.
                            intent.putExtra("sequence", items.get(position).content);
                            intent.putExtra("title", items.get(position).yValue);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case DANWEIGONGCHENG:// 单位工程的检查专业统计
                final List<PieCharData> pieCharDatas = new ArrayList<PieCharData>();
                getStPerOfProjectGroup getStPerOfProjectGroup = JsonUtils.ToGson(msg, getStPerOfProjectGroup.class);
                // The pie chart is skipped only when parsing yields null.
                if (getStPerOfProjectGroup != null) {
                    pcv.setVisibility(View.VISIBLE);
                    // Two slices show the completed share and the rest up to 100. For example,
                    // 37.5 gives slices of 37.5 and 62.5, and the colours are ARGB hex values.
                    pieCharDatas.add(new PieCharData(0xffffb239, getStPerOfProjectGroup.percentage, "已完成"));
                    pieCharDatas.add(new PieCharData(0xff326765, 100 - getStPerOfProjectGroup.percentage, "未完成"));
                    pcv.upData(pieCharDatas);
                }
                break;
        }
    }

    /**
     * 单位工程的检查专业统计
     */
    class getStPerOfProjectGroup {
        /**
         * Completion on a 0–100 scale, since parse subtracts it from 100 to get the other slice.
         */
        float percentage;
    }

    /**
     * Response shape for mode 1, filled from msg by JsonUtils.ToGson. parse reads only alias,
     * count and sequence.
     */
    class getStDisOfProject {
        List<disqualification> disqualifications;

        class disqualification {
            String alias;
            int count;
            String sequence;
            int scene_template_info_id;
            int rowno;
            String examine;
        }
    }

    /**
     * 1.检查专业统计
     */
    class getStPerOfProject {
        /**
         * Response shape for mode 0. Each entry becomes one list row with its own chart.
         */
        List<percentageList> percentageLists;

        class percentageList {
            String examine;
            /**
             * gross and result become the two bar heights in MyAdapter. result is text that must
             * parse as a float when present, and null is drawn as 0.
             */
            float gross;
            float percentage;
            String result;
        }

    }

    /**
     * 给控件添加点击事件
     */
    private void bindListener() {
        // The fragment handles every one of these clicks in onClick, dispatching on the view id.
        btn_confirm.setOnClickListener(this);
        tv_start.setOnClickListener(this);// 开始时间
        tv_end.setOnClickListener(this);// 结束时间
        ll_danwei.setOnClickListener(this);
        ll_shigongdanwei.setOnClickListener(this);
        iv_danwei.setOnClickListener(this);
        iv_shigongdanwei.setOnClickListener(this);
        iv_delete_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, DetailsActivity.class);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start:
                showTimePicker(tv_start, 0);
                break;
            case R.id.iv_delete_time:
                // Resets both time slots to "0" and the labels, but sends no request; confirm must
                // be pressed to refetch.
                times.set(0, "0");
                times.set(1, "0");
                tv_start.setText("选择开始时间");
                tv_end.setText("选择结束时间");
                break;
            case R.id.btn_confirm:
                getData();
                break;
            case R.id.tv_end:
                showTimePicker(tv_end, 1);
                break;
            case R.id.ll_danwei:// 选择单位工程
                UtilLog.e("TAG", "ll_damwei");
                Intent project = new Intent(context, SelectFloorActivity.class);
                // The chosen project comes back through onActivityResult under TO_PROJECT.
                startActivityForResult(project, TO_PROJECT);
                break;
            case R.id.iv_danwei:
                // An empty project_id drops the project filter from getData. The unit label is
                // cleared too, which also drops unit_name, while selector_position_shigong keeps
                // its value.
                project_id = "";
                tv_danwei.setText("全部");
                iv_danwei.setVisibility(View.GONE);
                tv_shigong.setText("");
                iv_shigongdanwei.setVisibility(View.GONE);
                break;
            case R.id.ll_shigongdanwei:
                UtilLog.e("TAG", "ll_shigongdanwei");
                Intent shigong = new Intent(context, ShiGongListActivity.class);
                startActivityForResult(shigong, TO_UNIT);
                break;
            case R.id.iv_shigongdanwei:
                // Clearing the label is what removes unit_name from the next request, because
                // getData reads the label text.
                selector_position_shigong = "";
                tv_shigong.setText("");
                iv_shigongdanwei.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Request codes matched in onActivityResult. They are instance fields, so onClick can use them
     * even though they are declared after it.
     */
    private final int TO_PROJECT = 1;
    private final int TO_UNIT = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TO_PROJECT) {
            // The id arrives as an int extra and is stored as its decimal text, so 15 becomes
            // "15". A missing extra gives "0", which is non-empty and is therefore sent.
            project_id = "" + data.getIntExtra("id", 0);
            tv_danwei.setText(data.getStringExtra("name"));
            iv_danwei.setVisibility(View.VISIBLE);
            // Re-runs initData so the charts reset for the new filter. In mode 2 this also fetches
            // again.
            initData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == TO_UNIT) {
            // The unit id is stored here, but requests use the name shown in tv_shigong.
            selector_position_shigong = data.getStringExtra("unit_id");
            tv_shigong.setText(data.getStringExtra("name"));
            iv_shigongdanwei.setVisibility(View.VISIBLE);
            initData();
        }
    }

    /**
     * 获取意图对象并解析意图对象
     */
    private void fetchIntent() {
        // token and project_group_id come from shared preferences and may be null. currentIndex
        // needs fragment arguments, since getArguments() returning null would throw here.
        token = SpUtils.getInstance(context).getString("token", null);
        currentIndex = getArguments().getString("currentIndex");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", null);
    }

    // index 0为开始时间 1为结束时间
    private void setTime(TextView textView, int index) {
        // A non-null newTime means the user moved the picker before submitting.
        if (newTime != null) {
            // When the other bound is unset there is nothing to compare against, so the value is
            // stored and shown as a formatted date.
            if ((index == 0 && times.get(1).equals("0")) || (index == 1 && times.get(0).equals("0"))) {
                // Filling a one-element subList has the same effect as times.set(index, newTime).
                Collections.fill(times.subList(index, index + 1), newTime);
                textView.setText(TimeTools.parseTime(times.get(index), TimeTools.BAR_YMD));
            } else {
                // The old value is kept so an invalid range can be undone.
                String oldTime = times.get(index);
                Collections.fill(times.subList(index, index + 1), newTime);
                // Both bounds are numeric strings compared as Long, and equal values are rejected
                // too. For example, with start "200" and a new end of "150", 200 >= 150, so the
                // end reverts, a toast appears and the label stays unchanged.
                if (Long.valueOf(times.get(0)) >= Long.valueOf(times.get(1))) {
                    // 时间不合法时恢复原值
                    times.set(index, oldTime);
                    ToastUtils.shortgmsg(context, "开始时间必须小于结束时间");
                } else {
                    textView.setText(TimeTools.parseTime(times.get(index), TimeTools.BAR_YMD));
                }
            }
        } else {
            // With no picker change, the value defaults to today's date, built from the current
            // time in ZI_YMD form. The same checks as above then apply.
            newTime = TimeTools.createTime(TimeTools.getCurTime(TimeTools.ZI_YMD), TimeTools.ZI_YMD);
            if ((index == 0 && times.get(1).equals("0")) || (index == 1 && times.get(0).equals("0"))) {
                Collections.fill(times.subList(index, index + 1), newTime);
                textView.setText(TimeTools.parseTime(times.get(index), TimeTools.BAR_YMD));
            } else {
                String oldTime = times.get(index);
                Collections.fill(times.subList(index, index + 1), newTime);
                if (Long.valueOf(times.get(0)) >= Long.valueOf(times.get(1))) {
                    // 时间不合法时恢复原值
                    times.set(index, oldTime);
                    ToastUtils.shortgmsg(context, "开始时间必须小于结束时间");
                } else {
                    textView.setText(TimeTools.parseTime(times.get(index), TimeTools.BAR_YMD));
                }
            }
        }
        // Cleared so the next submit starts without a leftover value.
        newTime = null;
    }

    /**
     * 时间选择器
     */
    private void showTimePicker(final TextView textView, final int index) {
        // A new popup is built on every call, and index decides which slot of times it writes.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker_add_schedule, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        // 设置数据 年月日
        tpv_base.setPickerType(2);
        // Each scroll overwrites newTime, and only submit commits it through setTime.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time, TimeTools.ZI_YMD);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTime(textView, index);
                pw_timepicker.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label and the stored time slot are both reset, so the bound is no longer sent.
                times.set(index, "0");
                textView.setText("请选择时间");
                pw_timepicker.dismiss();
            }
        });
        // The screen is dimmed while the popup shows. The dismiss listener restores full alpha, so
        // closing by submit, cancel, clear or an outside touch all remove the dimming.
        Util.setScreenAlpha(activity, 0.7f);

        pw_timepicker.setContentView(view);
        //点击外部关闭
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Focusable together with outside-touchable lets a tap outside the popup close it.
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // 在屏幕底部居中显示popupwindow
        pw_timepicker.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(activity, 1f);
            }
        });
    }

    /**
     * Builds one row per percentageList entry, each with its own two-bar histogram.
     */
    class MyAdapter extends BaseListAdapter<getStPerOfProject.percentageList> {
        /**
         * A single holder shared across the adapter, reassigned from each row's tag.
         */
        ViewHolder viewHolder = null;

        public MyAdapter(Context context, List<getStPerOfProject.percentageList> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            final List<HistogramData> items = new ArrayList<HistogramData>();
            // Rows are inflated only when no recycled view is given. The holder stored as the tag
            // lets recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_histogram, null);
                viewHolder.hv = (HistogramView) convertView.findViewById(R.id.hv);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            getStPerOfProject.percentageList data = (getStPerOfProject.percentageList) getItem(position);
            float temp = data.gross * data.percentage / 100;
            // 设置标题
            viewHolder.tv_name.setText(data.examine);
            // 设置items
            items.add(new HistogramData(data.gross, data.gross + "", data.percentage + "", "", false));
            if (data.result != null) {
                // A non-numeric result makes Float.parseFloat throw NumberFormatException. A null
                // result gives a zero bar labelled "0".
                items.add(new HistogramData(Float.parseFloat(data.result + ""), data.result, data.percentage + "", "", false));
            } else {
                items.add(new HistogramData(Float.parseFloat("0"), "0", data.percentage + "", "", false));
            }
            viewHolder.hv.setRectColor(getResources().getColor(R.color.bg_red));
            viewHolder.hv.upData(items);
            return convertView;
        }

    }

    /**
     * Caches the title and chart views of an item_histogram row.
     */
    class ViewHolder {
        TextView tv_name;
        HistogramView hv;
    }
}
