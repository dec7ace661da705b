/*
 * Loads one tendering record by the id passed in the intent and shows it. Which sections and
 * buttons appear depends on the record's status code ("1" to "7") and on the local user's role:
 * publisher (insert_user), auditor (auditor_user) or bidder (listed in units). getDatas fetches
 * the record into getTendering, and parseData renders it; nearly every click handler then reads
 * getTendering, so they rely on a completed load. User actions include editing three deadlines,
 * choosing winning units, submitting or auditing a calibration opinion and opening the bid, each
 * sent as an xUtils HTTP request carrying the stored token. Child screens report back through
 * onActivityResult, keyed by the request-code constants; most successful writes either re-run
 * getDatas to refresh or finish the activity.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Activity;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.bean.TenderCondition;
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
 * Inherits context, the load-state calls (loadStart, loadSuccess, loadNoData, loadNonet),
 * setViewTitleAndLoad, setBaseTitle and a base onClick from BaseActivity, and is registered as the
 * click listener of its own views in bindListener.
 */
public class RelationDetailActivity extends BaseActivity {
    private LinearLayout ll_relation_notice;
    private TextView tv_notice_name;
    private LinearLayout ll_pretrial_relation;
    private TextView tv_pretrial_relation;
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
    /**
     * Time chosen in the open picker. showTimePicker seeds it from the matching stored deadline,
     * the picker listener overwrites it on every change, and putTenderingTime's success callback
     * reads it to update the screen.
     */
    private String newTime;
    private  TextView tv_bid_winning_unit_desc;
    private  TextView tv_insert_user;
    private   TextView tv_insert_time;;
    /**
     * Record id from the intent extra "tendering_id", used in the GET URL and in every write. It
     * is null when the extra is absent, and the deadline click handlers then open the picker
     * without any role or time check.
     */
    private  String tendering_id;

    /**
     * Raw stamp strings of the three deadlines (dytjjz_time, dyjz_time, zgtj_time), copied from
     * the server in parseData and replaced after a successful putTenderingTime. showTimePicker
     * seeds from them and timeIsNotRight compares them; a null value means "not set".
     */
    private String submit_time;
    private String answer_time;
    private String file_time;
    private  TextView tv_time_desc;

    /**
     * Null until the first successful response, then replaced on every reload. Click handlers
     * dereference it without a guard, so they assume a load has already completed.
     */
    private GetTendering getTendering;
    /**
     * SUBMIT, ANSWER and FILE select which deadline the picker edits. The same numbers 1 to 3 are
     * sent as the "type" body parameter of putTenderingTime.
     */
    private final int SUBMIT = 1;
    private final int ANSWER = 2;
    private final int FILE = 3;
    /**
     * Unit id of the logged-in user from SpUtils, or null when none is stored. Several popups and
     * the bidding-file click call local_unit_id.equals(...), so those paths need it to be
     * non-null.
     */
    private String local_unit_id;
    /**
     * Request codes 4 to 8 for startActivityForResult, matched in onActivityResult. A result for
     * TO_BIDDING_FILE has no branch there and is ignored.
     */
    private final int TO_BID_WINNING_UNIT = 4;
    private final int TO_BIDDING_FILE = 5;
    private final int TO_APPLY_USER = 6;
    private final int TO_BIDDING_SITUATION = 7;
    private final int TO_TENDERCONDITION = 8;
    /**
     * Bid-situation rows. parseData replaces the list when the server sends one, the
     * TO_BIDDING_SITUATION result replaces it with the edited list, and addTenderingSituationTitle
     * serialises it as the "situation" parameter.
     */
    private List<TenderCondition> situations = new ArrayList<>();
    /**
     * Created during activity construction, so it posts to the main looper; addPictureImageView
     * uses it to scroll the thumbnail strip after the new view has been laid out.
     */
    private Handler handler = new Handler();

