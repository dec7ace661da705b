/*
 * Searches the stored project group for members that match the filters passed in the launching
 * intent, shows them in a swipeable list, and decides from the stored role what each row lets the
 * user do. onCreate reads the intent and the stored session values, then getDatas sends a GET
 * request. On a code-200 reply with members, it sets the adapter and then calls initPage. initPage
 * sets pageType from the stored level, the unit match, and whether the current user leads this
 * list. The adapter and the item-click listener both read pageType and teamAndGroupUserResult.
 * Delete and set-leader actions refresh the list through getDatas.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TeamAndGroupUserResult;
import com.mellania.ejianli.bean.TeamAndGroupUserResult.User;
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBanzuUserListActivity extends BaseActivity {
    private ListView lv;
    /**
     * Search filters taken from the intent; getDatas leaves out any that are null or empty, so
     * with none set only the project group limits the query.
     */
    public String team_name;
    public String user_name;
    public String speciaty;
    /**
     * Unit whose members are searched; initPage compares it with currentUnitId, and a null or
     * different value always gives PAGE_OTHER.
     */
    private String unit_id;
    private String project_group_id;
    /**
     * The logged-in user's unit id from preferences, defaulting to "" so the equals call in
     * initPage never sees a null receiver.
     */
    private String currentUnitId;
    private int level;

    /**
     * 0: 当前人员是级别5的班组长
     */
    private static final int PAGE_LEVER5_BANZUZHANG = 0;

    /**
     * 1: 当前人员是级别5的班组组员
     */
    private static final int PAGE_LEVER5_ZUYUAN = 1;

    /**
     * 2: 当前人员是一级 二级 管理员
     */
    private static final int PAGE_LEVER1OR2 = 2;
    
    /**
     * 3: 其他情况(非当前施工方单位或其他级别)
     */
    private static final int PAGE_OTHER = 3;
    
    /**
     * 页面类型
     */
    private int pageType = PAGE_LEVER5_BANZUZHANG;

    /**
     * Stays null until the first code-200 reply and is replaced on each successful reload; the
     * click listener and initPage read its users list.
     */
    private TeamAndGroupUserResult teamAndGroupUserResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Sets the layout first, because bindViews looks up the list view inside it.
        setViewTitleAndLoad(R.layout.base_swipelistview);

        // The intent extras must be read before getDatas, which sends them as query parameters.
        fetchIntent();

        bindViews();

        bindListeners();

        // Loads project_group_id, level and currentUnitId before getDatas, because the request and
        // initPage both depend on them.
        initDatas();

        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        team_name = intent.getStringExtra("team_name");
        speciaty = intent.getStringExtra("speciaty");
        user_name = intent.getStringExtra("user_name");
        unit_id = intent.getStringExtra("unit_id");
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.slv_base_swipelistview);
    }

    private void initDatas() {
        project_group_id = SpUtils.getInstance(context).getString(
                "project_group_id", "");
        level = Util.parseInt(SpUtils.getInstance(context).getString(
                "level", ""));
        currentUnitId = SpUtils.getInstance(context).getString(
                "unit_id", "");
    }

    /**
     * Example with a construction-side current unit equal to unit_id: at level 5, if a returned
     * user has team_leader 1 and the stored user_id, pageType is PAGE_LEVER5_BANZUZHANG, and
     * otherwise PAGE_LEVER5_ZUYUAN. Level 1 or 2 gives PAGE_LEVER1OR2 and level 3 gives
     * PAGE_OTHER. Any unit mismatch gives PAGE_OTHER whatever the level.
     */
    private void initPage() {
        setBaseTitle("\u52b3\u52a1\u4eba\u5458");
        String user_id = SpUtils.getInstance(context).getString(
                "user_id", "");
        if (Util.isCurrentUnitIsShigongfang(context) && currentUnitId.equals(unit_id)) {
            if (level == 5) {
                boolean isBanzuzhang = false;
                if (Util.isListNotNull(teamAndGroupUserResult.users)) {
                    for (User u : teamAndGroupUserResult.users) {
                        // A user counts as leader only when both the leader flag is 1 and the id
                        // matches the stored user_id; a leader flag on another person does not
                        // count.
                        if (u.team_leader == 1 && u.user_id.equals(user_id)) {
                            isBanzuzhang = true;
                            break;
                        }
                    }
                }
                // 方法中的判断是否是班组长,有两个:1班组中没有班组长,2班组中有班组长,但是当前用户不是班组长
                if (isBanzuzhang) {
                    pageType = PAGE_LEVER5_BANZUZHANG;
                } else {
                    pageType = PAGE_LEVER5_ZUYUAN;
                }
            } else if(level == 1 || level == 2) {
                pageType = PAGE_LEVER1OR2;
            }
            else{
                pageType = PAGE_OTHER;
            }
        } else {
            pageType = PAGE_OTHER;
        }
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Plain members of a level-5 team cannot open details; every other page type opens
                // the tapped person's detail screen.
                if(pageType != PAGE_LEVER5_ZUYUAN){
                    // The position indexes the same users list that was given to the adapter, so
                    // it maps straight to the tapped row.
                    User user = teamAndGroupUserResult.users.get(position);
                    Intent intent = new Intent(context,
                            TeamAndGroupPersonDetailsActivity.class);
                    intent.putExtra("smart_team_id", user.smart_team_id);
                    intent.putExtra("team_name",
                            teamAndGroupUserResult.team_name);
                    intent.putExtra("user_id", user.user_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the member search with the stored token as the Authorization header. The specialty
     * filter is sent as "speciatys" and the user name as "name". The reply is a JSON object whose
     * "msg" holds the result body when "errcode" is 200.
     */
    private void getDatas() {
        String token = SpUtils.getInstance(context).get(
                "token", null);
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes every reload, including those after delete or set-leader, ask
        // the server again instead of reusing an earlier reply.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        if (!StringUtil.isNullOrEmpty(team_name)) {
            params.addQueryStringParameter("team_name", team_name);
        }
        if (!StringUtil.isNullOrEmpty(speciaty)) {
            params.addQueryStringParameter("speciatys", speciaty);
        }
        if (!StringUtil.isNullOrEmpty(user_name)) {
            params.addQueryStringParameter("name", user_name);
        }
        if (!StringUtil.isNullOrEmpty(unit_id)) {
            params.addQueryStringParameter("unit_id", unit_id);
        }
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getSmartTeamRetrievals, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context,
                                context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Any parseable reply ends the loading state here; a non-200 code then
                            // switches to the no-net state and shows the server's msg as a toast.
                            loadSuccess();
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(errcode) == 200) {
                                teamAndGroupUserResult = JsonUtils.ToGson(msg,
                                        TeamAndGroupUserResult.class);
                                // initPage runs only when there is at least one user. On an empty
                                // or unparsed result, pageType keeps its previous value.
                                if (teamAndGroupUserResult != null
                                        && Util.isListNotNull(teamAndGroupUserResult.users)) {
                                    lv.setAdapter(new MyAdapter(context,
                                            teamAndGroupUserResult.users));
                                    initPage();
                                } else {
                                    setBaseTitle("\u73ed\u7ec4\u8be6\u60c5");
                                    loadNoData();
                                }
                                
                            }else{
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, or that lacks errcode or msg, is only
                            // printed; no load-state call follows.
                            e.printStackTrace();
                        }
                    }
                });
        addXUtilThread(httpHandler);

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();

        getDatas();
    }

    /**
     * Builds two kinds of rows: a SwipeItemLayout that joins the content layout with an action
     * panel, or the content layout alone. pageType and the row user's leader flag decide which
     * kind is used.
     */
    class MyAdapter extends BaseListAdapter<User> {
        private BitmapUtils bitmapUtils;

        public MyAdapter(Context context, List<User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            final User user = list.get(position);
            ViewHolder holder = null;
            // A recycled view is reused only when its kind matches the kind this row needs;
            // otherwise a new view is built. && binds tighter than ||, so the row swipes when the
            // page is the leader page and this user is not the leader, or when the page is
            // PAGE_LEVER1OR2. Example: on the leader page, the leader's own row is plain and the
            // other rows swipe.
            if (convertView == null || (convertView instanceof SwipeItemLayout)
                    != (pageType == PAGE_LEVER5_BANZUZHANG && user.team_leader != 1
                    || pageType == PAGE_LEVER1OR2)) {
                inflater.inflate(R.layout.base_item_tv, null);
                holder = new ViewHolder();
                if (pageType == PAGE_LEVER5_BANZUZHANG && user.team_leader != 1
                        || pageType == PAGE_LEVER1OR2) {
                    View leftView = inflater.inflate(
                            R.layout.item_teamandgroup_user_list_left,
                            null);
                    View righView = inflater
                            .inflate(
                                    R.layout.item_teamandgroup_user_list_right,
                                    null);
                    // The swipe row contains both inflated layouts, so its holder can find the
                    // action panel views as well as the content views.
                    convertView = new SwipeItemLayout(leftView, righView,
                            null, null);
                    holder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    holder.tv_banzhang_biaozhi = (TextView) convertView
                            .findViewById(R.id.tv_banzhang_biaozhi);
                    holder.tv_speciaty = (TextView) convertView
                            .findViewById(R.id.tv_speciaty);
                    holder.civ = (CircleImageView) convertView
                            .findViewById(R.id.civ);
                    holder.ll_set_banzuzhang = (LinearLayout) convertView
                            .findViewById(R.id.ll_set_banzuzhang);
                    holder.ll_delete = (LinearLayout) convertView
                            .findViewById(R.id.ll_delete);
                }else{
                    convertView = inflater.inflate(
                            R.layout.item_teamandgroup_user_list_left,
                            null);
                    holder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    holder.tv_banzhang_biaozhi = (TextView) convertView
                            .findViewById(R.id.tv_banzhang_biaozhi);
                    holder.tv_speciaty = (TextView) convertView
                            .findViewById(R.id.tv_speciaty);
                    holder.civ = (CircleImageView) convertView
                            .findViewById(R.id.civ);
                }
                // The holder is stored on the view so a reused row of the same kind skips the
                // findViewById lookups.
                convertView.setTag(holder);
            } else {
                // Plain rows leave ll_set_banzuzhang and ll_delete null, which is why both are
                // null-checked below.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(user.name);
            // Visibility is set both ways on every bind, because a recycled view may still show
            // the badge from another user.
            if (user.team_leader == 1) {
                holder.tv_banzhang_biaozhi.setVisibility(View.VISIBLE);
            } else {
                holder.tv_banzhang_biaozhi.setVisibility(View.GONE);
            }
            holder.tv_speciaty.setText(user.speciaty_desc);
            bitmapUtils.display(holder.civ, user.user_pic);

            if (holder.ll_delete != null) {
                // A swipe row only appears on these two page types, so delete is shown for it; the
                // else branch still resets visibility on any other row that reaches this point.
                if(pageType == PAGE_LEVER5_BANZUZHANG || pageType == PAGE_LEVER1OR2){
                    holder.ll_delete.setVisibility(View.VISIBLE);
                }else{
                    holder.ll_delete.setVisibility(View.GONE);
                }

                // The listener is replaced on each bind so it captures this row's user and not one
                // from a recycled binding; success reloads, which rebuilds the adapter.
                holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpHandler httpHandler = TeamAndGroupModel
                                .requestDeleteTeamUser(context, user.smart_team_id, user.user_id,
                                        new AbstractOnRequestSuccessListener<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                getDatas();
                                            }
                                        });
                        addXUtilThread(httpHandler);
                    }
                });
            }

            if (holder.ll_set_banzuzhang != null) {
                // Only level 1 or 2 pages may appoint a leader, and only for users who are not
                // already leader; on the leader page, swipe rows offer just delete.
                if (pageType == PAGE_LEVER1OR2 && user.team_leader != 1) {
                    holder.ll_set_banzuzhang.setVisibility(View.VISIBLE);

                    holder.ll_set_banzuzhang
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HttpHandler httpHandler = TeamAndGroupModel
                                            .requestLeaderPut(context, user.smart_team_id, user.user_id,
                                                    new AbstractOnRequestSuccessListener<String>() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            getDatas();
                                                        }
                                                    });
                                    addXUtilThread(httpHandler);
                                }
                            });
                } else {
                    // Hiding the button is enough here; any listener left from an earlier binding
                    // cannot be tapped while the button is hidden.
                    holder.ll_set_banzuzhang.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * ll_set_banzuzhang and ll_delete are filled only for swipe rows.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_banzhang_biaozhi;
            TextView tv_speciaty;
            CircleImageView civ;
            LinearLayout ll_set_banzuzhang;
            LinearLayout ll_delete;
        }

    }

}
