/*
 * Filters a friend list, received as JSON in the "result" extra, by name as the user types, and
 * opens PersonDetail for a tapped row. onCreate parses the extra once into friends, binds an
 * ArrayAdapter to rows, and installs a text watcher whose afterTextChanged passes the trimmed text
 * to filter. filter rebuilds shown and rows in the same loop, so row n in the list view is the
 * friend shown.get(n) used by the click handler.
 */
package com.mellania.ejianli.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人: result 是通讯录页拿到的好友列表 (getFriends 的 msg, 可能为空), 按输入的名字过滤,
 * 点一个打开 PersonDetail (和通讯录页点好友一样).
 */
public class SearchFriends extends BaseActivity {

    /**
     * Stays empty when the extra is missing, parses to null or has no friends, so every search
     * then lists nothing.
     */
    private List<AddressListInfo.FriendsEntity> friends = new ArrayList<AddressListInfo.FriendsEntity>();
    /**
     * Parallel to rows: index n of both lists refers to the same friend.
     */
    private final List<AddressListInfo.FriendsEntity> shown = new ArrayList<AddressListInfo.FriendsEntity>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_search_friends);
        setBaseTitle("搜索");
        AddressListInfo info = JsonUtils.ToGson(getIntent().getStringExtra("result"), AddressListInfo.class);
        if (info != null && info.friends != null) {
            friends = info.friends;
        }
        EditText et_search = (EditText) findViewById(R.id.start_et_search);
        ListView lv_list = (ListView) findViewById(R.id.start_lv_list);
        // The adapter holds the rows list itself, so filter changes that list in place and then
        // calls notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, R.layout.start_item_text, R.id.start_tv_item, rows);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchFriends.this, PersonDetail.class);
                // The id is passed as text to match PersonDetail's string comparison.
                intent.putExtra("otherUserId", "" + shown.get(position).getUser_id());
                intent.putExtra("card_id", Integer.toString(1));
                startActivity(intent);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
    }

    /** 名字里含有 key 的好友; key 为空时不列出 */
    private void filter(String key) {
        shown.clear();
        rows.clear();
        // An empty or whitespace-only key clears the list. Matching is a case-sensitive substring
        // test, so key "张" matches both "张三" and "小张"; the row label is the name plus two spaces
        // and the title, for example "张三  监理".
        if (key.length() > 0) {
            for (AddressListInfo.FriendsEntity friend : friends) {
                // Friends with a null name never match.
                if (friend.getName() != null && friend.getName().contains(key)) {
                    shown.add(friend);
                    rows.add(friend.getName() + (friend.getTitle() == null ? "" : "  " + friend.getTitle()));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
