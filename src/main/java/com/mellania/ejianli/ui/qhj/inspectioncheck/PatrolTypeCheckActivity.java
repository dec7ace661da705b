/*
 * A three-step picker driven by which of type and theme are set. With neither set, loadData
 * fetches the patrol types for the intent's kind. After a type tap it fetches that type's themes,
 * and after a theme tap it fetches that theme's check items. parseRows branches on the same state,
 * so each response is parsed as the step that requested it. The last step returns the items
 * together with theme and type fields as RESULT_OK and finishes without showing rows.
 */
package com.mellania.ejianli.ui.qhj.inspectioncheck;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.PatrolCheckItemListBean;
import com.mellania.ejianli.bean.qhj.PatrolCheckThemeListBean;
import com.mellania.ejianli.bean.qhj.PatrolCheckTypeListBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择自检问题类别: 先选巡检类型 (intent 的 kind), 再选主题; 选定主题后取出它的检查项一起带回
 * (patrolItems、theme_name、score、patrol_type_name、patrol_theme_id).
 */
public class PatrolTypeCheckActivity extends InspListActivity {
    private String kind;
    /**
     * Types in row order; a tap in the first step indexes it by position.
     */
    private List<PatrolCheckTypeListBean.PatrolTypeBean> types;
    /**
     * Themes of the chosen type in row order; a tap in the second step indexes it by position.
     */
    private List<PatrolCheckThemeListBean.PatrolThemeBean> themes;
    /**
     * Null until a type row is tapped; once set, loadData and parseRows move on to the theme step.
     */
    private PatrolCheckTypeListBean.PatrolTypeBean type;
    /**
     * Null until a theme row is tapped; once set, the next load fetches the items and ends the
     * screen.
     */
    private PatrolCheckThemeListBean.PatrolThemeBean theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kind = getIntent().getStringExtra("kind");
        setBaseTitle("问题类别");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The type check must come first: a set theme implies a set type, and the order of these
        // tests decides the step.
        if (type == null) {
            params.addQueryStringParameter("kind", kind);
            load(ConstantUtils.getPatrolTypes, params);
        } else if (theme == null) {
            params.addQueryStringParameter("patrol_type_id", type.patrol_type_id);
            load(ConstantUtils.getPatrolThemes, params);
        } else {
            params.addQueryStringParameter("patrol_theme_id", theme.patrol_theme_id);
            load(ConstantUtils.getPatrolItems, params);
        }
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        if (type == null) {
            PatrolCheckTypeListBean bean = JsonUtils.ToGson(msg, PatrolCheckTypeListBean.class);
            // A failed parse gives an empty list, so there are no rows and nothing can be tapped.
            types = bean == null || bean.patrolTypes == null ? new ArrayList<PatrolCheckTypeListBean.PatrolTypeBean>() : bean.patrolTypes;
            for (PatrolCheckTypeListBean.PatrolTypeBean t : types) {
                list.add(t.patrol_type_name);
            }
        } else if (theme == null) {
            PatrolCheckThemeListBean bean = JsonUtils.ToGson(msg, PatrolCheckThemeListBean.class);
            themes = bean == null || bean.patrolThemes == null ? new ArrayList<PatrolCheckThemeListBean.PatrolThemeBean>() : bean.patrolThemes;
            for (PatrolCheckThemeListBean.PatrolThemeBean t : themes) {
                list.add(t.theme_name + "（" + t.score + "分）");
            }
        } else {
            PatrolCheckItemListBean bean = JsonUtils.ToGson(msg, PatrolCheckItemListBean.class);
            // The items are copied into an ArrayList so they can go into the intent as a
            // Serializable extra; the list stays empty when the item response does not parse.
            ArrayList<PatrolCheckItemListBean.PatrolItemBean> items = new ArrayList<PatrolCheckItemListBean.PatrolItemBean>();
            if (bean != null && bean.items != null) {
                items.addAll(bean.items);
            }
            Intent data = new Intent();
            data.putExtra("patrolItems", items);
            data.putExtra("theme_name", theme.theme_name);
            data.putExtra("score", theme.score);
            data.putExtra("patrol_type_name", type.patrol_type_name);
            data.putExtra("patrol_theme_id", theme.patrol_theme_id);
            // The result is set even when no items came back, so the caller still receives the
            // chosen theme and type.
            setResult(RESULT_OK, data);
            finish();
        }
        // The final step returns an empty list because the screen is already finishing.
        return list;
    }

    @Override
    protected void onRowClick(int position) {
        // There is no way back: after the type is set, every later tap picks a theme. For example,
        // tap 2 then tap 0 selects types[2] and then themes[0].
        if (type == null) {
            type = types.get(position);
        } else {
            theme = themes.get(position);
        }
        loadData();
    }
}
