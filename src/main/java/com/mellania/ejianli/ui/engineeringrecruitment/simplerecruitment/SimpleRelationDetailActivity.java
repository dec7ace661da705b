/*
 * Loads one inquiry from the server by the id passed in the intent, then shows or hides panels and
 * buttons from its status and from the local user's role. getDatas fills getInquiry and parseData
 * reads it, and every click handler and request builder afterwards reads getInquiry too, so they
 * all rely on one successful load having finished first. The role comes from comparing the stored
 * local user id with the inquiry's insert user (tender), its auditor user (auditor) or any unit's
 * insert user (bidder). Writes that keep the screen open call getDatas again to redraw, while
 * opening the bid, auditing and submitting a result close the screen. Child screens report back
 * through onActivityResult, keyed by the request-code constants.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.bean.InquirySituation;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 询价
 */
public class SimpleRelationDetailActivity extends BaseActivity {

    /**
     * Read from the intent before the first request. It is appended to the fetch URL and sent in
     * several request bodies, and the deadline click handlers treat a null value as "no saved
     * inquiry yet" and open the picker without any role or time check.
     */
    private String tendering_inquiry_id;
    private final int SUBMIT = 0x01;//提交
    private final int ANSWER = 0x02;//答疑
    private final int FILE = 0x03;//投标文件递交
    private EditText et_title;
    private EditText et_content;
    private FujianView fv_bindding_file;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list;
    private ImageView iv_add_picture;
    private FujianView fv_web_file;
    private TextView tv_submit_time;
    private TextView tv_answer_time;
    private TextView tv_file_time;
    private LinearLayout ll_bidding_situation;
    private TextView tv_save;
    private TextView tv_submit;
    private TextView tv_submit_question;
    private ImageView iv_question;
    /**
     * Holds the parsed server record. It stays null until getDatas succeeds, and parseData, the
     * role checks and nearly every onClick case dereference it without checking, so they need a
     * successful load first.
     */
    private GetInquiry getInquiry;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on these values
     * together with RESULT_OK to decide whether to submit units, pick an auditor, reload, or save
     * situation titles.
     */
    private final int TO_BID_WINNING_UNIT = 0x04;//选择中标单位
    private final int TO_BIDDING_FILE = 0x05;//选择查看投标文件的单位
    private final int TO_APPLY_USER = 0x06;//定标
    private LinearLayout ll_content;
    private LinearLayout ll_bid_winning_unit;
    private TextView tv_bid_winning_unit;
    private LinearLayout ll_bidding_file;
    private TextView tv_calibration;
    private LinearLayout ll_dytjjz_time;
    private LinearLayout ll_dyjz_time;
    private LinearLayout ll_zgtj_time;
    private TextView tv_open_bid;
    private TextView tv_apply_calibration;
    private TextView tv_reject;
    private TextView tv_pass;
    private LinearLayout ll_examine_record;
    private TextView tv_auditing;
    private TextView tv_bid_winning_unit_desc;
    private TextView tv_insert_user;
    private TextView tv_insert_time;
    private TextView tv_time_desc;

    /**
     * The four deadline fields keep the server's raw time strings so the picker can open preset to
     * the current value. parseData seeds them from the record, putTenderingTime updates them after
     * a successful change, and showTimePicker reads them by type code 1 to 4.
     */
    private String submit_time;
    private String answer_time;
    private String file_time;
    private TextView tv_enrolment;
    /**
     * Read once in initData from preferences with a null default, then compared with .equals
     * against unit ids in the bidding-file filter and in both result popups to decide whose units
     * and which opinion text are visible.
     */
    private String local_unit_id;
    private final int TO_BIDDING_SITUATION = 0x07;//招标情况
    private LinearLayout ll_bmjz_time;
    private TextView tv_bmjz_time;
    private String bmjz_time;
    private TextView tv_number;
    private final int TO_ADD_SITUATION = 0x08;//添加招标情况
    private TextView tv_close;
    private TextView tv_complete;
    private LinearLayout ll_pay;
    private TextView tv_regcapital;
    private TextView tv_transtooltype;
    private TextView tv_processtemplatecode;
    private TextView tv_except_time;

    /**
     * Comes from the intent extra "pagefrom" and defaults to 0. Only the value 1, together with
     * add being true and the user not yet a bidder, shows the enrolment button in parseData.
     */
    private int pagefrom=0;//表示是哪个页面过来的
    /**
     * Shared between showTimePicker, which seeds it and overwrites it on every picker change, and
     * the putTenderingTime callback, which reads it when the request succeeds to update the
     * matching text and cache.
     */
    private String newTime;
    private final int BMJZ = 0x4;

