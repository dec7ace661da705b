/*
 * Lets the user edit a list of tender-condition rows, each a title plus a text-or-number type tag,
 * starting from rows passed in the launching Intent and padding with blank rows. Row views in
 * ll_list and entries in situations share one index, and removal, saving and change detection all
 * depend on that pairing staying aligned. Saving returns the non-empty rows and the server ids of
 * removed rows through setResult. Reset either asks the server to delete every title (when
 * tendering_id is set) or clears locally. Back and the title-bar back button compare the rows with
 * the starting snapshot and ask before discarding edits.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.TenderCondition;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTenderConditionActivity extends BaseActivity {

    /**
     * One entry per row view in ll_list, in the same order; fetchIntent replaces this list with
     * the Intent extra.
     */
    private List<TenderCondition> situations = new ArrayList<>();
    /**
     * Snapshot of the rows received at start, filled in initData with the same object references,
     * used only by dataIsChange.
     */
    private List<TenderCondition> oldsituations = new ArrayList<>();
    private String tendering_id;
    private String insert_user;
    private LinearLayout ll_list;
    private TextView tv_continue_add;
    private TextView tv_reset;
    private TextView tv_save;
    /**
     * Server ids of rows the user removed, collected by the row remove buttons and by reset, and
     * returned on save.
     */
    private List<Integer> del_title_ids = new ArrayList<>();
    private String unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_tender_condition);
        fetchIntent();
        bindViews();
        bindListener();
        initData();

    }

    /**
     * The back key is always consumed (returns true): it finishes at once when nothing changed,
     * otherwise only after the confirming dialog button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!dataIsChange()) {
                finish();
            } else {
                // The first listener is empty, so choosing that button keeps the activity open
                // with its edits.
                Util.showDialog(context, "有数据未保存，是否继续?", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onLeftClick() {

        if (!dataIsChange()) {
            finish();
        } else {
            Util.showDialog(context, "有数据未保存，是否继续?", "否", "是", new DialogButtonOnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new DialogButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_save:
                saveData();
                break;
            case R.id.tv_continue_add:
                continueData();
                break;
            case R.id.tv_reset:
                // Ids are collected before the list is replaced, so a later save can still report
                // which server rows were removed.
                for (int i = 0; i < situations.size(); i++) {
                    if (situations.get(i).tendering_situation_title_id != null) {
                        del_title_ids.add(Integer.parseInt(situations.get(i).tendering_situation_title_id));
                    }
                }
                situations = new ArrayList<>();
                ll_list.removeAllViews();
                // With a tendering_id the blank rows are added only after the server confirms the
                // delete; without one they are added here right away.
                if (tendering_id != null) {
                    delTenderingSituationTitleAll();
                } else {
                    continueData();
                }
                break;
        }
    }

    /**
     * Reads each row's text from view i, so the view order must match situations. Rows with empty
     * text are dropped; for example rows "A", "", "B" return two entries. The type comes from the
     * EditText tag, "1" or "2".
     */
    private void saveData() {
        List<TenderCondition> resituations = new ArrayList<>();
        for (int i = 0; i < situations.size(); i++) {
            EditText et_title = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_title);
            if (!TextUtils.isEmpty(et_title.getText())) {
                TenderCondition tenderCondition = new TenderCondition();
                tenderCondition.title = et_title.getText().toString();
                tenderCondition.type = et_title.getTag().toString();
                if (situations.get(i).tendering_situation_title_id != null) {
                    tenderCondition.tendering_situation_title_id = situations.get(i).tendering_situation_title_id;
                }
                resituations.add(tenderCondition);
            }
        }
        Intent intent = getIntent();
        intent.putExtra("situations", (Serializable) resituations);
        intent.putExtra("del_title_ids", (Serializable) del_title_ids);
        // false tells the caller this result is a normal save, unlike the true set after a full
        // server delete.
        intent.putExtra("deleteall", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindListener() {
        tv_continue_add.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }


    /**
     * Adds enough blank rows to reach five, or five more when there are already five or more: size
     * 3 adds 2, size 0 adds 5, size 7 adds 5.
     */
    private void continueData() {
        int num = 5;
        if (situations != null && situations.size() < 5) {
            num = 5 - situations.size();
        }

        for (int i = 0; i < num; i++) {
            View view = View.inflate(context, R.layout.item_tender_condition, null);
            TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
            final EditText et_title = (EditText) view.findViewById(R.id.et_title);
            TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
            final TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            final TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
            tv_text.setSelected(true);
            // New rows default to the text type, tag "1".
            et_title.setTag("1");
            TenderCondition tenderCondition = new TenderCondition();
            tenderCondition.title = et_title.getText().toString();
            tenderCondition.type = et_title.getTag().toString();
            situations.add(tenderCondition);
            // The label is 1-based and taken from the current child count, so a row added after
            // three others reads "4.".
            tv_position.setText(ll_list.getChildCount() + 1 + ".");

            tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_title.setInputType(InputType.TYPE_CLASS_TEXT);
                    tv_number.setSelected(false);
                    tv_text.setSelected(true);
                    et_title.setTag("1");
                }
            });

            tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_title.setInputType(InputType.TYPE_CLASS_TEXT);
                    tv_number.setSelected(true);
                    tv_text.setSelected(false);
                    et_title.setTag("2");
                }
            });

            tv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is parsed from the label, not from the loop variable, because
                    // earlier removals shift rows; resetPosition keeps labels current. Label "3."
                    // gives index 2.
                    int finalI = Integer.parseInt(tv_position.getText().toString().replace(".", "")) - 1;
                    if (situations.get(finalI).tendering_situation_title_id != null) {
                        del_title_ids.add(Integer.parseInt(situations.get(finalI).tendering_situation_title_id));
                    }
                    situations.remove(finalI);
                    ll_list.removeViewAt(finalI);
                    resetPosition();
                }
            });

            ll_list.addView(view);
        }
    }

    /**
     * Renumbers every row's label after a removal, then refills with blank rows whenever fewer
     * than five remain; for example removing one of five rows leaves four and adds one blank row.
     */
    private void resetPosition() {
        for (int i = 0; i < situations.size(); i++) {
            TextView tv_position = (TextView) ll_list.getChildAt(i).findViewById(R.id.tv_position);
            tv_position.setText(i + 1 + ".");
        }
        if (situations.size() < 5) {
            continueData();
        }
    }


    private void initData() {
        setBaseTitle("投标情况一览表");
        // The action buttons show when no insert_user was passed or when it equals the local user
        // id; otherwise the list is view-only.
        if (insert_user != null && Util.getLocalUserId(context).equals(insert_user)) {
            tv_reset.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
            tv_continue_add.setVisibility(View.VISIBLE);
        } else if (insert_user == null) {
            tv_reset.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
            tv_continue_add.setVisibility(View.VISIBLE);
        } else {
            tv_reset.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            tv_continue_add.setVisibility(View.GONE);
        }
        // The snapshot is taken before any blank rows are added, so untouched padding rows never
        // count as a change.
        if (situations != null && situations.size() > 0) {
            for (int i = 0; i < situations.size(); i++) {
                oldsituations.add(situations.get(i));
            }
            addNetData();
            // Padding is added for a record without a tendering_id, or when the current user is a
            // unit whose id equals unit_id.
            if (tendering_id == null) {
                if (situations.size() < 5) {
                    continueData();
                }
            } else if (unit_id != null && Util.getLocalUnitId(context).equals(unit_id) && Util.isCurrentUserIsUnit(context)) {
                if (situations.size() < 5) {
                    continueData();
                }
            }
        } else {
            continueData();
        }

    }

    /**
     * Renders one row per received entry; a row is editable and removable only when unit_id equals
     * the local unit id.
     */
    private void addNetData() {
        for (int i = 0; i < situations.size(); i++) {
            View view = View.inflate(context, R.layout.item_tender_condition, null);
            TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
            final EditText et_title = (EditText) view.findViewById(R.id.et_title);
            TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
            final TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            final TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
            if (unit_id != null && Util.getLocalUnitId(context).equals(unit_id)) {
                et_title.setEnabled(true);
                tv_reset.setVisibility(View.VISIBLE);
                tv_text.setClickable(true);
                tv_number.setClickable(true);
            } else {
                et_title.setEnabled(false);
                tv_reset.setVisibility(View.INVISIBLE);
                tv_text.setClickable(false);
                tv_number.setClickable(false);
            }

            // Type "1" marks the text button; any other type value marks the number button. The
            // tag keeps the received type unchanged.
            if ("1".equals(situations.get(i).type)) {
                et_title.setText(situations.get(i).title);
                et_title.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_number.setSelected(false);
                tv_text.setSelected(true);
                et_title.setTag(situations.get(i).type);
            } else {
                et_title.setText(situations.get(i).title);
                et_title.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_number.setSelected(true);
                tv_text.setSelected(false);
                et_title.setTag(situations.get(i).type);
            }

            tv_position.setText(ll_list.getChildCount() + 1 + ".");

            tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_title.setInputType(InputType.TYPE_CLASS_TEXT);
                    tv_number.setSelected(false);
                    tv_text.setSelected(true);
                    et_title.setTag("1");
                }
            });

            tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In rows built here the number choice also switches the keyboard to numeric
                    // input.
                    et_title.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tv_number.setSelected(true);
                    tv_text.setSelected(false);
                    et_title.setTag("2");
                }
            });

            tv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int finalI = Integer.parseInt(tv_position.getText().toString().replace(".", "")) - 1;
                    if (situations.get(finalI).tendering_situation_title_id != null) {
                        del_title_ids.add(Integer.parseInt(situations.get(finalI).tendering_situation_title_id));
                    }
                    situations.remove(finalI);
                    ll_list.removeViewAt(finalI);
                    resetPosition();
                }
            });

            ll_list.addView(view);
        }
    }

    private void bindViews() {
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tv_continue_add = (TextView) findViewById(R.id.tv_continue_add);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    private void fetchIntent() {
        situations = (List<TenderCondition>) getIntent().getSerializableExtra("situations");
        tendering_id = getIntent().getStringExtra("tendering_id");
        unit_id = getIntent().getStringExtra("unit_id");
        insert_user = getIntent().getStringExtra("insert_user");
        UtilLog.e("tag", JsonUtils.toJSonStr(oldsituations));
    }

    /**
     * Sends a DELETE with the stored token as the Authorization header and tendering_id as a query
     * parameter. On errcode "200" it sets a result with deleteall true without finishing, empties
     * both lists and adds five blank rows. On failure or another errcode only a toast shows, and
     * the rows already removed by reset stay removed.
     */
    private void delTenderingSituationTitleAll() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.delTenderingSituationTitleAll;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("tendering_id", tendering_id);
        final Dialog dialog = Util.createProgressDialog(context, "");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                UtilLog.e("tag", stringResponseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(stringResponseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "成功");
                        Intent intent = getIntent();
                        intent.putExtra("deleteall", true);
                        setResult(RESULT_OK, intent);
                        // Clearing the snapshot as well means dataIsChange now compares against an
                        // empty list.
                        situations = new ArrayList<>();
                        oldsituations = new ArrayList<>();
                        continueData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true when the non-empty rows differ from the snapshot. Counts are compared first: a
     * snapshot of 2 rows with one title cleared gives 1 row and returns true. With equal counts,
     * each index is checked for title, type, and id in both directions, so an id present on only
     * one side counts as a change.
     */
    private boolean dataIsChange() {
        if (oldsituations == null) {
            oldsituations = new ArrayList<>();
        }
        List<TenderCondition> resituations = new ArrayList<>();
        for (int i = 0; i < situations.size(); i++) {
            EditText et_title = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_title);
            // A row counts only when both TextUtils and StringUtil find its text non-empty.
            if (!TextUtils.isEmpty(et_title.getText()) && !StringUtil.isNullOrEmpty(et_title.getText().toString())) {
                TenderCondition tenderCondition = new TenderCondition();
                tenderCondition.title = et_title.getText().toString();
                tenderCondition.type = et_title.getTag().toString();
                if (situations.get(i).tendering_situation_title_id != null) {
                    tenderCondition.tendering_situation_title_id = situations.get(i).tendering_situation_title_id;
                }
                resituations.add(tenderCondition);
            }
        }
        if (!(oldsituations.size() == resituations.size() && ll_list.getChildCount() >= oldsituations.size())) {
            return true;
        } else {
            for (int i = 0; i < resituations.size(); i++) {
                if (!oldsituations.get(i).title.equals(resituations.get(i).title) || !oldsituations.get(i).type.equals(resituations.get(i).type) || (oldsituations.get(i).tendering_situation_title_id != null && !oldsituations.get(i).tendering_situation_title_id.equals(resituations.get(i).tendering_situation_title_id)) || (resituations.get(i).tendering_situation_title_id != null && !resituations.get(i).tendering_situation_title_id.equals(oldsituations.get(i).tendering_situation_title_id))) {
                    return true;
                }
            }
        }
        return false;
    }
}
