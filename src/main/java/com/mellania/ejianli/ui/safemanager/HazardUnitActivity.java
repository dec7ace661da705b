/*
 * Lets the user pick one unit of the current project group and hands it back to the caller. net
 * requests the units for the stored project_group_id through NetUtill, stores them in the units
 * field and binds a title-only UnitAdapter. A row click reads the same field by position and
 * finishes with RESULT_OK, carrying unit_id and name. A failed request shows the no-network state,
 * and its reload calls net again.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单位 (环境因素清单按单位查看): 列出当前项目组的单位, 点一个即返回它的 unit_id 和 name.
 */
public class HazardUnitActivity extends BaseActivity {

    private ListView lv_unit;
    /**
     * Replaced wholesale on each successful load; clicks index this field, and they stay in step
     * with the rows because a new adapter is built from it right after each replacement.
     */
    private List<NoticeCompanyBean.MsgBean.UnitsBean> units = new ArrayList<NoticeCompanyBean.MsgBean.UnitsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_list);
        setBaseTitle("选择单位");
        lv_unit = (ListView) findViewById(R.id.safe_lv);
        lv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeCompanyBean.MsgBean.UnitsBean unit = units.get(position);
                Intent intent = new Intent();
                // Concatenating with "" stores unit_id as a String extra whatever its field type
                // is.
                intent.putExtra("unit_id", unit.unit_id + "");
                intent.putExtra("name", unit.name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        net();
    }

    @Override
    public void onReloadClick() {
        net();
    }

    private void net() {
        loadStart();
        // Each call builds a new NetUtill with its own callback; the request itself is sent at the
        // end of this method.
        netHttpIP = new NetUtill(new MyCallBack<NoticeCompanyBean>() {
            @Override
            public void onMySucess(NoticeCompanyBean noticeCompanyBean) {
                loadSuccess();
                // A missing msg, a missing list or an empty list all show the no-data state and
                // keep the previous units.
                if (noticeCompanyBean.msg == null || noticeCompanyBean.msg.units == null
                        || noticeCompanyBean.msg.units.isEmpty()) {
                    loadNoData();
                    return;
                }
                units = noticeCompanyBean.msg.units;
                lv_unit.setAdapter(new UnitAdapter());
            }

            @Override
            public void onMyFail(HttpException e, String msg) {
                loadNonet();
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        // With no stored project_group_id the path ends in a bare slash.
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        netHttpIP.request(params, ConstantUtils.getUnitsOfProjectGroup + "/" + projectId, HttpRequest.HttpMethod.GET);
    }

    class UnitAdapter extends SafeRowAdapter<NoticeCompanyBean.MsgBean.UnitsBean> {

        UnitAdapter() {
            super(HazardUnitActivity.this, units);
        }

        @Override
        protected String titleOf(NoticeCompanyBean.MsgBean.UnitsBean unit) {
            return unit.name;
        }

        @Override
        protected boolean hasSub() {
            // Returning false makes SafeRowAdapter hide the sub line on every row, so only the
            // unit name shows.
            return false;
        }
    }
}