    /**
     * Intent flag "add", false by default; one of the three conditions that enable enrolment in
     * parseData.
     */
    private boolean add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fetchIntent must run before getDatas because the URL is built from
        // tendering_inquiry_id, bindViews must run before bindListener and before any response
        // arrives, and initData stores local_unit_id, which later click handlers compare against.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_simple_relation_detail);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getDatas();
    }

    @Override
    public void onReloadClick() {
        // Retries the same fetch, so a reload after a network failure redraws the screen from
        // scratch through parseData.
        super.onReloadClick();
        getDatas();
    }

    private void getDatas() {
        // The inquiry id is a path segment: for an id of "42" the request goes to the getInquiry
        // base followed by "/42". The token comes from preferences with an empty default and is
        // sent as the Authorization header, as in every request here.
        String url = ConstantUtils.getInquiry + "/" + tendering_inquiry_id;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                // The body is a JSON envelope whose "errcode" must be the string "200"; on success
                // "msg" holds the inquiry object itself as JSON, not a message. Any other code
                // shows the no-network state. A JSON parse error is only printed, and the screen
                // stays in the success state that loadSuccess set just above.
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        // When the converter returns null the screen shows the no-data state and
                        // parseData is skipped, so getInquiry stays null.
                        getInquiry = JsonUtils.ToGson(msg, GetInquiry.class);
                        if (getInquiry != null) {
                            parseData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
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
     * Redraws every field from getInquiry. Because it runs again after each reload, it sets
     * visibility in both directions for most views; views that a given status branch does not
     * touch keep whatever state the layout or an earlier run left them in.
     */
    private void parseData() {

        // The payment block is built only when is_release_1688 equals "1". Each of its four rows
        // shows itself only when its field is present, and the block as a whole is hidden when the
        // flag differs or when all four rows end up hidden.
        if ("1".equals(getInquiry.is_release_1688)) {
            // regCapital is parsed as an int and the row appears only for a positive amount: "50"
            // shows the amount 50 in the label, while "0" hides the row. The field has to be a
            // plain integer string for parseInt.
            if (getInquiry.regCapital != null && Integer.parseInt(getInquiry.regCapital) > 0) {
                tv_regcapital.setText("注册资本金要求" + getInquiry.regCapital + "万元");
                tv_regcapital.setVisibility(View.VISIBLE);
            } else {
                tv_regcapital.setVisibility(View.GONE);
            }

            if (getInquiry.processTemplateCode != null) {
                // Only this one template code gets the first label; any other non-null code,
                // whatever its value, falls to the second label.
                if ("assureTradeBusinessBuy".equals(getInquiry.processTemplateCode)) {
                    tv_processtemplatecode.setText("担保交易");
                } else {
                    tv_processtemplatecode.setText("账期");
                }
                tv_processtemplatecode.setVisibility(View.VISIBLE);
            } else {
                tv_processtemplatecode.setVisibility(View.GONE);
            }

            if (getInquiry.transToolType != null) {
                // Codes "1", "2" and "3" each map to their own label, and any other non-null code
                // falls through to the fourth label, so an unknown value is shown as that fourth
                // method.
                if ("1".equals(getInquiry.transToolType)) {
                    tv_transtooltype.setText("个人支付宝");
                } else if ("2".equals(getInquiry.transToolType)) {
                    tv_transtooltype.setText("企业支付宝");
                } else if ("3".equals(getInquiry.transToolType)) {
                    tv_transtooltype.setText("银行转账");
                } else {
                    tv_transtooltype.setText("电子承兑汇票");
                }
                tv_transtooltype.setVisibility(View.VISIBLE);
            } else {
                tv_transtooltype.setVisibility(View.GONE);
            }

            // The row is hidden only when both dates are missing. Otherwise the text is the
            // prefix, then the begin date if present, then the separator and the end date if
            // present. With only an end date the text reads prefix, separator, end date; with only
            // a begin date it reads prefix and begin date, with no separator.
            if (getInquiry.gmtReceive == null && getInquiry.gmtReceiveBeginDate == null) {
                tv_except_time.setVisibility(View.GONE);
            } else {
                String time = "期望收货日期:";
                if (getInquiry.gmtReceiveBeginDate != null) {
                    time = time + TimeTools.parseTime(getInquiry.gmtReceiveBeginDate, TimeTools.BAR_YMD);
                }
                if (getInquiry.gmtReceive != null) {
                    time = time + "至" + TimeTools.parseTime(getInquiry.gmtReceive, TimeTools.BAR_YMD);
                }
                tv_except_time.setText(time);
                tv_except_time.setVisibility(View.VISIBLE);
            }

            // These visibility reads depend on the four branches above having just set each row,
            // so the block hides itself only when every row is gone.
            if (tv_regcapital.getVisibility() == View.GONE && tv_processtemplatecode.getVisibility() == View.GONE
                    && tv_transtooltype.getVisibility() == View.GONE && tv_except_time.getVisibility() == View.GONE) {

                ll_pay.setVisibility(View.GONE);
            }
        } else {

            ll_pay.setVisibility(View.GONE);
        }

        /**招标情况*/
        if (getInquiry.situations != null) {
            // Replaced only when the record carries a list, so a record without one keeps the list
            // from the last load or from the last child-screen result.
            situations = getInquiry.situations;
        }

        if (!StringUtil.isNullOrEmpty(getInquiry.number)) {
            tv_number.setText(getInquiry.number);
        }
        if (!StringUtil.isNullOrEmpty(getInquiry.name)) {
            tv_insert_user.setText("发布者:" + getInquiry.name);
        }
        if (!StringUtil.isNullOrEmpty(getInquiry.insert_time)) {
            tv_insert_time.setText("发布时间:" + TimeTools.parseTime(getInquiry.insert_time, TimeTools.BAR_YMD_HM));
        }
        if ("2".equals(getInquiry.type)) {
            tv_time_desc.setText("投标文件递交截止时间");
        } else {
            tv_time_desc.setText("投标文件递交截止时间");
        }
        et_title.setText(getInquiry.title);
        et_content.setText(getInquiry.content);
        // The loop runs over tendering_inquiry_mime directly, so the record must carry that list;
        // isListNotNull only decides whether the file view is visible. The view gets the converted
        // name and mime pairs in either case.
        List<DefineFile> files = new ArrayList<>();
        for (GetInquiry.TenderingMine mime : getInquiry.tendering_inquiry_mime) {
            DefineFile file = new DefineFile();
            file.mime = mime.mime;
            file.name = mime.name;
            files.add(file);
        }

        if (Util.isListNotNull(getInquiry.tendering_inquiry_mime)) {
            fv_bindding_file.setVisibility(View.VISIBLE);
        } else {
            fv_bindding_file.setVisibility(View.GONE);
        }
        fv_bindding_file.setText("招标文件：");
        fv_bindding_file.setData(this, files, false, false, 0);

        List<DefineFile> web_files = new ArrayList<>();
        // Cleared first so a reload does not stack a second copy of every thumbnail. Entries with
        // mime_type "1" become thumbnails in the strip, and every other type goes into the
        // attachment list.
        ll_pic_list.removeAllViews();
        for (GetInquiry.Mime mime : getInquiry.mime) {
            if ("1".equals(mime.mime_type)) {
                addPictureImageView(mime.mime);
            } else {
                DefineFile file = new DefineFile();
                file.mime = mime.mime;
                file.name = mime.name;
                web_files.add(file);
            }
        }
        if (Util.isListNotNull(web_files)) {
            fv_web_file.setVisibility(View.VISIBLE);
        } else {
            fv_web_file.setVisibility(View.GONE);
        }
        fv_web_file.setText("附件：");
        fv_web_file.setData(this, web_files, false, false, 0);

        // Each deadline is written both to its text view, formatted with seconds, and to its cache
        // field, so a later picker opens on the server's value. A missing deadline leaves both the
        // text and the cache as they were.
        if (getInquiry.dytjjz_time != null) {
            tv_submit_time.setText(TimeTools.parseTime(getInquiry.dytjjz_time, TimeTools.BAR_YMD_HMS));
            submit_time = getInquiry.dytjjz_time;
        }
        if (getInquiry.dyjz_time != null) {
            tv_answer_time.setText(TimeTools.parseTime(getInquiry.dyjz_time, TimeTools.BAR_YMD_HMS));
            answer_time = getInquiry.dyjz_time;
        }
        if (getInquiry.zgtj_time != null) {
            tv_file_time.setText(TimeTools.parseTime(getInquiry.zgtj_time, TimeTools.BAR_YMD_HMS));
            file_time = getInquiry.zgtj_time;
        }
        if (getInquiry.bmjz_time != null) {
            tv_bmjz_time.setText(TimeTools.parseTime(getInquiry.bmjz_time, TimeTools.BAR_YMD_HMS));
            bmjz_time = getInquiry.bmjz_time;
        }

        // The question-submission button appears only for bidders and only while dytjjz_time is
        // still later than now. "Now" goes through createTime so it has the same form as the
        // server string; both sides go through parseLong, so they must be digit strings. The
        // status branches below can override this.
        if (getInquiry.dytjjz_time != null && Long.parseLong(getInquiry.dytjjz_time) > Long.parseLong(TimeTools.createTime(TimeTools.getCurTime()))) {
            if (isBidder()) {
                tv_submit_question.setVisibility(View.VISIBLE);
            } else {
                tv_submit_question.setVisibility(View.GONE);
            }
        } else {
            tv_submit_question.setVisibility(View.GONE);
        }

        /**判断是否能报名*/
        if (pagefrom == 1 && !isBidder() && add) {
            tv_enrolment.setVisibility(View.VISIBLE);
        } else {
            tv_enrolment.setVisibility(View.GONE);
        }

        // The status string picks one branch. Each branch sets the visibility of the deadline rows
        // and the role-specific controls for that status; an unrecognised status only hides the
        // four deadline rows.
        if ("1".equals(getInquiry.status)) {
            ll_bmjz_time.setVisibility(View.VISIBLE);
            ll_dytjjz_time.setVisibility(View.VISIBLE);
            ll_dyjz_time.setVisibility(View.VISIBLE);
            ll_zgtj_time.setVisibility(View.VISIBLE);
            ll_bid_winning_unit.setVisibility(View.GONE);
        } else if ("2".equals(getInquiry.status)) {
            ll_bmjz_time.setVisibility(View.VISIBLE);
            ll_dytjjz_time.setVisibility(View.VISIBLE);
            ll_dyjz_time.setVisibility(View.VISIBLE);
            ll_zgtj_time.setVisibility(View.VISIBLE);
        } else if ("3".equals(getInquiry.status)) {
            // In status "3" bidders see the submission button again regardless of the dytjjz_time
            // check above, until zgtj_time passes, at which point it is hidden again below.
            if (isBidder()) {
                tv_submit_question.setVisibility(View.VISIBLE);
            } else {
                tv_submit_question.setVisibility(View.GONE);
            }
            //比较时间看是否可以开标
            if (getInquiry.zgtj_time != null && Long.parseLong(getInquiry.zgtj_time) <= Long.parseLong(TimeTools.createTime(TimeTools.getCurTime()))) {
                if (isTender()) {
                    tv_open_bid.setVisibility(View.VISIBLE);
                }
                tv_submit_question.setVisibility(View.GONE);
                ll_dytjjz_time.setVisibility(View.GONE);
                ll_bmjz_time.setVisibility(View.GONE);
                ll_dyjz_time.setVisibility(View.GONE);
                ll_zgtj_time.setVisibility(View.GONE);
            } else {
                ll_dytjjz_time.setVisibility(View.VISIBLE);
                ll_dyjz_time.setVisibility(View.VISIBLE);
                ll_zgtj_time.setVisibility(View.VISIBLE);
                ll_bmjz_time.setVisibility(View.VISIBLE);
                tv_open_bid.setVisibility(View.GONE);
            }
            ll_bidding_situation.setVisibility(View.VISIBLE);
        } else if ("4".equals(getInquiry.status)) {
            ll_bmjz_time.setVisibility(View.GONE);
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            ll_bidding_situation.setVisibility(View.VISIBLE);
            if (isTender()) {
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                tv_apply_calibration.setVisibility(View.VISIBLE);
                tv_calibration.setVisibility(View.VISIBLE);
            } else {
                tv_open_bid.setVisibility(View.VISIBLE);
                tv_open_bid.setBackground(getResources().getDrawable(R.color.bg_gray_change));
                tv_open_bid.setText("开标中");
                tv_open_bid.setClickable(false);
                if (getInquiry.units != null && getInquiry.units.size() > 0) {
                    int num = 0;
                    for (int i = 0; i < getInquiry.units.size(); i++) {
                        if (isBidder()) {
                            num++;
                        }
                    }
                    if (num > 0) {
                        ll_bidding_file.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if ("5".equals(getInquiry.status)) {
            ll_bmjz_time.setVisibility(View.GONE);
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            tv_bid_winning_unit_desc.setText("拟定标单位及意见");
            ll_bidding_situation.setVisibility(View.VISIBLE);
            if (isAuditor()) {
                tv_pass.setVisibility(View.VISIBLE);
                tv_reject.setVisibility(View.VISIBLE);
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                ll_examine_record.setVisibility(View.VISIBLE);
            } else if (isTender()) {
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                ll_examine_record.setVisibility(View.VISIBLE);
                tv_auditing.setVisibility(View.VISIBLE);
            } else {
                tv_pass.setVisibility(View.GONE);
                tv_reject.setVisibility(View.GONE);
                tv_auditing.setVisibility(View.VISIBLE);
            }
        } else if ("6".equals(getInquiry.status)) {
            ll_bmjz_time.setVisibility(View.GONE);
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            ll_bidding_situation.setVisibility(View.VISIBLE);
            // In status "6" the tender and the auditor see the record, unit and file rows, but
            // only a tender who is not also the auditor gets the apply and result buttons;
            // everyone else sees the grey open-bid label.
            if (isTender() || isAuditor()) {
                ll_examine_record.setVisibility(View.VISIBLE);
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                if (!isAuditor()) {
                    tv_apply_calibration.setVisibility(View.VISIBLE);
                    tv_calibration.setVisibility(View.VISIBLE);
                }
            } else {
                tv_open_bid.setVisibility(View.VISIBLE);
                tv_open_bid.setBackground(getResources().getDrawable(R.color.bg_gray_change));
                tv_open_bid.setText("开标中");
                tv_open_bid.setClickable(false);
            }
        } else if ("7".equals(getInquiry.status)) {
            tv_bid_winning_unit_desc.setText("定标单位");
            // Joins the bid unit names of auditor entries whose status is "3" or "5",
            // comma-separated in list order. Entries A with "3", B with "1" and C with "5" give
            // "A,C". This loop needs the auditor list to be present.
            String bid_winning_unit = "";
            for (int i = 0; i < getInquiry.auditor.size(); i++) {
                if ("3".equals(getInquiry.auditor.get(i).status) || "5".equals(getInquiry.auditor.get(i).status)) {
                    if ("".equals(bid_winning_unit)) {
                        bid_winning_unit = getInquiry.auditor.get(i).bid_unit_name;
                    } else {
                        bid_winning_unit = bid_winning_unit + "," + getInquiry.auditor.get(i).bid_unit_name;
                    }
                }
            }
            tv_bid_winning_unit.setText(bid_winning_unit);
            // The winning-unit row is always shown in status "7" but is clickable only for the
            // tender or the auditor; for anyone else a tap does nothing.
            if (isTender() || isAuditor()) {
                ll_examine_record.setVisibility(View.VISIBLE);
                ll_bid_winning_unit.setClickable(true);
            } else {
                ll_examine_record.setVisibility(View.GONE);
                ll_bid_winning_unit.setClickable(false);
            }
            ll_bmjz_time.setVisibility(View.GONE);
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            ll_bidding_situation.setVisibility(View.VISIBLE);
            ll_bid_winning_unit.setVisibility(View.VISIBLE);
            ll_bidding_file.setVisibility(View.VISIBLE);


            // Parsed as an int here, so this flag must be numeric in status "7". For the tender, 2
            // shows the close button and 3 shows the completed banner. For anyone else, 1 or 2
            // shows the not-completed banner and 3 the completed one; any other value leaves both
            // views untouched.
            int is_release_1688 = Integer.parseInt(getInquiry.is_release_1688);
            if (isTender()) {
                if (is_release_1688 == 1) {
                    tv_close.setVisibility(View.GONE);
                } else if (is_release_1688 == 2) {
                    tv_close.setVisibility(View.VISIBLE);
                } else if (is_release_1688 == 3) {
                    tv_close.setVisibility(View.GONE);
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_complete.setText("已完成合同签订、款项支付等操作");
                    tv_complete.setBackgroundColor(getResources().getColor(R.color.bg_yiwancheng));
                    tv_complete.setTextColor(getResources().getColor(R.color.font_yiwancheng));
                }
            } else {
                if (is_release_1688 > 0 && is_release_1688 < 3) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_complete.setText("未完成合同签订、款项支付等操作");
                    tv_complete.setBackgroundColor(getResources().getColor(R.color.bg_yiwancheng));
                    tv_complete.setTextColor(getResources().getColor(R.color.font_yiwancheng));
                } else if (is_release_1688 == 3) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_complete.setText("已完成合同签订、款项支付等操作");
                    tv_complete.setBackgroundColor(getResources().getColor(R.color.bg_yiwancheng));
                    tv_complete.setTextColor(getResources().getColor(R.color.font_yiwancheng));
                }
            }
        } else {
            ll_bmjz_time.setVisibility(View.GONE);
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
        }
    }

    private boolean isAuditor() {
        // equals is called on the local id, so a missing auditor_user on the record yields false
        // instead of matching.
        return Util.getLocalUserId(context).equals(getInquiry.auditor_user);
    }

    private boolean isTender() {
        // The tender is the user who inserted the inquiry; the check compares the local user id
        // with insert_user.
        return Util.getLocalUserId(context).equals(getInquiry.insert_user);
    }

    private boolean isBidder() {
        // Scans the units for one inserted by the local user and stops at the first match. The
        // loop reads the units list directly, so the record must carry it whenever this is called.
        boolean result = false;
        for (int i = 0; i < getInquiry.units.size(); i++) {
            if (Util.getLocalUserId(context).equals(getInquiry.units.get(i).insert_user_id)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void fetchIntent() {
        // All three extras have defaults except the id; a missing id leaves the field null, which
        // the deadline click handlers treat as the no-saved-inquiry case.
        tendering_inquiry_id = getIntent().getStringExtra("tendering_inquiry_id");
        pagefrom = getIntent().getIntExtra("pagefrom", 0);
        add = getIntent().getBooleanExtra("add", false);
    }

    private void initData() {
        setBaseTitle("询价");
        // The unit id is read with a null default, and later comparisons call equals on it.
        local_unit_id = SpUtils.getInstance(context).getString("unit_id", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. For the unit picker, a null or empty "units" extra
        // still calls bidAdd, so the server is sent an empty unit list rather than skipping the
        // request.
        if (resultCode == RESULT_OK && requestCode == TO_BID_WINNING_UNIT) {
            List<ReturnUnit> units = (List<ReturnUnit>) data.getSerializableExtra("units");
            if (units != null && units.size() > 0) {
                bidAdd(units);
            } else {
                List<ReturnUnit> units2 = new ArrayList<>();
                bidAdd(units2);
            }
        } else if (resultCode == RESULT_OK && requestCode == TO_APPLY_USER) {
            // Only the first user returned is used: their id becomes auditor_user for a type-5
            // submission, entered through the calibration popup.
            List<GetUsersOfUnit.UserInfo> users = new ArrayList<>();
            users = (List<GetUsersOfUnit.UserInfo>) data.getSerializableExtra("users");
            if (users != null && users.size() > 0) {
                showNewCalibrationPw(5, users.get(0).user_id, null, null, null);
            }
        } else if (resultCode == RESULT_OK && requestCode == TO_BIDDING_SITUATION) {
            getDatas();
        } else if (resultCode == RESULT_OK && requestCode == TO_ADD_SITUATION) {
            // When the child screen reports that everything was deleted, the screen reloads from
            // the server. Otherwise its returned situations replace the field, and they are sent
            // together with the deleted title ids.
            boolean deleteall = data.getBooleanExtra("deleteall", false);
            UtilLog.e("tag", "返回的数据：" + deleteall + "--" + data.getSerializableExtra("situations") + "--" + data.getSerializableExtra("del_title_ids"));
            if (deleteall && tendering_inquiry_id != null) {
                getDatas();
            } else {
                situations = (List<InquirySituation>) data.getSerializableExtra("situations");
                List<Integer> del_title_ids = (List<Integer>) data.getSerializableExtra("del_title_ids");
                if (tendering_inquiry_id != null) {
                    addTenderingSituationTitle(del_title_ids);
                }
            }
        }
    }

    /**
     * Converts each picked ReturnUnit into an UploadUnit, mapping unit_name to name, then
     * serialises a BidAddData holding the unit list and the inquiry id as a UTF-8 JSON body. A
     * "200" reply reloads the screen; any other code shows the server's msg.
     */
    private void bidAdd(List<ReturnUnit> units) {
        BidAddData bidAddData = new BidAddData();
        List<UploadUnit> unitList = new ArrayList<>();
        for (ReturnUnit unit : units) {
            UploadUnit uploadUnit = new UploadUnit();
            uploadUnit.unit_id = unit.unit_id;
            uploadUnit.name = unit.unit_name;
            uploadUnit.unit_price = unit.unit_price;
            unitList.add(uploadUnit);
        }
        bidAddData.bid_units = unitList;
        bidAddData.tendering_inquiry_id = tendering_inquiry_id;
        String url = ConstantUtils.inquiryBidAdd;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        try {
            params.setBodyEntity(new StringEntity(JsonUtils.toJSonStr(bidAddData), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        getDatas();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_relation_notice:
                // Opens the linked announcement, using the announcement id carried by the loaded
                // inquiry.
                Intent relation_notice = new Intent(context, EngineeringAnnounceDetailActivity.class);
                relation_notice.putExtra("tender_announcement_id", getInquiry.tender_announcement_id);
                startActivity(relation_notice);
                break;
            case R.id.tv_submit_time:
                if (tendering_inquiry_id != null) {
                    // With a saved inquiry the deadline can be changed only by the tender, and
                    // only while it is more than 3 * 24 * 60 * 60 = 259200 units beyond the
                    // current stamp, which is three days when the stamps count seconds. Without an
                    // inquiry id the picker always opens. Type 1 is dytjjz_time.
                    if (isTender() && getInquiry != null && getInquiry.dytjjz_time != null && Long.parseLong(getInquiry.dytjjz_time) > ((Long.parseLong(TimeTools.getCurTimeStamp())) + 3 * 24 * 60 * 60)) {
                        showTimePicker(1);
                    }
                } else {
                    showTimePicker(1);
                }
                break;
            case R.id.tv_answer_time:
                if (tendering_inquiry_id != null) {
                    // Same rule as above for dyjz_time, which uses picker type 2.
                    if (isTender() && getInquiry != null && getInquiry.dyjz_time != null && Long.parseLong(getInquiry.dyjz_time) > ((Long.parseLong(TimeTools.getCurTimeStamp())) + 3 * 24 * 60 * 60)) {
                        showTimePicker(2);
                    }
                } else {
                    showTimePicker(2);
                }
                break;
            case R.id.tv_file_time:
                if (tendering_inquiry_id != null) {
                    // Same rule again for zgtj_time, which uses picker type 3.
                    if (isTender() && getInquiry != null && getInquiry.zgtj_time != null && Long.parseLong(getInquiry.zgtj_time) > ((Long.parseLong(TimeTools.getCurTimeStamp())) + 3 * 24 * 60 * 60)) {
                        showTimePicker(3);
                    }
                } else {
                    showTimePicker(3);
                }
                break;
            case R.id.ll_bidding_situation:
                //跳转到招标情况或是添加招标情况
                if ("3".equals(getInquiry.status)) {
                    String type = "1";
                    for (int i = 0; i < getInquiry.units.size(); i++) {
                        if (Util.getLocalUserId(context).equals(getInquiry.units.get(i).insert_user_id)) {
                            type = "2";
                        }
                    }
                    if (isTender()) {
                        type = "3";
                    }
                    //答疑截止前招标人可以编辑招标情况
                    if (getInquiry != null && (Long.parseLong(TimeTools.getCurTimeStamp())) < Long.parseLong(getInquiry.dyjz_time) && isTender()) {
                        Intent bidding_situation = new Intent(context, SimpleAddTenderConditionActivity.class);
                        bidding_situation.putExtra("situations", (Serializable) getInquiry.situations);
                        bidding_situation.putExtra("tendering_inquiry_id", tendering_inquiry_id);
                        if (getInquiry != null && getInquiry.unit_id != null) {
                            bidding_situation.putExtra("unit_id", getInquiry.unit_id);
                            bidding_situation.putExtra("insert_user", getInquiry.insert_user);
                        }
                        startActivityForResult(bidding_situation, TO_ADD_SITUATION);
                    } else {
                        Intent bidding_situation = new Intent(context, SimpleTenderConditionsActivity.class);
                        bidding_situation.putExtra("situations", (Serializable) getInquiry.situations);
                        bidding_situation.putExtra("type", type);
                        bidding_situation.putExtra("tendering_inquiry_id", getInquiry.tendering_inquiry_id);
                        // The list screen gets an enable flag only for types "2" and "3": a bidder
                        // can act until zgtj_time, and the tender until dyjz_time. A tender
                        // tapping after dyjz_time gets type "3" with enable false, and type "1"
                        // gets no flag.
                        if ("2".equals(type)) {
                            if ((Long.parseLong(TimeTools.getCurTimeStamp())) < Long.parseLong(getInquiry.zgtj_time)) {
                                bidding_situation.putExtra("enable", true);
                            } else {
                                bidding_situation.putExtra("enable", false);
                            }
                        } else if ("3".equals(type)) {
                            if ((Long.parseLong(TimeTools.getCurTimeStamp())) < Long.parseLong(getInquiry.dyjz_time)) {
                                bidding_situation.putExtra("enable", true);
                            } else {
                                bidding_situation.putExtra("enable", false);
                            }
                        }
                        startActivityForResult(bidding_situation, TO_BIDDING_SITUATION);
                    }
                } else {
                    //跳转到我的报价
                    if (Integer.parseInt(getInquiry.status) >= 4) {
                        Intent quotation = new Intent(context, UnitQuotationListActivity.class);
                        quotation.putExtra("units", (Serializable) getInquiry.units);
                        quotation.putExtra("tender_situation", getInquiry.tender_situation);
                        quotation.putExtra("is_release_1688", getInquiry.is_release_1688);
                        startActivity(quotation);
                    }
                }
                break;
            case R.id.tv_reject:
                // Reject and pass share one popup and differ only in the status sent to the audit
                // request: 6 for reject, 7 for pass.
                showAuditorBidPw(6);
                break;
            case R.id.tv_pass:
                showAuditorBidPw(7);
                break;
            case R.id.ll_bid_winning_unit:
                // The auditor, before status "7", and anyone in status "5", see the proposed
                // result read-only. Otherwise only the tender, before status "7", opens unit
                // selection; everyone else gets no action.
                if (isAuditor() && !"7".equals(getInquiry.status)) {
                    //展示拟定标单位
                    showCalibrationPw(getInquiry.bid_unit.bid_opinion, getInquiry.bid_unit.bid_unit_price, getInquiry.bid_unit.bid_unit_name);
                } else if ("5".equals(getInquiry.status)) {
                    //展示拟定标单位
                    showCalibrationPw(getInquiry.bid_unit.bid_opinion, getInquiry.bid_unit.bid_unit_price, getInquiry.bid_unit.bid_unit_name);
                } else {
                    if (!"7".equals(getInquiry.status) && isTender()) {
                        //跳转到定标页面
                        //拼接定标需要的信息
                        List<GetInquiry.Unit> units = new ArrayList<>();
                        if (getInquiry.units != null) {
                            for (int i = 0; i < getInquiry.units.size(); i++) {
                                // The candidate list excludes the inquiry's own unit. A unit is
                                // pre-marked when its id appears in the comma-separated
                                // bid_unit_id, so "u2,u5" marks u2 and u5. The mark is set on the
                                // shared record objects and persists until the next reload.
                                if (!getInquiry.unit_id.equals(getInquiry.units.get(i).unit_id)) {
                                    if (getInquiry != null && getInquiry.bid_unit != null && getInquiry.bid_unit.bid_unit_id != null) {
                                        String arr[] = getInquiry.bid_unit.bid_unit_id.split(",");
                                        boolean exist = useLoop(arr, getInquiry.units.get(i).unit_id);
                                        if (exist) {
                                            getInquiry.units.get(i).is_selected = true;
                                        }
                                    }
                                    units.add(getInquiry.units.get(i));
                                }
                            }
                        }
                        Intent bid_winning_unit = new Intent(context, SimpleWinningBidUnitActivity.class);
                        bid_winning_unit.putExtra("units", (Serializable) units);
                        bid_winning_unit.putExtra("type", getInquiry.type);
                        if (getInquiry.bid_unit != null) {
                            bid_winning_unit.putExtra("bid_unit", getInquiry.bid_unit);
                        }
                        startActivityForResult(bid_winning_unit, TO_BID_WINNING_UNIT);
                    }
                }
                break;
            case R.id.ll_bidding_file:
                //跳转到投标文件页面
                List<GetInquiry.Unit> biddingunits = new ArrayList<>();
                if (getInquiry.units != null) {
                    for (int i = 0; i < getInquiry.units.size(); i++) {
                        if (isTender() || isAuditor()) {
                            if (!getInquiry.unit_id.equals(getInquiry.units.get(i).unit_id)) {
                                biddingunits.add(getInquiry.units.get(i));
                            }
                        } else {
                            if (local_unit_id.equals(getInquiry.units.get(i).unit_id)) {
                                biddingunits.add(getInquiry.units.get(i));
                            }
                        }
                    }
                }
                Intent bidding_file = new Intent(context, SimpleBiddingFileActivity.class);
                bidding_file.putExtra("units", (Serializable) biddingunits);
                startActivityForResult(bidding_file, TO_BIDDING_FILE);
                break;
            case R.id.tv_calibration:
                // The result form opens as type 7 with no auditor user, so submissionBid leaves
                // out the auditor_user parameter.
                showNewCalibrationPw(7, null, null, null, null);
                break;
            case R.id.ll_examine_record:
                Intent record = new Intent(context, SimpleExamineRecordActivity.class);
                record.putExtra("auditor", (Serializable) getInquiry.auditor);
                startActivity(record);
                break;
            case R.id.tv_submit_question:
                Intent submission = new Intent(context, SimpleSubmissionActivity.class);
                submission.putExtra("tendering_inquiry_id", getInquiry.tendering_inquiry_id);
                submission.putExtra("unit_id", getInquiry.unit_id);
                if (getInquiry.insert_user != null) {
                    submission.putExtra("insert_user", getInquiry.insert_user);
                }
                startActivity(submission);
                break;
            case R.id.tv_open_bid:
                openTheBid();
                break;
            case R.id.tv_apply_calibration:
                // Lets the tender pick an auditor user, scoped by the inquiry's unit and insert
                // user; the chosen user comes back as request code TO_APPLY_USER.
                Intent apply = new Intent(context, SimpleAuditorActivity.class);
                apply.putExtra("unit_id", getInquiry.unit_id);
                if (getInquiry.insert_user != null) {
                    apply.putExtra("insert_user", getInquiry.insert_user);
                }
                startActivityForResult(apply, TO_APPLY_USER);
                break;
            case R.id.iv_question:
                //答疑
                Intent intent = new Intent(context, SimpleReplyToAnswerActivity.class);
                intent.putExtra("tendering_inquiry_id", getInquiry.tendering_inquiry_id);
                intent.putExtra("unit_id", getInquiry.unit_id);
                intent.putExtra("dytjjz_time", getInquiry.dytjjz_time);
                intent.putExtra("dyjz_time", getInquiry.dyjz_time);
                if (getInquiry.insert_user != null) {
                    intent.putExtra("insert_user", getInquiry.insert_user);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("units", (Serializable) getInquiry.units);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_bmjz_time:
                // BMJZ equals 4, so both branches open the picker with the same type code; only
                // the role and time check differ, following the same rule as the other deadlines.
                if (tendering_inquiry_id != null) {
                    if (isTender()&&getInquiry!=null&&getInquiry.bmjz_time!=null && Long.parseLong(getInquiry.bmjz_time) > ((Long.parseLong(TimeTools.getCurTimeStamp())) + 3 * 24 * 60 * 60)) {
                        showTimePicker(4);
                    }
                } else {
                    showTimePicker(BMJZ);
                }
                break;
            case R.id.tv_enrolment:
                //点击弹出对话框填写报名信息
                showEnrolmentPw();
                break;
            case R.id.tv_close:
                // Of the two dialog buttons, only the second ends the inquiry; the first just
                // closes the dialog.
                Util.showDialog(context, "是否已完成合同签订、款项支付等所有操作？", "未完成", "已完成", new
                        DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endInquiry();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Sends the inquiry id by PUT to the end endpoint behind a progress dialog, and reloads on a
     * "200" reply so the status-"7" branch redraws the close and completion views.
     */
    private void endInquiry() {
        String url = ConstantUtils.endInquiry;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", getInquiry.tendering_inquiry_id);
        final Dialog dialog = Util.createProgressDialog(context, "正在开标");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        getDatas();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", e.getExceptionCode() + "--getExceptionCode");
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    /**
     * Shows a centred popup at 90% of the screen width for contact name and phone. The screen is
     * dimmed to 0.7 alpha while it is open and restored to 1.0 in the dismiss listener, whichever
     * way it closes.
     */
    private void showEnrolmentPw() {
        final PopupWindow pw_enrolment = new PopupWindow(context);
        pw_enrolment.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_enrolment.setWidth((int) ((Util.getScreenWidth(context)) * 0.9));
        View view = View.inflate(context, R.layout.pw_enrolment, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final EditText et_user_name = (EditText) view.findViewById(R.id.et_user_name);
        final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_enrolment.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty; otherwise the popup stays open with a prompt. On
                // success the sign-up request is sent and the popup closes at once, without
                // waiting for the reply.
                if (!TextUtils.isEmpty(et_user_name.getText()) && !TextUtils.isEmpty(et_phone.getText())) {
                    inquirySignUp(et_user_name.getText().toString(), et_phone.getText().toString());
                    pw_enrolment.dismiss();
                } else {
                    ToastUtils.shortgmsg(context, "必须输入联系人和联系电话");
                }
            }
        });
        Util.setScreenAlpha(this, (float) 0.7);
        pw_enrolment.setContentView(view);
        // A PopupWindow needs some background drawable set for outside-touch dismissal to work on
        // older Android versions, so an empty BitmapDrawable is set before focus and outside touch
        // are enabled.
        pw_enrolment.setBackgroundDrawable(new BitmapDrawable());
        pw_enrolment.setFocusable(true);
        pw_enrolment.setOutsideTouchable(true);
        pw_enrolment.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_enrolment.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_enrolment.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleRelationDetailActivity.this, (float) 1.0);
            }
        });
    }

    /**
     * POSTs the inquiry id with the contact name and phone. A "200" reply only shows a toast and
     * does not reload, so the enrolment button keeps its visibility until the next load.
     */
    private void inquirySignUp(String responsible_person, String unit_telphone) {
        String url = ConstantUtils.inquirySignUp;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", getInquiry.tendering_inquiry_id);
        params.addBodyParameter("responsible_person", responsible_person);
        params.addBodyParameter("unit_telphone", "" + unit_telphone);
        final Dialog dialog = Util.createProgressDialog(context, "审核中...");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    /**
     * The caller's status, 6 or 7, is captured for the submit handler. An opinion is required;
     * with one entered, the audit request is sent and the popup dismissed.
     */
    private void showAuditorBidPw(final int status) {
        final PopupWindow pw_auditorbid = new PopupWindow(context);
        pw_auditorbid.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_auditorbid.setWidth((int) ((Util.getScreenWidth(context)) * 0.9));
        View view = View.inflate(context, R.layout.pw_calibration, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pw_auditorbid != null && pw_auditorbid.isShowing()) {
                    pw_auditorbid.dismiss();
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_calibration.getText())) {
                    ToastUtils.shortgmsg(context, "必须输入意见");
                } else {
                    auditorBid(status, et_calibration.getText().toString());
                    pw_auditorbid.dismiss();
                }
            }
        });
        Util.setScreenAlpha(this, (float) 0.7);
        pw_auditorbid.setContentView(view);
        pw_auditorbid.setBackgroundDrawable(new BitmapDrawable());
        pw_auditorbid.setFocusable(true);
        pw_auditorbid.setOutsideTouchable(true);
        pw_auditorbid.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_auditorbid.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_auditorbid.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleRelationDetailActivity.this, (float) 1.0);
            }
        });
    }

    /**
     * PUTs the inquiry id to the open-bid endpoint and, on a "200" reply, finishes the activity
     * instead of reloading, so the caller screen shows the new state.
     */
    private void openTheBid() {
        String url = ConstantUtils.OpenTheInquiryBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", getInquiry.tendering_inquiry_id);
        final Dialog dialog = Util.createProgressDialog(context, "正在开标");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    /**
     * Builds the result popup in one of two modes. With an explain text it is a read-only view of
     * proposed units and prices. With null it is an input form for opinion, two contacts and
     * address, and in status "7" its submit button is hidden and the opinion field disabled. The
     * callers in this file pass null for explain.
     */
    private void showNewCalibrationPw(final int type, final String auditor_user, String explain, String bid_unit_price, String unit_name) {
        final PopupWindow pw_calibration = new PopupWindow(context);
        pw_calibration.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_calibration.setWidth((int) ((Util.getScreenWidth(context)) * 0.9));
        View view = View.inflate(context, R.layout.pw_new_calibration, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final EditText et_name_one = (EditText) view.findViewById(R.id.et_name_one);
        final EditText et_phone_one = (EditText) view.findViewById(R.id.et_phone_one);
        final EditText et_name_two = (EditText) view.findViewById(R.id.et_name_two);
        final EditText et_phone_two = (EditText) view.findViewById(R.id.et_phone_two);
        final EditText et_address = (EditText) view.findViewById(R.id.et_address);
        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        TextView tv_unit_name_desc = (TextView) view.findViewById(R.id.tv_unit_name_desc);
        final EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_title.setText("定标意见");

        if (explain != null) {
            tv_submit.setVisibility(View.GONE);
            et_calibration.setText(explain);
            et_calibration.setEnabled(false);
            // Even in the read-only view, the opinion text shows only when the local unit is the
            // inquiry's own unit.
            if (local_unit_id.equals(getInquiry.unit_id)) {
                et_calibration.setVisibility(View.VISIBLE);
            } else {
                et_calibration.setVisibility(View.GONE);
            }

            tv_title.setText("拟定标结果");
            tv_unit_name.setVisibility(View.VISIBLE);
            tv_unit_name_desc.setVisibility(View.VISIBLE);
            String final_name = "";
            // Names and prices are paired by position; missing prices, and prices equal to "0",
            // print as a dash. Names "A,B,C" with prices "5" give three lines: A with 5, then B
            // and C with a dash. A name string made only of commas, such as ",", splits to zero
            // names, so the text is cleared.
            String[] names = unit_name.split(",");
            String[] unit_price = null;
            if (!StringUtil.isNullOrEmpty(bid_unit_price)) {
                unit_price = bid_unit_price.split(",");
            }
            if (names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    if (i == 0) {
                        if (unit_price != null && i < unit_price.length) {
                            if ("0".equals(unit_price[i])) {
                                final_name = (i + 1) + "." + names[i] + "【-】元";
                            } else {
                                final_name = (i + 1) + "." + names[i] + "【" + unit_price[i] + "】元";
                            }
                        }else{
                            final_name = (i + 1) + "." + names[i] + "【-】元";
                        }
                    } else {
                        if (unit_price != null && i < unit_price.length) {
                            if ("0".equals(unit_price[i])) {
                                final_name = final_name + "\n" + (i + 1) + "." + names[i] + "【-】元";
                            } else {
                                final_name = final_name + "\n" + (i + 1) + "." + names[i] + "【" + unit_price[i] + "】元";
                            }
                        }else{
                            final_name = final_name + "\n" + (i + 1) + "." + names[i] + "【-】元";
                        }

                    }
                }
                tv_unit_name.setText(final_name);
            } else {
                tv_unit_name.setText("");
            }

        } else {
            if (getInquiry != null && "7".equals(getInquiry.status)) {
                et_calibration.setEnabled(false);
                tv_submit.setVisibility(View.GONE);
                if (local_unit_id.equals(getInquiry.unit_id)) {
                    et_calibration.setVisibility(View.VISIBLE);
                } else {
                    et_calibration.setVisibility(View.GONE);
                }
            }
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pw_calibration != null && pw_calibration.isShowing()) {
                    pw_calibration.dismiss();
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The opinion is required, then four pair checks run. Together they accept the
                // input only when at least one complete name-and-phone pair is filled. Name one
                // with phone two and nothing else is rejected by the third check. The address is
                // required last, and all contact values are trimmed before sending.
                if (TextUtils.isEmpty(et_calibration.getText())) {
                    ToastUtils.shortgmsg(context, "必须输入意见！");
                } else if (StringUtil.isNullOrEmpty(et_name_one.getText().toString().trim()) && StringUtil.isNullOrEmpty(et_name_two.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "联系人+联系人电话至少填写一组!");
                } else if (StringUtil.isNullOrEmpty(et_phone_one.getText().toString().trim()) && StringUtil.isNullOrEmpty(et_phone_two.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "联系人+联系人电话至少填写一组!");
                } else if (StringUtil.isNullOrEmpty(et_name_one.getText().toString().trim()) && StringUtil.isNullOrEmpty(et_phone_two.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "联系人+联系人电话至少填写一组!");
                } else if (StringUtil.isNullOrEmpty(et_name_two.getText().toString().trim()) && StringUtil.isNullOrEmpty(et_phone_one.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "联系人+联系人电话至少填写一组!");
                } else if (StringUtil.isNullOrEmpty(et_address.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入地址！");
                } else {
                    submissionBid(type, et_calibration.getText().toString(), auditor_user, et_name_one.getText().toString().trim(), et_name_two.getText().toString().trim(), et_phone_one.getText().toString().trim(), et_phone_two.getText().toString().trim(), et_address.getText().toString().trim());
                    pw_calibration.dismiss();
                }
            }
        });
        Util.setScreenAlpha(this, (float) 0.7);
        pw_calibration.setContentView(view);
        pw_calibration.setBackgroundDrawable(new BitmapDrawable());
        pw_calibration.setFocusable(true);
        pw_calibration.setOutsideTouchable(true);
        pw_calibration.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_calibration.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_calibration.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleRelationDetailActivity.this, (float) 1.0);
            }
        });
    }


    /**
     * Read-only popup used for the proposed result. The unit_name split needs a non-null name
     * string from bid_unit, and the opinion shows only to the inquiry's own unit, as in the form
     * popup.
     */
    private void showCalibrationPw(String explain, String bid_unit_price, String unit_name) {
        final PopupWindow pw_calibration = new PopupWindow(context);
        pw_calibration.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_calibration.setWidth((int) ((Util.getScreenWidth(context)) * 0.9));
        View view = View.inflate(context, R.layout.pw_calibration, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        TextView tv_unit_name_desc = (TextView) view.findViewById(R.id.tv_unit_name_desc);
        final EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_title.setText("拟定标结果");
        tv_submit.setVisibility(View.GONE);
        et_calibration.setText(explain);
        et_calibration.setEnabled(false);
        if (local_unit_id.equals(getInquiry.unit_id)) {
            et_calibration.setVisibility(View.VISIBLE);
        } else {
            et_calibration.setVisibility(View.GONE);
        }

        tv_unit_name.setVisibility(View.VISIBLE);
        tv_unit_name_desc.setVisibility(View.VISIBLE);
        String final_name = "";
        // As above, a name string of only commas splits to an empty array and ends in the else
        // branch, which clears the text.
        String[] names = unit_name.split(",");
        String[] unit_price = null;
        // Prices are read with the same index as names; a name with no price entry prints "-",
        // and so does a price of "0". Example: names "A,B"
        // with prices "100,0" give "1.A【100】元" and "2.B【-】元" on separate lines.
        if (!StringUtil.isNullOrEmpty(bid_unit_price)) {
            unit_price = bid_unit_price.split(",");
        }
        if (names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                if (i == 0) {
                    if (unit_price != null && i < unit_price.length) {
                        if ("0".equals(unit_price[i])) {
                            final_name = (i + 1) + "." + names[i] + "【-】元";
                        } else {
                            final_name = (i + 1) + "." + names[i] + "【" + unit_price[i] + "】元";
                        }
                    }else{
                        final_name = (i + 1) + "." + names[i] + "【-】元";
                    }
                } else {
                    if (unit_price != null && i < unit_price.length) {
                        if ("0".equals(unit_price[i])) {
                            final_name = final_name + "\n" + (i + 1) + "." + names[i] + "【-】元";
                        } else {
                            final_name = final_name + "\n" + (i + 1) + "." + names[i] + "【" + unit_price[i] + "】元";
                        }
                    }else{
                        final_name = final_name + "\n" + (i + 1) + "." + names[i] + "【-】元";
                    }

                }
            }
            tv_unit_name.setText(final_name);
        } else {
            tv_unit_name.setText("");
        }


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pw_calibration != null && pw_calibration.isShowing()) {
                    pw_calibration.dismiss();
                }
            }
        });
        Util.setScreenAlpha(this, (float) 0.7);
        pw_calibration.setContentView(view);
        pw_calibration.setBackgroundDrawable(new BitmapDrawable());
        pw_calibration.setFocusable(true);
        pw_calibration.setOutsideTouchable(true);
        pw_calibration.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_calibration.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_calibration.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleRelationDetailActivity.this, (float) 1.0);
            }
        });
    }

    /**
     * Type 1 presets from submit_time, 2 from answer_time, 3 from file_time, and any other value
     * from bmjz_time. With no cached time the picker is not preset and newTime starts at the
     * current time, so confirming without scrolling sends now.
     */
    private void showTimePicker(final int type) {

        if (type == 1) {
            newTime = submit_time;
        } else if (type == 2) {
            newTime = answer_time;
        } else if (type == 3) {
            newTime = file_time;
        } else {
            newTime = bmjz_time;
        }

        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tpv_base.setPickerType(3);
        if (newTime == null) {
            newTime = TimeTools.createTime(TimeTools.getCurTime());
        } else {
            tpv_base.setTime(TimeTools.parseTime(newTime));
        }
        // Every scroll replaces newTime with the converted picker value, and the confirm button
        // sends whatever value is current at that moment.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putTenderingTime(type, newTime);
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        Util.setScreenAlpha(this, (float) 0.7);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SimpleRelationDetailActivity.this, (float) 1.0);
            }
        });
    }

    /**
     * POSTs the inquiry id, the numeric type and the chosen time. On "200" it updates the matching
     * text and cache from the newTime field rather than the time argument, falling back to now
     * when that field is null. On failure the toast shows the library's message string.
     */
    private void putTenderingTime(final int type, String time) {
        String url = ConstantUtils.PutInquiryTime;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", getInquiry.tendering_inquiry_id);
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("time", time);
        final Dialog dialog = Util.createProgressDialog(context, "新建");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        if (type == 1) {
                            if (newTime != null) {
                                tv_submit_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD_HMS));
                                submit_time = newTime;
                            } else {
                                submit_time = TimeTools.createTime(TimeTools.getCurTime());
                                tv_submit_time.setText(TimeTools.parseTime(submit_time, TimeTools.BAR_YMD_HMS));
                            }
                        } else if (type == 2) {
                            if (newTime != null) {
                                tv_answer_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD_HMS));
                                answer_time = newTime;
                            } else {
                                answer_time = TimeTools.createTime(TimeTools.getCurTime());
                                tv_answer_time.setText(TimeTools.parseTime(answer_time, TimeTools.BAR_YMD_HMS));
                            }
                        } else if (type == 3) {
                            if (newTime != null) {
                                tv_file_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD_HMS));
                                file_time = newTime;
                            } else {
                                file_time = TimeTools.createTime(TimeTools.getCurTime());
                                tv_file_time.setText(TimeTools.parseTime(file_time, TimeTools.BAR_YMD_HMS));
                            }
                        } else {
                            if (newTime != null) {
                                tv_bmjz_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD_HMS));
                                bmjz_time = newTime;
                            } else {
                                bmjz_time = TimeTools.createTime(TimeTools.getCurTime());
                                tv_bmjz_time.setText(TimeTools.parseTime(bmjz_time, TimeTools.BAR_YMD_HMS));
                            }
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", e.getExceptionCode() + "--");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.shortgmsg(context, s);
            }
        });
    }

    private void bindListener() {
        // The activity itself is the listener for every bound view, and onClick tells them apart
        // by view id; a view without a matching case does nothing when tapped.
        iv_add_picture.setOnClickListener(this);
        tv_submit_time.setOnClickListener(this);
        tv_answer_time.setOnClickListener(this);
        tv_file_time.setOnClickListener(this);
        ll_bidding_situation.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        ll_bid_winning_unit.setOnClickListener(this);
        ll_bidding_file.setOnClickListener(this);
        tv_calibration.setOnClickListener(this);
        tv_submit_question.setOnClickListener(this);
        tv_open_bid.setOnClickListener(this);
        tv_apply_calibration.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_pass.setOnClickListener(this);
        ll_examine_record.setOnClickListener(this);
        tv_enrolment.setOnClickListener(this);
        tv_bmjz_time.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    private void bindViews() {
        // Every field bound here must exist in the layout set in onCreate, because parseData and
        // the listeners use them without null checks.
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        fv_bindding_file = (FujianView) findViewById(R.id.fv_bindding_file);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        fv_web_file = (FujianView) findViewById(R.id.fv_web_file);
        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        tv_answer_time = (TextView) findViewById(R.id.tv_answer_time);
        tv_file_time = (TextView) findViewById(R.id.tv_file_time);
        ll_bidding_situation = (LinearLayout) findViewById(R.id.ll_bidding_situation);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit_question = (TextView) findViewById(R.id.tv_submit_question);
        iv_question = (ImageView) findViewById(R.id.iv_question);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_bid_winning_unit = (LinearLayout) findViewById(R.id.ll_bid_winning_unit);
        tv_bid_winning_unit = (TextView) findViewById(R.id.tv_bid_winning_unit);
        ll_bidding_file = (LinearLayout) findViewById(R.id.ll_bidding_file);
        tv_calibration = (TextView) findViewById(R.id.tv_calibration);
        ll_dytjjz_time = (LinearLayout) findViewById(R.id.ll_dytjjz_time);
        ll_dyjz_time = (LinearLayout) findViewById(R.id.ll_dyjz_time);
        ll_zgtj_time = (LinearLayout) findViewById(R.id.ll_zgtj_time);
        tv_open_bid = (TextView) findViewById(R.id.tv_open_bid);
        tv_apply_calibration = (TextView) findViewById(R.id.tv_apply_calibration);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_pass = (TextView) findViewById(R.id.tv_pass);
        ll_examine_record = (LinearLayout) findViewById(R.id.ll_examine_record);
        tv_auditing = (TextView) findViewById(R.id.tv_auditing);
        tv_bid_winning_unit_desc = (TextView) findViewById(R.id.tv_bid_winning_unit_desc);
        tv_insert_user = (TextView) findViewById(R.id.tv_insert_user);
        tv_insert_time = (TextView) findViewById(R.id.tv_insert_time);
        tv_time_desc = (TextView) findViewById(R.id.tv_time_desc);
        tv_enrolment = (TextView) findViewById(R.id.tv_enrolment);
        ll_bmjz_time = (LinearLayout) findViewById(R.id.ll_bmjz_time);
        tv_bmjz_time = (TextView) findViewById(R.id.tv_bmjz_time);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        tv_regcapital = (TextView) findViewById(R.id.tv_regcapital);
        tv_transtooltype = (TextView) findViewById(R.id.tv_transtooltype);
        tv_processtemplatecode = (TextView) findViewById(R.id.tv_processtemplatecode);
        tv_except_time = (TextView) findViewById(R.id.tv_except_time);
    }

    private void addPictureImageView(String picPath) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px
                (context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        if (picPath.startsWith("http")) {//网络图片
            iv_mark.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    iv.setImageResource(R.drawable.picture_suoluetu);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        ll_pic_list.addView(view, params);
        // Posted to the handler so the scroll runs after the new child has been laid out, keeping
        // the newest thumbnail visible at the right end.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

    }

    /**
     * Created on the UI thread during activity construction, so posted runnables run on the UI
     * thread.
     */
    Handler handler = new Handler();

    /**
     * PUTs the result with its opinion, status and address; each contact name and phone is added
     * only when non-empty, and auditor_user only when non-null. A "200" reply finishes the
     * activity.
     */
    private void submissionBid(int status, String opinion, String auditor_user, String contacts1, String contacts2, String contacts_phone1, String contacts_phone2, String contacts_address) {
        String url = ConstantUtils.submissionInquiryBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", tendering_inquiry_id);
        params.addBodyParameter("opinion", opinion);
        params.addBodyParameter("status", "" + status);
        params.addBodyParameter("contacts_address", "" + contacts_address);
        if (!StringUtil.isNullOrEmpty(contacts1)) {
            params.addBodyParameter("contacts1", contacts1);
        }
        if (!StringUtil.isNullOrEmpty(contacts_phone1)) {
            params.addBodyParameter("contacts_phone1", contacts_phone1);
        }
        if (!StringUtil.isNullOrEmpty(contacts2)) {
            params.addBodyParameter("contacts2", contacts2);
        }
        if (!StringUtil.isNullOrEmpty(contacts_phone2)) {
            params.addBodyParameter("contacts_phone2", contacts_phone2);
        }
        if (auditor_user != null) {
            params.addBodyParameter("auditor_user", auditor_user);
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }


    /**
     * PUTs the audit decision, status 6 or 7 with the opinion, behind a progress dialog, and
     * finishes the activity on a "200" reply so the caller shows the new state.
     */
    private void auditorBid(int status, String opinion) {
        String url = ConstantUtils.auditorInquiryBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", getInquiry.tendering_inquiry_id);
        params.addBodyParameter("opinion", opinion);
        params.addBodyParameter("status", "" + status);
        final Dialog dialog = Util.createProgressDialog(context, "审核中...");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    private boolean timeIsNotRight() {
        Long tjjz_time = submit_time != null ? Long.parseLong(submit_time) : 0;
        Long mydyjz_time = answer_time != null ? Long.parseLong(answer_time) : 0;
        Long tbwj_time = file_time != null ? Long.parseLong(file_time) : 0;
        Long bmjz = bmjz_time != null ? Long.parseLong(bmjz_time) : 0;
        boolean result = true;
        if (tbwj_time != 0 && mydyjz_time != 0 && tbwj_time != 0 && bmjz != 0) {
            if (bmjz < tjjz_time) {
                if (tbwj_time >= mydyjz_time) {
                    if (mydyjz_time >= tjjz_time) {
                        if (tbwj_time > mydyjz_time + 3 * 24 * 60 * 60) {
                            result = false;
                        } else {
                            ToastUtils.shortgmsg(context, "文件递交截止时间必须大于答疑截止时间3天");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "答疑截止时间不能小于答疑提交时间");
                    }
                } else {
                    ToastUtils.shortgmsg(context, "投标文件递交时间不能小于答疑截止时间");
                }
            } else {
                ToastUtils.shortgmsg(context, "答疑截止提交时间不能小于报名截止时间");
            }
        }
        return result;
    }

    /**
     * Linear exact-match search, stopping at the first hit: ["u2","u5"] with "u5" gives true, and
     * a null target gives false because equals(null) is false.
     */
    public static boolean useLoop(String[] arr, String targetValue) {
        boolean result = false;
        for (String s : arr) {
            if (s.equals(targetValue)) {
                result = true;
                break;
            }
        }
        return result;
    }

    //招标情况
    private List<InquirySituation> situations = new ArrayList<>();

    /**
     * POSTs the situation list and the deleted title ids, each serialised to a JSON string as a
     * separate form field. A "200" reply shows the server's msg and reloads, so the screen
     * reflects what the server stored.
     */
    private void addTenderingSituationTitle(List<Integer> del_title_ids) {
        String token;
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addInquirySituationTitle;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_inquiry_id", tendering_inquiry_id);
        params.addBodyParameter("situation", JsonUtils.toJSonStr(situations));
        params.addBodyParameter("del_title_ids", JsonUtils.toJSonStr(del_title_ids));
        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, msg);
                        getDatas();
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
     * The request body for bidAdd; the serialiser sees these field names, which are the keys the
     * server receives.
     */
    private class BidAddData {
        public String tendering_inquiry_id;
        public List<UploadUnit> bid_units;
    }

    /**
     * One chosen unit inside BidAddData, filled from a ReturnUnit, with unit_name copied into
     * name.
     */
    private class UploadUnit {
        public String unit_id;
        /**
         * 单位名称
         */
        public String name;
        /**
         * 报价
         */
        public String unit_price;
    }
}
