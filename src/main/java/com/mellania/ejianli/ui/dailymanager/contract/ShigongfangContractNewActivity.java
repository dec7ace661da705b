/*
 * Lets the user draft a contract between the unit (甲方) and the person passed in the Intent (乙方),
 * choosing one of three term tabs, signing, and sending the draft to the server. onCreate reads
 * the Intent, binds views and listeners, fills the header, then getDatas loads the default clause
 * text and attachment list into et_tiaokuan and the FujianView. Date picks go through
 * showSelectTimeDialog into the aStartTime/aEndTime/bStartTime/cStartTime fields, and the
 * signature path lands in signPath. selectTabIndex is the shared switch: initTab sets it, and the
 * dialog, isLegal and requstAdd all read it to decide which inputs count, so it must be set before
 * any of them run.
 */
package com.mellania.ejianli.ui.dailymanager.contract;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.ContractNewResult;
import com.mellania.ejianli.model.BaseModel;
import com.mellania.ejianli.model.ContractModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.RadioBox;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between view text (what isLegal mostly checks) and the raw time fields
 * below (what requstAdd sends).
 */
public class ShigongfangContractNewActivity extends BaseActivity {
    private TextView tv_unit_name;
    private TextView tv_gongzhong_name;
    private LinearLayout ll_a_parent;
    private RadioBox rb_a;
    private LinearLayout ll_a;
    private TextView tv_a_start_time;
    private TextView tv_a_end_time;
    private EditText et_a_shiyongqi;
    private LinearLayout ll_b_parent;
    private RadioBox rb_b;
    private LinearLayout ll_b;
    private TextView tv_b_start_time;
    private EditText et_b_shiyongqi;
    private LinearLayout ll_c_parent;
    private RadioBox rb_c;
    private LinearLayout ll_c;
    private TextView tv_c_start_time;
    private EditText et_end_result;
    private EditText et_c_shiyongqi;
    private EditText et_tiaokuan;
    private Button bt_send;
    private String user_name;
    private String user_id;
    private ImageView iv_sign_icon;
    private ImageView iv_sign;
    /**
     * Local file path of the signature image, set by the signature callback or by
     * onActivityResult; isLegal refuses to send while it is null or empty.
     */
    private String signPath;
    /**
     * Only the value "3" changes behaviour, by showing the right-hand title action that opens the
     * contract list.
     */
    public String status;
    private FujianView fv;
    /**
     * Server result from getDatas; its mimes list is both shown by MyAdapter and read by requstAdd
     * for the attachment ids, so deletions in the adapter change what gets sent.
     */
    private ContractNewResult contractNewResult;

