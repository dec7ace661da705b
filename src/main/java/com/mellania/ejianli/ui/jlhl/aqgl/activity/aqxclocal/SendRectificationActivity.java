/*
 * Sends a rectification order for one patrol. Tapping the units text opens UnitSelectActivity for
 * a result, passing back the full previous list when there is one so earlier choices reappear.
 * onActivityResult stores the returned list and shows the names of the units whose chose is 1.
 * send checks, in order, that at least one unit is chosen, that the date parses and that an idea
 * is entered. It then posts the ids joined by commas, the converted deadline and the idea. On
 * success it broadcasts com.action.broadcast.updata with isUp true and finishes.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.UnitSelectBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送整改: 巡查有不合格项时选择整改单位、整改期限, 填写整改意见后发送. safety_common_check_id 为巡查 id.
 */
public class SendRectificationActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the unit picker's reply.
     */
    private static final int SELECT_UNIT = 1;

    private TextView tv_units;
    private EditText et_date;
    private EditText et_idea;

    private String safety_common_check_id;
    // 选择单位页返回的整个列表 (chose 为 1 的是选中的), 再次选择时带回去
    private ArrayList<UnitSelectBean> units = new ArrayList<UnitSelectBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_send_rectification);
        setBaseTitle("发送整改");
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
        tv_units = (TextView) findViewById(R.id.safe_tv_units);
        et_date = (EditText) findViewById(R.id.safe_et_date);
        et_idea = (EditText) findViewById(R.id.safe_et_idea);
        Button bt_submit = (Button) findViewById(R.id.safe_bt_submit);
        tv_units.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.safe_tv_units:
                Intent intent = new Intent(context, UnitSelectActivity.class);
                // ishave tells the picker whether a units list is attached: "0" with no list on
                // first open, "1" with the list afterwards.
                if (units.isEmpty()) {
                    intent.putExtra("ishave", "0");
                } else {
                    intent.putExtra("ishave", "1");
                    intent.putParcelableArrayListExtra("units", units);
                }
                startActivityForResult(intent, SELECT_UNIT);
                break;
            case R.id.safe_bt_submit:
                send();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the units and the label unchanged.
        if (requestCode == SELECT_UNIT && resultCode == RESULT_OK && data != null) {
            ArrayList<UnitSelectBean> back = data.getParcelableArrayListExtra("units");
            // A reply without a units list keeps the old list but still refreshes the label.
            if (back != null) {
                units = back;
            }
            // For example, units A (chose 1), B (chose 0) and C (chose 1) are shown as "A,C".
            tv_units.setText(TextUtils.join(",", chosenNames()));
        }
    }

    private List<String> chosenNames() {
        List<String> names = new ArrayList<String>();
        for (UnitSelectBean unit : units) {
            if (unit.chose == 1) {
                names.add(unit.name);
            }
        }
        return names;
    }

    private List<String> chosenIds() {
        List<String> ids = new ArrayList<String>();
        for (UnitSelectBean unit : units) {
            if (unit.chose == 1) {
                // Uses the same loop order as chosenNames, so the posted ids line up with the
                // names in the label.
                ids.add(unit.id + "");
            }
        }
        return ids;
    }

    private void send() {
        List<String> ids = chosenIds();
        String date = et_date.getText().toString().trim();
        String idea = et_idea.getText().toString().trim();
        if (ids.isEmpty()) {
            ToastUtils.shortgmsg(context, "请选择整改单位");
            return;
        }
        // A "0" result from createTime is treated as an unparsable date, and the hint then asks
        // for the yyyy-MM-dd form.
        String deadline = TimeTools.createTime(date, TimeTools.BAR_YMD);
        if ("0".equals(deadline)) {
            ToastUtils.shortgmsg(context, "请填写整改期限 (yyyy-MM-dd)");
            return;
        }
        if (TextUtils.isEmpty(idea)) {
            ToastUtils.shortgmsg(context, "请填写整改意见");
            return;
        }
        loadStart();
        netHttpIP = new AddRecodNet(new MyCallBack<String>() {
            @Override
            public void onMySucess(String json) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "发送整改成功");
                // 检查验收列表收到后刷新
                Intent intent = new Intent("com.action.broadcast.updata");
                intent.putExtra("isUp", true);
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                // On failure the form stays filled and only the server message is shown.
                loadSuccess();
                ToastUtils.shortgmsg(context, msg);
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addBodyParameter("safety_common_check_id", safety_common_check_id);
        // For example, ids 3 and 7 are sent as "3,7".
        params.addBodyParameter("rectification_units", TextUtils.join(",", ids));
        params.addBodyParameter("rectification_deadline", deadline);
        params.addBodyParameter("rectification_idea", idea);
        netHttpIP.request(params, ConstantUtils.sendSccRectification, HttpRequest.HttpMethod.POST);
    }
}
