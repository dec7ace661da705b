/*
 * Shows the construction-side material management menu as a two-column grid of six icons, built
 * only after a permission request succeeds. onCreate binds the grid, sets its columns and title,
 * then getDatas asks MaterialModel.getMatManAuthority for the stored project_group_id. On success
 * the returned value is kept in shigongfang_material_kuguanyuan and saved to SpUtils under the
 * same key, where MaterialShigongfangOrderMainActivity reads it, and then initPage fills the grid.
 * Tapping an icon starts a screen chosen by its position; position 5 chooses between two screens
 * by that saved value. Errors and timeouts show the no-network state, and its reload calls
 * getDatas again.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 类描述:   施工方物料管理
 */
public class MaterialShigongfangManageActivity extends BaseActivity {


    /**
     * Bound in bindViews, so bindViews must run before initData and initPage touch it.
     */
    private GridView gv;
    /**
     * The adapter is built on this same list, so an index here is the grid position handled by the
     * click listener in initPage.
     */
    private List<Icon> iconList = new ArrayList<MaterialShigongfangManageActivity.Icon>();
    private MyAdapter adapter;
    /**
     * Set only by a successful getDatas; null until then. The value "1" sends position 5 to
     * MaterialAdministratorApplyActivity.
     */
    private String shigongfang_material_kuguanyuan;


    /**
     * The order matters: initData calls setNumColumns on gv, so bindViews must come first, and
     * getDatas runs last because its success path fills the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_lgv);
        bindViews();


        initData();

        getDatas();
    }


    private void bindViews() {
        gv = (GridView) findViewById(R.id.lgv_base_lgv);
    }

    private void getDatas() {

        loadStart();
        // Falls back to "" when no project group was ever saved, and that empty id is still sent.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");


        HttpHandler httpHandler = MaterialModel.getMatManAuthority(context, project_group_id, new OnRequestListener<String>() {


            @Override
            public void onSuccess(String result) {
                shigongfang_material_kuguanyuan = result;
                // Persisted so other screens can check the same flag without making this request
                // again.
                SpUtils.getInstance(context).save("shigongfang_material_kuguanyuan", shigongfang_material_kuguanyuan);
                loadSuccess();

                // The menu is built only here, so the grid stays empty until the authority value
                // has arrived.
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

    /**
     * Repeats the authority request after a failed load; a successful reply rebuilds the grid
     * through initPage.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    private void initPage() {


        // nameArr and resArr are parallel: index i of each gives icon i's label and drawable. The
        // loop runs to nameArr.length, so resArr must be at least as long.
        String[] nameArr = {"我的物料", "配送单", "库房管理", "扫一扫", "物料使用统计查询", "物料申请"};
        int[] resArr = {R.drawable.sgf_material_wdwl, R.drawable.sgf_material_psd, R.drawable.sgf_material_kfgl, R.drawable.sgf_material_sys, R.drawable.sgf_material_tjcx, R.drawable.sgf_material_wlsq};

        for (int i = 0; i < nameArr.length; i++) {
            Icon icon = new Icon();
            icon.name = nameArr[i];
            icon.res = resArr[i];
            iconList.add(icon);
        }

        adapter = new MyAdapter(context, iconList);

        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the array order above; reordering those arrays means reordering
                // these branches to match.
                if (position == 0) {//我的物料
                    Intent intent = new Intent(context, MyMaterialActivity.class);
                    startActivity(intent);
                } else if (position == 1) {//配送单
                    Intent intent = new Intent(context, MaterialShigongfangOrderMainActivity.class);
                    startActivity(intent);
                } else if (position == 2) {//库房管理
                    Intent intent = new Intent(context, MaterialShigongfangKufangManageActivity.class);
                    startActivity(intent);

                } else if (position == 3) {//扫一扫
                    Intent intent = new Intent(context, MaterialShigongfangCaptureActivity.class);
                    startActivity(intent);

                } else if (position == 4) {//物料使用统计查询
                    // Position 4 opens nothing and only shows a toast.
                    ToastUtils.shortgmsg(context, "暂未开通");
                } else if (position == 5) {//物料申请
                    // Calling equals on the literal keeps a null value safe: null or anything
                    // other than "1" falls through to MaterialApplyAndReceiveActivity.
                    if ("1".equals(shigongfang_material_kuguanyuan)) {
                        Intent intent = new Intent(context, MaterialAdministratorApplyActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, MaterialApplyAndReceiveActivity.class);
                        startActivity(intent);
                    }

                }

            }
        });

    }


    /**
     * Two columns match the adapter, which makes each cell half the screen width.
     */
    private void initData() {
        gv.setNumColumns(2);

        setBaseTitle("物料管理");

    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Sizes each grid cell to half the screen width and fills in its icon, label and count badge.
     */
    class MyAdapter extends BaseListAdapter<Icon> {
        int scrrenWidth = 0;

        public MyAdapter(Context context, List<Icon> list) {
            super(context, list);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Example: a 1080-pixel-wide display gives 540-pixel cells in getItemView.
            scrrenWidth = wm.getDefaultDisplay().getWidth();
        }


        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_shigongfang_task_manage, null);
                // The width is fixed at half the screen and the height wraps, matching the two
                // columns set in initData.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(scrrenWidth / 2, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.rl_number = (RelativeLayout) convertView.findViewById(R.id.rl_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            Icon icon = list.get(position);

            viewHolder.tv_name.setText(icon.name);
            viewHolder.iv.setImageResource(icon.res);


            // Badge rule: a count of 0 hides the badge, 1 to 99 is shown as is, and more than 99
            // shows "+99" (150 shows "+99").
            if (icon.num == 0) {
                viewHolder.rl_number.setVisibility(View.GONE);
            } else {
                viewHolder.rl_number.setVisibility(View.VISIBLE);
                if (icon.num > 99) {//大于99时显示+99
                    viewHolder.tv_number.setText("+99");

                } else {
                    viewHolder.tv_number.setText(icon.num + "");

                }
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            private RelativeLayout rl_number;
            private TextView tv_number;
        }

    }


    /**
     * One grid entry: res is the drawable id, name the label, num the badge count, which is 0
     * unless set.
     */
    class Icon implements Serializable {
        int res;
        String name;
        int num;
    }

}
