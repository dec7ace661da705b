/*
 * Shows a two-level list of work types fetched from the server and lets the user pick exactly one
 * sub-type before going on. onCreate reads the addAccount extra, binds views and labels the
 * confirm button, then getDatas requests the list and gives the parsed top-level entries to
 * MyAdapter. Each outer row holds a grid, driven by MyGridAdapter, of that entry's children. The
 * open and selected flags live on the parsed objects, so a click changes a flag and redraws the
 * list. The chosen child's code id is kept in curretSelectId, which the confirm button checks
 * before forwarding the launch intent to one of two registration screens.
 */
package com.mellania.ejianli.ui.dailymanager.contract;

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
import com.mellania.ejianli.ui.UserRegistedImageActivity;
import com.mellania.ejianli.ui.UserRegisteredActivity;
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

public class ShigongfangLaowuInforSelectActivity extends BaseActivity {

    private Button bt_confirm;
    private ListView lv;
    /**
     * Launch extra read in fetchIntent; only the value "1" sends the confirm button to
     * UserRegistedImageActivity, and anything else, null included, goes to UserRegisteredActivity.
     */
    private String addAccount;
    /**
     * speciaty_code_id of the one selected child, set by the grid click handler in MyAdapter; it
     * stays null until a child is picked, which the confirm button treats as nothing chosen.
     */
    private String curretSelectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        // Views must be bound before bindListeners and initDatas, because both of them use
        // bt_confirm.
        bindViews();
        bindListeners();
        // 初始化数据
        initDatas();
        // 加载数据
        getDatas();
    }

    // 加载数据
    private void getDatas() {
        // The token saved under "token" is sent as the Authorization header; when none is stored
        // the default null is used.
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("type", "1");
        HttpHandler httpHandler = http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSpeciaty, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException ex, String msg) {
                // 加载错误页面
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // The reply is an envelope: errcode is read as a string and compared as an
                    // integer, and msg holds either a JSON payload string on success or an error
                    // text.
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(code) == 200) {
                        //成功获取数据
                        RequstResult result = JsonUtils.ToGson(msg, RequstResult.class);
                        // A non-empty speciaty list becomes the outer adapter; an empty or missing
                        // one shows the "暂无数据" no-data prompt instead.
                        loadSuccess();
                        if (Util.isListNotNull(result.speciaty)) {
                            lv.setAdapter(new MyAdapter(context, result.speciaty));
                        } else {
                            setNoDataPrompt("暂无数据");
                            loadNoData();
                        }
                    } else {
                        // 加载错误页面
                        loadNonet();
                        // On any errcode other than 200, the msg text is shown to the user as the
                        // error.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and no load-state call follows it.
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    // 初始化数据
    private void initDatas() {
        setBaseTitle("劳务信息填写");
        // The shared base_listview layout's confirm button is shown here and relabelled as the
        // next-step button.
        bt_confirm.setVisibility(View.VISIBLE);
        bt_confirm.setText("下一步");
    }

    // 点击事件
    private void bindListeners() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The launch intent is reused and retargeted, so every extra it arrived with,
                // addAccount included, goes on to the next screen along with speciaty.
                Intent intent = getIntent();
                if (!StringUtil.isNullOrEmpty(curretSelectId)) {
                    if ("1".equals(addAccount)) {
                        intent.setClass(context, UserRegistedImageActivity.class);
                    } else {
                        intent.setClass(context, UserRegisteredActivity.class);
                    }
                    //选中的工种信息
                    intent.putExtra("speciaty",curretSelectId+"");
                    startActivity(intent);
                } else {
                    // No child has been selected yet, so the user is only told to pick a work type
                    // first.
                    ToastUtils.shortgmsg(context, "请先选中工种后在操作");
                }
            }
        });
    }

    // 绑定view
    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
        bt_confirm = (Button) findViewById(R.id.bt_confirm_base_listview);

    }

    //拿到信息
    private void fetchIntent() {
        addAccount = getIntent().getStringExtra("addAccount");

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // A retry runs the whole request again, and a success replaces the adapter.
        getDatas();
    }

    // 子item布局
    static class TitleHolder {
        /**
         * Cached child views of one grid cell, stored on the cell with setTag so that a recycled
         * convertView skips the findViewById lookups.
         */
        public LinearLayout ll_user_type;
        public TextView tv_type_name;
        public ImageView iv_ischecked;
    }

    //内层GridView适配器
    class MyGridAdapter extends BaseListAdapter<RequstResult.Speciaty> {
        /**
         * Grid adapter for one category's children; MyAdapter builds a new one on every bind, so
         * each redraw reads the current isSelect flags.
         */
        public MyGridAdapter(Context context, List<RequstResult.Speciaty> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup root) {
            TitleHolder holder;
            if (convertView == null) {
                holder = new TitleHolder();
                convertView = View.inflate(context, R.layout.item_user_type, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_ischecked = ((ImageView) convertView.findViewById(R.id.iv_ischecked));
                holder.ll_user_type = ((LinearLayout) convertView.findViewById(R.id.ll_user_type));
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            RequstResult.Speciaty speciaty = list.get(position);
            holder.tv_type_name.setText(speciaty.speciaty_desc);
            // Both branches set the text colour and the check image's selected state, because a
            // recycled cell would otherwise keep the look of the item it showed before.
            if (speciaty.isSelect) {
                holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_black));
                holder.iv_ischecked.setSelected(true);
            } else {
                holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_gray));
                holder.iv_ischecked.setSelected(false);
            }

            return convertView;
        }
    }


    //返回的数据
    private class RequstResult implements Serializable {
        /**
         * Gson target for the msg payload: a top-level list of categories, and each category
         * carries its own child list under the same speciaty name.
         */
        public List<Speciaty> speciaty;

        public class Speciaty implements Serializable {
            public String speciaty_desc;
            public String speciaty_code_id;
            public List<Speciaty> speciaty;
            /**
             * Client-side view flags, false by default: isOpen decides whether a category's grid
             * shows, and isSelect marks the one chosen child.
             */
            public boolean isOpen = false;
            public boolean isSelect = false;
        }
    }


    class MyAdapter extends BaseListAdapter<RequstResult.Speciaty> {

        public MyAdapter(Context context, List<RequstResult.Speciaty> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup root) {
            ViewHolder viewHolder;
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
            //赋值
            final RequstResult.Speciaty speciaty = list.get(position);
            viewHolder.tv_name.setText(speciaty.speciaty_desc);
            //显示状态
            if (speciaty.isOpen) {
                // Open rows show the grid with the red open icon; closed rows hide it with GONE,
                // so it takes no space, and show the grey folded icon.
                viewHolder.gv.setVisibility(View.VISIBLE);
                viewHolder.iv_state.setImageResource(R.drawable.zhedie_red_open);
            } else {
                viewHolder.gv.setVisibility(View.GONE);
                viewHolder.iv_state.setImageResource(R.drawable.zhedie_gray_shouqi);
            }
            // The grid adapter is rebuilt on every bind of the row, and that is how selection
            // changes made below reach the cells after notifyDataSetChanged.
            viewHolder.gv.setAdapter(new MyGridAdapter(context, speciaty.speciaty));

            // 大类点击事件
            viewHolder.ll_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //头部被点击，刷新数据
                    speciaty.isOpen = !speciaty.isOpen;
                    // Flipping isOpen on the data object and redrawing the whole list ties the
                    // open state to the category rather than to the recycled row view.
                    notifyDataSetChanged();
                }
            });
            //大类孩子被点击
            final int groupPostion = position;
            viewHolder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //清除原来的
                    for (int i = 0; i < list.size(); i++) {
                        // Every child of every category is cleared before the clicked one is
                        // marked, so at most one is selected across all groups. For example, with
                        // a2 selected in group A, clicking b1 in group B clears a2, sets b1 and
                        // stores b1's code id.
                        RequstResult.Speciaty parentSpeciaty = list.get(i);
                        if (Util.isListNotNull(parentSpeciaty.speciaty)) {
                            for (RequstResult.Speciaty childSpeciaty : parentSpeciaty.speciaty
                                    ) {
                                childSpeciaty.isSelect = false;
                            }
                        }
                    }
                    list.get(groupPostion).speciaty.get(position).isSelect = true;
                    // The confirm button forwards this code id as the speciaty extra.
                    curretSelectId=list.get(groupPostion).speciaty.get(position).speciaty_code_id;
                    notifyDataSetChanged();

                }
            });
            return convertView;

        }


        /**
         * Holds the header, name, fold icon and grid of one category row.
         */
        class ViewHolder {
            private ImageView iv_state;
            private MyGridView gv;
            private TextView tv_name;
            private LinearLayout ll_top;
        }

    }
}