    /**
     * Order matters: fetchIntent must set tendering_id before getDatas builds the URL, bindViews
     * must fill the view fields before bindListener and parseData use them, and initData loads
     * local_unit_id for the later comparisons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_relation_detail);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getDatas();
    }

    /**
     * Fetches the record with an authorised GET to "<getTendering base>/<tendering_id>". The body
     * is JSON with "errcode" and "msg". Only errcode "200" counts as success, and the text of
     * "msg" is then parsed as a GetTendering. Any other code, and any network failure, shows the
     * no-network state.
     */
    private void getDatas() {
        String url = ConstantUtils.getTendering+"/"+tendering_id;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token );

        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The loading state switches to success before the body is parsed. A JSONException
                // is only printed, so a malformed body leaves an empty success screen rather than
                // an error state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        // A null parse result shows the no-data state and leaves getTendering
                        // null, so click handlers that read it fail until a later load succeeds.
                        getTendering = JsonUtils.ToGson(msg, GetTendering.class);
                        if (getTendering != null) {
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
     * Fills every view from getTendering and sets visibility by type, status and role. It runs
     * again after each reload, so each branch sets visibility explicitly; views a branch does not
     * touch keep their layout default or their state from an earlier parse.
     */
    private void parseData() {

        // A null list from the server keeps the previous situations instead of clearing them.
        if (getTendering.situations !=null){
            situations = getTendering.situations;
        }

        if (!StringUtil.isNullOrEmpty(getTendering.name)){
            tv_insert_user.setText("发布者:"+getTendering.name);
        }
        // insert_time is formatted with TimeTools using the BAR_YMD_HMS pattern; the other
        // deadlines below are formatted the same way.
        if ( !StringUtil.isNullOrEmpty(getTendering.insert_time) ){
            tv_insert_time.setText("发布时间:"+TimeTools.parseTime(getTendering.insert_time,TimeTools.BAR_YMD_HMS));
        }

        tv_notice_name.setText(getTendering.tender_announcement_name);
        // Type "2" shows the pretrial link row and labels the time row differently. Any other type
        // hides the link and uses the other label.
        if("2".equals(getTendering.type)){
            ll_pretrial_relation.setVisibility(View.VISIBLE);
            if (StringUtil.isNullOrEmpty(getTendering.pretrial_name)) {
                tv_pretrial_relation.setText("");
            } else {
                tv_pretrial_relation.setText(getTendering.pretrial_name);
            }
            tv_time_desc.setText("投标文件递交截止时间");
        }else{
            tv_time_desc.setText("资格提交时间");
            ll_pretrial_relation.setVisibility(View.GONE);
        }

        et_title.setText(getTendering.title);
        et_content.setText(getTendering.content);

        // The for-each reads tendering_mime directly, so the list must be non-null. The
        // isListNotNull check after it only decides whether the file view is shown.
        List<DefineFile> fileList = new ArrayList<>();
        for (GetTendering.TenderingMine mime : getTendering.tendering_mime) {
            DefineFile defineFile = new DefineFile();
            defineFile.mime = mime.mime;
            defineFile.name = mime.name;
            fileList.add(defineFile);
        }
        if (Util.isListNotNull(getTendering.tendering_mime)) {
            fv_bindding_file.setVisibility(View.VISIBLE);
        } else {
            fv_bindding_file.setVisibility(View.GONE);
        }
        fv_bindding_file.setText("招标文件：");
        fv_bindding_file.setData(this, fileList, false, false, 0);

        List<DefineFile> web_files = new ArrayList<>();
        // Cleared first because parseData repeats on reload. Entries whose mime_type is "1" become
        // picture thumbnails, and every other type is listed as an attachment.
        ll_pic_list.removeAllViews();
        for (GetTendering.Mime mime : getTendering.mime) {
            if ("1".equals(mime.mime_type)) {
                addPictureImageView(mime.mime);
            } else {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = mime.mime;
                defineFile.name = mime.name;
                web_files.add(defineFile);
            }
        }
        if (Util.isListNotNull(web_files)) {
            fv_web_file.setVisibility(View.VISIBLE);
        } else {
            fv_web_file.setVisibility(View.GONE);
        }
        fv_web_file.setText("附件：");
        fv_web_file.setData(this, web_files, false, false, 0);


        // Each deadline is stored raw for the picker and shown formatted. A null value leaves both
        // the old text and the old stored stamp in place.
        if (getTendering.dytjjz_time != null) {
            tv_submit_time.setText(TimeTools.parseTime(getTendering.dytjjz_time,TimeTools.BAR_YMD_HMS));
            submit_time = getTendering.dytjjz_time;
        }

        if (getTendering.dyjz_time != null) {
            tv_answer_time.setText(TimeTools.parseTime(getTendering.dyjz_time,TimeTools.BAR_YMD_HMS));
            answer_time = getTendering.dyjz_time;
        }
        if (getTendering.zgtj_time != null) {
            tv_file_time.setText(TimeTools.parseTime(getTendering.zgtj_time,TimeTools.BAR_YMD_HMS));
            file_time = getTendering.zgtj_time;
        }

        // The question button shows only while dytjjz_time is still in the future and the local
        // user appears in units. For example, deadline 2000 and now 1500 shows it for a bidder;
        // deadline 1000 hides it for everyone. isBidder iterates units, so units must be non-null
        // here.
        if (getTendering.dytjjz_time != null && Long.parseLong(getTendering.dytjjz_time) > Long.parseLong(TimeTools.getCurTimeStamp())) {
            if(isBidder()){
                tv_submit_question.setVisibility(View.VISIBLE);
            }else{
                tv_submit_question.setVisibility(View.GONE);
            }
        }else{
            tv_submit_question.setVisibility(View.GONE);
        }


        // Status "1" shows all three deadline rows and hides the winning-unit row. Status "2" only
        // shows the deadline rows and leaves other views as they are.
        if ("1".equals(getTendering.status)) {
            ll_dytjjz_time.setVisibility(View.VISIBLE);
            ll_dyjz_time.setVisibility(View.VISIBLE);
            ll_zgtj_time.setVisibility(View.VISIBLE);
            ll_bid_winning_unit.setVisibility(View.GONE);
        } else if ("2".equals(getTendering.status)) {
            ll_dytjjz_time.setVisibility(View.VISIBLE);
            ll_dyjz_time.setVisibility(View.VISIBLE);
            ll_zgtj_time.setVisibility(View.VISIBLE);
        } else if ("3".equals(getTendering.status)) {
            if(isBidder() && Long.parseLong(getTendering.dytjjz_time) > Long.parseLong(TimeTools.getCurTimeStamp()) ){
                tv_submit_question.setVisibility(View.VISIBLE);
            }else{
                tv_submit_question.setVisibility(View.GONE);
            }

            if (getTendering.zgtj_time != null && (Long.parseLong(getTendering.zgtj_time) <= Long.parseLong(TimeTools.getCurTimeStamp()))) {
                if (isTender()) {
                    tv_open_bid.setVisibility(View.VISIBLE);
                }
                ll_dytjjz_time.setVisibility(View.GONE);
                ll_dyjz_time.setVisibility(View.GONE);
                ll_zgtj_time.setVisibility(View.GONE);
            } else {
                ll_dytjjz_time.setVisibility(View.VISIBLE);
                ll_dyjz_time.setVisibility(View.VISIBLE);
                ll_zgtj_time.setVisibility(View.VISIBLE);
                tv_open_bid.setVisibility(View.GONE);
            }
            ll_bidding_situation.setVisibility(View.VISIBLE);
        } else if ("4".equals(getTendering.status)) {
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
            } else{
                tv_open_bid.setVisibility(View.VISIBLE);
                tv_open_bid.setBackground(getResources().getDrawable(R.color.bg_gray_change));
                tv_open_bid.setText("开标中");
                tv_open_bid.setClickable(false);
                // isBidder() does not depend on i, so num ends as either 0 or units.size(). The
                // bidding-file row therefore appears exactly when the user is a bidder and units
                // is non-empty.
                if(getTendering.units !=null && getTendering.units.size() > 0){
                    int num = 0;
                    for ( int i = 0; i < getTendering.units.size()  ; i++  ) {
                      if(isBidder()){
                          num++;
                      }
                    }
                    if(num > 0){
                        ll_bidding_file.setVisibility(View.VISIBLE);
                    }

                }

            }
        } else if ("5".equals(getTendering.status)) {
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
            } else if(isTender()){
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                ll_examine_record.setVisibility(View.VISIBLE);
                tv_auditing.setVisibility(View.VISIBLE);
            }else {
                tv_pass.setVisibility(View.GONE);
                tv_reject.setVisibility(View.GONE);
                tv_auditing.setVisibility(View.VISIBLE);
            }

        } else if ("6".equals(getTendering.status)) {
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            ll_bidding_situation.setVisibility(View.VISIBLE);
            if (isTender() || isAuditor()) {
                ll_examine_record.setVisibility(View.VISIBLE);
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                if (!isAuditor()) {
                    tv_apply_calibration.setVisibility(View.VISIBLE);
                    tv_calibration.setVisibility(View.VISIBLE);
                }
            }else {
                tv_open_bid.setVisibility(View.VISIBLE);
                tv_open_bid.setBackground(getResources().getDrawable(R.color.bg_gray_change));
                tv_open_bid.setText("开标中");
                tv_open_bid.setClickable(false);
            }
        } else if ("7".equals(getTendering.status)) {
            tv_bid_winning_unit_desc.setText("定标单位");
            String bid_winning_unit = "";
            for ( int i = 0; i < getTendering.auditor.size()  ; i++  ) {
                if("3".equals(getTendering.auditor.get(i).status) || "5".equals(getTendering.auditor.get(i).status)){
                    if("".equals(bid_winning_unit)){
                        bid_winning_unit = getTendering.auditor.get(i).bid_unit_name;
                    }else{
                        bid_winning_unit = bid_winning_unit +","+getTendering.auditor.get(i).bid_unit_name;
                    }
                }
            }
            tv_bid_winning_unit.setText(bid_winning_unit);
            // The row is clickable only for the publisher or the auditor. For status "7", none of
            // the ll_bid_winning_unit branches in onClick matches, so even a clickable row opens
            // nothing.
            if (isTender() || isAuditor()) {
                ll_examine_record.setVisibility(View.VISIBLE);
                ll_bid_winning_unit.setClickable(true);
            }else{
                ll_examine_record.setVisibility(View.GONE);
                ll_bid_winning_unit.setClickable(false);
            }
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            ll_bidding_situation.setVisibility(View.VISIBLE);
            ll_bid_winning_unit.setVisibility(View.VISIBLE);
            ll_bidding_file.setVisibility(View.VISIBLE);

        } else {
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the local user id with auditor_user; the local id must be non-null. A null
     * auditor_user yields false.
     */
    private boolean isAuditor() {
        return Util.getLocalUserId(context).equals(getTendering.auditor_user);
    }

    /**
     * The publisher is the user whose id equals insert_user; a match is also logged.
     */
    private boolean isTender() {
        boolean is_tender = false;
        if( Util.getLocalUserId(context).equals(getTendering.insert_user) ){
            is_tender = true;
            UtilLog.e("tag", "isTender");
        }
        return is_tender;
    }

    /**
     * Returns true on the first units entry whose insert_user_id equals the local user id, and
     * false for an empty list. units must be non-null.
     */
    private  boolean isBidder(){
       boolean  is_bidder = false;
        for ( int i = 0; i < getTendering.units.size()  ; i++  ) {
            if(Util.getLocalUserId(context).equals(getTendering.units.get(i).insert_user_id)){
                is_bidder = true;
                return is_bidder;
            }
        }
        return  is_bidder;
    }

    private void fetchIntent() {
        tendering_id = getIntent().getStringExtra("tendering_id");
    }

    private void initData() {
        setBaseTitle("资格预审");
        // The default is null, not an empty string, so callers that compare with .equals depend on
        // a stored unit id.
        local_unit_id = SpUtils.getInstance(context).getString("unit_id", null);
    }

    /**
     * Every branch requires RESULT_OK and reads extras from data, so a child that returns OK must
     * also return an Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TO_BID_WINNING_UNIT) {

            // An unchecked cast of the serialized list. A null or empty result still calls bidAdd
            // with an empty list, so the request is sent with no bid units.
            List<ReturnUnit> units = (List<ReturnUnit>) data.getSerializableExtra("units");
            if(units !=null && units.size() > 0){
                bidAdd(units);
            }else{
                List<ReturnUnit> units1 = new ArrayList<ReturnUnit>();
                bidAdd(units1);
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == TO_APPLY_USER) {
            // Only the first returned user's id is used, passed as auditor_user with status 5 and
            // a null option, so the calibration popup opens editable.
            List<GetUsersOfUnit.UserInfo> users = new ArrayList<>();

            users = (List<GetUsersOfUnit.UserInfo>) data.getSerializableExtra("users");
            if(users !=null && users.size() > 0){
                showNewCalibrationPw(5,users.get(0).user_id,null,null,null);
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == TO_BIDDING_SITUATION) {
            // When the child reports "deleteall", the record is simply reloaded. Otherwise the
            // edited situations replace the field and are posted together with the deleted title
            // ids, which reloads the record on success.
            boolean deleteall = data.getBooleanExtra("deleteall",false);
            if(deleteall && tendering_id != null){
                getDatas();
            }else{
            //获取修改后的投标情况
            situations = (List<TenderCondition>) data.getSerializableExtra("situations");
                List<Integer>  del_title_ids = (List<Integer>) data.getSerializableExtra("del_title_ids");
                if(tendering_id != null){
                    addTenderingSituationTitle(del_title_ids);
                }
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == TO_TENDERCONDITION) {
            // The condition screen saved its own changes, so a reload is enough.
            getDatas();
        }
    }

    /**
     * Posts the chosen winning units as a JSON body {tendering_id, bid_units:[{unit_id, name,
     * unit_price}]}. unit_price is filled only for type "2" records and is otherwise left unset.
     * On errcode "200" it toasts and reloads the record; otherwise it shows the server's msg.
     */
    private void bidAdd(final List<ReturnUnit> units) {
        BidAddData bidAddData = new BidAddData();
        List<UploadUnit> uploadUnits = new ArrayList<>();
        for (ReturnUnit unit :units ) {
            UploadUnit uploadUnit = new UploadUnit();
            uploadUnit.unit_id = unit.unit_id;
            uploadUnit.name = unit.unit_name;
            if("2".equals(getTendering.type)){
                uploadUnit.unit_price = unit.unit_price;
            }
            uploadUnits.add(uploadUnit);
        }

        bidAddData.bid_units = uploadUnits;
        bidAddData.tendering_id = tendering_id;

        String url = ConstantUtils.bidAddData;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        try {
            // UTF-8 support is required of every Java platform, so the catch is not reached in
            // practice.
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
                        ToastUtils.shortgmsg(context,"添加成功");
                        getDatas();
                    } else{
                        ToastUtils.shortgmsg(context,msg);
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
     * The field names of BidAddData and UploadUnit become the JSON keys of the bidAdd body, so
     * renaming a field changes the request.
     */
    private class BidAddData {
        public String  tendering_id;
        public List<UploadUnit> bid_units;
    }

    private  class UploadUnit{
        public String unit_id;
        public String name;
        public String unit_price;
    }

    /**
     * The base class handles the click first. iv_add_picture, tv_save and tv_submit have this
     * listener but no case below, so only the base handling applies to them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_relation_notice:
                Intent relation_notice = new Intent(context, EngineeringAnnounceDetailActivity.class);
                relation_notice.putExtra("tender_announcement_id",getTendering.tender_announcement_id);
                startActivity(relation_notice);
                break;
            // The pretrial link opens another instance of this same activity, passing pretrial_id
            // as its tendering_id; an empty id only toasts.
            case R.id.ll_pretrial_relation:
                if (!StringUtil.isNullOrEmpty(getTendering.pretrial_id)) {
                    Intent relation = new Intent(context, RelationDetailActivity.class);
                    relation.putExtra("tendering_id",getTendering.pretrial_id);
                    startActivity(relation);
                } else {
                    ToastUtils.shortgmsg(context, "预审关联ID为null");
                }
                break;

            // For a loaded record, only the publisher may edit a deadline, and only while it lies
            // more than 3 * 24 * 3600 = 259200 stamp units ahead of now (three days if stamps
            // count seconds). For example, with now 1000000 a deadline of 1300000 opens the picker
            // and 1200000 does not. Without an id the picker always opens. The two cases below
            // follow the same rule.
            case R.id.tv_submit_time:
                if(tendering_id !=null){
                    if(isTender() && getTendering !=null && getTendering.dytjjz_time != null &&  Long.parseLong(getTendering.dytjjz_time) > (Long.parseLong(TimeTools.getCurTimeStamp())+ 3 * 24 * 3600  )){
                        showTimePicker(SUBMIT);
                    }
                }else{
                    showTimePicker(SUBMIT);
                }
                break;
            case R.id.tv_answer_time:
                if(tendering_id !=null){
                    if(isTender() && getTendering !=null && getTendering.dyjz_time != null &&  Long.parseLong(getTendering.dyjz_time) > (Long.parseLong(TimeTools.getCurTimeStamp())+ 3 * 24 * 3600  )){
                        showTimePicker(ANSWER);
                    }
                }else{
                    showTimePicker(ANSWER);
                }
                break;
            case R.id.tv_file_time:
                if(tendering_id !=null){
                    if(isTender() && getTendering !=null && getTendering.zgtj_time != null &&  Long.parseLong(getTendering.zgtj_time) > (Long.parseLong(TimeTools.getCurTimeStamp())+ 3 * 24 * 3600  )){
                        showTimePicker(FILE);
                    }
                }else{
                    showTimePicker(FILE);
                }
                break;
            // In status "3", type starts at "1", becomes "2" if the local user is listed in units,
            // and becomes "3" for the publisher, which overrides "2". The publisher goes to the
            // editable add screen before dyjz_time; all other users, and the publisher afterwards,
            // go to the condition list.
            case R.id.ll_bidding_situation:
                if("3".equals(getTendering.status)){
                    String type = "1";
                    for ( int i = 0; i < getTendering.units.size()  ; i++  ) {
                        if(Util.getLocalUserId(context).equals(getTendering.units.get(i).insert_user_id)){
                            type = "2";
                        }
                    }
                    if(isTender()){
                        type = "3";
                    }

                    if(getTendering !=null && Long.parseLong(TimeTools.getCurTimeStamp()) <Long.parseLong(getTendering.dyjz_time) && isTender() ){
                        Intent bidding_situation = new Intent(context, AddTenderConditionActivity.class);
                        bidding_situation.putExtra("situations",(Serializable) getTendering.situations);
                        bidding_situation.putExtra("tendering_id",tendering_id);
                        if(getTendering !=null && getTendering.unit_id != null){
                            bidding_situation.putExtra("unit_id",getTendering.unit_id);
                            bidding_situation.putExtra("insert_user",getTendering.insert_user);
                        }
                        startActivityForResult(bidding_situation, TO_BIDDING_SITUATION);
                    }else{
                        Intent bidding_situation = new Intent(context, TenderConditionsActivity.class);
                        bidding_situation.putExtra("situations",(Serializable) getTendering.situations);
                        bidding_situation.putExtra("type",type);
                        bidding_situation.putExtra("tendering_id",getTendering.tendering_id);
                        // The enable extra is true for bidders before zgtj_time and for the
                        // publisher before dyjz_time. Type "1" receives no enable extra at all.
                        if("2".equals(type)){
                            if(Long.parseLong(TimeTools.getCurTimeStamp()) < Long.parseLong(getTendering.zgtj_time)){
                                bidding_situation.putExtra("enable",true);
                            }else{
                                bidding_situation.putExtra("enable",false);
                            }

                        }else if("3".equals(type)){
                            if(Long.parseLong(TimeTools.getCurTimeStamp()) < Long.parseLong(getTendering.dyjz_time)){
                                bidding_situation.putExtra("enable",true);
                            }else{
                                bidding_situation.putExtra("enable",false);
                            }
                        }
                        startActivityForResult(bidding_situation, TO_TENDERCONDITION);
                    }

                }else{
                    // Outside status "3", status 4 or higher opens the tender_situation file,
                    // while statuses "1" and "2" do nothing.
                    if(Integer.parseInt(getTendering.status)>=4){
                        Util.openAllFile(context,getTendering.tender_situation,"投标情况一览表");
                    }
                }

                break;
            // Reject and pass send audit statuses 6 and 7 through the opinion popup.
            case R.id.tv_reject:
                showAuditorBidPw(6);
                break;
            case R.id.tv_pass:
                showAuditorBidPw(7);
                break;
            case R.id.ll_bid_winning_unit:
                // The auditor before status "7", and any user in status "5", gets a read-only view
                // of bid_unit's opinion, prices and names; bid_unit must be non-null. Only the
                // publisher in other non-"7" statuses reaches the selection screen.
                if (isAuditor() && !"7".equals(getTendering.status)) {
                    showCalibrationPw(getTendering.bid_unit.bid_opinion,getTendering.bid_unit.bid_unit_price,getTendering.bid_unit.bid_unit_name);
                } else if ("5".equals(getTendering.status)) {
                    showCalibrationPw(getTendering.bid_unit.bid_opinion, getTendering.bid_unit.bid_unit_price,getTendering.bid_unit.bid_unit_name);
                } else if (!"7".equals(getTendering.status) && isTender()) {
                        List<GetTendering.Unit> units = new ArrayList<>();
                    if(getTendering.units != null) {
                        for (int i = 0; i < getTendering.units.size(); i++) {
                            // Excludes the publisher's own unit and pre-selects the units whose id
                            // is in the comma list bid_unit_id. For example, "12,15" marks units
                            // 12 and 15. The flag is set on getTendering's own objects, so it
                            // persists until the next reload.
                            if (!getTendering.unit_id.equals(getTendering.units.get(i).unit_id)) {

                                if (getTendering != null && getTendering.bid_unit != null && getTendering.bid_unit.bid_unit_id != null) {
                                    String[] arr = getTendering.bid_unit.bid_unit_id.split(",");
                                    if(useLoop(arr,getTendering.units.get(i).unit_id)){
                                        getTendering.units.get(i).is_selected = true;
                                    }
                                }
                                units.add(getTendering.units.get(i));
                            }
                        }

                    }

                    Intent bid_winning_unit = new Intent(context, WinningBidUnitActivity.class);
                    bid_winning_unit.putExtra("units", (Serializable) units);
                    bid_winning_unit.putExtra("type", getTendering.type);
                    // The record type always goes to the selection screen, but the current
                    // bid_unit is passed only for type "2", the type that also carries unit prices
                    // in bidAdd.
                    if("2".equals(getTendering.type)){

                        if(getTendering.bid_unit !=null){
                            bid_winning_unit.putExtra("bid_unit",getTendering.bid_unit);
                        }
                    }
                    startActivityForResult(bid_winning_unit,TO_BID_WINNING_UNIT);
                }

                break;
            case R.id.ll_bidding_file:
                // The publisher and the auditor see every unit except the publisher's own. Anyone
                // else sees only units whose unit_id equals local_unit_id, which must then be
                // non-null.
                List<GetTendering.Unit> biddingunits = new ArrayList<>();

                if (getTendering.units != null) {
                    for (int i = 0; i < getTendering.units.size(); i++) {
                        if (isTender() || isAuditor()) {
                            if (!getTendering.unit_id.equals(getTendering.units.get(i).unit_id)) {
                                biddingunits.add(getTendering.units.get(i));
                            }
                        }else {
                            if (local_unit_id.equals(getTendering.units.get(i).unit_id)) {
                                biddingunits.add(getTendering.units.get(i));
                            }
                        }

                    }
                }
                Intent bidding_file = new Intent(context, BiddingFileActivity.class);
                bidding_file.putExtra("units", (Serializable) biddingunits);
                startActivityForResult(bidding_file,TO_BIDDING_FILE);

                break;
            case R.id.ll_examine_record:
                Intent record = new Intent(context, ExamineRecordActivity.class);
                record.putExtra("auditor", (Serializable) getTendering.auditor);
                startActivity(record);
                break;
            // Opens the question form with the record, unit and publisher ids; the publisher id is
            // added only when present.
            case R.id.tv_submit_question:
                Intent submission = new Intent(context,SubmissionActivity.class);
                submission.putExtra("tendering_id",getTendering.tendering_id);
                submission.putExtra("unit_id",getTendering.unit_id);
                if(getTendering.insert_user !=null){
                    submission.putExtra("insert_user",getTendering.insert_user);
                }
                startActivity(submission);
                break;
            case R.id.tv_open_bid:
                openTheBid();
               break;
            // The chosen auditor comes back as TO_APPLY_USER and opens the calibration form with
            // status 5.
            case R.id.tv_apply_calibration:
                Intent apply = new Intent(context,AuditorActivity.class);
                apply.putExtra("unit_id",getTendering.unit_id);
                if(getTendering.insert_user !=null){
                    apply.putExtra("insert_user",getTendering.insert_user);
                }
                startActivityForResult(apply,TO_APPLY_USER);
                break;
            // Status 7 with no auditor; in status "7" itself, showNewCalibrationPw makes this form
            // read-only.
            case R.id.tv_calibration:
                showNewCalibrationPw(7,null,null,null,null);
                break;
            // Passes both deadlines and the full units list so the answer screen can apply its own
            // time and role rules.
            case R.id.iv_question:
                Intent intent = new Intent(context,ReplyToAnswerActivity.class);

                intent.putExtra("tendering_id",getTendering.tendering_id);
                intent.putExtra("unit_id",getTendering.unit_id);
                intent.putExtra("dytjjz_time",getTendering.dytjjz_time);
                intent.putExtra("dyjz_time",getTendering.dyjz_time);
                if(getTendering.insert_user !=null){
                    intent.putExtra("insert_user",getTendering.insert_user);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("units",(Serializable) getTendering.units);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Collects a required opinion and sends it with the given audit status through auditorBid,
     * then dismisses. The screen is dimmed to 0.7 alpha while the popup shows and restored to 1.0
     * by the dismiss listener, which also covers closing via the close icon or an outside tap.
     */
    private void showAuditorBidPw(final int status) {
        final PopupWindow pw_auditorbid = new PopupWindow(context);
        pw_auditorbid.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_auditorbid.setWidth((int) (Util.getScreenWidth(context) * 0.9));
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
        Util.setScreenAlpha(this, 0.7f);
        pw_auditorbid.setContentView(view);
        // A background drawable set together with focusable and outside-touchable lets an outside
        // tap or the back key dismiss the popup.
        pw_auditorbid.setBackgroundDrawable(new BitmapDrawable());
        pw_auditorbid.setFocusable(true);
        pw_auditorbid.setOutsideTouchable(true);
        pw_auditorbid.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_auditorbid.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_auditorbid.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(RelationDetailActivity.this, 1.0f);
            }
        });
    }

