/*
 * Lets the user pick attachments that other members uploaded to a house delivery task, and returns
 * them to the caller. onCreate filters the task's mimes into the mimes field and shows one row per
 * kept entry. onConfirm maps the checked row positions back through that field and returns the
 * picked entries as the "mimes" result extra. Rows and field entries are added together in one
 * loop, so row i is always entry i.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.ejianli.bean.GetHouseDeliveryTaskById;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 协助人员的附件: intent 的 task 里由别的成员上传的图片 / 视频 / 音频, 勾选后 "确定" 带回 mimes,
 * 交房任务页把它们当作自己的附件.
 */
public class AssistPeoplePhotosActivity extends InspListActivity {
    private List<GetHouseDeliveryTaskById.Task.Mine> mimes = new ArrayList<GetHouseDeliveryTaskById.Task.Mine>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("协助人员附件");
        setMultiChoice();
        GetHouseDeliveryTaskById.Task task = (GetHouseDeliveryTaskById.Task) getIntent().getSerializableExtra("task");
        String myId = Util.getLocalUserId(context);
        List<String> list = new ArrayList<String>();
        if (task != null && task.mimes != null) {
            for (GetHouseDeliveryTaskById.Task.Mine mime : task.mimes) {
                // Keeps an entry only if it was uploaded by someone other than the local user and
                // its type is "1", "2" or "3". An own upload, or an entry of type "4", is skipped.
                if (!myId.equals(mime.user_id) && ("1".equals(mime.type) || "2".equals(mime.type) || "3".equals(mime.type))) {
                    mimes.add(mime);
                    // Each row shows the uploader's name and then the file name, falling back to
                    // the mime field when name is null.
                    list.add(mime.user_name + "  " + (mime.name == null ? mime.mime : mime.name));
                }
            }
        }
        showRows(list);
    }

    @Override
    protected void onConfirm(List<Integer> checked) {
        ArrayList<GetHouseDeliveryTaskById.Task.Mine> chosen = new ArrayList<GetHouseDeliveryTaskById.Task.Mine>();
        // Each checked position indexes the mimes field. For example, checked [0, 2] returns the
        // first and third kept entries.
        for (int i : checked) {
            chosen.add(mimes.get(i));
        }
        Intent data = new Intent();
        data.putExtra("mimes", chosen);
        // With nothing checked, the result is still RESULT_OK, carrying an empty list.
        setResult(RESULT_OK, data);
        finish();
    }
}
