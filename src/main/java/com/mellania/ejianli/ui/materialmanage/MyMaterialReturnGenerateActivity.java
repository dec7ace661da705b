/*
 * Displays the return list for one material and a QR code for the transfer created on the previous
 * screen. onCreate reads the transfer id, amount and material from the intent, then fills the
 * summary text. The returner line is built from the unit, user type and user name kept in shared
 * preferences. The QR content is a fixed base address followed by the DES-encrypted string
 * "transfer_id=<id>", drawn with a logo drawable into iv_erweima.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MyMaterialDetailsResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.util.DesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * 物料归还生成二维码的页面。
 */
public class MyMaterialReturnGenerateActivity extends BaseActivity {

    private TextView tv_name;
    private TextView tv_number;
    private TextView tv_user_tag;
    private TextView tv_user;
    private LinearLayout ll_erweima;
    private ImageView iv_erweima;
    private LinearLayout ll_record;

    /**
     * Taken from the "transfer_id" extra. It is the only value that feeds the QR content.
     */
    public String transfer_id;
    private MyMaterialDetailsResult detailsResult;
    private String amount;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_my_material_return_generate);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        transfer_id = intent.getStringExtra("transfer_id");
        detailsResult = (MyMaterialDetailsResult) intent.getSerializableExtra("detailsResult");
        amount = intent.getStringExtra("amount");
    }

    private void bindViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_user_tag = (TextView) findViewById(R.id.tv_user_tag);
        tv_user = (TextView) findViewById(R.id.tv_user);
        ll_erweima = (LinearLayout) findViewById(R.id.ll_erweima);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
    }

    private void initDatas() {
        setBaseTitle("归还清单");

        userId = SpUtils.getInstance(context).getString("user_id", "");
        // For example, a material name "Pipe" with model "DN50" is shown as "1.Pipe [DN50]";
        // detailsResult must be present.
        tv_name.setText("1." + detailsResult.material_name + " [" + detailsResult.material_model + "]");
        tv_number.setText(amount);
        tv_user_tag.setText("归还人");
        String unitName = SpUtils.getInstance(context).getString("unit_name", "");
        String userType = SpUtils.getInstance(context).getString("user_type_name", "");
        String userName = SpUtils.getInstance(context).getString("user_name", "");
        // Missing preference values fall back to empty strings, so the line still renders with
        // only the separators.
        tv_user.setText(unitName + "-" + userType + " " + userName);
        ll_erweima.setVisibility(View.VISIBLE);
        // Must run after bindViews, since it writes the bitmap into iv_erweima.
        initErweima();// 设置二维码。

    }

    private void bindListeners() {


    }

    private void initErweima() {
        try {
            String qrLink = createUserQRLink();
            // A WriterException is only logged, which leaves the image view empty while the QR
            // section stays visible.
            Bitmap bitmap = Util.createCode(context, qrLink, R.drawable.dhytlogo, BarcodeFormat.QR_CODE);
            iv_erweima.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成二维码中的链接地址。
     */
    private String createUserQRLink() {
        String QRaddress = "http://www.company.example/show/";
        // Only the "transfer_id=" prefix plus the id is encrypted, and the cipher text is appended
        // directly after the base address.
        String cipherID = DesUtils.encryptDES("transfer_id=" + transfer_id, "changeme");
        QRaddress = QRaddress + cipherID;
        return QRaddress;
    }
}