    /**
     * Sends the record id with a PUT while a progress dialog is shown. errcode "200" finishes the
     * activity; any other code shows the server message and keeps the screen open. A JSONException
     * keeps the screen open after the dialog closes.
     */
    private void openTheBid() {
        String url = ConstantUtils.openTheBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addBodyParameter("tendering_id", getTendering.tendering_id);

        final Dialog dialog = Util.createProgressDialog(context,"正在开标");
        Util.showDialog(dialog,context);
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
                       ToastUtils.shortgmsg(context,"成功");
                       finish();
                    } else{
                        ToastUtils.shortgmsg(context,msg);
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
     * A non-null option shows a read-only result with the unit list. With a null option and status
     * "7" the form is read-only and empty. Otherwise it is an editable form that calls
     * submissionBid. Both calls in this class pass a null option, so the form opens editable
     * unless the status is "7".
     */
    private void showNewCalibrationPw(final int status, final String auditor_user, String option, String bid_unit_price, String unit_name) {
        final PopupWindow pw_calibration = new PopupWindow(context);
        pw_calibration.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_calibration.setWidth((int) (Util.getScreenWidth(context) * 0.9));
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

        if (option != null) {
            tv_submit.setVisibility(View.GONE);
            et_calibration.setText(option);
            et_calibration.setEnabled(false);
            // The opinion text is shown only when the local unit is the publisher's unit, and
            // hidden from everyone else.
            if (local_unit_id.equals(getTendering.unit_id)) {
                et_calibration.setVisibility(View.VISIBLE);
            } else {
                et_calibration.setVisibility(View.GONE);
            }
            tv_title.setText("拟定标结果");
            tv_unit_name.setVisibility(View.VISIBLE);
            tv_unit_name_desc.setVisibility(View.VISIBLE);
            // Names and prices are parallel comma lists matched by index; a name with no price
            // entry shows 【-】, and so does a price of "0". For example, names
            // "A,B" with prices "100,0" give "1.A【100】元\n2.B【-】元". Because index 0 assigns rather
            // than appends, the initial "\n" never shows.
            String[] names = unit_name.split(",");
            String[] arr = null;
            if(!StringUtil.isNullOrEmpty(bid_unit_price)){
                arr = bid_unit_price.split(",");
            }

            if (names.length > 0) {
                String final_name = "\n";
                for ( int i = 0 ; i < names.length ;i++){
                    if(i == 0){
                        if(arr !=null && i < arr.length){
                            if("0".equals(arr[i])){
                                final_name = (i+1)+"."+names[i]+"【-】元";
                            }else{
                                final_name = (i+1)+"."+names[i]+"【"+arr[i]+"】元";
                            }
                        }else{
                            final_name = (i+1)+"."+names[i]+"【-】元";
                        }

                    }else{
                        if(arr !=null && i < arr.length){
                            if("0".equals(arr[i])){
                                final_name = final_name+"\n"+(i+1)+"."+names[i]+"【-】元";
                            }else{
                                final_name = final_name+"\n"+(i+1)+"."+names[i]+"【"+arr[i]+"】元";
                            }
                        }else{
                            final_name = final_name+"\n"+(i+1)+"."+names[i]+"【-】元";
                        }
                    }
                }
                tv_unit_name.setText(final_name);
            }else{
                tv_unit_name.setText("");
            }
        }else if(getTendering != null && "7".equals(getTendering.status)){
            et_calibration.setEnabled(false);
            tv_submit.setVisibility(View.GONE);
            if (local_unit_id.equals(getTendering.unit_id)) {
                et_calibration.setVisibility(View.VISIBLE);
            } else {
                et_calibration.setVisibility(View.GONE);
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

                // The opinion is required. Together the four contact checks accept exactly when
                // name1 and phone1, or name2 and phone2, are both filled. For example, name1 with
                // phone2 alone fails the third check, while name1, name2 and phone1 pass. An
                // address is required last.
                if (TextUtils.isEmpty(et_calibration.getText())) {
                    ToastUtils.shortgmsg(context, "必须输入意见！");
                }else if(StringUtil.isNullOrEmpty(et_name_one.getText().toString().trim()) && StringUtil.isNullOrEmpty(et_name_two.getText().toString().trim())){
                    ToastUtils.shortgmsg(context, "联系人+联系人电话至少填写一组!");
                }else if(StringUtil.isNullOrEmpty(et_phone_one.getText().toString().trim()) && StringUtil.isNullOrEmpty(et_phone_two.getText().toString().trim())){
                    ToastUtils.shortgmsg(context, "联系人+联系人电话至少填写一组!");
                }else if (StringUtil.isNullOrEmpty(et_name_one.getText().toString().trim()) && StringUtil.isNullOrEmpty(et_phone_two.getText().toString().trim()) ) {
                    ToastUtils.shortgmsg(context, "联系人+联系人电话至少填写一组!");
                }else if(StringUtil.isNullOrEmpty(et_name_two.getText().toString().trim()) && StringUtil.isNullOrEmpty(et_phone_one.getText().toString().trim())){
                    ToastUtils.shortgmsg(context, "联系人+联系人电话至少填写一组!");
                }else if(StringUtil.isNullOrEmpty(et_address.getText().toString().trim())){
                    ToastUtils.shortgmsg(context, "请输入地址！");
                }else {
                    // Contacts and address are trimmed before sending, but the opinion is sent as
                    // typed.
                    submissionBid(status, et_calibration.getText().toString(), auditor_user,
                            et_name_one.getText().toString().trim(),et_name_two.getText().toString().trim(),et_phone_one.getText().toString().trim(),et_phone_two.getText().toString().trim(),et_address.getText().toString().trim());
                    pw_calibration.dismiss();
                }

            }
        });
        Util.setScreenAlpha(this, 0.7f);
        pw_calibration.setContentView(view);
        pw_calibration.setBackgroundDrawable(new BitmapDrawable());
        pw_calibration.setFocusable(true);
        pw_calibration.setOutsideTouchable(true);
        pw_calibration.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_calibration.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_calibration.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(RelationDetailActivity.this, 1.0f);
            }
        });
    }

    /**
     * Always read-only, with no submit button and no submit listener. Every call passes bid_unit's
     * fields, so bid_unit must be non-null, and local_unit_id must be non-null for the visibility
     * test.
     */
    private void showCalibrationPw(String option,String bid_unit_price,String unit_name) {
        final PopupWindow pw_calibration = new PopupWindow(context);
        pw_calibration.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_calibration.setWidth((int) (Util.getScreenWidth(context) * 0.9));
        View view = View.inflate(context, R.layout.pw_calibration, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        TextView tv_unit_name_desc = (TextView) view.findViewById(R.id.tv_unit_name_desc);
        final EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        tv_title.setText("拟定标结果");
        tv_submit.setVisibility(View.GONE);

            et_calibration.setText(option);
            et_calibration.setEnabled(false);
        if(local_unit_id.equals(getTendering.unit_id)){
            et_calibration.setVisibility(View.VISIBLE);
        }else{
            et_calibration.setVisibility(View.GONE);
        }
        tv_unit_name.setVisibility(View.VISIBLE);
            tv_unit_name_desc.setVisibility(View.VISIBLE);
            // Same parallel name and price lists as in showNewCalibrationPw. unit_name must not be
            // null.
            String[] names = unit_name.split(",");
        String[] arr = null;
        if(!StringUtil.isNullOrEmpty(bid_unit_price)){
             arr = bid_unit_price.split(",");
        }

            if(names.length > 0) {
                String final_name = "\n";
                for ( int i = 0 ; i < names.length ;i++){
                    if(i == 0){
                        if(arr !=null && i < arr.length){
                            if("0".equals(arr[i])){
                                final_name = (i+1)+"."+names[i]+"【-】元";
                            }else{
                                final_name = (i+1)+"."+names[i]+"【"+arr[i]+"】元";
                            }
                        }else{
                            final_name = (i+1)+"."+names[i]+"【-】元";
                        }

                    }else{
                        if(arr !=null && i < arr.length){
                            if("0".equals(arr[i])){
                                final_name = final_name+"\n"+(i+1)+"."+names[i]+"【-】元";
                            }else{
                                final_name = final_name+"\n"+(i+1)+"."+names[i]+"【"+arr[i]+"】元";
                            }
                        }else{
                            final_name = final_name+"\n"+(i+1)+"."+names[i]+"【-】元";
                        }
                    }
                }
                tv_unit_name.setText(final_name);
            }else{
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



        Util.setScreenAlpha(this, 0.7f);
        pw_calibration.setContentView(view);
        pw_calibration.setBackgroundDrawable(new BitmapDrawable());
        pw_calibration.setFocusable(true);
        pw_calibration.setOutsideTouchable(true);
        pw_calibration.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_calibration.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_calibration.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(RelationDetailActivity.this, 1.0f);
            }
        });
    }

    /**
     * Seeds newTime from the stored deadline for the given type. With no stored value, newTime
     * becomes the current time and the picker keeps its own default instead of receiving setTime.
     * Confirm posts newTime and cancel only dismisses; the next opening reseeds newTime anyway.
     */
    private void showTimePicker(final int type) {
        if (type == SUBMIT) {
            newTime = submit_time;
        } else if (type == ANSWER) {
            newTime = answer_time;
        } else {
            newTime = file_time;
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

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each change converts the picker's text into the stamp form with createTime, so
                // newTime always holds the latest selection.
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
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(RelationDetailActivity.this, 1.0f);
            }
        });
    }

    /**
     * POSTs the record id, the deadline type (1 to 3) and the stamp. On errcode "200" it updates
     * the matching text view and stored stamp from newTime, falling back to the current time when
     * newTime is null. A failure shows the library's error text.
     */
    private void putTenderingTime(final int type, String time) {

        String url = ConstantUtils.putTenderingTime;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("time", time);

        final Dialog dialog = Util.createProgressDialog(context,"新建");
        Util.showDialog(dialog,context);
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
                        // The else branch catches any type other than SUBMIT or ANSWER, so an
                        // unexpected type updates the file deadline.
                        if (type == SUBMIT) {
                            if (newTime != null) {

                                tv_submit_time.setText(TimeTools.parseTime(newTime,TimeTools.BAR_YMD_HMS));
                                submit_time = newTime;
                            } else {
                                submit_time = TimeTools.createTime(TimeTools.getCurTime());
                                tv_submit_time.setText(TimeTools.parseTime(submit_time,TimeTools.BAR_YMD_HMS));
                            }
                        } else if (type == ANSWER) {
                            if (newTime != null) {

                                tv_answer_time.setText(TimeTools.parseTime(newTime,TimeTools.BAR_YMD_HMS));
                                answer_time = newTime;
                            } else {
                                answer_time = TimeTools.createTime(TimeTools.getCurTime());
                                tv_answer_time.setText(TimeTools.parseTime(answer_time,TimeTools.BAR_YMD_HMS));
                            }
                        } else {
                            if (newTime != null) {

                                tv_file_time.setText(TimeTools.parseTime(newTime,TimeTools.BAR_YMD_HMS));
                                file_time = newTime;
                            } else {
                                file_time = TimeTools.createTime(TimeTools.getCurTime());
                                tv_file_time.setText(TimeTools.parseTime(file_time,TimeTools.BAR_YMD_HMS));
                            }

                        }


                    } else{
                        ToastUtils.shortgmsg(context,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.shortgmsg(context, s);
            }
        });

    }

    /**
     * Must run after bindViews, since a null view here would throw. Every listener is this
     * activity, so behaviour is decided by the id switch in onClick.
     */
    private void bindListener() {
        ll_relation_notice.setOnClickListener(this);
        ll_pretrial_relation.setOnClickListener(this);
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
    }

    private void bindViews() {
        ll_relation_notice = (LinearLayout) findViewById(R.id.ll_relation_notice);
        tv_notice_name = (TextView) findViewById(R.id.tv_notice_name);
        ll_pretrial_relation = (LinearLayout) findViewById(R.id.ll_pretrial_relation);
        tv_pretrial_relation = (TextView) findViewById(R.id.tv_pretrial_relation);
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
        tv_bid_winning_unit_desc = (TextView)findViewById(R.id.tv_bid_winning_unit_desc);
        tv_insert_user = (TextView)findViewById(R.id.tv_insert_user);
        tv_insert_time = (TextView)findViewById(R.id.tv_insert_time);
        tv_time_desc = (TextView)findViewById(R.id.tv_time_desc);
    }

    private void addPictureImageView(String picPath) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);

        if (picPath.startsWith("http")) {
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

        // Posted rather than run now so the scroll happens after the new view is measured; an
        // immediate fullScroll would not reach the new item.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //滚动到最右边
                hsv_pic.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Sends the calibration with a PUT. tendering_id, opinion, status and address are always sent;
     * the contact fields only when non-empty; auditor_user only when non-null, as on the status-5
     * path from TO_APPLY_USER. errcode "200" finishes the activity.
     */
    private void submissionBid(int status, String opinion, String auditor_user,String contacts1, String contacts2, String contacts_phone1, String contacts_phone2, String contacts_address) {
        String url = ConstantUtils.submissionBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("opinion", opinion);
        params.addBodyParameter("status", status + "");

        params.addBodyParameter("contacts_address", ""+contacts_address);
        if(!StringUtil.isNullOrEmpty(contacts1)){
            params.addBodyParameter("contacts1", contacts1);
        }
        if(!StringUtil.isNullOrEmpty(contacts_phone1)){
            params.addBodyParameter("contacts_phone1", contacts_phone1);
        }

        if(!StringUtil.isNullOrEmpty(contacts2)){
            params.addBodyParameter("contacts2", contacts2);
        }
        if(!StringUtil.isNullOrEmpty(contacts_phone2)){
            params.addBodyParameter("contacts_phone2", contacts_phone2);
        }

        if(auditor_user !=null){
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
                    } else{
                        ToastUtils.shortgmsg(context,msg);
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
     * Sends the auditor's decision (6 reject, 7 pass) with a PUT behind a progress dialog, which
     * is dismissed in both callbacks. errcode "200" finishes the activity; any other code shows
     * msg and keeps the screen open.
     */
    private void auditorBid(int status, String opinion) {

        String url = ConstantUtils.auditorBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addBodyParameter("tendering_id", getTendering.tendering_id);
        params.addBodyParameter("opinion", opinion);
        params.addBodyParameter("status", status + "");
        Dialog dialog = Util.createProgressDialog(context,"审核中...");
        Util.showDialog(dialog,context);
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
                    } else{
                        ToastUtils.shortgmsg(context,msg);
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
     * Returns true when the deadlines cannot be accepted. Null stamps count as 0, and if the file
     * or answer stamp is 0 it returns true without a message. Otherwise the file stamp must not be
     * before the answer stamp, and the answer stamp not before the submit stamp. For example,
     * submit 100, answer 200, file 150 fails the first check with a toast.
     */
    private boolean timeIsNotRight() {
        Long tjjz_time = 0l;
        Long dyjz_time = 0l;
        Long tbwj_time = 0l;

        tjjz_time = submit_time != null ? Long.parseLong(submit_time) : 0l;

        dyjz_time = answer_time != null ? Long.parseLong(answer_time) : 0l;

        tbwj_time = file_time != null ? Long.parseLong(file_time) : 0l;

        if (tbwj_time != 0l && dyjz_time != 0l && tbwj_time != 0l) {
            UtilLog.e("tag", tjjz_time + "--" + dyjz_time + "--" + tbwj_time);
            if (tbwj_time < dyjz_time) {
                ToastUtils.shortgmsg(context, "投标文件递交时间不能小于答疑截止时间");
                return true;
            }
            if ((dyjz_time < tjjz_time)) {
                ToastUtils.shortgmsg(context, "答疑截止时间不能小于答疑提交时间");
                return true;
            }

            return false;
        }
        return true;
    }

    /**
     * Linear search using equals, stopping at the first hit. For example, {"12","15"} with "15"
     * gives true. Elements must be non-null, which split always satisfies; a null target returns
     * false.
     */
    public static boolean  useLoop(String[] arr, String targetValue) {
        boolean is_exist = false;
        for (String s : arr) {
            if (s.equals(targetValue)) {
                is_exist = true;
                break;
            }
        }
        return is_exist;
    }


    /**
     * POSTs the edited situation rows and the ids of deleted titles, both as JSON text, and
     * reloads the record on errcode "200". The token here defaults to null rather than the empty
     * string used elsewhere.
     */
    private void addTenderingSituationTitle(List<Integer>  del_title_ids) {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addTenderingSituationTitle;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("situation", JsonUtils.toJSonStr(situations));
        params.addBodyParameter("del_title_ids", JsonUtils.toJSonStr(del_title_ids));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败，请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, "成功");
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
}
