/*
 * A statistics screen whose content depends on the "currentIndex" argument: "0" shows a list of
 * two-bar charts, "1" shows one clickable bar chart of counts, and "2" shows a two-slice pie
 * chart. initView binds the widgets and initData resets the state for the current mode and wires
 * the click listeners. getData builds a GET request whose URL and query parameters follow the
 * mode, then hands the response's "msg" string to parse, which fills that mode's chart. Start and
 * end times are kept in the times list as strings, with "0" meaning unset; the time picker writes
 * them, while getData and the bar click read them. Picking a unit or contractor in another
 * activity comes back through onActivityResult, which updates the filters and runs initData again.
 */
package com.mellania.ejianli.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.fragment.BaseFragment;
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
 * A simple {@link Fragment} subclass.
 */
public class GongchengliangwanchenglvFragment extends BaseFragment {

    private String project_id;
    private LinearLayout ll_shigongdanwei;
    /**
     * Mode string read from the arguments; it is matched against the three constants below and
     * also parsed as an int for hv.setType.
     */
    private String currentIndex;
    private LinearLayout ll_danwei;
    private Button btn_confirm;
    private TextView tv_danwei;
    private String selector_position_danwei;
    private ImageView iv_danwei;
    private LinearLayout ll_fragment_title;
    private View view2;
    private TextView tv_start;
    private LiangHistogramView hv;
    private MyListView lv_hv;
    /**
     * Rows shown by MyAdapter in mode "0"; parse replaces the list with the parsed one, and
     * initData empties it.
     */
    private List<GetStPerOfProject.PercentageList> percentageLists = new ArrayList<>();
    private String token;
    private TextView tv_end;
    private PieCharView pcv;
    private String project_group_id;
    private TextView tv_shigong;
    private String selector_position_shigong;
    private ImageView iv_shigongdanwei;
    private LinearLayout ll_fu;
    private ImageView iv_delete_time;

    public GongchengliangwanchenglvFragment() {
        // Required empty public constructor
    }

    /**
     * Mode values for currentIndex: "0" is completion per item, "1" is disqualification counts,
     * and "2" is the group's completion pie.
     */
    private static final String BUHEGE = "1";
    private static final String GONGCHENG = "0";
    private static final String DANWEIGONGCHENG = "2";

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int TO_PROJECT = 1;
    private final int TO_UNIT = 2;

    View view = null;

    /**
     * fetchIntent runs first so the token, mode and group id are set before any request is built;
     * every other widget is a lookup by id in the layout returned by createViewLoad.
     */
    @Override
    public View initView() {
        fetchIntent();
        view = createViewLoad(R.layout.fragment_gongchengliang_wanchenglv, R.id.ll_fragment_title, R.id.sv_content);
        view2 = view.findViewById(R.id.view2);
        ll_fragment_title = (LinearLayout) view.findViewById(R.id.ll_fragment_title);
        ll_shigongdanwei = (LinearLayout) view.findViewById(R.id.ll_shigongdanwei);
        ll_danwei = (LinearLayout) view.findViewById(R.id.ll_danwei);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        tv_end = (TextView) view.findViewById(R.id.tv_end);
        hv = (LiangHistogramView) view.findViewById(R.id.hv);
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
        super.onReloadClick();
        getData();
    }


    /**
     * Runs on first show and again after each selection result. If a list adapter already exists
     * it is swapped for an empty one, so old mode "0" rows vanish before new data arrives. Only
     * mode "2" loads here; modes "0" and "1" wait for the confirm button.
     */
    @Override
    public void initData() {
        loadSuccess();
        if(myAdapter!=null){
            percentageLists.clear();
            myAdapter = new MyAdapter(context, percentageLists);
            lv_hv.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
        }
        switch (currentIndex) {
            case GONGCHENG:
                ll_shigongdanwei.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);

                break;
            case BUHEGE:
                List<HistogramData> item = new ArrayList<>();
                hv.upData(item);//每次进入都重置不合格
                break;
            case DANWEIGONGCHENG:
                btn_confirm.setVisibility(View.GONE);
                ll_fragment_title.setVisibility(View.GONE);
                getData();
                break;
        }
        // Seeds the times slots with "0" (unset); only indexes 0 (start) and 1 (end) are read
        // elsewhere.
        times.add("0");
        times.add("0");
        times.add("0");
        bindListener();

