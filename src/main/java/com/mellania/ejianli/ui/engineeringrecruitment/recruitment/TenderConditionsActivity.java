/*
 * Shows a numbered row per TenderCondition passed in the Intent and, in edit mode, posts the
 * entered values for the tender to the server. onCreate reads the extras, binds the views,
 * attaches the save listener and then builds the rows, so situations, type and enable are set
 * before initData uses them. Content fields are shown and prefilled only when type is "2" and
 * enable is true, which is also the only case where the save button shows. Saving pairs each row
 * of ll_list with the condition at the same index, sends the non-empty ones as JSON and closes
 * with RESULT_OK when the server answers errcode "200".
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.Content;
import com.mellania.ejianli.bean.TenderCondition;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
 * 招标情况
 */
public class TenderConditionsActivity extends BaseActivity {

    private LinearLayout ll_list;
    private TextView tv_save;
    /**
     * Replaced by the Intent extra in fetchIntent, so it can be null afterwards; initData checks
     * for that.
     */
    private List<TenderCondition> situations = new ArrayList<>();
    private String tendering_id;
    /**
     * Defaults to false when the Intent has no "enable" extra.
     */
    private boolean enable;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_tender_conditions);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void bindListener() {

        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    addTenderingSituationContent();
            }
        });
    }

    /**
     * Builds one Content per row with non-empty text, taking the title id from the condition at
     * the same index; this relies on ll_list holding exactly the rows addNetData added, in order.
     * With three rows where the second is blank, contents gets two entries, for conditions 0 and
     * 2.
     */
    private void addTenderingSituationContent() {

        List<Content> contents = new ArrayList<>();
        for (int i = 0; i < situations.size(); i++) {
            EditText et_content = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_content);
            if (!TextUtils.isEmpty(et_content.getText())) {
                Content content = new Content();
                content.content = et_content.getText().toString();
                if (situations.get(i).tendering_situation_title_id != null) {
                    content.tendering_situation_title_id = situations.get(i).tendering_situation_title_id;
                }
                contents.add(content);
            }
        }

        // token defaults to null when none is stored and is sent as the Authorization header as it
        // is.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addTenderingSituationContent;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("contents", JsonUtils.toJSonStr(contents));
        UtilLog.e("tag", tendering_id + "--" + JsonUtils.toJSonStr(contents));
        // The dialog is dismissed first in both callbacks, so it closes even when the response
        // can't be parsed.
        final Dialog dialog = Util.createProgressDialog(context, "正在添加");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                UtilLog.e("tag", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errorCode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is read as a string and compared with "200"; any other code shows
                    // the server's msg and keeps the screen open. A body without errcode or msg
                    // throws JSONException, which is only logged.
                    if (errorCode.equals("200")) {
                        ToastUtils.shortgmsg(context, "成功");
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    private void initData() {

        setBaseTitle("投标情况一览表");

        // A null or empty list shows the empty state instead of rows.
        if (situations != null && situations.size() > 0) {
            addNetData();
        } else {
            loadNoData();
        }
        if ("2".equals(type) && enable) {
            tv_save.setVisibility(View.VISIBLE);
        } else {
            tv_save.setVisibility(View.GONE);
        }
    }

    private void addNetData() {
        for (int i = 0; i < situations.size(); i++) {
            View view = View.inflate(context, R.layout.item_tender_condition_list, null);
            TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
            TextView tv_text_type = (TextView) view.findViewById(R.id.tv_text_type);
            TextView tv_text_name = (TextView) view.findViewById(R.id.tv_text_name);
            EditText et_content = (EditText) view.findViewById(R.id.et_content);
            // A type of "1" gives a text field; any other value gives a number field.
            if ("1".equals(situations.get(i).type)) {
                tv_text_type.setText("文本");
                et_content.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                tv_text_type.setText("数字");
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Numbers by the rows already in ll_list, so the first row gets "1." and later rows
            // count on from it.
            tv_position.setText(ll_list.getChildCount() + 1 + ".");
            tv_text_name.setText(situations.get(i).title);
            // Only in edit mode is the field shown and prefilled with the stored content, and the
            // type label hidden.
            if ("2".equals(type) && enable) {
                et_content.setVisibility(View.VISIBLE);
                tv_text_type.setVisibility(View.GONE);
                et_content.setText(situations.get(i).content);
            }
            if (enable) {
                et_content.setEnabled(true);
            } else {
                et_content.setEnabled(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilLog.e("tag", type + "--" + enable);
                }
            });
            ll_list.addView(view);
        }
    }

    private void bindViews() {
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @SuppressWarnings("unchecked")
    private void fetchIntent() {
        // The unchecked cast assumes the extra is a serializable list of TenderCondition; a
        // missing extra leaves situations null.
        situations = (List<TenderCondition>) getIntent().getSerializableExtra("situations");
        type = getIntent().getStringExtra("type");
        tendering_id = getIntent().getStringExtra("tendering_id");
        enable = getIntent().getBooleanExtra("enable", false);
    }
}
