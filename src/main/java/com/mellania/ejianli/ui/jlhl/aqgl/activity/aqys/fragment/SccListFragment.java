/*
 * Lists the safety checks of the stored project group for one tab. Each subclass fixes a
 * check_process and status pair in its constructor. Both values are sent as query parameters and
 * passed on when a row is opened. onCreateView builds the view, wires the row click and starts the
 * first load. netData sends the request through NetUtill, whose callback type SccListsEntity
 * decides what the JSON is parsed into. The success callback swaps in a new list and a fresh
 * adapter, and the click listener reads the same field, so a row position indexes the list that is
 * on screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ProblemRectificationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.SafetyAcceptanceActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccListsEntity;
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
 * 检查验收的一页: 按 check_process (1 待检, 2 整改, 3 全部) 和 status (2 待处理, 3 已处理) 列出当前项目组的
 * 安全检查, 点一行进整改详情. 检查验收页收到刷新广播时调 UpData 重新加载.
 */
public abstract class SccListFragment extends Fragment {

    /**
     * Fixed per subclass; for example, RectifyWaitFragment passes 2 and 2.
     */
    private final String check_process;
    private final String status;
    private ListView lv_check;
    private TextView tv_empty;
    /**
     * Replaced on each successful load and never modified in place; the adapter is built on the
     * same instance.
     */
    private List<SccListsEntity.MsgBean.ListsBean> lists = new ArrayList<SccListsEntity.MsgBean.ListsBean>();

    /**
     * Package-private, so only subclasses in this package can pick the pair.
     */
    SccListFragment(String check_process, String status) {
        this.check_process = check_process;
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.safe_detail, container, false);
        tv_empty = (TextView) view.findViewById(R.id.safe_tv_detail);
        lv_check = (ListView) view.findViewById(R.id.safe_lv);
        lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SccListsEntity.MsgBean.ListsBean bean = lists.get(position);
                Intent intent = new Intent(getActivity(), ProblemRectificationActivity.class);
                intent.putExtra("safety_common_check_id", bean.safety_common_check_id);
                intent.putExtra("check_process", check_process);
                // A row without its own status falls back to the tab's status, so the detail page
                // still gets a value.
                intent.putExtra("states", bean.status == null ? status : bean.status);
                startActivity(intent);
            }
        });
        // The first load starts here, after lv_check is set, so the success callback's null check
        // passes.
        netData();
        return view;
    }

    /** 重新加载 (检查验收页收到更新广播时调用) */
    public void UpData() {
        // lv_check is only set in onCreateView, so this skips a reload before the view exists; the
        // activity check stops the request while the fragment is detached.
        if (lv_check != null && getActivity() != null) {
            netData();
        }
    }

    private void netData() {
        NetUtill net = new NetUtill(new MyCallBack<SccListsEntity>() {
            @Override
            public void onMySucess(SccListsEntity entity) {
                // Ignores a response when no view was ever created.
                if (lv_check == null) {
                    return;
                }
                // A missing msg or lists becomes an empty list, so the empty text appears instead
                // of the load failing.
                lists = entity.msg == null || entity.msg.lists == null
                        ? new ArrayList<SccListsEntity.MsgBean.ListsBean>() : entity.msg.lists;
                tv_empty.setText(lists.isEmpty() ? "暂无数据" : "");
                tv_empty.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is built on each load, on the same list the click listener reads.
                lv_check.setAdapter(new SafetyAcceptanceActivity.AccAdapter(getActivity(), lists));
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                if (tv_empty != null) {
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("加载失败：" + msg);
                }
            }
        });
        RequestParams params = new RequestParams();
        // A missing token gives null for the Authorization header; project_group_id defaults to an
        // empty string.
        params.addHeader("Authorization", SpUtils.getInstance(getActivity()).get("token", null));
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(getActivity()).getString("project_group_id", ""));
        params.addQueryStringParameter("check_process", check_process);
        params.addQueryStringParameter("status", status);
        // step is fixed to 1 for these check lists, while ShowACCActivity asks for step 2 for
        // acceptance.
        params.addQueryStringParameter("step", "1");
        net.request(params, ConstantUtils.getSccLists, HttpRequest.HttpMethod.GET);
    }
}