        hv.setType(Integer.parseInt(currentIndex));
    }

    /**
     * Sends project_id only outside mode "2" and only when it is non-empty; time bounds only in
     * modes "0" and "1", and only when set; unit_name only in mode "1", taken from the contractor
     * label text. A mode outside the three constants returns before any request or loading state.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("authorization", token);
        if (!currentIndex.equals(DANWEIGONGCHENG) && !StringUtil.isNullOrEmpty(project_id)) {
            params.addQueryStringParameter("project_id", project_id);
        }
        String url = "";
        switch (currentIndex) {

            case GONGCHENG://单位工程
                url = ConstantUtils.getStPerOfProject;
                if (!times.get(0).equals("0")) {
                    //选择了开始时间
                    params.addQueryStringParameter("start_time", times.get(0));
                }
                if (!times.get(1).equals("0")) {
                    //选择了结束时间
                    params.addQueryStringParameter("end_time", times.get(1));
                }
                break;
            case BUHEGE://不合格
                url = ConstantUtils.getStDisOfProject;
                if (!times.get(0).equals("0")) {
                    //选择了开始时间
                    params.addQueryStringParameter("start_time", times.get(0));
                }
                if (!times.get(1).equals("0")) {
                    //选择了结束时间
                    params.addQueryStringParameter("end_time", times.get(1));
                }
                if (!StringUtil.isNullOrEmpty(tv_shigong.getText().toString())) {
                    params.addQueryStringParameter("unit_name", tv_shigong.getText().toString());
                }
                break;
            case DANWEIGONGCHENG://工程总量

                url = ConstantUtils.getStPerOfProjectGroup;
                break;
            default:
                return;


        }
        // Added for every mode that reaches this point, since the default case has already
        // returned.
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Shows the loading state; each callback below replaces it with success, no-data or
        // no-network.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("TAG", "responseInfo=" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when a key is absent; the catch below only
                    // prints it, so the screen stays in the success state with nothing drawn.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Only errcode "200" with a non-empty msg reaches parse; anything else shows
                    // the no-data state.
                    if (errcode.equals("200")) {
                        //数据解析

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

    private GetStDisOfProject getStDisOfProject;
    private GetStPerOfProject getStPerOfProject;

    /**
     * msg is itself JSON, converted by JsonUtils.ToGson into one of the holder classes below
     * according to the mode, and then drawn into that mode's view.
     */
    private void parse(String msg) {
        switch (currentIndex) {

            case GONGCHENG: //单位工程
                getStPerOfProject = JsonUtils.ToGson(msg, GetStPerOfProject.class);
                if (getStPerOfProject.percentageLists != null && getStPerOfProject.percentageLists.size() > 0) {
                    lv_hv.setVisibility(View.VISIBLE);
                    // The parsed list replaces the field, and a new adapter is built around it
                    // rather than updating the old one.
                    percentageLists = getStPerOfProject.percentageLists;
                    if (percentageLists != null && percentageLists.size() > 0) {
                        myAdapter = new MyAdapter(context, percentageLists);
                        lv_hv.setAdapter(myAdapter);
                    } else {
                        ToastUtils.shortgmsg(context, "没有数据");
                    }

                } else {
                    loadNoData();
                }
                break;
            case BUHEGE://不合格
                // Final because the click listener below reads it to map a tapped position back to
                // its bar.
                final List<HistogramData> items = new ArrayList<>();
                getStDisOfProject = JsonUtils.ToGson(msg, GetStDisOfProject.class);
                // An empty result shows a toast and then hides the chart in the else branch below.
                if (getStDisOfProject == null || getStDisOfProject.disqualifications == null || getStDisOfProject.disqualifications.size() <= 0) {
                    ToastUtils.shortgmsg(context, "没有数据");
                }
                UtilLog.e("TAG", "getStDisOfProject" + getStDisOfProject);
                if (getStDisOfProject != null && getStDisOfProject.disqualifications != null && getStDisOfProject.disqualifications.size() > 0) {
                    hv.setVisibility(View.VISIBLE);
                    for (GetStDisOfProject.Disqualification data : getStDisOfProject.disqualifications) {
                        // Each bar uses count as its height and its label, alias as yValue and
                        // sequence as content; the percentage text stays empty.
                        items.add(new HistogramData(data.count, data.count + "", "", data.alias + "", true, data.sequence));
                    }
                    UtilLog.e("TAG", "items=" + items.toString());
                    hv.setRectColor(getResources().getColor(R.color.bg_red));

                    hv.upData(items);
                    // Opens the detail list with the same project, time and contractor filters as
                    // the request, so the details match the tapped bar.
                    hv.setOnItemClickListener(new LiangHistogramView.OnItemClickListener() {
                        @Override
                        public void onItem(int position) {
                            Intent intent = new Intent(context, StatisticsUnqualifiedList.class);
                            intent.putExtra("project_id", project_id);

                            if (!times.get(0).equals("0")) {
                                //选择了开始时间
                                intent.putExtra("start_time", times.get(0));
                            }
                            if (!times.get(1).equals("0")) {
                                //选择了结束时间
                                intent.putExtra("end_time", times.get(1));
                            }
                            if (!StringUtil.isNullOrEmpty(tv_shigong.getText().toString())) {
                                intent.putExtra("unit_name", tv_shigong.getText().toString());
                            }
                            // Positions follow the order of disqualifications, so content gives
                            // that row's sequence and yValue gives its alias as the title.
                            intent.putExtra("sequence", items.get(position).content);
                            intent.putExtra("title", items.get(position).yValue);
                            startActivity(intent);
                        }
                    });
                } else {
                    hv.setVisibility(View.GONE);
                }
                break;
            case DANWEIGONGCHENG: //工程总量--单元工程


                List<PieCharData> pieCharDatas = new ArrayList<>();
                final StatisticsFragment.getStPerOfProjectGroup getPerOfProjectGroup = JsonUtils.ToGson(msg, StatisticsFragment.getStPerOfProjectGroup.class);

                if (getPerOfProjectGroup != null) {
                    pcv.setVisibility(View.VISIBLE);
                    // Completed share first, then the remainder; for example, a percentage of 35
                    // gives slices of 35 and 65.
                    pieCharDatas.add(new PieCharData(0xffffb239, getPerOfProjectGroup.percentage, "已完成"));
                    pieCharDatas.add(new PieCharData(0xff326765, 100 - getPerOfProjectGroup.percentage, "未完成"));
                    pcv.upData(pieCharDatas);
                }

                break;
        }


    }

    /**
     * The fragment handles every click itself in onClick, dispatching by view id.
     */
    private void bindListener() {
        btn_confirm.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        ll_danwei.setOnClickListener(this);
        ll_shigongdanwei.setOnClickListener(this);
        iv_danwei.setOnClickListener(this);
        iv_shigongdanwei.setOnClickListener(this);
        iv_delete_time.setOnClickListener(this);

    }


    /**
     * Slot 0 is the start time and slot 1 the end time, stored as numeric strings that setTime
     * compares with Long.valueOf; "0" means no bound.
     */
    private ArrayList<String> times = new ArrayList<>();

    /**
     * Clearing a filter here only changes the stored values and labels; the new filters take
     * effect on the next confirm or reload.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start:
                showTimePicker(tv_start, 0);
                break;
            case R.id.iv_delete_time:
                // Clears both bounds so getData sends no time parameters.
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

            case R.id.ll_danwei://单位工程
                UtilLog.e("TAG", "ll_damwei");
                Intent project = new Intent(context, SelectFloorActivity.class);
                startActivityForResult(project, TO_PROJECT);
                break;
            case R.id.iv_danwei: //单位全部
                // An empty project_id makes getData omit the parameter, which the "全部" label
                // reflects.
                project_id = "";
                selector_position_danwei = "";
                tv_danwei.setText("全部");
                iv_danwei.setVisibility(View.GONE);
                // The contractor is cleared with the unit, and because getData sends this label's
                // text as unit_name, the contractor filter is dropped too.
                tv_shigong.setText("");
                iv_shigongdanwei.setVisibility(View.GONE);
                break;
            case R.id.ll_shigongdanwei://施工单位
                UtilLog.e("TAG", "ll_shigongdanwei");
                Intent shigong = new Intent(context, ShiGongListActivity.class);
                startActivityForResult(shigong, TO_UNIT);
                break;
            case R.id.iv_shigongdanwei://施工全部
                selector_position_shigong = "";
                tv_shigong.setText("");
                iv_shigongdanwei.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so canceled selections change nothing.
        if (resultCode == -1 && requestCode == TO_PROJECT) {
            // The int id becomes the string parameter; a missing extra yields "0".
            project_id = "" + data.getIntExtra("id", 0);
            tv_danwei.setText(data.getStringExtra("name"));
            // Any contractor choice is cleared whenever the unit changes.
            selector_position_shigong = null;
            tv_shigong.setText("");
            iv_danwei.setVisibility(View.VISIBLE);
            iv_shigongdanwei.setVisibility(View.GONE);

            UtilLog.e("tag", project_id + "---");
            initData();
        } else if (resultCode == -1 && requestCode == TO_UNIT) {
            // The id is stored, but getData filters by the label text set on the next line.
            selector_position_shigong = data.getStringExtra("unit_id");
            tv_shigong.setText(data.getStringExtra("name"));
            iv_shigongdanwei.setVisibility(View.VISIBLE);
            initData();
        }
    }

    /**
     * Token and project group id come from SpUtils with a null default; the mode comes from the
     * fragment arguments.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).getString("token", null);
        currentIndex = getArguments().getString("currentIndex");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", null);
    }

    /**
     * Cached per row view through setTag, so recycled rows skip the findViewById calls.
     */
    class ViewHolder {
        LiangHistogramView hv;
        TextView tv_name;
    }

    private MyAdapter myAdapter;
    private String newTime;

    class MyAdapter extends BaseListAdapter<GetStPerOfProject.PercentageList> {

        public MyAdapter(Context context, List<GetStPerOfProject.PercentageList> list) {
            super(context, list);
        }

        /**
         * Shared by all rows; it is reassigned from the view's tag on every call, so no row
         * depends on a previous row's value.
         */
        ViewHolder viewHolder = null;

        /**
         * Builds two bars per row: the gross amount, then result parsed as a float, or 0 when
         * result is null. Both bars carry the percentage as text; for example, gross 120, result
         * "90" and percentage 75 give bars of 120 and 90, each labeled "75.0". result must be
         * numeric text for parseFloat.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            List<HistogramData> items = new ArrayList<>();
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gongchengliang, null);
                viewHolder.hv = (LiangHistogramView) convertView.findViewById(R.id.hv);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            }
            // Read back from the tag so that new and recycled views take the same path.
            viewHolder = (ViewHolder) convertView.getTag();
            GetStPerOfProject.PercentageList data = (GetStPerOfProject.PercentageList) getItem(position);
            viewHolder.tv_name.setText(data.examine);

            items.add(new HistogramData(data.gross, data.gross + "", data.percentage + "", "", false));

            if (data.result != null) {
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
     * Parsed msg for mode "0": one PercentageList per list row.
     */
    class GetStPerOfProject {  //单位工程

        List<PercentageList> percentageLists;

        class PercentageList {
            String examine;
            float gross;
            float percentage;
            String result;
        }
    }

    /**
     * Parsed msg for mode "1"; only alias, count and sequence are read here.
     */
    class GetStDisOfProject { //不合格
        List<Disqualification> disqualifications;

        class Disqualification {
            String alias;
            int count;
            String examine;
            int rowno;
            int scene_template_info_id;
            String sequence;
        }
    }


    /**
     * Writes newTime into slot i. When the other bound is unset, the value is accepted as it is.
     * Otherwise it is kept only if start is strictly less than end, and the old value is restored
     * if not. For example, with start 1000 and end 2000, picking a start of 3000 fails the check,
     * so 1000 comes back and a toast appears. Equal bounds are rejected too.
     */
    private void setTime(TextView tv, int i) {

        if (newTime != null) {
            if ((i == 0 && times.get(1).equals("0")) || (i == 1 && times.get(0).equals("0"))) {
                // A one-element view of times; fill writes through, the same as setting index i.
                List<String> timer = times.subList(i, i + 1);
                Collections.fill(timer, newTime);
                tv.setText(TimeTools.parseTime(times.get(i), TimeTools.BAR_YMD));
            } else {
                String oldTime = times.get(i);
                List<String> timer = times.subList(i, i + 1);
                Collections.fill(timer, newTime);
                if (Long.valueOf(times.get(0)) < Long.valueOf(times.get(1))) {
                    tv.setText(TimeTools.parseTime(times.get(i), TimeTools.BAR_YMD));
                } else {
                    Collections.fill(timer, oldTime);

                    ToastUtils.shortgmsg(context, "开始时间必须小于结束时间");
                }
            }
        } else {
            // The picker was never scrolled, so today's date at ZI_YMD precision is used.
            newTime = TimeTools.createTime(TimeTools.getCurTime(TimeTools.ZI_YMD), TimeTools.ZI_YMD);
            if ((i == 0 && times.get(1).equals("0")) || (i == 1 && times.get(0).equals("0"))) {
                List<String> timer = times.subList(i, i + 1);
                Collections.fill(timer, newTime);
                tv.setText(TimeTools.parseTime(times.get(i), TimeTools.BAR_YMD));

            } else {
                String oldTime = times.get(i);
                List<String> timer = times.subList(i, i + 1);
                Collections.fill(timer, newTime);
                if (Long.valueOf(times.get(0)) < Long.valueOf(times.get(1))) {
                    tv.setText(TimeTools.parseTime(times.get(i), TimeTools.BAR_YMD));
                } else {
                    Collections.fill(timer, oldTime);
                    ToastUtils.shortgmsg(context, "开始时间必须小于结束时间");
                }
            }

        }
        // Reset so that the next picker opened without scrolling falls back to today instead of
        // reusing the last pick.
        newTime = null;

    }

    /**
     * newTime follows every picker change; submit applies it through setTime, cancel leaves times
     * untouched, and clear unsets only slot i.
     */
    private void showTimePicker(final TextView tv, final int i) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker_add_schedule, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tpv_base.setPickerType(2);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time + "", TimeTools.ZI_YMD);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(tv, i);
                pw_timepicker.dismiss();

            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //取消
                pw_timepicker.dismiss();
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //清除时间
                // This resets the label and the bound stored in times.
                times.set(i, "0");
                tv.setText("请选择时间");
                pw_timepicker.dismiss();

            }
        });


        // The screen is dimmed while the popup is open and restored in onDismiss, which covers
        // submit, cancel, clear and outside touches.
        Util.setScreenAlpha(activity, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable is set because older PopupWindow implementations need one before
        // outside touches or the back key can dismiss the popup.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(activity, 1.0f);
            }
        });
    }


}
