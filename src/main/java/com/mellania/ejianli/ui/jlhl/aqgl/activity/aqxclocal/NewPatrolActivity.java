/*
 * Screen for creating a safety patrol check. It shows the project, the inspector and today's date,
 * loads the check's recorded question items from the server, lets the user add or open records in
 * AddPatrolRecordAty, and submits the check. The check id starts as "0", meaning no record exists
 * yet. Each record saved on the record screen returns an id that replaces it and triggers a reload
 * of the list. Submitting posts the id. If the server asks for rectification, a dialog lets the
 * user send a rectification or finish. Otherwise a track is added and a reward-order check runs;
 * RedPaperUtil's data change listener then closes the screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.AddSccCheckBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.RecordPollingEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增安全巡查
 */
public class NewPatrolActivity extends BaseActivity {
    /**
     * Request code shared by addRecord and list-item clicks, so onActivityResult can pick out
     * results coming back from AddPatrolRecordAty.
     */
    private int RECORD_POLlING = 100;
    private TextView mTv_process_title_new_patrol;
    private TextView mTv_name_new_patrol;
    private TextView mTv_time_new_patrol;
    private LinearLayout mLl_patrol_record_new_patrol;
    private ImageView mIv_add_new_patrol;
    private MyListView mLv_new_patrol;
    private CheckBox mCheckBox_ok;
    private Button mBt_send_new_patrol;
    //安全巡查id,默认是0
    private String safety_common_check_id = "0";
    private List<RecordPollingEntity> datas = new ArrayList<RecordPollingEntity>();

    /**
     * Question items from the latest getSccDetails response. MyAdapter and the item click handler
     * read it by position, so the adapter is only attached after this list is filled.
     */
    List<SccDetailsEntity.MsgBean.QuestionListsBean> listsBeen;

    private RecordPollingEntity recordPollingEntity = new RecordPollingEntity();
    /**
     * Created on the first successful submit and reused afterwards, so its two listeners are
     * registered only once.
     */
    private RedPaperUtil redPaperUtil;

