/*
 * Shows a quote form for inquiry items passed in through the launching Intent and posts the
 * entered tax, unit price, total, brand and remark to a server. onCreate calls fetchIntent,
 * bindViews, bindListener and initData in that order, because initData reads both the Intent
 * fields and the bound views. addNetData inflates one row per item into ll_list in the order of
 * situations, and addTenderingSituationContent reads the rows back by the same index. Input is
 * filtered on each keystroke by a regex watcher, and amounts are rounded to two decimals, half up.
 * When the server answers with errcode "200", the activity returns RESULT_OK and closes.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InquiryContent;
import com.mellania.ejianli.bean.InquirySituation;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleTenderConditionsActivity extends BaseActivity {

    private LinearLayout ll_list;
    private TextView tv_save;
    /**
     * Replaced in fetchIntent by the "situations" extra, which is null if the extra is absent;
     * initData checks for that before building rows.
     */
    private List<InquirySituation> situations = new ArrayList<>();
    /**
     * Only the value "2", together with enable, shows the save button and each row's edit area.
     */
    private String type;
    private List<InquirySituation> oldsituations = new ArrayList<InquirySituation>();
    private List<Integer> del_title_ids = new ArrayList<Integer>();
    private final int TO_NAME = 1;
    private final int TO_PARAMETER = 2;
    private String insert_user;
    private boolean enable;
    /**
     * Comes from the Intent and is sent as a body parameter on save.
     */
    private String tendering_inquiry_id;
    private int selected_position = 0;
    private String unit_id;

    /**
     * The order matters: the views must be bound and the extras read before initData builds the
     * rows.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setViewTitleAndLoad(R.layout.activity_tender_conditions);

        fetchIntent();

        bindViews();

        bindListener();

        initData();
    }

    private void bindListener() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTenderingSituationContent();
            }
        });
    }

    /**
     * 添加询价情况
     */
    private void addTenderingSituationContent() {
        // Built in row order. Any empty required field shows a toast and returns, so nothing is
        // sent for any row.
        final List<InquiryContent> contents = new ArrayList<>();
        // Relies on ll_list having exactly one child per situation, in the same order, as
        // addNetData adds them.
        for (int i = 0; i < situations.size(); i++) {
            TextView tvReset = (TextView) ll_list.getChildAt(i).findViewById(R.id.tv_reset);
            TextView tvMaterialName = (TextView) ll_list.getChildAt(i).findViewById(R.id.tv_material_name);
            TextView tvTenderingRemark = (TextView) ll_list.getChildAt(i).findViewById(R.id.tv_tendering_remark);
            EditText et_tax = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_tax);
            EditText et_price = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_price);
            TextView tv_valency = (TextView) ll_list.getChildAt(i).findViewById(R.id.tv_valency);
            EditText et_brand = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_brand);
            EditText et_bid_remark = (EditText) ll_list.getChildAt(i).findViewById(R.id.et_bid_remark);

            // 添加
            InquiryContent inquiryContent = new InquiryContent();
            if (TextUtils.isEmpty(et_tax.getText())) {
                ToastUtils.shortgmsg(context, "税率不能为空");
                return;
            } else {
                inquiryContent.tax = toDouble(et_tax.getText().toString());
            }
            if (TextUtils.isEmpty(et_price.getText())) {
                ToastUtils.shortgmsg(context, "单价不能为空");
                return;
            } else {
                inquiryContent.price = toDouble(et_price.getText().toString());
            }
            // The total comes from the read-only TextView that the price watcher fills, not from
            // user input.
            if (TextUtils.isEmpty(tv_valency.getText())) {
                ToastUtils.shortgmsg(context, "合价不能为空");
                return;
            } else {
                inquiryContent.valency = toDouble(tv_valency.getText().toString());
            }
            if (!TextUtils.isEmpty(et_brand.getText())) {
                inquiryContent.brand = et_brand.getText().toString();
            } else {
                ToastUtils.shortgmsg(context, "品牌不能为空");
                return;
            }
            // The bid remark is optional; it is left unset when empty.
            if (!TextUtils.isEmpty(et_bid_remark.getText())) {
                inquiryContent.bid_remark = et_bid_remark.getText().toString();
            }
            // The title id is copied only when the source item has one.
            if (situations.get(i).tendering_inquiry_situation_title_id != null) {
                inquiryContent.tendering_inquiry_situation_title_id = situations.get(i).tendering_inquiry_situation_title_id;
            }
            contents.add(inquiryContent);
        }
        // The token is read from preferences under "token" and sent as the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addInquirySituationContent;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", tendering_inquiry_id);
        // All rows travel as one JSON array in a single "contents" body parameter.
        params.addBodyParameter("contents", JsonUtils.toJSonStr(contents));
        UtilLog.e("tag", tendering_inquiry_id + "--" + JsonUtils.toJSonStr(contents));
        // The progress dialog is dismissed in both the failure and the success callback.
        final Dialog dialog = Util.createProgressDialog(context, "正在添加");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络");

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                UtilLog.e("tag", response.result.toString());
                try {
                    // The response must be JSON with "errcode" and "msg". If either is missing, a
                    // JSONException is only printed, and the user gets no toast.
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // errcode is compared as the string "200". Any other value shows the server's
                    // msg and keeps the form open.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "成功");
                        // Hands the launching Intent back with RESULT_OK so the caller can
                        // refresh.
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
        setBaseTitle("报价单");
        if (situations != null && situations.size() > 0) {
            // 有网络数据
            addNetData();
        } else {
            loadNoData();
        }
        // The save button is shown only when both conditions hold; otherwise the screen is
        // read-only.
        if ("2".equals(type) && enable) {
            tv_save.setVisibility(View.VISIBLE);
        } else {
            tv_save.setVisibility(View.GONE);
        }


    }

    private void addNetData() {
        for (int i = 0; i < situations.size(); i++) {
            // Inflated without a parent; the view is attached later by addView at the end of the
            // loop.
            View view = View.inflate(context, R.layout.item_inquiry_condition_content, null);
            final TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
            final TextView tvReset = (TextView) view.findViewById(R.id.tv_reset);
            final TextView tv_material_name = (TextView) view.findViewById(R.id.tv_material_name);
            final TextView tv_tendering_remark = (TextView) view.findViewById(R.id.tv_tendering_remark);
            final EditText et_tax = (EditText) view.findViewById(R.id.et_tax);
            final EditText et_price = (EditText) view.findViewById(R.id.et_price);
            final TextView tv_valency = (TextView) view.findViewById(R.id.tv_valency);
            final EditText et_brand = (EditText) view.findViewById(R.id.et_brand);
            final EditText et_bid_remark = (EditText) view.findViewById(R.id.et_bid_remark);
            final LinearLayout ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            final LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

            // Only tax and price get the numeric filter; brand and remark accept any text.
            setAddTextChangeWithEditText(et_tax);
            setAddTextChangeWithEditText(et_price);
            // Each row starts selected. A click clears the selected state of every row view in
            // ll_list, then marks this row's content selected.
            ll_content.setSelected(true);
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < ll_list.getChildCount(); i++) {
                        ll_list.getChildAt(i).setSelected(false);
                    }
                    if (!ll_content.isSelected()) {
                        ll_content.setSelected(true);
                    }
                }
            });

            // Copied to a final local so the listeners below index the matching situation.
            final int position = i;

            // One-based numbering from the child count before this row is added: the first row
            // gets "1.", the second "2.".
            tv_position.setText((ll_list.getChildCount() + 1) + ".");
            // Label format: name, specifications in brackets, then quantity followed by the
            // measuring unit.
            tv_material_name.setText(situations.get(i).name + "   【" + situations.get(i).specifications + "】  " + situations.get(i).number + situations.get(i).measuring);

            // The edit area needs both enable and type "2", while the fields below become editable
            // from enable alone.
            if (enable && "2".equals(type)) {
                ll_edit.setVisibility(View.VISIBLE);

            } else {
                ll_edit.setVisibility(View.GONE);
            }

            if (enable) {
                et_tax.setEnabled(true);
                et_price.setEnabled(true);
                et_bid_remark.setEnabled(true);
                et_brand.setEnabled(true);
            } else {
                et_tax.setEnabled(false);
                et_price.setEnabled(false);
                et_bid_remark.setEnabled(false);
                et_brand.setEnabled(false);
            }

            // 设置数据
            tv_tendering_remark.setText(situations.get(i).tendering_remark);
            // The numeric filter is already attached, so prefilled tax and price also pass through
            // it. The total watcher is added after this, so prefilling the price does not
            // recompute the total; the stored valency is shown instead.
            if (situations.get(i).tax != null) {
                et_tax.setText(situations.get(i).tax);
            }
            if (situations.get(i).price != null) {
                et_price.setText(situations.get(i).price);
            }
            if (situations.get(i).valency != null) {
                tv_valency.setText(situations.get(i).valency);
            }
            if (situations.get(i).brand != null) {
                et_brand.setText(situations.get(i).brand);
            }
            if (situations.get(i).bid_remark != null) {
                et_bid_remark.setText(situations.get(i).bid_remark);
            }

            // Recomputes the total as quantity times unit price on every price edit.
            et_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The item's number must be a numeric string here, or Double.parseDouble
                    // throws.
                    double number = Double.parseDouble(situations.get(position).number);
                    // An empty price shows a total of "0".
                    if (TextUtils.isEmpty(et_price.getText()) || StringUtil.isNullOrEmpty(et_price.getText().toString())) {
                        tv_valency.setText("0");
                    } else {
                        // The filter allows a trailing dot such as "12.", which Double.parseDouble
                        // reads as 12.0.
                        double danjia = Double.parseDouble(et_price.getText().toString());
                        // For example, quantity "3" and price "12.5" give 37.5, shown as "37.50".
                        tv_valency.setText(toDouble(number * danjia + ""));
                    }
                }
            });

            // A row click marks only this item's is_selected flag and clears the flag on all other
            // items.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!situations.get(position).is_selected) {
                        for (int j = 0; j < situations.size(); j++) {
                            situations.get(j).is_selected = false;
                        }
                        situations.get(position).is_selected = true;
                    }

                }
            });
            // Appending in situations order keeps the child index equal to the list index, which
            // the save method depends on.
            ll_list.addView(view);
        }
    }

    private void bindViews() {
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    private void fetchIntent() {
        // Unchecked cast; the extra must hold a serializable list of InquirySituation.
        situations = (List<InquirySituation>) getIntent().getSerializableExtra("situations");
        type = getIntent().getStringExtra("type");
        tendering_inquiry_id = getIntent().getStringExtra("tendering_inquiry_id");
        // Defaults to false, so a missing extra leaves every field read-only.
        enable = getIntent().getBooleanExtra("enable", false);
    }

    // 判断数字的正则表达式
    private boolean isRight(CharSequence charSequence) {
        Pattern pattern = null;
        Matcher matcher = null;

        String reg = "^\\d{1,5}||\\d{1,5}+\\.||\\d{1,5}+\\.\\d{1,2}$";
        pattern = Pattern.compile(reg);
        matcher = pattern.matcher(charSequence);
        boolean flag = matcher.matches();
        return flag;
    }

    /**
     * EditText输入监听，在输入框中添加内容进行判断，符合预期的则留下
     *
     * @param editText
     */
    private void setAddTextChangeWithEditText(final EditText editText) {
        // A detached EditText that only holds the last text seen before each change; it is never
        // shown.
        final EditText old_EditText = new EditText(this);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An invalid edit restores the previous text. That text passed earlier, so the
                // watcher re-entered by setText accepts it.
                if (s.length() > 0) {
                    if (!isRight(s)) {
                        if (old_EditText.getText().toString().length() > 0) {
                            editText.setText(old_EditText.getText());
                            // Places the cursor at start + before, the offset where the rejected
                            // edit began.
                            editText.setSelection(start + before);
                        } else {
                            // With no saved text, the invalid input is cleared instead.
                            editText.setText("");
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // An empty field does not overwrite the saved text. An invalid first character
                // typed into an emptied field therefore brings back the last non-empty value.
                if (s.length() != 0) {
                    old_EditText.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Parses with BigDecimal and rounds to 2 places, half up: "2.345" becomes "2.35" and "7"
     * becomes "7.00". A non-numeric string throws NumberFormatException.
     */
    private String toDouble(String number) {
        BigDecimal b = new BigDecimal(number);
        String d = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return "" + d;
    }

}
