/*
 * Lets the user pick one member of the current project group as an administrator. getUsers fetches
 * the group's members by appending the stored project_group_id to the URL. It flattens each unit's
 * user list into one list in order, showing each entry as the name plus the unit name. A tap
 * returns that user's id as a string and their name with RESULT_OK, then closes. users and the
 * adapter rows are filled together in one loop, so a list position indexes both.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选扬尘预警的管理员 (PmTwoFiveSetActivity): 当前项目各单位的人员, 点一位带回 user_id、name.
 */
public class PMPeopleActivity extends BaseActivity {

    private ListView lv;
    /**
     * A flat list across units, in unit order and then user order; a user listed under two units
     * appears twice.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users = new ArrayList<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_list);
        setBaseTitle("选择管理员");
        lv = (ListView) findViewById(R.id.labour_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // String.valueOf makes the caller receive a string, whatever type getUser_id
                // returns.
                data.putExtra("user_id", String.valueOf(users.get(position).getUser_id()));
                data.putExtra("name", users.get(position).getName());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        getUsers();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // The reload button runs the same request again, and getUsers shows the loading state
        // first.
        getUsers();
    }

    /**
     * 项目人员
     */
    private void getUsers() {
        loadStart();
        // Both values fall back to empty strings; an empty group id makes the URL end in a bare
        // slash.
        String token = SpUtils.getInstance(context).getString("token", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The group id is a path segment, not a query parameter: the base URL, then "/", then the
        // id.
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroup + "/" + project_group_id,
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // msg is read above as the JSON text of an object and parsed on its own
                        // into MsgEntity.
                        UserOfProject.MsgEntity entity = JsonUtils.ToGson(msg, UserOfProject.MsgEntity.class);
                        // Cleared before refilling so a reload does not duplicate entries.
                        users.clear();
                        List<String> rows = new ArrayList<String>();
                        if (entity != null && entity.getUnits() != null) {
                            for (UserOfProject.MsgEntity.UnitsEntity unit : entity.getUnits()) {
                                // Units without a user list are skipped instead of stopping the
                                // loop.
                                if (unit.getUsers() == null) {
                                    continue;
                                }
                                for (UserOfProject.MsgEntity.UnitsEntity.UsersEntity user : unit.getUsers()) {
                                    users.add(user);
                                    // The row text is the person and then the unit, separated by
                                    // two spaces.
                                    rows.add(user.getName() + "  " + unit.getName());
                                }
                            }
                        }
                        // No units, or no users in any unit, gives the no-data state.
                        if (rows.isEmpty()) {
                            loadNoData();
                        } else {
                            lv.setAdapter(new ArrayAdapter<String>(context, R.layout.labour_item_text, R.id.labour_tv_item, rows));
                            loadSuccess();
                        }
                    } else {
                        // A non-200 errcode shows the no-network state and a toast with the
                        // server's msg.
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is treated like a failed request.
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows the no-network state, from which the reload button
                // calls getUsers again.
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        addXUtilThread(httpHandler);
    }
}