    @Override
    protected void onCreate(Bundle arg0) {
        // The order matters here: bindIntent sets the check id before initData reads it, and
        // bindViews must run before setListener and initData touch the views.
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.new_patrol_aty);
        setBaseTitle("新增检查");
        bindIntent();
        bindViews();
        setListener();
        initData();
    }

    private void bindIntent() {
        // Replaces the "0" default with the caller's extra, which is either "0" or the id of an
        // existing check being continued.
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
    }

    //初始化数据
    private void initData() {

        // User and project names come from shared preferences written elsewhere in the app.
        String name = SpUtils.getInstance(context).get("user_name", null);
        String project_name = SpUtils.getInstance(context).get("project_group_name", null);
        SimpleDateFormat formatter = new SimpleDateFormat();
        // Today's date as a string in the TimeTools.ZI_YMD format.
        String project_time = TimeTools.getCurTime(TimeTools.ZI_YMD);
        mTv_process_title_new_patrol.setText(project_name);
        mTv_name_new_patrol.setText("检查员：" + name);
        mTv_time_new_patrol.setText(project_time + "");
        //请求记录表的网络数据
        if (!safety_common_check_id.equals("0")) {
            netData();
        }
    }

    private void netData() {
        // Builds a fresh AddRecodNet for each call and stores it in netHttpIP, the same field
        // addNet uses for submitting.
        netHttpIP = new AddRecodNet(new MyCallBack<SccDetailsEntity>() {

            @Override
            public void onMySucess(SccDetailsEntity sccDetailsEntity) {
                listsBeen = null;
                // Replaces the items with the server's question list. When that list is empty, the
                // list view keeps its previous visibility and adapter.
                listsBeen = sccDetailsEntity.getMsg().getQuestionLists();
                if (!listsBeen.isEmpty()) {
                    mLv_new_patrol.setVisibility(View.VISIBLE);
                    // A new adapter is attached on each load, so the rows reflect the listsBeen
                    // just received.
                    mLv_new_patrol.setAdapter(new MyAdapter());
                }
            }

            @Override
            public void onMyFail(HttpException e, String msg) {
                loadSuccess();
                // On failure the existing list stays as it was, and only a toast with the server
                // message is shown.
                ToastUtils.shortgmsg(context, "请求记录列表错误：" + msg);
            }
        });
        RequestParams params = new RequestParams();
        // The stored login token is sent as the Authorization header; addNet sends it the same
        // way.
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addQueryStringParameter("safety_common_check_id", safety_common_check_id);
        //step 区分安全巡查，实时巡查 安全巡查 step： 1
        params.addQueryStringParameter("step", "1");
        netHttpIP.request(params, ConstantUtils.getSccDetails, HttpRequest.HttpMethod.GET);
    }

    private void bindViews() {

        mTv_process_title_new_patrol = (TextView) findViewById(R.id.tv_process_title_new_patrol);
        mTv_name_new_patrol = (TextView) findViewById(R.id.tv_name_new_patrol);
        mTv_time_new_patrol = (TextView) findViewById(R.id.tv_time_new_patrol);
        mLl_patrol_record_new_patrol = (LinearLayout) findViewById(R.id.ll_patrol_record_new_patrol);
        mIv_add_new_patrol = (ImageView) findViewById(R.id.iv_add_new_patrol);
        mLv_new_patrol = (MyListView) findViewById(R.id.lv_new_patrol);
        // Hidden until netData returns a non-empty question list.
        mLv_new_patrol.setVisibility(View.GONE);
        mCheckBox_ok = (CheckBox) findViewById(R.id.checkBox_ok);
        mBt_send_new_patrol = (Button) findViewById(R.id.bt_send_new_patrol);
    }

    private void setListener() {


        mLl_patrol_record_new_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mIv_add_new_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRecord();
            }
        });
        mBt_send_new_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNet();
            }
        });
        mLv_new_patrol.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long id) {
                // Opening an existing row passes both its question bean and the check id, so the
                // record screen works on that item of the same check.
                Intent intent = new Intent(context, AddPatrolRecordAty.class);
                SccDetailsEntity.MsgBean.QuestionListsBean bean = listsBeen.get(position);

                intent.putExtra("bean", bean);
                intent.putExtra("safety_common_check_id", safety_common_check_id);
                startActivityForResult(intent, RECORD_POLlING);
            }
        });
    }

    private void addRecord() {
        // A new record passes only the check id, without a bean, unlike the item click path.
        Intent intent = new Intent(context, AddPatrolRecordAty.class);
        intent.putExtra("safety_common_check_id", safety_common_check_id);
        startActivityForResult(intent, RECORD_POLlING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the record screen count. A cancelled record screen leaves the id
        // and the list unchanged.
        if (RECORD_POLlING == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                //返回之后的id保存给变量
                safety_common_check_id = data.getStringExtra("safety_common_check_id");
                // Reloads the list for the returned id. The first saved record turns "0" into a
                // real id, which is what later allows submitting.
                netData();
            }
        }
    }

    //发送提交的对象
    private void addNet() {
        // Submitting needs at least one saved record, signalled by a non-"0" id.
        if (safety_common_check_id.equals("0")) {
            ToastUtils.shortgmsg(context, "请添加巡查记录");
        } else {

            // Shows the loading state. Both the success and failure callbacks end it with
            // loadSuccess.
            loadStart();
            netHttpIP = new AddRecodNet(new MyCallBack<AddSccCheckBean>() {
                @Override
                public void onMySucess(AddSccCheckBean addSccCheckBean) {
                    //需要的参数
                    final String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                    if (redPaperUtil == null) {
                        redPaperUtil = new RedPaperUtil(context);
                        redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {

                            @Override
                            public void OnRedPaperDataChange(String returnData) {
                                // Closes the screen when RedPaperUtil reports a data change, which
                                // ends the non-popup path after the reward-order check.
                                finish();
                            }
                        });
                        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

                                                               @Override
                                                               public void onIsCreateRewordOrder(String state, String redPaperData) {
                                                                   UtilLog.e("tag", "走过创建");
                                                                   // Only state "1" opens the reward popup; for any other
                                                                   // state RedPaperUtil calls the data change listener.
                                                                   if (1 == Integer.parseInt(state)) {
                                                                       UtilLog.e("tag", "可以创建");

                                                                       redPaperUtil.context = context;
                                                                       // The reward popup is anchored on the patrol record
                                                                       // row.
                                                                       redPaperUtil.showRedPaperPW(context, mLl_patrol_record_new_patrol);
                                                                   }

                                                               }
                                                           }
                        );
                    }
                    loadSuccess();
                    // Example: errcode 200 with need_rectification 1 shows the dialog. Any other
                    // combination, such as errcode 200 with 0 or a non-200 errcode, skips the
                    // dialog and goes straight to adding the track in the else branch.
                    if (addSccCheckBean.getErrcode() == 200 && addSccCheckBean.msg.need_rectification == 1) {
                        Util.showDialog(context, "有不合格检查项"
                                        + "\n" + "是否发送整改",
                                "不整改", "整改", new DialogButtonOnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The "不整改" button finishes without rectification. It adds
                                        // a track with type "12" for this check, then asks
                                        // RedPaperUtil whether to create a reward order with type
                                        // "34".
                                        ToastUtils.shortgmsg(context, "巡查完成");

                                        AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "12", safety_common_check_id, new AddTrackCallBack() {
                                            @Override
                                            public void finishNow(boolean finishActivity) {
                                                //检查完成之后，需要判断
                                                redPaperUtil.isCreateRewordOrder(context, project_group_id, "34", safety_common_check_id);
                                            }
                                        });
                                    }
                                },
                                new DialogButtonOnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The "整改" button hands the same check id to
                                        // SendRectificationActivity and closes this screen,
                                        // skipping the track and the reward check.
                                        Intent intent = new Intent(context, SendRectificationActivity.class);
                                        intent.putExtra("safety_common_check_id", safety_common_check_id);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                    } else {
                        // Same track and reward-order sequence as the "不整改" button, but without
                        // the completion toast.
                        AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "12", safety_common_check_id, new AddTrackCallBack() {
                            @Override
                            public void finishNow(boolean finishActivity) {
                                //检查完成之后，需要判断
                                redPaperUtil.isCreateRewordOrder(context, project_group_id, "34", safety_common_check_id);
                            }
                        });
                    }
                }

                @Override
                public void onMyFail(HttpException e, String msg) {
                    loadSuccess();
                    ToastUtils.shortgmsg(context, "异常" + msg);
                }
            });

            RequestParams params = new RequestParams();
            params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
            // The check id is sent as a POST body parameter here, whereas netData sends it as a
            // query parameter.
            params.addBodyParameter("safety_common_check_id", safety_common_check_id);
            netHttpIP.request(params, ConstantUtils.addSccCheck, HttpRequest.HttpMethod.POST);
        }

    }

    /**
     * 点击返回键时执行此方法
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Once a record exists, the check is kept under its id, so leaving the screen shows a
        // draft-saved notice. With id "0" nothing is shown.
        if (!safety_common_check_id.equals("0")) {
            ToastUtils.shortgmsg(context, "草稿已保存");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the rows from listsBeen. getNum returns its size, and each row inflates a fresh
     * layout, ignoring the recycled convertView.
     */
    class MyAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return listsBeen.size();
        }

        @Override
        public View getContenView(int position, View convertView, ViewGroup parent) {
            convertView = inflate.inflate(R.layout.item_lv_record_newpatrolaty, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            // Titles are numbered from 1: position 0 shows "记录1". The content is the item's node
            // name.
            viewHolder.tv_title.setText("记录" + (position + 1));
            viewHolder.tv_content.setText(listsBeen.get(position).getNode_name());
            return convertView;
        }

        /**
         * Holds the row's two text views, which are looked up once per inflated row.
         */
        class ViewHolder {
            private TextView tv_title;
            private TextView tv_content;

            public ViewHolder(View convertView) {
                tv_title = (TextView) convertView.findViewById(R.id.tv_title_lv_add_patrol);
                tv_content = (TextView) convertView.findViewById(R.id.tv_content_lv_add_patrol);
            }
        }
    }
}
