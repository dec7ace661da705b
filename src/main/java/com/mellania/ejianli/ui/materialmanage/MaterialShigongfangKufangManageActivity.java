/*
 * Shows warehouse stock in two panes: a list of purposes on the left, fetched once, and a paged
 * list of materials on the right for the selected purpose. getPurpose loads the purposes, resets
 * each one's paging state and calls getMaterial for the entry at selectIndex. getMaterial fetches
 * one page of 20 at a time and caches the rows, curPage and totalPage on that Purpose object, so
 * switching back to it redraws from memory without a request. selectIndex is the shared state:
 * LeftAdapter reads it to highlight a row, and every click, pull and retry handler reads it to
 * find the current purpose. Both requests send the stored token as the Authorization header.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工方库房的管理
 */
public class MaterialShigongfangKufangManageActivity extends BaseActivity {


    private ListView lv_left;
    private PullToRefreshListView ptr_lv;
    private LeftAdapter leftAdapter;
    /**
     * Set only after a successful purpose response with at least one entry. Each Purpose in it
     * also holds that purpose's cached material rows and page counters.
     */
    private List<PurposeResult.Purpose> leftList;
    /**
     * Index into leftList of the highlighted purpose. It starts at 0, so the first material load
     * after getPurpose targets the first purpose.
     */
    private int selectIndex = 0;
    private ProgressBar pb;
    private TextView tv_no_data;
    private LinearLayout ll_err;
    private Button bt_restart;
    /**
     * Replaced by a new adapter each time the right pane switches purpose or loads page 1. Later
     * pages only append to its list and notify it.
     */
    private RightAdapter rightAdapter;
    private LinearLayout ll_search;
    /**
     * Read from stored preferences in initDatas. Only the value "1" adds the return button to the
     * title bar.
     */
    private String shigongfang_material_kuguanyuan;
    private Button bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_material_shigongfang_kufang_manage);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        // Runs last because its callback fills lv_left and drives the right-pane views that
        // bindViews and initDatas prepared.
        getPurpose();
    }

    private void fetchIntent() {

    }

    private void bindViews() {
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_left = (ListView) findViewById(R.id.lv_left);
        ptr_lv = (PullToRefreshListView) findViewById(R.id.ptr_lv);
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        ll_err = (LinearLayout) findViewById(R.id.ll_err);
        bt_restart = (Button) findViewById(R.id.bt_restart);
        bt = (Button) findViewById(R.id.bt);
    }

    private void initDatas() {
        // The right list starts with only pull-up (load more) enabled. getMaterial and the
        // left-click handler later switch it to DISABLED once no pages remain.
        ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        shigongfang_material_kuguanyuan = SpUtils.getInstance(context).getString("shigongfang_material_kuguanyuan", "");
        if ("1".equals(shigongfang_material_kuguanyuan)) {
            setRight1Text("退货");
        }
        setBaseTitle("库存物料");

    }

    private void bindListeners() {
        // 选中左侧的 目的
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // LeftAdapter compares each row against selectIndex, so it must be redrawn after
                // the index changes for the highlight to move.
                selectIndex = position;
                leftAdapter.notifyDataSetChanged();
                // 获取对应的物品列表
                PurposeResult.Purpose currentSelectPurpos = leftList.get(selectIndex);
                // A null list means page 1 of this purpose has never loaded successfully. An empty
                // but loaded page is stored as an empty list instead, so that purpose is not
                // requested again.
                if (currentSelectPurpos.materialList == null) {
                    // 获取物品列表
                    getMaterial();
                } else {

                    /**
                     * 取消正在加载的更多的集合
                     */
                    if (Util.isListNotNull(httpHandlerList)) {
                        // Walks the list backwards so that removing each entry does not shift the
                        // ones not yet visited.
                        for (int i = httpHandlerList.size() - 1; i >= 0; i--) {
                            HttpHandler httpHandler = httpHandlerList.get(i);
                            httpHandler.cancel();
                            httpHandlerList.remove(httpHandler);
                        }
                    }
                    // This cached path only sets the status views. The rows come straight from the
                    // stored list with no request.
                    if (Util.isListNotNull(currentSelectPurpos.materialList)) {
                        pb.setVisibility(View.GONE);
                        ll_err.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.GONE);

                    } else {
                        pb.setVisibility(View.GONE);
                        ll_err.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);

                    }
                    rightAdapter = new RightAdapter(context, currentSelectPurpos.materialList);
                    ptr_lv.setAdapter(rightAdapter);
                    // Pull-up stays on only while pages remain. For example, curPage 2 of
                    // totalPage 5 keeps load-more, while curPage 5 of 5 disables it.
                    ptr_lv.setMode(currentSelectPurpos.curPage >= currentSelectPurpos.totalPage ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }
        });
        ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PurposeResult.Purpose currentSelectPurpos = leftList.get(selectIndex);
                // The counter advances before the request because getMaterial sends curPage as
                // pageIndex. Its failure paths step the counter back so the same page can be tried
                // again.
                currentSelectPurpos.curPage++;
                getMaterial();
            }
        });
        bt_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current purpose's curPage, which is still 1 after a first-page
                // failure, so the whole first page is requested again.
                getMaterial();
            }
        });

        ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PurposeResult.Purpose currentSelectPurpos = leftList.get(selectIndex);
                // One is subtracted from the row position to get the material index, so position 1
                // opens materialList[0].
                MaterialResult.Material material = currentSelectPurpos.materialList.get(position - 1);
                Intent intent = new Intent(context, KucunMaterialDetailsActivity.class);
                intent.putExtra("material_model_id", "" + material.material_model_id);
                startActivity(intent);
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurposeResult.Purpose currentSelectPurpos = leftList.get(selectIndex);
                Intent intent = new Intent(context, MaterialKucunMaterialSearchActivity.class);
                // The search screen is scoped to the purpose currently selected on the left.
                intent.putExtra("purpose_id", currentSelectPurpos.purpose_id);
                startActivity(intent);
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RukuRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Reachable only when initDatas added the return button, which needs the stored flag to be
        // "1".
        Intent intent = new Intent(context, MaterialShigongfangStartSalesReturnActivity.class);
        startActivity(intent);
    }

    /**
     * 获取目的
     */
    private void getPurpose() {

        // If no token was ever stored, the header is sent with a null value.
        String token = SpUtils.getInstance(context).get("token", null);

        /**
         * 设置loadStart()
         */
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        // 设置当前请求的缓存时间
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMatManPurpose, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Both keys are required. A missing key throws JSONException, which is only
                    // printed and leaves the screen in its loading state.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    /**
                     * 设置loadSuccess()
                     */
                    loadSuccess();
                    UtilLog.e("tag", msg);
                    // Success is errcode 200, and the msg field then holds the JSON payload that
                    // is parsed a second time. Any other code shows msg as the toast text.
                    if (Integer.parseInt(errcode) == 200) {

                        // 正确的返回值
                        PurposeResult requestResult = JsonUtils.ToGson(msg, PurposeResult.class);
                        if (Util.isListNotNull(requestResult.purposeList)) {
                            // 初始化左侧adapter
                            leftList = requestResult.purposeList;
                            leftAdapter = new LeftAdapter(context, leftList);
                            // 设置每个Purpose的默认值
                            for (PurposeResult.Purpose purpose : leftList) {
                                // Resetting every purpose here means a reload through
                                // onReloadClick drops all cached pages and restarts each purpose
                                // at page 1.
                                purpose.materialList = null;
                                purpose.curPage = 1;
                                // Starting value only. The first successful response overwrites
                                // it with the server's totalPage.
                                purpose.totalPage = 20;
                                purpose.totalRecorder = 0;
                            }
                            lv_left.setAdapter(leftAdapter);
                            // 获取目的下对应的物品
                            getMaterial();
                        } else {
                            // With an empty or missing purpose list, leftList is not replaced and
                            // no material request is made.
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The purpose request is always registered, whereas getMaterial registers only its
        // first-page requests.
        addXUtilThread(httpHandler);
    }

    /**
     * 获取目的下的材料
     */
    private void getMaterial() {

        // Captured as final so the callbacks update the purpose that was selected when the request
        // started, even if the user picks another purpose before the response arrives.
        final PurposeResult.Purpose currentSelectPurpos = leftList.get(selectIndex);
        // Only a first-page load takes over the pane with the progress bar. Mode is reset here
        // because an earlier fully loaded purpose may have left pull-up disabled.
        if (currentSelectPurpos.curPage == 1) {
            pb.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            ll_err.setVisibility(View.GONE);
            ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();

        //请求头
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        // 获取项目id
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        String url = ConstantUtils.getMatManWarehouseMaterial;

        httpUtils.configCurrentHttpCacheExpiry(0);
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("purpose_id", "" + currentSelectPurpos.purpose_id);
        params.addQueryStringParameter("pageIndex", "" + currentSelectPurpos.curPage);
        // Fixed page size of 20. pageIndex is 1-based, matching curPage.
        params.addQueryStringParameter("pageSize", "" + 20);

        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A first-page failure shows the error view, whose restart button retries. A
                // later-page failure undoes the increment from onPullUpToRefresh, so the next pull
                // asks for the same page again.
                if (currentSelectPurpos.curPage == 1) {
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));
                    pb.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.GONE);
                    ll_err.setVisibility(View.VISIBLE);
                } else {
                    currentSelectPurpos.curPage--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                    ptr_lv.onRefreshComplete();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                UtilLog.e("tag", responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Compared as a string here, whereas getPurpose parses errcode as an int. A
                    // non-200 code goes to the branch at the end.
                    if (errcode.equals("200")) {
                        // 请求成功
                        MaterialResult materialResult = JsonUtils.ToGson(msg, MaterialResult.class);
                        // 获取真实的总页数
                        currentSelectPurpos.totalPage = materialResult.totalPage;
                        // The first page replaces the cached list and builds a fresh adapter.
                        // Later pages append to the list that adapter already holds.
                        if (currentSelectPurpos.curPage == 1) {
                            pb.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.GONE);
                            ll_err.setVisibility(View.GONE);
                            // 为第一页
                            currentSelectPurpos.materialList = materialResult.materialList;
                            rightAdapter = new RightAdapter(context, currentSelectPurpos.materialList);
                            ptr_lv.setAdapter(rightAdapter);
                            if (!Util.isListNotNull(currentSelectPurpos.materialList)) {
                                pb.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                                ll_err.setVisibility(View.GONE);
                                // Storing an empty list marks the purpose as loaded. Selecting it
                                // again then shows the no-data view from the cache instead of
                                // re-requesting.
                                currentSelectPurpos.materialList = new ArrayList<MaterialResult.Material>();
                            }
                        } else {
                            // Appends in place, so the adapter built on page 1 sees the new rows
                            // after the notify.
                            currentSelectPurpos.materialList.addAll(materialResult.materialList);
                            rightAdapter.notifyDataSetChanged();
                        }

                        // Ends the pull-up spinner for both first and later pages before the mode
                        // check below.
                        ptr_lv.onRefreshComplete();

                        // With totalPage 3, loading page 3 gives 3 >= 3 and turns off load-more.
                        // If the server reports totalPage 0, load-more is disabled right after
                        // page 1.
                        if (currentSelectPurpos.curPage >= currentSelectPurpos.totalPage) {

                            ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // A server-side refusal follows the same split as a network failure: the
                        // error view for page 1, and a rolled-back counter for later pages.
                        if (currentSelectPurpos.curPage == 1) {
                            pb.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.GONE);
                            ll_err.setVisibility(View.VISIBLE);
                            ToastUtils.shortgmsg(context, msg);
                        } else {
                            // 不是第一页的情况
                            currentSelectPurpos.curPage--;
                            ToastUtils.shortgmsg(context, msg);
                        }
                        ptr_lv.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed. No view state or page counter is changed
                    // here.
                    e.printStackTrace();
                }

            }
        });
        // Only a first-page load is cancelled when a cached purpose is picked; a load-more that
        // was cancelled would leave its page counter advanced and the list stuck refreshing.
        if (currentSelectPurpos.curPage == 1) {
            addXUtilThread(httpHandler);
        }
    }

    /**
     * Gson target for the purpose payload. Whatever the response holds in the paging fields of
     * Purpose is overwritten in getPurpose and then maintained by this activity.
     */
    public class PurposeResult implements Serializable {
        public List<Purpose> purposeList;

        public class Purpose implements Serializable {

            public String purpose_id;
            public String purpose_name;

            public List<MaterialResult.Material> materialList;//当前分类下商品的集合
            public int curPage;// 当前页
            public int totalPage;// 总页数
            public int totalRecorder;//总条数


        }
    }

    /**
     * Gson target for one material page. getMaterial reads totalPage and materialList from it.
     */
    public class MaterialResult implements Serializable {


        public int curPage;// 当前页
        public int totalPage;// 总页数
        public int totalRecorder;//总条数

        public List<Material> materialList;

        /**
         * Every field is a string. residue_count is shown unchanged in the stock column, and
         * material_model_id is passed to the detail screen.
         */
        public class Material implements Serializable {
            public String default_imge;
            public String material_name;
            public String material_model;
            public String material_model_id;
            public String material_type;
            public String material_type_id;
            public String notes;
            public String material_id;
            public String residue_count;
            public String total_count;
        }
    }

    /**
     * Draws the purpose column. It reads the activity's selectIndex rather than keeping its own
     * selection.
     */
    private class LeftAdapter extends BaseListAdapter<PurposeResult.Purpose> {

        public LeftAdapter(Context context, List<PurposeResult.Purpose> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_material_shigongfang_kufang_manage_left, null);
                viewHolder = new ViewHolder();

                viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
                viewHolder.v_line = convertView.findViewById(R.id.v_line);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The selected row gets a visible marker line and a white background; every other row
            // gets a gray background with the line kept INVISIBLE so the layout does not shift.
            if (selectIndex == position) {
                viewHolder.v_line.setVisibility(View.VISIBLE);
                viewHolder.ll_parent.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.v_line.setVisibility(View.INVISIBLE);
                viewHolder.ll_parent.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            }

            viewHolder.tv_name.setText(list.get(position).purpose_name);
            return convertView;
        }

        class ViewHolder {
            private LinearLayout ll_parent;
            private View v_line;
            private TextView tv_name;
        }
    }

    /**
     * Draws one material row per entry. A new adapter, with its own BitmapUtils, is created for
     * each first-page load or cached purpose switch.
     */
    private class RightAdapter extends BaseListAdapter<MaterialResult.Material> {

        private BitmapUtils bitmapUtils;

        public RightAdapter(Context context, List<MaterialResult.Material> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            // The same drawable is shown while an image loads and when it fails, so rows without a
            // usable image look the same as loading ones.
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_material_shigongfang_kufang_manage_right, null);
                viewHolder = new ViewHolder();

                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_picihao = (TextView) convertView.findViewById(R.id.tv_picihao);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MaterialResult.Material material = list.get(position);

            bitmapUtils.display(viewHolder.iv, material.default_imge);

            // The name and model are joined with the model in parentheses, e.g. "Cable" and
            // "3x2.5" become "Cable(3x2.5)".
            viewHolder.tv_name.setText(material.material_name + "(" + material.material_model + ")");
            // The tv_picihao view is always hidden in this list.
            viewHolder.tv_picihao.setVisibility(View.GONE);
            viewHolder.tv_number.setText(material.residue_count);

            return convertView;
        }

        class ViewHolder {
            private ImageView iv;
            private TextView tv_name;
            private TextView tv_picihao;
            private TextView tv_number;
        }
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reloads from the purpose list down. Because getPurpose resets every purpose, all cached
        // material pages are discarded.
        getPurpose();
    }
}
