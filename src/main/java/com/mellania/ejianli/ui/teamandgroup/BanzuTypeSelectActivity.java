/*
 * Shows work types fetched from the server as collapsible groups, each holding a grid of child
 * types, and returns one chosen child to the caller. getDatas sends an authorized GET, parses the
 * tree from the msg field of the response and opens the first group. Tapping a group header flips
 * its isOpen flag. Tapping a grid cell clears isSelect on every child in all groups, marks the
 * tapped one and stores its code id and description in activity fields. The confirm button returns
 * those two values as extras with RESULT_OK, or shows a toast if no cell has been tapped yet.
 */
package com.mellania.ejianli.ui.teamandgroup;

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
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BanzuTypeSelectActivity extends BaseActivity {
    private ListView lv;
    /**
     * Confirm button from the shared base_listview layout; initDatas makes it visible and sets its
     * text.
     */
    private Button bt_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before bindListeners and initDatas, since both use bt_confirm.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        getIntent();
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
        bt_confirm = (Button) findViewById(R.id.bt_confirm_base_listview);
    }

    private void initDatas() {
        setBaseTitle("班组类型");
        bt_confirm.setVisibility(View.VISIBLE);
        bt_confirm.setText("确定");
    }

    private void bindListeners() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Nothing is returned until a grid cell has been tapped, because the code id field
                // stays null until then; the description is sent alongside it under its own key.
                if (!StringUtil.isNullOrEmpty(curretspeciatyCodeId)) {
                    intent.putExtra("curretspeciatyCodeId", curretspeciatyCodeId);
                    intent.putExtra("currentSpeciatyDesc", currentSpeciatyDesc);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.shortgmsg(context, "请先选中工种后在操作");
                }
            }
        });
    }

    private void getDatas() {
        SpUtils spUtils = SpUtils.getInstance(context);
        // The stored token, or null if there is none, goes out as the Authorization header.
        String token = spUtils.get("token", null);

        loadStart();
        HttpUtils http = new HttpUtils();
        final RequestParams params = new RequestParams();// 设置公共参数
        params.addHeader("Authorization", token);
        // Sent as a URL query parameter, not in the body, because the request is a GET.
        params.addQueryStringParameter("type", "1");//添加到链接中的参数
        //发起请求
        HttpHandler httpHandler = http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSpeciaty, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            //信息获取成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is a JSON object whose errcode and msg are both read as strings; when
                // errcode is "200", msg itself holds the JSON of the work-type tree, and otherwise
                // msg is shown to the user as a toast.
                try {
                    String result = responseInfo.result;
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(errcode) == 200) {
                        RequstResult requstResult = JsonUtils.ToGson(msg, BanzuTypeSelectActivity.RequstResult.class);
                        loadSuccess();
                        if (Util.isListNotNull(requstResult.speciaty)) {
                            // Only the first group starts expanded; every other group keeps the
                            // default isOpen of false until its header is tapped.
                            requstResult.speciaty.get(0).isOpen = true;//默认第一条展开
                            lv.setAdapter(new MyAdapter(context, requstResult.speciaty));
                        } else {
                            // An empty tree gets its own prompt text before the no-data state is
                            // shown.
                            setNoDataPrompt("暂无数据");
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
        addXUtilThread(httpHandler);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload repeats the whole request, and the new adapter starts with fresh, unselected
        // data.
        getDatas();
    }

    /**
     * Binds each top-level group as a header row that toggles expansion plus an embedded grid of
     * its child work types.
     */
    class MyAdapter extends BaseListAdapter<RequstResult.Speciaty> {

        public MyAdapter(Context context, List<RequstResult.Speciaty> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_shigongfang_laowu_infor_select, null);
                viewHolder = new ViewHolder();
                viewHolder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
                viewHolder.gv = (MyGridView) convertView.findViewById(R.id.gv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the header listener below can flip this group's isOpen.
            final RequstResult.Speciaty speciaty = list.get(position);
            viewHolder.tv_name.setText(speciaty.speciaty_desc);
            if (speciaty.isOpen) {
                viewHolder.gv.setVisibility(View.VISIBLE);
                viewHolder.iv_state.setImageResource(R.drawable.zhedie_red_open);
            } else {
                viewHolder.gv.setVisibility(View.GONE);
                viewHolder.iv_state.setImageResource(R.drawable.zhedie_gray_shouqi);
            }
            // A new grid adapter and new listeners are attached on every bind, because a recycled
            // row may have shown another group before.
            viewHolder.gv.setAdapter(new MyGridAdapter(context, speciaty.speciaty));
            viewHolder.ll_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    speciaty.isOpen = !speciaty.isOpen;
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            // groupPostion copies the outer position because the grid callback's own position
            // parameter hides it and means the cell index.
            final int groupPostion = position;
            viewHolder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //把list里面的所有的单选清除掉然后在添加点中item
                    for (int i = 0; i < list.size(); i++) {
                        // Selection is single across the whole tree: every child in every group is
                        // cleared first, and groups whose child list fails Util.isListNotNull are
                        // skipped.
                        RequstResult.Speciaty speciaty = list.get(i);
                        if (Util.isListNotNull(speciaty.speciaty)) {
                            for (RequstResult.Speciaty speciaty1 : speciaty.speciaty) {
                                speciaty1.isSelect = false;
                            }
                        }
                    }

                    //单选 添加点中item
                    list.get(groupPostion).speciaty.get(position).isSelect = true;
                    // Example: tapping the third cell of the second group sets
                    // list.get(1).speciaty.get(2).isSelect and copies that child's code id and
                    // description into the fields the confirm button reads.
                    curretspeciatyCodeId = list.get(groupPostion).speciaty.get(position).speciaty_code_id;
                    currentSpeciatyDesc = list.get(groupPostion).speciaty.get(position).speciaty_desc;
                    // Notifying the outer adapter rebinds every group with a new grid adapter, so
                    // the cleared flags and the new one all redraw.
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private LinearLayout ll_top;
            private TextView tv_name;
            private ImageView iv_state;
            private MyGridView gv;

        }
    }

    /**
     * Draws child work types as grid cells: a selected cell gets black text and a selected check
     * image, and any other cell gets gray text and an unselected check image.
     */
    class MyGridAdapter extends BaseListAdapter<RequstResult.Speciaty> {

        public MyGridAdapter(Context context, List<RequstResult.Speciaty> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            TitleHolder holder;
            if (convertView == null) {
                holder = new TitleHolder();
                convertView = View.inflate(context, R.layout.item_user_type, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
                holder.ll_user_type = (LinearLayout) convertView.findViewById(R.id.ll_user_type);

                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            RequstResult.Speciaty data = list.get(position);
            holder.tv_type_name.setText(data.speciaty_desc);

            if (data.isSelect) {
                holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_black));
                holder.iv_ischecked.setSelected(true);
            } else {
                holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_gray));
                holder.iv_ischecked.setSelected(false);
            }
            return convertView;
        }
    }

    /**
     * Caches a grid cell's views in the cell's tag; it is static because it needs no reference to
     * the activity.
     */
    static class TitleHolder {
        public TextView tv_type_name;
        public ImageView iv_ischecked;
        public LinearLayout ll_user_type;
    }

    /**
     * Hold the last tapped child's code id and description; they keep those values until another
     * cell is tapped, and the confirm button returns them.
     */
    private String curretspeciatyCodeId;
    private String currentSpeciatyDesc;

    /**
     * Mirrors the msg payload parsed by JsonUtils.ToGson; the one Speciaty type serves both levels
     * of the tree.
     */
    private class RequstResult implements Serializable {

        /**
         * speciaty : [{"speciaty":[{"speciaty_code_id":"0601","speciaty_desc":"钢筋工"},{"speciaty_code_id":"0602","speciaty_desc":"混凝土工"},{"speciaty_code_id":"0603","speciaty_desc":"模板工"},{"speciaty_code_id":"0604","speciaty_desc":"普工"},{"speciaty_code_id":"0605","speciaty_desc":"其它"}],"speciaty_desc":"土建","speciaty_code_id":"01","sort":"1"}]
         */

        public List<Speciaty> speciaty;

        /**
         * Top-level entries hold their children in the nested speciaty list and use isOpen; child
         * entries are the ones whose isSelect the grid toggles and whose code id is returned.
         */
        public class Speciaty implements Serializable {
            /**
             * speciaty : [{"speciaty_code_id":"0601","speciaty_desc":"钢筋工"},{"speciaty_code_id":"0602","speciaty_desc":"混凝土工"},{"speciaty_code_id":"0603","speciaty_desc":"模板工"},{"speciaty_code_id":"0604","speciaty_desc":"普工"},{"speciaty_code_id":"0605","speciaty_desc":"其它"}]
             * speciaty_desc : 土建
             * speciaty_code_id : 01
             * sort : 1
             */
            public List<Speciaty> speciaty;
            public String speciaty_desc;
            public String speciaty_code_id;
            /**
             * isOpen and isSelect are client-side view state. They default to false and change
             * only through the taps handled in MyAdapter, except for the first group, which is
             * opened after loading.
             */
            public boolean isOpen = false;//是否展开子项
            public boolean isSelect = false;
        }
    }
}
