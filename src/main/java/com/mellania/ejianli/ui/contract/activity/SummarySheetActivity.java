/*
 * Fetches the project group's contract summary report, downloads the file it points to and shows
 * it inside a TbsReaderView. onCreate adds the reader to ll_main and calls net, which requests the
 * report by the stored project_group_id. On success initData sets the title from the report name,
 * extends BASE_PATH into a date-named temp path and passes the report's mime field, used as the
 * download URL, to downFile. downFile replaces any earlier copy under UtilVar.TEMPLATE_PARENT_PATH
 * while a progress dialog shows, then displayFile opens the saved file with BASE_PATH as the
 * reader's temp path.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.HtStatisticReportBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 合同汇总表
 */

public class SummarySheetActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    private TbsReaderView TbReader;
    /**
     * Local target of the download, set in downFile and read again when the download succeeds.
     */
    private String pdfPath;
    /**
     * Report name from the server; its extension, not the URL's, picks the type passed to preOpen.
     */
    private String docName;
    private boolean isLoadUrl;

    LinearLayout linearLayout;
    /**
     * Starts as a folder path; initData appends the date and extension, and BASE_PATH keeps that
     * suffix for the rest of the activity's life.
     */
    private String BASE_PATH = Environment.getExternalStorageDirectory()
            .toString() + "/00文件存储/";
    private MyCallBack<HtStatisticReportBean> callBack;
    private WebView web_view;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_summary_sheet);
        setBaseTitle("汇总表");
        TbReader = new TbsReaderView(this, this);
        linearLayout = (LinearLayout) findViewById(R.id.ll_main);
        linearLayout.addView(TbReader, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        net();
    }

    private void net() {
        loadStart();
        // The callback is built once and reused if net is called again.
        if (callBack == null) {
            callBack = new MyCallBack<HtStatisticReportBean>() {
                @Override
                public void onMySucess(HtStatisticReportBean entity) {
                    loadSuccess();
                    initData(entity);
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    ToastUtils.centermsg(context, msg);
                    loadNonet();
                }
            };

        }
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        ContractNet.INSTANCE.getHtStatisticReport(params, callBack, context);
    }

    private void initData(HtStatisticReportBean entity) {
        setBaseTitle(entity.msg.name);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        Log.d("success", "===" + date);
        String fileType = getFileType(entity.msg.mime);
        // With the pattern yyyy-MM-dd and a mime ending in report.xlsx, the path gains the
        // formatted date followed by .xlsx; a mime without a dot adds the date and a trailing dot
        // only.
        BASE_PATH = BASE_PATH + date + "." + fileType;
        docName = entity.msg.name;
        initDoc(entity.msg.mime);
    }

    private void initDoc(String url) {
        url.lastIndexOf("/");
        Log.d("print", "---substring---" + docName);
        downFile(url);
    }

    private void downFile(String url) {
        //创建一个httpUtils的工具类对象出来
        HttpUtils httpUtils = new HttpUtils();
        //创建一个file 对象 指定要保存到的目录
        File file = new File(UtilVar.TEMPLATE_PARENT_PATH);
        // mkdirs also creates any missing parent folders.
        if (!file.exists()) {
            file.mkdirs();
        }


        // The saved name is derived from the URL by StringUtil.getHtmlName.
        pdfPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(url);
        //声明一个路径 声明是我的安全卡目录下的
        final File file1 = new File(pdfPath);
        // Deleting the earlier copy first means a failed download leaves no old file at this path.
        if (file1.exists()) {
            file1.delete();
        }

        // The dialog is dismissed on success, on failure and in onDestroy. onLoading leaves it unchanged.
        dialog = Util.createProgressDialog(context, "加载表格中");
        dialog.show();
        //调用下载方法 传入要下载的文件的url地址，和要保存到的路径 下载结果的回调
        addXUtilThread(httpUtils.download(url, pdfPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", error + "下载合同汇总表错误" + msg);
                dialog.dismiss();
                ToastUtils.centermsg(context, "加载失败");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                dialog.dismiss();
                // docName, not pdfPath, supplies the extension that displayFile hands to preOpen.
                displayFile(pdfPath, docName);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy has cancelled the download; the reader is stopped and its dialog closed.
        TbReader.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }


    private void displayFile(String filePath, String fileName) {
        String tbsReaderTemp = BASE_PATH;
        File bsReaderTempFile = new File(tbsReaderTemp);
        // mkdir creates only the last path element, so it succeeds only if the parent folder
        // already exists; a failure is logged and opening still goes on.
        if (!bsReaderTempFile.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            boolean mkdir = bsReaderTempFile.mkdir();
            if (!mkdir) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", filePath);
        localBundle.putString("tempPath", BASE_PATH);
        // The file is opened only when preOpen returns true; otherwise nothing is shown and no
        // message tells the user.
        boolean bool = TbReader.preOpen(getFileType(fileName), false);
        Log.d("print", "查看文档---" + bool);
        if (bool) {
            TbReader.openFile(localBundle);
        }

    }

    private String getFileType(String paramString) {

        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            Log.d("print", "paramString---->null");
            return str;
        }
        Log.d("print", "paramString:" + paramString);
        // lastIndexOf takes the final dot, so "a.b.pdf" gives "pdf"; null or empty input, a name
        // with no dot, or a trailing dot all give an empty string.
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.d("print", "i <= -1");
            return str;
        }
        str = paramString.substring(i + 1);
        Log.d("print", "paramString.substring(i + 1)------>" + str);
        return str;

    }
}
