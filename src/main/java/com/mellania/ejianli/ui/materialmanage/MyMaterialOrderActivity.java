/*
 * Shows a single transfer or return record, fetched by the "transfer_id" extra. It uses
 * option_type, status, the viewer's stored user_id and the stored shigongfang_material_kuguanyuan
 * flag to decide whether to show the QR block ll_erweima and the action button. The button sends
 * MaterialModel.updateTransfer and, on success, sets RESULT_OK and closes. The QR image encodes a
 * link built from the DES-encrypted transfer id. initDatas reads the stored values before getDatas
 * starts the request whose callback compares them.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MyMaterialDetailsResult;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.util.DesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 物料订单
 *
 *
 */
public class MyMaterialOrderActivity extends BaseActivity {

    private TextView tv_name;

    private TextView tv_number;

    private TextView tv_user_tag;

    private TextView tv_user;

    private LinearLayout ll_erweima;

    private ImageView iv_erweima;

    private LinearLayout ll_record;

    private Button bt;

    /**
     * Taken from the launching intent and used in the details request, the update request and the
     * QR link.
     */
    public String transfer_id;

    /**
     * Stays null if the request returns no record, in which case initPage shows the no-data state.
     */
    private MyMaterialDetailsResult.Record record;

    private String userId;

    /**
     * Only the value "1" enables the button for return records and for status 2 distribution
     * records.
     */
    private String shigongfang_material_kuguanyuan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_my_material_order);

        fetchIntent();

        bindViews();

        bindListeners();

        initDatas();

        getDatas();

    }


    private void fetchIntent() {
        transfer_id = getIntent().getStringExtra("transfer_id");
    }


    private void bindViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_user_tag = (TextView) findViewById(R.id.tv_user_tag);
        tv_user = (TextView) findViewById(R.id.tv_user);
        ll_erweima = (LinearLayout) findViewById(R.id.ll_erweima);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        bt = (Button) findViewById(R.id.bt);
    }


    private void initDatas() {
        userId = SpUtils.getInstance(context).getString("user_id", "");
        shigongfang_material_kuguanyuan = SpUtils.getInstance(context).getString("shigongfang_material_kuguanyuan", "");
    }


    private void bindListeners() {

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpHandler httpHandler = MaterialModel.updateTransfer(context, transfer_id, new OnRequestSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {

                        // Only callers that started this screen for a result see RESULT_OK.
                        // MyMaterialDetailsActivity opens it with startActivity and reloads in its
                        // own onResume instead.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                addXUtilThread(httpHandler);
            }
        });
    }


    private void getDatas() {
        loadStart();
        HttpHandler httpHandler = MaterialModel.getMyMaterialOrderDetails(context, transfer_id, new OnRequestListener<MyMaterialDetailsResult.Record>() {

            @Override
            public void onSuccess(MyMaterialDetailsResult.Record result) {
                record = result;
                SpUtils.getInstance(context).save("shigongfang_material_kuguanyuan",shigongfang_material_kuguanyuan);
                loadSuccess();
                initPage();
            }


            @Override
            public void onError(String msg) {
                loadNonet();
            }


            @Override
            public void onTimeOut(String msg) {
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

    private void initPage() {
        // A null record leads to loadNoData instead of filling the page.
        if (record!=null){
            tv_name.setText("1." + record.material_name + " [" + record.material_model + "]");
            tv_number.setText(record.amount);

            // option_type 3 is shown as a return list naming the returner, with the QR block
            // hidden. The button appears only when the flag is "1" and status is 1; for example,
            // flag "1" with status 2 hides it.
            if (record.option_type==3){
                setBaseTitle("归还清单");
                tv_user_tag.setText("归还人");
                tv_user.setText(record.insert_unit_name + "-" + record.insert_user_type + " " + record.insert_user_name);
                ll_erweima.setVisibility(View.GONE);
                if ("1".equals(shigongfang_material_kuguanyuan) && record.status == 1 ){
                    bt.setVisibility(View.VISIBLE);
                }else{
                    bt.setVisibility(View.GONE);
                }
            }else {
                // Every other option_type is shown as a distribution list naming the receiver.
                setBaseTitle("派发清单");
                tv_user_tag.setText("接收人");
                tv_user.setText(record.receive_unit_name + "-" + record.receive_user_type + " " + record.receive_user_name);

                // For status 2, both views are hidden first. The QR block is then shown only to
                // the creator (insert_user_id equals userId), and the button only when the flag is
                // "1". For example, a creator whose flag is "1" sees both.
                if (record.status == 2){
                    ll_erweima.setVisibility(View.GONE);
                    bt.setVisibility(View.GONE);
                    if (userId.equals(record.insert_user_id)){
                        ll_erweima.setVisibility(View.VISIBLE);
                    }else{
                        ll_erweima.setVisibility(View.GONE);
                    }
                    if ("1".equals(shigongfang_material_kuguanyuan)){
                        bt.setVisibility(View.VISIBLE);
                    }else{
                        bt.setVisibility(View.GONE);
                    }
                }else {
                    // For any other status, the receiver gets the button and no QR code, while
                    // every other viewer sees the QR code and no button.
                    if (userId.equals(record.receive_user_id)){
                        ll_erweima.setVisibility(View.GONE);
                        bt.setVisibility(View.VISIBLE);
                    }else{
                        ll_erweima.setVisibility(View.VISIBLE);
                        bt.setVisibility(View.GONE);
                    }
                }
            }

            // The QR bitmap is built for every loaded record, even when ll_erweima is hidden.
            initErweima();

        }else {
            loadNoData();
        }
    }

    private void initErweima() {
        try {
            String str = createUserQRLink();
            // Util.createCode draws the QR code with the dhytlogo drawable. A zxing
            // WriterException is only printed, which leaves iv_erweima without an image.
            Bitmap bitmap = Util.createCode(context, str, R.drawable.dhytlogo, BarcodeFormat.QR_CODE);
            iv_erweima.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fixed base address followed by the DES ciphertext of the text "transfer_id="
     * plus the id, so the link changes whenever transfer_id changes.
     */
    private String createUserQRLink(){
        String QRaddress = "http://www.qr-show.example/show/";
        String cipherID = DesUtils.encryptDES("transfer_id=" + transfer_id, "CHANGEME");
        return QRaddress + cipherID;
    }
}
