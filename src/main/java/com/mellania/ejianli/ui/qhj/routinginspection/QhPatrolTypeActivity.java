/*
 * Drill-down picker for a patrol problem category in three levels: type, then theme, then check
 * item. The selected type and theme fields are the state. While type is null the screen lists
 * types; while theme is null it lists the themes of the chosen type; otherwise it lists the items
 * of the chosen theme. loadData, parseRows and onRowClick all branch on the same test and must
 * stay in step. Choosing an item returns its details with RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.QhPatrolItemListBean;
import com.mellania.ejianli.bean.qhj.QhPatrolThemeListBean;
import com.mellania.ejianli.bean.qhj.QhPatrolTypeListBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择巡检问题类别: 类型 (intent 的 distributeType) > 主题 > 检查项; 选定检查项后带回
 * patrol_type_name、patrol_third_theme_id、theme_name、grade、patrol_third_item_id、item_name、score.
 */
public class QhPatrolTypeActivity extends InspListActivity {
    private String distributeType;
    private List<QhPatrolTypeListBean.PatrolTypeBean> types;
    private List<QhPatrolThemeListBean.PatrolThemeBean> themes;
    private List<QhPatrolItemListBean.PatrolItemBean> items;
    /**
     * Set by onRowClick and never cleared here, so once a level is chosen this screen does not
     * return to it.
     */
    private QhPatrolTypeListBean.PatrolTypeBean type;
    private QhPatrolThemeListBean.PatrolThemeBean theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        distributeType = getIntent().getStringExtra("distributeType");
        setBaseTitle("问题类别");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // Each level queries its own endpoint with the id of the level above. The first level is
        // filtered by the distributeType extra.
        if (type == null) {
            params.addQueryStringParameter("distributeType", distributeType);
            load(ConstantUtils.getQHPatrolThirdTypes, params);
        } else if (theme == null) {
            params.addQueryStringParameter("patrol_third_type_id", type.patrol_third_type_id);
            load(ConstantUtils.getQHPatrolThirdThemes, params);
        } else {
            params.addQueryStringParameter("patrol_third_theme_id", theme.patrol_third_theme_id);
            load(ConstantUtils.getQHPatrolThirdItems, params);
        }
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        if (type == null) {
            QhPatrolTypeListBean bean = JsonUtils.ToGson(msg, QhPatrolTypeListBean.class);
            // Unparseable responses or null lists become empty lists. This keeps types, themes and
            // items non-null and aligned with the shown rows.
            types = bean == null || bean.types == null ? new ArrayList<QhPatrolTypeListBean.PatrolTypeBean>() : bean.types;
            for (QhPatrolTypeListBean.PatrolTypeBean t : types) {
                list.add(t.type_name);
            }
        } else if (theme == null) {
            QhPatrolThemeListBean bean = JsonUtils.ToGson(msg, QhPatrolThemeListBean.class);
            themes = bean == null || bean.themes == null ? new ArrayList<QhPatrolThemeListBean.PatrolThemeBean>() : bean.themes;
            for (QhPatrolThemeListBean.PatrolThemeBean t : themes) {
                list.add(t.theme_name);
            }
        } else {
            QhPatrolItemListBean bean = JsonUtils.ToGson(msg, QhPatrolItemListBean.class);
            items = bean == null || bean.items == null ? new ArrayList<QhPatrolItemListBean.PatrolItemBean>() : bean.items;
            for (QhPatrolItemListBean.PatrolItemBean item : items) {
                // Example: item "X" with score "5" shows as "X（5分）".
                list.add(item.item_name + "（" + item.score + "分）");
            }
        }
        return list;
    }

    @Override
    protected void onRowClick(int position) {
        if (type == null) {
            // Store the selection, then reload. Because type is now set, loadData and parseRows
            // move on to the theme level.
            type = types.get(position);
            loadData();
        } else if (theme == null) {
            theme = themes.get(position);
            loadData();
        } else {
            QhPatrolItemListBean.PatrolItemBean item = items.get(position);
            Intent data = new Intent();
            data.putExtra("patrol_type_name", type.type_name);
            data.putExtra("patrol_third_theme_id", theme.patrol_third_theme_id);
            data.putExtra("theme_name", theme.theme_name);
            data.putExtra("grade", theme.grade);
            data.putExtra("patrol_third_item_id", item.patrol_third_item_id);
            data.putExtra("item_name", item.item_name);
            // An item with an empty score falls back to the theme's score; e.g. item score "" and
            // theme score "10" return "10".
            data.putExtra("score", TextUtils.isEmpty(item.score) ? theme.score : item.score);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
