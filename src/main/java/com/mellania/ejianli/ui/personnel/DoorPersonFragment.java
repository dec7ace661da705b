/*
 * Lets the user pick a start and a finish time in one shared picker panel, then opens
 * DoorEmployeesActivity with a search key and that time range. Tapping either time label shows the
 * panel and sets from. The picker listener and the save and cancel buttons read from to decide
 * which of start_time and finish_time, and which label, to change. The search button checks the
 * key and both labels, compares the two values as integers and starts the activity for a result.
 */
package com.mellania.ejianli.ui.personnel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.TimePickerView;

/**
 * Description : 考勤页面
 */
@SuppressLint("ValidFragment")
public class DoorPersonFragment extends BaseFragment {

    private View view;
    private String project_group_id;

    public DoorPersonFragment() {
    }

    /**
     * Also puts the id into the arguments bundle, because initView reads it from there rather than
     * from the field. The bundle survives when the framework recreates the fragment through the
     * no-argument constructor.
     */
    public DoorPersonFragment(String project_group_id) {
        this.project_group_id = project_group_id;
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        setArguments(args);
    }

    @Override
    public View initView() {
        // Expects arguments set by the one-argument constructor; the no-argument constructor sets
        // none, so getArguments() returns null in that case.
        project_group_id = getArguments().getString("project_group_id");
        view = createViewLoad(R.layout.fragment_door_person, R.id.ll_head_design,
                R.id.work_in_main);
        bindViews();
        return view;
    }

    private RelativeLayout rl_show_time;
    private TextView tv_start;
    private TextView tv_finish;
    private Button btn_cancle;
    private Button btn_save;
    private TimePickerView tpv_start;
    private TimePickerView tpv_finish;
    private Button btn_door_search;
    private EditText et_door_searchKey;

    private void bindViews() {
        rl_show_time = (RelativeLayout) view.findViewById(R.id.rl_show_time);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        tv_finish = (TextView) view.findViewById(R.id.tv_finish);
        btn_door_search = (Button) view.findViewById(R.id.btn_door_search);
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        et_door_searchKey = (EditText) view.findViewById(R.id.et_door_searchKey);
        tpv_start = (TimePickerView) view.findViewById(R.id.tpv_start);

        // 搜索
        btn_door_search.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // The one picker serves both labels: each change is stored into the field chosen by from,
        // and a null result from createTime falls back to the current time from getCurTime.
        tpv_start.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                String format = TimeTools.createTime(time);
                String curTime = TimeTools.getCurTime();
                if (format != null) {
                    if (from.equals("start")) {
                        start_time = format;
                    } else if (from.equals("finish")) {
                        finish_time = format;
                    }
                } else {
                    if (from.equals("start")) {
                        start_time = curTime;
                    } else if (from.equals("finish")) {
                        finish_time = curTime;
                    }
                }
            }
        });
    }

    String start_time;
    String finish_time;
    /**
     * Which label opened the picker, "start" or "finish"; set in onClick and read by the picker
     * listener and the save and cancel buttons.
     */
    String from = "start";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_finish:  // 设置查询结束时间
                rl_show_time.setVisibility(View.VISIBLE);
                from = "finish";
                break;
            case R.id.tv_start:  // 设置查询开始时间
                rl_show_time.setVisibility(View.VISIBLE);
                from = "start";
                break;
            case R.id.btn_cancle: // 时间选择框取消键
                // Cancel only clears the label, and start_time or finish_time keeps the last
                // picked value. The search check reads the labels, so a cleared label blocks the
                // search.
                rl_show_time.setVisibility(View.INVISIBLE);
                if (from.equals("start")) {
                    tv_start.setText("");
                } else if (from.equals("finish")) {
                    tv_finish.setText("");
                }
                break;
            case R.id.btn_save:  // 时间选择框确定键
                rl_show_time.setVisibility(View.INVISIBLE);
                if (from.equals("start")) {
                    // If the picker was never moved the value is still null, so the current time
                    // in whole seconds is used; for example, 5000 ms gives "5".
                    if (start_time == null) {
                        start_time = System.currentTimeMillis() / 1000 + "";
                    }
                    tv_start.setText(TimeTools.parseTimeYmd(start_time));
                } else if (from.equals("finish")) {
                    if (finish_time == null) {
                        finish_time = System.currentTimeMillis() / 1000 + "";
                    }
                    tv_finish.setText(TimeTools.parseTimeYmd(finish_time));
                }
                break;
            case R.id.btn_door_search:  // 搜索
                // Labels are non-empty only after a save, so both times must have been confirmed
                // and a search key typed before the request is built.
                if (et_door_searchKey.getText().toString() == null || et_door_searchKey.getText().toString().equals("")
                        || tv_start.getText().toString() == null || tv_start.getText().toString().equals("")
                        || tv_finish.getText().toString() == null || tv_finish.getText().toString().equals("")) {
                    ToastUtils.shortgmsg(getContext(), "请补全信息");
                } else {
                    // Both values must be decimal integer strings, or Integer.valueOf throws
                    // NumberFormatException. The check is strict: start 100 with finish 100 is
                    // rejected, and start 100 with finish 200 passes.
                    long start_time2 = Integer.valueOf(start_time);
                    long finish_time2 = Integer.valueOf(finish_time);
                    if (start_time2 < finish_time2) {
                        Intent intent = new Intent(getActivity(), DoorEmployeesActivity.class);
                        intent.putExtra("project_group_id", project_group_id);
                        intent.putExtra("search", et_door_searchKey.getText().toString().trim());
                        intent.putExtra("start", start_time);
                        intent.putExtra("end", finish_time);
                        // The result comes back to this fragment under request code 10001.
                        startActivityForResult(intent, 10001);
                    } else {
                        ToastUtils.shortgmsg(getContext(), "结束时间不能小于起始时间");
                    }
                }
                break;
            default:
                break;
        }
    }

}