    /**
     * Starts at -1 so the first initTab(0) call differs from it and always runs the tab-A setup.
     */
    private int selectTabIndex = -1;
    /**
     * Request code that onActivityResult matches to pick up a signature path returned by another
     * screen.
     */
    private final int TO_SIGN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: views must be bound before listeners and initDatas touch them,
        // and getDatas needs the bound FujianView and clause field.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_contract_new);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();

    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // All three extras may be absent, in which case the fields stay null; user_name then shows
        // as "乙方:null" and user_id is sent as null.
        user_name = intent.getStringExtra("user_name");
        status = intent.getStringExtra("status");
        user_id = intent.getStringExtra("user_id");
    }


    private void bindViews() {
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        tv_gongzhong_name = (TextView) findViewById(R.id.tv_gongzhong_name);
        ll_a_parent = (LinearLayout) findViewById(R.id.ll_a_parent);
        rb_a = (RadioBox) findViewById(R.id.rb_a);
        ll_a = (LinearLayout) findViewById(R.id.ll_a);
        tv_a_start_time = (TextView) findViewById(R.id.tv_a_start_time);
        tv_a_end_time = (TextView) findViewById(R.id.tv_a_end_time);
        et_a_shiyongqi = (EditText) findViewById(R.id.et_a_shiyongqi);
        ll_b_parent = (LinearLayout) findViewById(R.id.ll_b_parent);
        rb_b = (RadioBox) findViewById(R.id.rb_b);
        ll_b = (LinearLayout) findViewById(R.id.ll_b);
        tv_b_start_time = (TextView) findViewById(R.id.tv_b_start_time);
        et_b_shiyongqi = (EditText) findViewById(R.id.et_b_shiyongqi);
        ll_c_parent = (LinearLayout) findViewById(R.id.ll_c_parent);
        rb_c = (RadioBox) findViewById(R.id.rb_c);
        ll_c = (LinearLayout) findViewById(R.id.ll_c);
        tv_c_start_time = (TextView) findViewById(R.id.tv_c_start_time);
        et_end_result = (EditText) findViewById(R.id.et_end_result);
        et_c_shiyongqi = (EditText) findViewById(R.id.et_c_shiyongqi);
        et_tiaokuan = (EditText) findViewById(R.id.et_tiaokuan);
        bt_send = (Button) findViewById(R.id.bt_send);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        fv = (FujianView) findViewById(R.id.fv);
    }

    private void initDatas() {
        // The right action text appears only for status "3", but onRight1Click itself is not gated
        // on status.
        setBaseTitle("拟定合同");

        if ("3".equals(status)) {
            setRight1Text("已签订");
        }

        // Unit name comes from shared preferences with an empty default, so the header shows just
        // "甲方:" if it was never stored.
        String unitName = SpUtils.getInstance(context).getString("unit_name", "");
        tv_unit_name.setText("甲方:" + unitName);
        tv_gongzhong_name.setText("乙方:" + user_name);

        // Selects tab A on first display; because selectTabIndex is -1 here, the branch inside
        // initTab is guaranteed to run.
        initTab(0);
    }

    /**
     * 初始化选项卡
     */
    private void initTab(int index) {
        // Re-clicking the active tab is a no-op, so the user's entries in that tab survive;
        // switching tabs wipes the other tabs' inputs so that only one term type's data can be
        // left over.
        if (index != selectTabIndex) {
            selectTabIndex = index;
            // Tab A: highlight A, grey B and C, and clear B's and C's probation fields, start
            // times and the C end-condition text.
            if (selectTabIndex == 0) {
                rb_a.setStateOn(true);
                rb_b.setStateOn(false);
                rb_c.setStateOn(false);

                ll_a.setBackgroundResource(R.drawable.shape_red_line);
                ll_b.setBackgroundResource(R.drawable.base_shape5_gray_border);
                ll_c.setBackgroundResource(R.drawable.base_shape5_gray_border);

                // Clearing both the EditText and the backing time field keeps isLegal (which reads
                // text) and requstAdd (which reads the fields) in agreement.
                et_b_shiyongqi.setText("");
                et_c_shiyongqi.setText("");

                bStartTime = "";
                cStartTime = "";

                tv_b_start_time.setText("");
                tv_c_start_time.setText("");
                et_end_result.setText("");
            } else if (selectTabIndex == 1) {
                rb_a.setStateOn(false);
                rb_b.setStateOn(true);
                rb_c.setStateOn(false);

                ll_a.setBackgroundResource(R.drawable.base_shape5_gray_border);
                ll_b.setBackgroundResource(R.drawable.shape_red_line);
                ll_c.setBackgroundResource(R.drawable.base_shape5_gray_border);

                et_a_shiyongqi.setText("");
                et_c_shiyongqi.setText("");

                aStartTime = "";
                aEndTime = "";
                cStartTime = "";

                tv_a_start_time.setText("");
                tv_a_end_time.setText("");
                tv_c_start_time.setText("");
                et_end_result.setText("");

            } else {
                rb_a.setStateOn(false);
                rb_b.setStateOn(false);
                rb_c.setStateOn(true);

                ll_a.setBackgroundResource(R.drawable.base_shape5_gray_border);
                ll_b.setBackgroundResource(R.drawable.base_shape5_gray_border);
                ll_c.setBackgroundResource(R.drawable.shape_red_line);

                et_a_shiyongqi.setText("");
                et_b_shiyongqi.setText("");

                aStartTime = "";
                aEndTime = "";
                bStartTime = "";

                tv_a_start_time.setText("");
                tv_a_end_time.setText("");
                tv_b_start_time.setText("");
            }
        }

    }


    /**
     * Holds the picker's current value between the picker's change callback and the save button;
     * it is shared by whichever dialog is open.
     */
    private String selectTime;

    /**
     * @param isStartTime 是否是设置开始时间
     */
    private void showSelectTimeDialog(final boolean isStartTime, final int selectTabIndex) {
        final AlertDialog selectTimeDialog = new AlertDialog.Builder(context).create();
        selectTimeDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window content is replaced, so the layout set on the next
        // lines is what appears.
        selectTimeDialog.show();
        Window window = selectTimeDialog.getWindow();
        window.setContentView(R.layout.base_dialog_select_time_ymd);
        // Bottom gravity plus a width equal to the display width makes the picker fill the bottom
        // edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        window.setAttributes(lp);


        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);
        TimePickerView tpv = (TimePickerView) window.findViewById(R.id.tpv);
        // Type 2 is passed to the picker, whose layout is the year-month-day one; the meaning of
        // the value itself is defined inside TimePickerView.
        tpv.setPickerType(2);
        // Seeded with the picker's initial value so that pressing save without scrolling still
        // stores a time instead of null.
        selectTime = tpv.getParseTime();
        tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Each picker change is converted with TimeTools.createTime; this converted value,
                // not the display text, is what later gets compared and sent.
                selectTime = TimeTools.createTime(time);
            }
        });

        // Save stores the raw value in the field for the tab and shows TimeTools.parseTimeYmd of
        // it in the matching TextView; tab B ignores isStartTime, and tab C only stores when
        // isStartTime is true.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();
                // For tab 0, isStartTime picks between the start and end fields, the only tab with
                // two dates.
                if (selectTabIndex == 0) {
                    if (isStartTime) {
                        aStartTime = selectTime;
                        tv_a_start_time.setText(TimeTools
                                .parseTimeYmd(selectTime));
                    } else {
                        aEndTime = selectTime;
                        tv_a_end_time.setText(TimeTools
                                .parseTimeYmd(selectTime));
                    }
                } else if (selectTabIndex == 1) {
                    bStartTime = selectTime;
                    tv_b_start_time.setText(TimeTools
                            .parseTimeYmd(selectTime));
                } else {
                    if (isStartTime) {
                        cStartTime = selectTime;
                        tv_c_start_time.setText(TimeTools
                                .parseTimeYmd(selectTime));
                    }
                }
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the pick; the stored fields and text keep their previous values.
                selectTimeDialog.dismiss();
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Opens ShigongfangContractListActivity for the same user_id and leaves this screen on the
        // back stack.
        Intent intent = new Intent(context, ShigongfangContractListActivity.class);
        intent.putExtra("user_id", user_id);
        startActivity(intent);
    }

    private void bindListeners() {
        // 选择合同开始的日期
        tv_a_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog(true, 0);
            }
        });

        // 选择合同结束日期
        tv_a_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog(false, 0);
            }
        });

        // 选择合同开始日期
        tv_b_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog(true, 1);
            }
        });
        // 选择合同开始日期
        tv_c_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog(true, 2);
            }
        });

        // 发起合同
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending only happens after isLegal passes, which guarantees a non-empty signPath
                // for the File built in requstAdd.
                if (isLegal()) {
                    requstAdd();
                }
            }
        });

        // 选项卡A
        ll_a_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(0);
            }
        });

        // 选项卡B
        ll_b_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(1);
            }
        });

        // 选项卡C
        ll_c_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(2);
            }
        });

        // 签字
        iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseModel.getSignature receives this activity and 0, the same value as TO_SIGN;
                // its success callback stores the returned path and previews it, and the returned
                // handlers are passed to addXUtilThreadList.
                List<HttpHandler> httpHandlerList = BaseModel.getSignature(ShigongfangContractNewActivity.this, 0, new OnRequestSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        signPath = result;
                        ImageLoader.getInstance().displayImage("file://" + signPath, iv_sign_icon);
                    }
                });

                addXUtilThreadList(httpHandlerList);
            }
        });

    }

    /**
     * 监听回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code TO_SIGN updates the signature; the returned "path"
        // extra is used the same way as the callback result above.
        if (requestCode == TO_SIGN) {
            if (resultCode == RESULT_OK) {
                signPath = data.getStringExtra("path");
                ImageLoader.getInstance().displayImage("file://" + signPath, iv_sign_icon);
            }
        }


    }

    private void getDatas() {
        // loadStart is paired with loadSuccess on success or loadNonet on error and timeout, and
        // onReloadClick calls this method again after a failure.
        loadStart();
        HttpHandler httpHandler = ContractModel.getTiaokuan(context, new OnRequestListener<ContractNewResult>() {
            @Override
            public void onSuccess(ContractNewResult result) {
                loadSuccess();
                contractNewResult = result;
                if (contractNewResult != null) {
                    // The clause is only overwritten when the server sends non-empty text, so
                    // whatever is in the field stays otherwise.
                    if (!StringUtil.isNullOrEmpty(result.contract_clause)) {
                        et_tiaokuan.setText(result.contract_clause);
                    }

                    // The attachment list is bound to contractNewResult.mimes; tapping an item
                    // opens that file via openAllFile with its mime path and name.
                    fv.setData(ShigongfangContractNewActivity.this, false, false, 0, new MyAdapter(context, contractNewResult.mimes));
                    fv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ContractNewResult.File file = contractNewResult.mimes.get(position);
                            openAllFile(context, file.mime, file.name);
                        }
                    });
                } else {
                    // With a null result the view still gets an adapter, built with a null list,
                    // and no item click listener is set.
                    fv.setData(ShigongfangContractNewActivity.this, false, false, 0, new MyAdapter(context, null));
                }

            }

            @Override
            public void onError(String msg) {
                ToastUtils.shortgmsg(context, msg);
                loadNonet();
            }

            @Override
            public void onTimeOut(String msg) {
                // Timeouts show the generic network-error string rather than the message from the
                // callback.
                ToastUtils.shortgmsg(context, getResources().getString(R.string.net_error));
                loadNonet();
            }
        });
        addXUtilThread(httpHandler);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * 判断填写的东西是否合法
     */
    private boolean isLegal() {
        // Starts false and every failing check returns it unchanged after showing one toast, so
        // the user sees only the first problem found.
        boolean isLegal = false;
        if (selectTabIndex == 0) {
            if (StringUtil.isNullOrEmpty(tv_a_start_time.getText().toString())) {
                ToastUtils.shortgmsg(context, "合同的开始时间不能为空");
                return isLegal;
            } else if (StringUtil.isNullOrEmpty(tv_a_end_time.getText().toString())) {
                ToastUtils.shortgmsg(context, "合同的结束时间不能为空");
                return isLegal;
            } else if (Util.parseLong(aStartTime) >= Util.parseLong(aEndTime)) {
                ToastUtils.shortgmsg(context, "合同的开始时间不能大于结束时间");
                return isLegal;
            } else if (StringUtil.isNullOrEmpty(et_a_shiyongqi.getText().toString().trim())) {
                ToastUtils.shortgmsg(context, "合同的试用期不能为空");
                return isLegal;
            }
            // After the empty check the probation text is parsed; a value of "0" or "-2" gives 0
            // or less and is rejected.
            int shiyongqiNumber = Util.parseInt(et_a_shiyongqi.getText().toString().trim());

            if (shiyongqiNumber <= 0) {
                ToastUtils.shortgmsg(context, "合同的试用期不能小于等于0个月");
                return isLegal;
            }

        } else if (selectTabIndex == 1) {
            // Tab B has no end date, so only the start date and probation are required.
            if (StringUtil.isNullOrEmpty(tv_b_start_time.getText().toString())) {
                ToastUtils.shortgmsg(context, "合同的开始时间不能为空");
                return isLegal;
            } else if (StringUtil.isNullOrEmpty(et_b_shiyongqi.getText().toString().trim())) {
                ToastUtils.shortgmsg(context, "合同的试用期不能为空");
                return isLegal;
            }
            int shiyongqiNumber = Util.parseInt(et_b_shiyongqi.getText().toString().trim());

            if (shiyongqiNumber <= 0) {
                ToastUtils.shortgmsg(context, "合同的试用期不能小于等于0个月");
                return isLegal;
            }
        } else {
            if (StringUtil.isNullOrEmpty(tv_c_start_time.getText().toString())) {
                ToastUtils.shortgmsg(context, "合同的开始时间不能为空");
                return isLegal;
            } else if (StringUtil.isNullOrEmpty(et_end_result.getText().toString())) {
                ToastUtils.shortgmsg(context, "合同的结束时间不能为空");
                return isLegal;
            } else if (StringUtil.isNullOrEmpty(et_c_shiyongqi.getText().toString().trim())) {
                ToastUtils.shortgmsg(context, "合同的试用期不能为空");
                return isLegal;
            }
            int shiyongqiNumber = Util.parseInt(et_c_shiyongqi.getText().toString().trim());

            if (shiyongqiNumber <= 0) {
                ToastUtils.shortgmsg(context, "合同的试用期不能小于等于0个月");
                return isLegal;
            }
        }

        // The shared checks (clause text, then signature) run only after the tab-specific ones
        // have passed.
        if (StringUtil.isNullOrEmpty(et_tiaokuan.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "合同的条款不能为空");
        } else if (StringUtil.isNullOrEmpty(signPath)) {
            ToastUtils.shortgmsg(context, "签字不能为空");
        } else {
            isLegal = true;
        }


        return isLegal;
    }

    /**
     * Raw values written by the date dialog; initTab resets the ones that belong to other tabs to
     * empty strings.
     */
    private String aStartTime;
    private String aEndTime;
    private String bStartTime;
    private String cStartTime;


    /**
     * 申请添加合同
     */
    private void requstAdd() {
        // Fields not used by the chosen tab stay "", e.g. end_time is only filled for tab A and
        // end only for tab C.
        String title = "";
        String start_time = "";
        String end_time = "";
        String probation = "";
        String end = "";
        int type = 0;
        if (selectTabIndex == 0) {
            // type is the tab index plus one. With display dates X and Y and probation "3", the
            // tab A title reads "本合同自X日生效,至Y日终止。其中生效后的前3个月为试用期。".
            type = 1;
            title = "本合同自" + tv_a_start_time.getText().toString() + "日生效,至"
                    + tv_a_end_time.getText().toString() + "日终止。其中生效后的前"
                    + et_a_shiyongqi.getText().toString() + "个月为试用期。";
            start_time = aStartTime;
            end_time = aEndTime;
            probation = et_a_shiyongqi.getText().toString();
        } else if (selectTabIndex == 1) {
            // Tab B has an open end: the title names the start and probation but no end date, and
            // only start_time and probation are filled.
            type = 2;
            title = "本合同自" + tv_b_start_time.getText().toString()
                    + "日生效,至下列条件出现终止,其中生效后的前"
                    + et_b_shiyongqi.getText().toString() + "个月为试用期。";
            start_time = bStartTime;
            probation = et_b_shiyongqi.getText().toString();
        } else {
            // Tab C's title joins the start date with the end-condition text and leaves out the
            // probation, though the probation is still sent as its own field.
            type = 3;
            title = "本合同自" + tv_c_start_time.getText().toString() + "日生效,至"
                    + et_end_result.getText().toString() + "工作（任务）完成日终止。";
            start_time = cStartTime;
            end = et_end_result.getText().toString();
            probation = et_c_shiyongqi.getText().toString();
        }
        String contract_clause = et_tiaokuan.getText().toString();
        // signPath was checked non-empty in isLegal, so the File always has a path here.
        File file = new File(signPath);

        String mime_ids = "";
        List<String> fileIdList = new ArrayList<>();
        // Collects the sign_contract_mime_id of each attachment still in contractNewResult.mimes
        // and JSON-encodes the list; with no result or an empty list mime_ids stays "".
        if (contractNewResult != null && Util.isListNotNull(contractNewResult.mimes)) {
            for (ContractNewResult.File myFile : contractNewResult.mimes) {
                fileIdList.add(myFile.sign_contract_mime_id);
            }
            mime_ids = JsonUtils.toJSonStr(fileIdList);
        }


        // Sends every field through a Volley request; on success a toast confirms the draft and
        // the screen closes, and addVolleyThread registers the request with the base activity.
        Request request = ContractModel.requestAddContract(context, user_id, type, title,
                start_time, end_time, probation, end, contract_clause, file, mime_ids, new OnRequestSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtils.shortgmsg(context, "拟定合同成功");
                        finish();
                    }
                });
        addVolleyThread(request);
    }


    /**
     * Builds each attachment row: name, an icon chosen by file type, and a delete button that
     * removes the entry from contractNewResult.mimes.
     */
    class MyAdapter extends BaseListAdapter<ContractNewResult.File> {

        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<ContractNewResult.File> list) {
            super(context, list);
            // 初始化xutils
            if (bitmapUtils == null) {
                bitmapUtils = new BitmapUtils(context);
            }

            // 设置加载中和加载失败时显示的默认图片
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Standard holder pattern: a fresh row inflates the layout and caches its views in the
            // tag, and a recycled row reuses them.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_fujian, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon_item_fujian = (ImageView) convertView.findViewById(R.id.iv_icon_item_fujian);
                viewHolder.tv_name_item_fujian = (TextView) convertView.findViewById(R.id.tv_name_item_fujian);
                viewHolder.iv_select_item_fujian = (ImageView) convertView.findViewById(R.id.iv_select_item_fujian);
                viewHolder.iv_left_bottom_item_fujian = (ImageView) convertView.findViewById(R.id.iv_left_bottom_item_fujian);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ContractNewResult.File file = list.get(position);

            // The bottom-left badge is hidden on every row.
            viewHolder.iv_left_bottom_item_fujian.setVisibility(View.GONE);

            // Falls back to StringUtil.getHtmlName of the mime path when the entry has no name.
            if (!StringUtil.isNullOrEmpty(file.name)) {
                viewHolder.tv_name_item_fujian.setText(file.name);
            } else {
                viewHolder.tv_name_item_fujian.setText(StringUtil.getHtmlName(file.mime));
            }

            // 获取图标上显示什么图片
            int fileType = Util.getFileType(file.mime);
            // 获取文件路径
            String path = file.mime;

            if (fileType == 0) {
                if (path.startsWith("http")) {
                    bitmapUtils.display(viewHolder.iv_icon_item_fujian, path);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + path, viewHolder.iv_icon_item_fujian);
                }

            } else if (fileType == 1) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_wav);
            } else if (fileType == 2) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_mp3);
            } else if (fileType == 3) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_doc);
            } else if (fileType == 4) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_pdf);
            } else if (fileType == 5) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_xls);
            } else if (fileType == 6) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_html);
            } else if (fileType == 7) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_cad);
            } else {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_other);
            }


            // The select icon is reused as a delete button on every row.
            viewHolder.iv_select_item_fujian.setImageResource(R.drawable.delete_person);
            viewHolder.iv_select_item_fujian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the row's position in contractNewResult.mimes, the same list
                    // requstAdd reads, so a deleted attachment's id is no longer sent;
                    // notifyDataSetChanged then redraws the rows.
                    contractNewResult.mimes.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Caches the four row views so a recycled row does not call findViewById again.
         */
        class ViewHolder {
            private ImageView iv_icon_item_fujian;
            private TextView tv_name_item_fujian;
            private ImageView iv_select_item_fujian;
            private ImageView iv_left_bottom_item_fujian;
        }
    }


}
