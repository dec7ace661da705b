/*
 * Fetches the contract list for the user id passed in the Intent and shows each contract as a row
 * that expands and collapses. getDatas runs the request; on success it builds MyAdapter over the
 * parsed contracts and opens the first one. Each row's buttons either capture a signature, upload
 * it, or end the contract, and a successful upload or end calls getDatas again to reload the whole
 * list. A signature can come back two ways: through a listener, or through onActivityResult with
 * request code TO_SIGN. In the second case, selectPostion picks the row and requestResult holds
 * the contract that is updated.
 */
package com.mellania.ejianli.ui.dailymanager.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.model.BaseModel;
import com.mellania.ejianli.model.ContractModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 施工方合同列表
 */
public class ShigongfangContractListActivity extends BaseActivity {

    /**
     * Request code passed to BaseModel.getSignature and matched in onActivityResult, so a returned
     * signature path is routed to the row saved in selectPostion.
     */
    private final int TO_SIGN = 0;

    private ListView lv;
    /**
     * The user whose contracts are requested, taken from the Intent; it is separate from
     * currentUserId, which comes from SpUtils and is compared to each contract's sign_user.
     */
    private String user_id;
    private MyAdapter adapter;
    /**
     * Kept after parsing so onActivityResult can write a signature path into
     * requestResult.contract and then tell the adapter to redraw.
     */
    private RequestResult requestResult;
    /**
     * Set when a row's signature button is tapped, before getSignature starts, so a result
     * arriving in onActivityResult lands on that row.
     */
    private int selectPostion;
    private String currentUserId;
    /**
     * Parsed from the stored "level" string; a status "2" row shows its button only when this
     * equals 10 and Util.isCurrentUnitIsShigongfang returns true.
     */
    private int currentLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: bindViews must run before getDatas because the success callback sets
        // the adapter on lv, and initDatas must run before getDatas so currentUserId and
        // currentLevel are ready when rows are drawn.
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }


    private void fetchIntent() {
        user_id = getIntent().getStringExtra("user_id");
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
        setBaseTitle("合同详情");
        currentUserId = SpUtils.getInstance(context).getString("user_id", "");
        currentLevel = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
    }

    private void bindListeners() {
    }

    /**
     * Sends a GET to ConstantUtils.getSignContract with the stored token as the Authorization
     * header and user_id as a query parameter; loadStart is followed by exactly one of
     * loadSuccess, loadNoData or loadNonet, depending on the result.
     */
    private void getDatas() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("user_id",user_id);

        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes a reload after signing or ending a contract fetch fresh data
        // instead of a cached response.
        httpUtils.configCurrentHttpCacheExpiry(0);

        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSignContract, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result);
                // The body holds errcode and msg as strings; when errcode is "200", msg is itself
                // JSON for RequestResult; otherwise msg is shown as toast text.
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        requestResult = JsonUtils.ToGson(msg, RequestResult.class);
                        if (Util.isListNotNull(requestResult.contract)) {
                            // Only the first contract starts expanded; an empty or missing list
                            // shows the no-data state instead of an adapter.
                            requestResult.contract.get(0).isOpen = true;
                            adapter = new MyAdapter(context, requestResult.contract);
                            lv.setAdapter(adapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }

                } catch (Exception e) {
                    // Parsing errors are only printed; loadSuccess has already run, so the loading
                    // state ends without a list being set.
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A path returned with RESULT_OK becomes the row's sign; because it does not start with
        // "http", the row draws it as a local file and its confirm button can upload it.
        if (requestCode == TO_SIGN) {
            if (resultCode == RESULT_OK) {
                String picPath = data.getStringExtra("path");

                requestResult.contract.get(selectPostion).sign = picPath;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gson target for msg; the field names must match the response's JSON keys.
     */
    class RequestResult implements Serializable {

        public List<Contract> contract;

        class Contract implements Serializable {
            public String title;
            public String type;
            public String user_name;
            public String sign_time;
            public String sign_user;
            public String sign;
            public String unit_name;
            public String status;
            public String end_time;
            public String start_time;
            public String probation;
            public String speciaty_desc;
            public String contract_clause;
            /**
             * Attachments for the contract; the adapter skips entries whose type is 15.
             */
            public List<File> mimes;
            public String first_party_sign_time;
            public String first_party_sign;
            public String sign_contract_id;

            /**
             * Expansion state toggled by header taps; it is kept on the model rather than the view
             * so it survives view recycling.
             */
            public boolean isOpen = false;

            public class File implements  Serializable{
                public String sign_contract_mime_id;
                public String name;
                public String mime;
                public int type;

            }
        }
    }

    class MyAdapter extends BaseListAdapter<ShigongfangContractListActivity.RequestResult.Contract> {

        private BitmapUtils bitmapUtils;

        public MyAdapter(Context context, List<RequestResult.Contract> list) {
            super(context, list);
            // Loads remote signature images and shows the picture_suoluetu drawable when a load
            // fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are inflated once and their lookups cached in a ViewHolder; recycled views
            // reuse the holder from their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_shigongfang_contract_list, null);
                viewHolder = new ViewHolder();
                viewHolder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);

                viewHolder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
                viewHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                viewHolder.tv_gongzhong_name = (TextView) convertView.findViewById(R.id.tv_gongzhong_name);
                viewHolder.tv_hetongqixian = (TextView) convertView.findViewById(R.id.tv_hetongqixian);
                viewHolder.tv_tiaokuan = (TextView) convertView.findViewById(R.id.tv_tiaokuan);
                viewHolder.iv_sign_icon = (ImageView) convertView.findViewById(R.id.iv_sign_icon);
                viewHolder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
                viewHolder.tv_confirm = (TextView) convertView.findViewById(R.id.tv_confirm);
                viewHolder.iv_daoqi_icon = (ImageView) convertView.findViewById(R.id.iv_daoqi_icon);
                viewHolder.iv_jiafang_sign_icon = (ImageView) convertView.findViewById(R.id.iv_jiafang_sign_icon);
                viewHolder.tv_jiafang_sign_time = (TextView) convertView.findViewById(R.id.tv_jiafang_sign_time);
                viewHolder.tv_yifang_sign_time = (TextView) convertView.findViewById(R.id.tv_yifang_sign_time);
                viewHolder.fv = (FujianView) convertView.findViewById(R.id.fv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final RequestResult.Contract contract = list.get(position);

            // Listeners are set again on every bind because a recycled view would otherwise act on
            // the contract it showed before.
            viewHolder.ll_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contract.isOpen = !contract.isOpen;
                    notifyDataSetChanged();
                }
            });

            // Visibility is set in both branches because a recycled view keeps whatever state it
            // had last.
            if (contract.isOpen) {
                viewHolder.ll_bottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_bottom.setVisibility(View.GONE);
            }

            viewHolder.tv_time.setText("开始时间:" + TimeTools.parseTimeYmd(contract.start_time));
            viewHolder.tv_unit_name.setText("甲方:" + contract.unit_name);
            viewHolder.tv_gongzhong_name.setText("乙方:" + contract.user_name);
            viewHolder.tv_hetongqixian.setText(contract.title);
            viewHolder.tv_tiaokuan.setText(contract.contract_clause);

            // Status "1" shows the signature button and a "确定" button only to the signer; for
            // example, sign_user "42" and currentUserId "42" show both. Status "2" shows only the
            // "已到期" button, and only under the unit and level check. Any other status hides both
            // buttons and shows iv_daoqi_icon.
            if ("1".equals(contract.status)) {
                if (currentUserId.equals(contract.sign_user)) {
                    viewHolder.iv_sign.setVisibility(View.VISIBLE);
                    viewHolder.tv_confirm.setVisibility(View.VISIBLE);
                    viewHolder.tv_confirm.setText("确定");
                } else {
                    viewHolder.iv_sign.setVisibility(View.GONE);
                    viewHolder.tv_confirm.setVisibility(View.GONE);
                }
                viewHolder.iv_daoqi_icon.setVisibility(View.GONE);

            } else if ("2".equals(contract.status)) {
                viewHolder.iv_sign.setVisibility(View.GONE);
                if (Util.isCurrentUnitIsShigongfang(context) && currentLevel == 10) {
                    viewHolder.tv_confirm.setVisibility(View.VISIBLE);
                    viewHolder.tv_confirm.setText("已到期");
                }else{
                    viewHolder.tv_confirm.setVisibility(View.GONE);
                }
                viewHolder.iv_daoqi_icon.setVisibility(View.GONE);
            } else {
                viewHolder.iv_sign.setVisibility(View.GONE);
                viewHolder.tv_confirm.setVisibility(View.GONE);
                viewHolder.iv_daoqi_icon.setVisibility(View.VISIBLE);
            }

            if (!StringUtil.isNullOrEmpty(contract.sign)) {
                viewHolder.iv_sign_icon.setVisibility(View.VISIBLE);
                if (contract.sign.startsWith("http")) {
                    bitmapUtils.display(viewHolder.iv_sign_icon, contract.sign);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + contract.sign, viewHolder.iv_sign_icon);
                }

            } else {
                viewHolder.iv_sign_icon.setVisibility(View.GONE);
            }

            viewHolder.iv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectPostion must be set here, since getSignature may deliver its result
                    // through onActivityResult instead of the listener below.
                    selectPostion = position;
                    List<HttpHandler> httpHandlerList = BaseModel.getSignature(ShigongfangContractListActivity.this, TO_SIGN, new OnRequestSuccessListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            contract.sign = result;
                            notifyDataSetChanged();
                        }
                    });
                    addXUtilThreadList(httpHandlerList);
                }
            });

            viewHolder.tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(contract.status)) {
                        // Confirming a status "1" row needs a newly captured local signature; an
                        // empty sign or a server URL means nothing new is ready to upload.
                        if (StringUtil.isNullOrEmpty(contract.sign) || contract.sign.startsWith("http")) {
                            ToastUtils.shortgmsg(context, "当前没有签名图片");
                        } else {
                            // The file is checked to exist before upload; on success the list is
                            // fetched again so the status and server-side sign replace local
                            // state.
                            if (Util.isFilePathExist(contract.sign)) {
                                HttpHandler httpHandler = ContractModel.requestSignContract(context, contract.sign_contract_id, new java.io.File(contract.sign), new OnRequestSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        ToastUtils.shortgmsg(context, "签订合同成功");
                                        getDatas();
                                    }
                                });
                                addXUtilThread(httpHandler);
                            } else {
                                ToastUtils.shortgmsg(context, "签名图片地址不存在");
                            }
                        }
                    } else {
                        // Every status other than "1" reaches this branch, but only a status "2"
                        // row ever shows the button; on success the list is reloaded.
                        HttpHandler httpHandler = ContractModel.requestEndContract(context, contract.sign_contract_id, new OnRequestSuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                ToastUtils.shortgmsg(context, "已到期合同成功");
                                getDatas();
                            }
                        });
                        addXUtilThread(httpHandler);
                    }
                }
            });

            // The first party's signature is always drawn through bitmapUtils, so it is expected
            // to be a URL.
            viewHolder.tv_jiafang_sign_time.setText("甲方签字日期:" + TimeTools.parseTimeYmd(contract.first_party_sign_time));
            if (!StringUtil.isNullOrEmpty(contract.first_party_sign)) {
                viewHolder.iv_jiafang_sign_icon.setVisibility(View.VISIBLE);
                bitmapUtils.display(viewHolder.iv_jiafang_sign_icon, contract.first_party_sign);
            } else {
                viewHolder.iv_jiafang_sign_icon.setVisibility(View.GONE);
            }

            // The second party's date is hidden when sign_time is empty, rather than shown with an
            // empty date.
            if (!StringUtil.isNullOrEmpty(contract.sign_time)) {
                viewHolder.tv_yifang_sign_time.setVisibility(View.VISIBLE);
                viewHolder.tv_yifang_sign_time.setText("乙方签字日期:" + TimeTools.parseTimeYmd(contract.sign_time));
            } else {
                viewHolder.tv_yifang_sign_time.setVisibility(View.GONE);
            }

            // The attachment list is rebuilt on every bind, leaving out type 15; each entry is
            // copied into a DefineFile that cannot be selected and has leftBottomResId 0.
            List<DefineFile> defineFileList = new ArrayList<>();
            if (Util.isListNotNull(contract.mimes)) {
                for (RequestResult.Contract.File file: contract.mimes){
                    if(file.type!=15) {
                        DefineFile defineFile = new DefineFile();
                        defineFile.mime = file.mime;
                        defineFile.name = file.name;
                        defineFile.leftBottomResId = 0;
                        defineFile.isCanSelect = false;
                        defineFileList.add(defineFile);
                    }
                }
            }
            viewHolder.fv.setData(ShigongfangContractListActivity.this, defineFileList, false, false, 0);

            return convertView;
        }

        /**
         * Caches the child views of one row so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            private LinearLayout ll_top;
            private ImageView iv_state;
            private TextView tv_time;

            private LinearLayout ll_bottom;
            private TextView tv_unit_name;
            private TextView tv_gongzhong_name;
            private TextView tv_hetongqixian;
            private TextView tv_tiaokuan;
            private ImageView iv_sign;
            private ImageView iv_sign_icon;
            private TextView tv_confirm;
            private ImageView iv_daoqi_icon;
            private TextView tv_jiafang_sign_time;
            private ImageView iv_jiafang_sign_icon;
            private TextView tv_yifang_sign_time;
            private FujianView fv;
        }
    }
}
