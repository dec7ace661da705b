/*
 * Lets the user pick the people for a work communication and lists them. The right title button
 * starts AddWorkComActivity for a result, passing on the group id and chooser type from this
 * page's intent. When it returns, onActivityResult replaces the contents of users, updates the
 * header count and refreshes UserAdapter, which shares that same list object and shows each user's
 * name and unit.
 */
package com.mellania.ejianli.releaseManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布任务 - 工作沟通: 右上角 "选择人员" 打开 AddWorkComActivity (项目组 projectId, 选人类型
 * people_chose_type, 14 为工作沟通), 选中的人员列在页面上.
 */
public class ReleaseTaskActivity extends BaseActivity {

    /**
     * Request code that ties the result in onActivityResult to the chooser started in
     * onRight1Click.
     */
    private static final int TO_ADD_PEOPLE = 1;

    private TextView tv_header;
    private ListView lv;
    private String projectId;
    private int people_chose_type;
    /**
     * Created once and never reassigned, because the adapter holds this exact list; changes are
     * made in place with clear and addAll.
     */
    private List<ReturnUser> users = new ArrayList<ReturnUser>();
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_list);
        setBaseTitle("工作沟通");
        setRight1Text("选择人员");
        projectId = getIntent().getStringExtra("projectId");
        // -1 is used when the caller passes no chooser type and is forwarded unchanged.
        people_chose_type = getIntent().getIntExtra("people_chose_type", -1);
        tv_header = (TextView) findViewById(R.id.notice_tv_header);
        tv_header.setVisibility(View.VISIBLE);
        tv_header.setText("还没有选择沟通人员");
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new UserAdapter(users);
        lv.setAdapter(adapter);
    }

    @Override
    public void onRight1Click() {
        Intent intent = new Intent(context, AddWorkComActivity.class);
        // The id arrives under the key "projectId" but is handed to the chooser as
        // "project_group_id".
        intent.putExtra("project_group_id", projectId);
        intent.putExtra("people_chose_type", people_chose_type);
        startActivityForResult(intent, TO_ADD_PEOPLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the chooser or getting no data leaves the current selection unchanged.
        if (requestCode == TO_ADD_PEOPLE && resultCode == RESULT_OK && data != null) {
            // The cast is unchecked; a missing "users" extra yields null and empties the
            // selection.
            List<ReturnUser> reusers = (List<ReturnUser>) data.getSerializableExtra("users");
            users.clear();
            if (reusers != null) {
                users.addAll(reusers);
            }
            // For example, three chosen users make the header read "沟通人员 3 人"; an empty result
            // restores the prompt text.
            tv_header.setText(users.isEmpty() ? "还没有选择沟通人员" : "沟通人员 " + users.size() + " 人");
            adapter.notifyDataSetChanged();
        }
    }

    class UserAdapter extends BaseListAdapter<ReturnUser> {

        UserAdapter(List<ReturnUser> list) {
            super(ReleaseTaskActivity.this, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and only its two text views are refilled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            ReturnUser user = list.get(position);
            ((TextView) convertView.findViewById(R.id.notice_item_title)).setText(user.user_name);
            ((TextView) convertView.findViewById(R.id.notice_item_desc)).setText(user.unit_name);
            return convertView;
        }
    }
}
