/*
 * Shows one Hyphenate conversation as plain text rows and sends text messages to userId. The
 * intent supplies userId and chatType, and chatType only chooses the title. send builds a text
 * message that carries the sender's stored name and picture as attributes, hands it to the chat
 * manager and clears the input. The status callback then runs showMessages on the UI thread. rows
 * is the ArrayAdapter's backing list, so showMessages rebuilds it in place and notifies the
 * adapter.
 */
package com.mellania.ejianli.addresslist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: 和 userId 的会话 (chatType 1 单聊), 显示消息, 发文字消息.
 * 消息带上 from_name / user_pic, 收到的一方 (MainActivity) 用它们更新联系人.
 */
public class ChatActivity2 extends BaseActivity implements View.OnClickListener {

    private String userId;
    private int chatType;
    private ListView lv_chat;
    private EditText et_chat;
    private Button btn_send;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_chat);
        userId = getIntent().getStringExtra("userId");
        // Defaults to 1 when the extra is missing, which gives the screen the one-to-one chat
        // title.
        chatType = getIntent().getIntExtra("chatType", 1);
        setBaseTitle(chatType == 1 ? "聊天" : "群聊");
        lv_chat = (ListView) findViewById(R.id.start_lv_chat);
        et_chat = (EditText) findViewById(R.id.start_et_chat);
        btn_send = (Button) findViewById(R.id.start_btn_send);
        adapter = new ArrayAdapter<String>(this, R.layout.start_item_text, R.id.start_tv_item, rows);
        lv_chat.setAdapter(adapter);
        btn_send.setOnClickListener(this);
        // Lists the stored messages straight away, before anything is sent.
        showMessages();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start_btn_send) {
            send();
        }
    }

    private void send() {
        String content = et_chat.getText().toString().trim();
        // The input is trimmed first, so text made only of whitespace counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.shortgmsg(context, "消息不能为空");
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, userId);
        // Both attributes come from local preferences and are empty strings when not stored.
        message.setAttribute("from_name", SpUtils.getInstance(context).getString("user_name", ""));
        message.setAttribute("user_pic", SpUtils.getInstance(context).getString("user_pic", ""));
        // Both outcomes switch to the UI thread before touching the list, because the SDK may call
        // back on another thread.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessages();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.shortgmsg(context, "发送失败");
                        showMessages();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input is cleared right after the hand-off, whether or not the send later succeeds.
        EMClient.getInstance().chatManager().sendMessage(message);
        et_chat.setText("");
    }

    /** 会话里的消息, 早的在上 */
    private void showMessages() {
        rows.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation != null) {
            String me = EMClient.getInstance().getCurrentUser();
            for (EMMessage m : conversation.getAllMessages()) {
                // A message from the current login is labelled 我; every other sender, including
                // one with a null from, is labelled with userId.
                String who = m.getFrom() != null && m.getFrom().equals(me) ? "我" : userId;
                // Messages with no text, such as images, show the placeholder.
                rows.add(who + "：" + (m.getText() != null ? m.getText() : "[图片]"));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
