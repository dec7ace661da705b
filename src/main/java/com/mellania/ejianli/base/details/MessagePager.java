/*
 * Lists the chat conversations held by the Hyphenate chat client, one row per conversation with at
 * least one message, and opens ChatActivity2 for a tapped row. initView builds the list and the
 * adapter, and initData and onResume both call refresh. refresh rebuilds the parallel lists
 * conversationIds and rows from getAllConversations and shows the empty-state text when no row
 * remains. It returns early until initView has created the adapter, so callers may call it before
 * the view exists.
 */
package com.mellania.ejianli.base.details;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.addresslist.ChatActivity2;
import com.mellania.ejianli.fragment.BaseFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息 (首页第 2 个 tab): 聊天会话列表, 每行是对方和最后一条消息, 点一行进入聊天.
 * MainActivity 在切到这一页和收到消息时调用 refresh().
 */
public class MessagePager extends BaseFragment {

    private View view;
    private ListView lv_conversation;
    private TextView tv_no_conversation;
    private ArrayAdapter<String> adapter;
    /** 和 rows 一一对应的会话 id (对方的 user_id) */
    private final List<String> conversationIds = new ArrayList<String>();
    /**
     * Display strings bound to the adapter, in the same order as conversationIds.
     */
    private final List<String> rows = new ArrayList<String>();

    @Override
    public View initView() {
        view = createViewTitle(R.layout.start_message_pager);
        setBaseTitle("消息");
        lv_conversation = (ListView) view.findViewById(R.id.start_lv_conversation);
        tv_no_conversation = (TextView) view.findViewById(R.id.start_tv_no_conversation);
        adapter = new ArrayAdapter<String>(activity, R.layout.start_item_text, R.id.start_tv_item, rows);
        lv_conversation.setAdapter(adapter);
        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent chat = new Intent(activity, ChatActivity2.class);
                // position indexes conversationIds, which is valid because refresh fills both
                // lists in the same loop.
                chat.putExtra("userId", conversationIds.get(position));
                chat.putExtra("chatType", 1);
                startActivity(chat);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 重新读取会话列表 (页面还没建好时什么也不做).
     */
    public void refresh() {
        // A null adapter means initView has not run yet, and the empty-state text view would be
        // null too.
        if (adapter == null) {
            return;
        }
        conversationIds.clear();
        rows.clear();
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // Row order follows the map's iteration order; nothing here sorts the rows.
        for (EMConversation conversation : conversations.values()) {
            List<EMMessage> messages = conversation.getAllMessages();
            // Conversations with no messages get no row and no id, which keeps both lists aligned.
            if (messages.isEmpty()) {
                continue;
            }
            EMMessage last = messages.get(messages.size() - 1);
            conversationIds.add(conversation.conversationId());
            // The row is the conversation id, a full-width colon, then the last message's text, or
            // "[图片]" when getText gives null.
            rows.add(conversation.conversationId() + "：" + (last.getText() != null ? last.getText() : "[图片]"));
        }
        adapter.notifyDataSetChanged();
        tv_no_conversation.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
