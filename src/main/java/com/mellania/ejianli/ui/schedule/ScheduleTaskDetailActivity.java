/*
 * Shows one schedule plan file as a collapsible, drag-reorderable tree of task nodes, and lets the
 * user edit node progress, reorder nodes, and add, delete or link them. getData fetches the flat
 * node list, and parseData links parents and children and fills rootList. saveList holds every
 * reachable node in depth-first order, and displayList holds the roots plus the nodes whose parent
 * is expanded; LvAdapter always reads displayList. Progress edits made in the row popup are
 * written into these shared node objects and queued in chanegList until the save button sends them
 * or hands them to the comparison screen, and while that queue is non-empty onResume does not
 * reload. Reordering, deleting, adding nodes and comparison results all end in another getData,
 * which rebuilds every list from the server response.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.GetSmForeignTaskModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongBaoyanSwitchCodeActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.CircleProgressView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.drapListview.DragSortListView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTaskDetailActivity extends BaseActivity {


    /**
     * Title-bar button that leads to saving queued progress edits; it appears in edit mode or when
     * pager_type is 3, and clicking it swaps back to iv_more and opens the comparison popup.
     */
    private TextView tv_save;
    /**
     * Screen mode from the launching Intent, default 0. initData uses values 0 to 4 to pick the
     * title-bar buttons. Value 2 also turns a row click into picking that node: the node is put
     * into the result Intent as "note" and the screen finishes.
     */
    private int pager_type;
    /**
     * Drag-sortable list bound to LvAdapter; its drag listener and its layout-change listener
     * together turn a finished drag into one updateSmNodeOrder request.
     */
    private DragSortListView lv_schedule_task_detail;
    /**
     * Plan file id from the Intent; the load, reorder, save and delete requests carry it, as do
     * most screens launched from here.
     */
    private String file_id;
    private String file_name;
    /**
     * Sent as the Authorization header on every request in this class; read from SpUtils in
     * fetchIntent, and null if nothing was stored under "token".
     */
    private String token;
    /**
     * Last parsed server response. Its fileDes supplies is_private, the plan type used in the
     * permission checks and the share data, so it is null until the first successful load.
     */
    private GetSmFile getSmFile;
    private List<GetSmFile.File> file = new ArrayList<>();
    /**
     * A new instance replaces this on every successful load in parseData; bindViews attaches a
     * first, empty one so the list has an adapter before data arrives.
     */
    private LvAdapter lvAdapter;
    private LinearLayout ll_back;
    private ImageView iv_more;
    private LinearLayout ll_content;
    /**
     * Shared slot for whichever was opened last, the comparison popup or the row menu popup;
     * onActivityResult dismisses it after a comparison and writes the chosen structure-tree name
     * into it after code selection.
     */
    private PopupWindow pw;
    /**
     * Request codes for AddNoteActivity and UpdateSmFileNodePerActivity; an OK result from either
     * clears the lists and reloads the plan.
     */
    private int ADD_NOTE = 1;
    private int ADD_COMPARE = 2;
    /**
     * True while in progress-edit mode, entered from the schedule menu. In this mode a row click
     * opens the progress popup instead of node details and long clicks do nothing; submitting the
     * comparison popup turns it off.
     */
    private boolean isEnable;
    /**
     * Set while the row menu popup is open and cleared by its dismiss listener; a long click that
     * arrives while it is set only clears it, instead of fetching and opening another menu.
     */
    private boolean is_choose_lv = false;
    /**
     * Top-level nodes in server order. A root's index modulo 7 picks the number style for that
     * root and, through top_sm_id, for every node under it.
     */
    private List<GetSmFile.File> rootList = new ArrayList<>();
    /**
     * Rows the adapter shows: the roots plus the nodes whose direct parent is expanded, in
     * saveList order. Expand and collapse replace it with a new list rather than edit it, which
     * works because the adapter reads the field on every call.
     */
    private List<GetSmFile.File> displayList = new ArrayList<>();
    /**
     * Every node reachable from a root, in depth-first order with each parent followed by its
     * subtree, built by addNote; filterVisibleNode derives displayList from it after each expand
     * or collapse.
     */
    private List<GetSmFile.File> saveList = new ArrayList<>();
    /**
     * Nodes whose progress was submitted in the popup but not yet saved; a node edited twice is
     * added twice. It is sent by updateSmFileNodePer or passed to the comparison screen, and it is
     * emptied only when getData succeeds.
     */
    private List<GetSmFile.File> chanegList = new ArrayList<>();
    /**
     * Which date the open time picker sets, START_TIME or END_TIME; read when the picker's confirm
     * button is pressed.
     */
    private int type = 1;
    /**
     * Pending actual start and end of the node in the progress popup, as numeric strings that the
     * submit handler parses with Long.parseLong. They are seeded from the node when the popup
     * opens, set by the date pickers or the seek bar's auto-fill, and nulled by the popup's cancel
     * button.
     */
    private String start_time = null;
    private String end_time = null;
    private String new_time = null;
    private final int START_TIME = 1;
    private final int END_TIME = 2;
    /**
     * Drag state written by the drag listener and consumed and reset by the layout-change
     * listener. from_id and from_position describe the dragged row at first touch; to_id and
     * to_position describe the latest row it hovered over under the same parent.
     */
    private String to_id = null;
    private String from_id = null;
    private boolean isdraging = false;
    private int to_position = 0;
    private int from_position = 0;
    /**
     * True until the first drag callback of a gesture records from_id; the layout listener sets it
     * back to true when it consumes the move.
     */
    private boolean isFirstTouch = true;
    /**
     * Task names of the nodes edited in this session, joined with "、"; with a fixed suffix it
     * becomes the title for the comparison screen, and it is emptied after a successful save.
     */
    private String edit_note_name;
    private ImageView iv_describe;
    /**
     * Plan description from the Intent; the describe button shows it in a popup, or a toast when
     * it is null.
     */
    private String notes;
    /**
     * Request codes of the two-step link chain: BaseSelectFloorActivity returns a project, then
     * ShigongBaoyanSwitchCodeActivity returns a task name.
     */
    private final int TO_SELECT_FLOOR = 3;
    private final int TO_SELECT_CODE = 4;
    /**
     * Node being linked through that chain; set when the relation entry in the row menu is clicked
     * and nulled by the menu's cancel button.
     */
    private String sm_id;
    private String is_standard;
    /**
     * When yanshi is true, the row whose sm_id equals yanshi_sm_id and whose is_warning is "1"
     * gets a red task name.
     */
    private boolean yanshi;
    private String yanshi_sm_id;
    /**
     * Read from the Intent, then replaced by fileDes.is_private on each successful load. "0" lets
     * everyone see the set-progress menu entry; otherwise the stored user level must be "1" or
     * "2".
     */
    private String is_private;
    /**
     * Passed to AuthorityUtil.isManager in the permission checks and forwarded to
     * NodeDetailActivity.
     */
    private String authority;
    /**
     * From the Intent, default -1; it is only forwarded to AssignScheduleTaskActivity.
     */
    private int task_type = -1;

    /**
     * fetchIntent must run before initData, which reads pager_type, and bindViews must find the
     * views before bindListener and initData use them. No request is sent here; the first load
     * comes from onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_schedule_task_detail, R.id.ll_title, R.id.lv_schedule_task_detail);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    /**
     * Reloads every time the screen comes to the front, including right after onCreate, and when
     * returning from any screen opened here, unless progress edits are still waiting to be saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A reload would rebuild the node objects from the server and drop edits that exist only
        // in memory, so a non-empty queue blocks it.
        if (chanegList.isEmpty()) {
            getData();
        }
    }

    /**
     * Runs before onResume when a launched screen returns, and a non-OK result changes nothing.
     * ADD_NOTE and ADD_COMPARE clear the lists and reload, TO_SELECT_FLOOR chains to the code
     * selection screen, and TO_SELECT_CODE shows the chosen name in the row menu.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_NOTE) {
                // getData clears the lists only when the response contains nodes, so clearing them
                // here keeps old nodes from surviving a reload that returns none.
                rootList.clear();
                displayList.clear();
                saveList.clear();
                getData();
            } else if (requestCode == ADD_COMPARE) {
                // The comparison popup may still be open; dismissing it also restores the screen
                // alpha through its dismiss listener.
                if (pw != null) {
                    if (pw.isShowing()) {
                        pw.dismiss();
                    }
                }
                rootList.clear();
                displayList.clear();
                saveList.clear();
                getData();
            } else if (requestCode == TO_SELECT_FLOOR) {
                // data is read without a null check, so this branch relies on
                // BaseSelectFloorActivity returning an Intent carrying "id" and "name".
                String project_id = data.getStringExtra("id");
                String project_name = data.getStringExtra("name");
                UtilLog.e("tag", "project_id:" + project_id + "--project_name:" + project_name);
                Intent intent = new Intent(context, ShigongBaoyanSwitchCodeActivity.class);
                intent.putExtra("projectName", project_name);
                intent.putExtra("projectId", project_id);
                intent.putExtra("constructor_visible", -1);
                intent.putExtra("pagefrom", 1);
                // sm_id was stored when the relation entry in the row menu was clicked; it is left
                // out if the menu's cancel button cleared it.
                if (sm_id != null) {
                    intent.putExtra("sm_id", sm_id);
                }
                SpUtils.getInstance(context).save("project_id", project_id);
                startActivityForResult(intent, TO_SELECT_CODE);
            } else if (requestCode == TO_SELECT_CODE) {
                String task_name = data.getStringExtra("task_name");
                UtilLog.e("tag", "task_name:" + task_name);
                // The name lands in the menu only while pw still holds the showing popup;
                // otherwise the result is dropped.
                if (pw != null) {
                    if (pw.isShowing()) {
                        TextView tv_relation_note = (TextView) pw.getContentView().findViewById(R.id.tv_relation_note);
                        tv_relation_note.setText(task_name);
                    }
                }

            }
        }
    }

    /**
     * Only sets title-bar button visibility. Modes 0 and 2 show none of the three buttons, 1 shows
     * the menu, 3 the save button and 4 the description button; any other value leaves the layout
     * defaults.
     */
    private void initData() {
        switch (pager_type) {
            case 0:
                iv_more.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                iv_describe.setVisibility(View.GONE);
                break;
            case 1:
                iv_more.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.GONE);
                iv_describe.setVisibility(View.GONE);
                break;
            case 2:
                iv_more.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                iv_describe.setVisibility(View.GONE);
                break;
            case 3:
                iv_more.setVisibility(View.GONE);
                tv_save.setVisibility(View.VISIBLE);
                iv_describe.setVisibility(View.GONE);
                break;
            case 4:
                iv_more.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                iv_describe.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * BaseActivity's reload handler is extended to fetch the plan again.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Loads the plan's nodes with a GET that carries the token and file_id, and the response's msg
     * field is itself JSON that is parsed into GetSmFile. Only a 200 errcode with at least one
     * node rebuilds the lists. A 200 with no nodes, or any other errcode, calls loadNoData and
     * leaves the lists as they were; a network failure calls loadNonet, and a JSON error is only
     * printed.
     */
    private void getData() {
        final String url = ConstantUtils.getSmFile;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("file_id", file_id);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        getSmFile = JsonUtils.ToGson(msg, GetSmFile.class);
                        if (getSmFile.file != null && getSmFile.file.size() > 0) {
                            // All four lists, the pending edit queue included, are cleared only
                            // here, so any successful load also discards unsaved progress edits.
                            saveList.clear();
                            displayList.clear();
                            chanegList.clear();
                            rootList.clear();
                            UtilLog.e("tag","is_private--"+getSmFile.fileDes.is_private);
                            // From here on is_private comes from the response instead of the
                            // Intent; the + "" turns the field into a string.
                            is_private = getSmFile.fileDes.is_private + "";
                            // parseData attaches a new adapter, so this notify reaches that new
                            // instance.
                            parseData(getSmFile.file);
                            lvAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                Log.i("getSmFile", "error" + s);
            }
        });
    }

    /*
     *将数据分级关系存储,同时放入2个list
     */
    private void parseData(List<GetSmFile.File> files) {
        //分级
        for (int i = 0; i < files.size(); i++) {
            // First pass, over every pair with i < j. Either node of a pair may be the parent of
            // the other, so the server list need not put parents first. Each node starts expanded
            // and gets position i + 1, and a missing child list becomes an empty one so later
            // loops can read it.
            files.get(i).isExpand = true;
            GetSmFile.File file1 = files.get(i);
            file1.position = i + 1;
            if (file1.file == null) file1.file = new ArrayList<>();
            for (int j = (i + 1); j < files.size(); j++) {
                GetSmFile.File file2 = files.get(j);
                if (file2.file == null) file2.file = new ArrayList<>();
                if (file2 != null && file2.parent_seq != null && file1.sm_id.equals(file2.parent_seq)) {
                    file1.file.add(file2);
                    file2.parentFile = file1;
                    // A child inherits its parent's top_sm_id, or the parent's own sm_id when that
                    // is null. Example with the order root R, child C, grandchild G: the pair (R,
                    // C) sets C.top_sm_id to R, and the pair (C, G) finds C's value already set,
                    // so G.top_sm_id is R as well.
                    if (file1.top_sm_id != null) {
                        file2.top_sm_id = file1.top_sm_id;
                    } else {
                        file2.top_sm_id = file1.sm_id;
                    }
                } else {
                    // Reverse case: node i is the child of node j, which comes later in the list.
                    if (file1 != null && file1.parent_seq != null && file2.sm_id.equals(file1.parent_seq)) {
                        file2.file.add(file1);
                        file1.parentFile = file2;
                        if (file2.top_sm_id != null) {
                            file1.top_sm_id = file2.top_sm_id;
                        } else {
                            file1.top_sm_id = file2.sm_id;
                        }

                    }

                }
            }
        }
        //筛选出根目录
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).parent_seq == null || (files.get(i).parent_seq != null && files.get(i).parent_seq.equals("0"))) {
                // A root sent without parent_seq is marked "0", as filterVisibleNode and the drag
                // check read it.
                files.get(i).parent_seq = "0";
                rootList.add(files.get(i));
            }
        }
        int i = 1;
        //遍历
        for (GetSmFile.File file : rootList) {
            addNote(file, i);
        }

        // displayList is replaced, not filled. Every node was just set expanded, so on a fresh
        // load it holds all of saveList.
        displayList = filterVisibleNode(saveList);

        lvAdapter = new LvAdapter();
        lv_schedule_task_detail.setAdapter(lvAdapter);
    }

    /**
     * 过滤可视节点
     */
    private List<GetSmFile.File> filterVisibleNode(List<GetSmFile.File> fileList) {
        // Only the direct parent's isExpand is checked, and kept rows are renumbered from 1 as
        // they are copied. Example: saveList R (expanded), A (collapsed), A1 under A, B under R
        // gives R, A and B at positions 1, 2 and 3.
        List<GetSmFile.File> returnList = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            if ((fileList.get(i).parent_seq != null && fileList.get(i).parent_seq.equals("0")) || (fileList.get(i).parentFile != null && fileList.get(i).parentFile.isExpand)) {
                returnList.add(fileList.get(i));
                returnList.get(returnList.size() - 1).position = returnList.size();
            }
        }
        return returnList;
    }

    /*
     *遍历所有的节点
     */
    private void addNote(GetSmFile.File file, int curLevel) {
        // Pre-order: a node is added before its children, and the children follow the order of its
        // file list, which is the order parseData linked them in.
        saveList.add(file);
        if (file.file != null && file.file.size() > 0) {
            for (int i = 0; i < file.file.size(); i++) {
                addNote(file.file.get(i), curLevel + 1);
            }
        }
    }

    /**
     * The activity's own onClick handles the four title-bar views.
     */
    private void bindListener() {
        ll_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_describe.setOnClickListener(this);
        lv_schedule_task_detail.setDragListener(new DragSortListView.DragListener() {
            /*
             *position_form:拖拽的postion
             * position_to:获得焦点的postion
             */
            @Override
            public void drag(int position_form, int position_to) {
                // Row 0 is the first displayed root. Any move with either end at row 0 clears the
                // target and shows a toast.
                if (position_form != 0 && position_to != 0) {
                    // Rows may only move among rows with the same parent_seq, so roots reorder
                    // among roots ("0") and children reorder within their own parent.
                    if (displayList.get(position_form).parent_seq.equals(displayList.get(position_to).parent_seq)) {

                        // After the first callback only the hover target changes, and from_id
                        // stays fixed for the whole gesture. Example: dragging row 5 upward over
                        // rows 4 and then 3 records from 5 and to 4 first, then to 3.
                        if (!isFirstTouch) {
                            if (position_form != position_to) {
                                to_id = displayList.get(position_to).sm_id;
                                to_position = position_to;
                            }

                        } else {
                            // The first callback of a gesture records both ends, even when they
                            // are the same row.
                            if (isFirstTouch) {
                                from_id = displayList.get(position_form).sm_id;
                                to_id = displayList.get(position_to).sm_id;
                                from_position = position_form;
                                to_position = position_to;
                                isFirstTouch = false;
                                Log.i("position", "isFirstTouch" + to_position + "--" + from_position);
                            }
                        }
                    } else {
                        // A target under another parent clears to_id, so the layout listener sends
                        // nothing; from_id stays set for the rest of the gesture.
                        to_id = null;
                        to_position = 0;
                        from_position = 0;
                        ToastUtils.shortgmsg(context, "父节点不同不能转移,请关闭缩起子节点再调整位置");
                    }
                } else {
                    to_id = null;
                    to_position = 0;
                    from_position = 0;
                    ToastUtils.shortgmsg(context, "根节点不能变动");
                }

            }
        });
        // A finished drag is handled here rather than in the drag listener. Each layout pass with
        // both ids set consumes the recorded move, sends it only when the list reports it is no
        // longer dragging, and then resets all drag state in either case.
        lv_schedule_task_detail.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (to_id != null && from_id != null) {
                    // Moving up (from_position greater than to_position), to_id becomes the id of
                    // the row just before it in displayList as the list stands at this layout, and
                    // that id is sent as before_sm_id; moving down sends the target's own id.
                    if (from_position > to_position) {
                        for (int i = 0; i < displayList.size(); i++) {
                            if (displayList.get(i).sm_id.equals(to_id)) {
                                to_id = displayList.get(i - 1).sm_id;
                            }
                        }
                        if (!lv_schedule_task_detail.isdraging) {
                            updateSmNodeOrder(to_id, from_id);
                        }
                    } else {
                        if (!lv_schedule_task_detail.isdraging) {
                            updateSmNodeOrder(to_id, from_id);
                        }
                    }
                    isFirstTouch = true;
                    to_id = null;
                    from_id = null;
                    to_position = 0;
                    from_position = 0;
                }
            }
        });
    }

    /**
     * 更改节点位置
     */
    private void updateSmNodeOrder(String to_id, String from_id) {
        // Asks the server to move node from_id, with to_id sent as before_sm_id; the parameters
        // shadow the drag fields of the same names. A 200 errcode reloads the whole tree, any
        // other code shows the server's msg, and a network failure shows a failure toast without
        // reloading.
        String url = ConstantUtils.updateSmNodeOrder;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("before_sm_id", to_id);
        params.addBodyParameter("sm_id", from_id);

        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getSmFile", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "更改成功", true);
                        getData();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.imgmsg(context, "更改失败", false);
                Log.i("getSmFile", "error" + s);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Saving always goes through the comparison popup. Here only the title-bar buttons
            // swap; isEnable itself is cleared only when that popup is submitted.
            case R.id.tv_save:
                tv_save.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                showComparePW();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_more:
                showSchedulePW();
                break;
            case R.id.iv_describe:
                if (notes != null) {
                    showDescribePW();
                } else {
                    ToastUtils.shortgmsg(context, "没有描述");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the Intent's notes in a full-width popup, with the screen dimmed to 0.7 alpha. The
     * dismiss listener restores full alpha for every way of closing it, including outside touches
     * and the close icon.
     */
    private void showDescribePW() {
        PopupWindow pw_show_describe = new PopupWindow(context);
        pw_show_describe.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_show_describe.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_describe, null);

        TextView tv_nodes = (TextView) view.findViewById(R.id.tv_nodes);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_nodes.setText(notes);

        Util.setScreenAlpha(this, 0.7f);
        pw_show_describe.setContentView(view);
        pw_show_describe.setBackgroundDrawable(new BitmapDrawable());
        pw_show_describe.setFocusable(true);
        pw_show_describe.setOutsideTouchable(true);
        pw_show_describe.showAtLocation(ll_content, Gravity.CENTER_VERTICAL, 0, 0);
        pw_show_describe.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 1.0f);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_show_describe.dismiss();
                Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 1.0f);
            }
        });
    }

    /**
     * Asks whether the queued edits should be saved as a comparison. The popup goes into the
     * shared pw field at 80 percent of the screen width; the toggle row flips its image's selected
     * state, and that state alone decides the submit path.
     */
    private void showComparePW() {
        pw = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setWidth((int) (screenWidth * 0.8));
        View view = View.inflate(context, R.layout.pw_compare_schedule, null);

        LinearLayout ll_is_compare = (LinearLayout) view.findViewById(R.id.ll_is_compare);
        final ImageView iv_is_compare = (ImageView) view.findViewById(R.id.iv_is_compare);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);


        Util.setScreenAlpha(this, 0.7f);
        pw.setContentView(view);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 1.0f);
            }
        });
        ll_is_compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_is_compare.isSelected()) {
                    iv_is_compare.setSelected(false);
                } else {
                    iv_is_compare.setSelected(true);
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null) {
                    if (pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pw != null) {
                    if (pw.isShowing()) {
                        pw.dismiss();
                    }
                }

                // Edit mode ends before either path runs, so row clicks open details again
                // whatever the save's outcome.
                isEnable = false;
                if (iv_is_compare.isSelected()) {
                    // Comparison path: the queued nodes travel as a Serializable list to
                    // UpdateSmFileNodePerActivity, and its OK result under ADD_COMPARE triggers a
                    // reload. chanegList stays filled until that reload succeeds.
                    Intent intent = new Intent(context, UpdateSmFileNodePerActivity.class);
                    intent.putExtra("file_id", file_id);
                    intent.putExtra("is_comparison", "1");
                    intent.putExtra("displayList", (Serializable) chanegList);
                    intent.putExtra("edit_note_name", edit_note_name + "进度分析");
                    startActivityForResult(intent, ADD_COMPARE);
                } else {
                    updateSmFileNodePer();
                }
            }
        });

    }

    /**
     * 保存修改过的节点进度
     */
    private void updateSmFileNodePer() {
        // Sends all queued edits in one JSON POST built with Jackson, holding file_id,
        // is_comparison 0 and a nodes array of Node objects. Each queued sm_id and
        // percentage_work_complete must be an integer string, because Integer.parseInt throws
        // otherwise. Example: a queued node with sm_id "5" and percentage "40" becomes a Node with
        // the numbers 5 and 40.
        String url = ConstantUtils.updateSmFileNodePer;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        List<Node> nodes = new ArrayList<Node>();
        for (GetSmFile.File file : chanegList) {
            Node node = new Node();
            node.sm_id = Integer.parseInt(file.sm_id);
            node.percentage_work_complete = Integer.parseInt(file.percentage_work_complete);
            node.actual_start = file.actual_start;
            node.actual_end = file.actual_end;
            nodes.add(node);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("file_id", file_id);
        map.put("is_comparison", 0);
        // With an empty queue a toast is shown and the map has no nodes key, and the request below
        // is still sent.
        if (nodes.size() != 0) {
            map.put("nodes", nodes);
        } else {
            ToastUtils.shortgmsg(context, "没有节点改变");
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonText = mapper.writeValueAsString(map);
            // The JSON body replaces form parameters, and the Accept and Content-Type headers mark
            // it as JSON. If serialization throws, the error is printed and the request goes out
            // without this body.
            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        final Dialog dialog = Util.createProgressDialog(context, "正在生成");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getSmFile", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success the launching screen gets RESULT_OK through setResult, the name
                    // list is emptied, and getData rebuilds the tree, which also empties
                    // chanegList.
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "保存成功", true);
                        edit_note_name = "";
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        getData();

                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "连接失败,请检查网络", false);
            }
        });

    }

    /*
     * 弹出甘特图\进度设置选择title
     */
    private void showSchedulePW() {

        // The three lists are parallel: entry k of the labels, the icons and the listeners forms
        // menu item k, so they must always be appended together. The set-progress item comes first
        // when it is allowed, followed by the Gantt chart and share items.
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        // A plan whose is_private is "0" offers progress setting to everyone; otherwise only the
        // stored user levels "1" and "2" get it.
        if ("0".equals(is_private)) {
            list.add("设置进度");
            iconList.add(R.drawable.jinduguanlishezhi);
            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entering edit mode swaps the title buttons and sets isEnable, which row
                    // clicks and long clicks read at the moment they happen.
                    iv_more.setVisibility(View.GONE);
                    tv_save.setVisibility(View.VISIBLE);
                    isEnable = true;
                    lvAdapter.notifyDataSetChanged();
                }
            });
        } else {
            String local_user_level = SpUtils.getInstance(context).get("userlevel", "");
            if ("1".equals(local_user_level)||"2".equals(local_user_level)){
                list.add("设置进度");
                iconList.add(R.drawable.jinduguanlishezhi);
                listenerList.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_more.setVisibility(View.GONE);
                        tv_save.setVisibility(View.VISIBLE);
                        isEnable = true;
                        lvAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        list.add("甘 特 图");
        iconList.add(R.drawable.ganteicon);
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GanTeShowWebViewActivity.class);
                // The page address is base_url_host without its last four characters, plus a fixed
                // path, type=1 and planId set to file_id.
                intent.putExtra("url", ConstantUtils.base_url_host.substring(0, ConstantUtils.base_url_host.length() - 4) + "/web/new_client/view/progressCon/gantt.html" + "?type=1" + "&planId=" + file_id);
                intent.putExtra("title", "甘特图");
                startActivity(intent);
            }
        });

        list.add("分    享");
        iconList.add(R.drawable.share_sgby);
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 把这份计划分享给计划小组的人 (car_type 2: 进度计划)
                if (getSmFile == null) {
                    return;
                }
                // Nothing happens before the first successful load, since all the shared data
                // comes from getSmFile.fileDes.
                Intent intent = new Intent(context, ShareScheduleActivity.class);
                intent.putExtra("car_type", "2");
                intent.putExtra("car_id", file_id);
                intent.putExtra("car_title", getSmFile.fileDes.file_name);
                intent.putExtra("car_content", getSmFile.fileDes.notes);
                intent.putExtra("range", getSmFile.fileDes.is_private + "");
                intent.putExtra("file_type", getSmFile.fileDes.type + "");
                startActivity(intent);
            }
        });

        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 1, 0, 0);
        pw.setTextColor(getResources().getColor(R.color.white));
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw_small));
        pw.showPopupWindow(iv_more);
    }

    /**
     * An empty adapter is attached right away so the list has one before the first load. Dragging
     * is enabled in every pager_type.
     */
    private void bindViews() {
        lv_schedule_task_detail = (DragSortListView) findViewById(R.id.lv_schedule_task_detail);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_save = (TextView) findViewById(R.id.tv_save);
        iv_describe = (ImageView) findViewById(R.id.iv_describe);


        lvAdapter = new LvAdapter();
        lv_schedule_task_detail.setAdapter(lvAdapter);

        lv_schedule_task_detail.setDragEnabled(true);
    }

    /**
     * Reads every launch parameter; only file_id is needed for loading. Missing strings stay null,
     * pager_type defaults to 0 and task_type to -1, and the token comes from SpUtils rather than
     * from the Intent.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        file_id = intent.getStringExtra("file_id");
        pager_type = intent.getIntExtra("pager_type", 0);
        notes = intent.getStringExtra("notes");
        is_standard = intent.getStringExtra("is_standard");
        is_private = intent.getStringExtra("is_private");
        yanshi = intent.getBooleanExtra("yanshi", false);
        yanshi_sm_id = intent.getStringExtra("yanshi_sm_id");
        authority = intent.getStringExtra("authority");
        token = SpUtils.getInstance(context).get("token", null);
        task_type = getIntent().getIntExtra("task_type", -1);
    }

    /**
     * Shape of one entry in the save request's nodes array: Jackson writes its public fields under
     * these names, with sm_id and the percentage as numbers and the two times as strings.
     */
    class Node implements Serializable {
        public int sm_id;
        public int percentage_work_complete;
        public String actual_start;
        public String actual_end;
    }

    /**
     * Row views cached in each row view's tag by LvAdapter.getView.
     */
    static class NewViewHolder {
        public LinearLayout ll_content;
        public TextView tv_number;
        public ImageView iv_indictor;
        public TextView tv_task_name;
        public ImageView iv_task_list;
        public TextView tv_start_date;
        public TextView tv_end_date;
        public TextView tv_cycle;
        public TextView tv_expect_time;
        public TextView tv_reply_on;
        public LinearLayout ll_task_name;
        public View v_padding;
        public ImageView iv_point;
        public View v_click;
        public TextView tv_task_num;
        /**
         * Task-name width from the inflated layout, captured once per row view. The indent is
         * subtracted from this original width, so it does not add up when the view is reused for
         * rows at other levels.
         */
        public int nameWidth;

    }

    static class ViewHolder {
        public TextView tv_level;
        public TextView tv_task_status;
        public TextView tv_task_name;
        public TextView tv_rely_on;
        public TextView tv_expect_start_time;
        public TextView tv_expect_end_time;
        public TextView tv_actual_start_time;
        public TextView tv_actual_end_time;
        public ImageView iv_task_list;
        public ImageView iv_menu;
        public SeekBar sb_plan;
        public ImageView iv_pb_task;
        public TextView tv_sb_progress;
        public ImageView iv_point;
        public LinearLayout ll_item_content;

    }

    /**
     * Every method reads the displayList field on each call, so a newly assigned list is used
     * without attaching a new adapter. remove and insert change displayList in place by index and
     * do not touch the tree lists.
     */
    private class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayList.size();
        }

        @Override
        public Object getItem(int position) {
            return displayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void remove(int arg0) {
            displayList.remove(arg0);
            notifyDataSetChanged();
        }

        public void insert(GetSmFile.File item, int to, int from) {
            displayList.add(to, item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NewViewHolder holder;

            // Views found at inflation are cached in the tag and reused for whatever node the
            // recycled view now shows.
            if (convertView != null) {
                holder = (NewViewHolder) convertView.getTag();
            } else {
                holder = new NewViewHolder();
                convertView = View.inflate(context, R.layout.item_new_shedule_detail, null);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.iv_indictor = (ImageView) convertView.findViewById(R.id.iv_indictor);
                holder.iv_indictor = (ImageView) convertView.findViewById(R.id.iv_indictor);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.nameWidth = holder.tv_task_name.getLayoutParams().width;
                holder.iv_task_list = (ImageView) convertView.findViewById(R.id.iv_task_list);
                holder.tv_start_date = (TextView) convertView.findViewById(R.id.tv_start_date);
                holder.tv_end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
                holder.tv_cycle = (TextView) convertView.findViewById(R.id.tv_cycle);
                holder.tv_expect_time = (TextView) convertView.findViewById(R.id.tv_expect_time);
                holder.tv_reply_on = (TextView) convertView.findViewById(R.id.tv_reply_on);
                holder.v_padding = convertView.findViewById(R.id.v_padding);
                holder.ll_task_name = (LinearLayout) convertView.findViewById(R.id.ll_task_name);
                holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                holder.v_click = convertView.findViewById(R.id.v_click);
                holder.tv_task_num = (TextView) convertView.findViewById(R.id.tv_task_num);
                convertView.setTag(holder);
            }

            // The progress circle and the actual-date labels are looked up on every bind. The
            // popup listeners below capture these same instances, so a submit updates this row
            // view directly.
            CircleProgressView cpv_percentage_work_complete = (CircleProgressView) convertView.findViewById(R.id.cpv_percentage_work_complete);
            TextView tv_actual_start = (TextView) convertView.findViewById(R.id.tv_actual_start);
            TextView tv_actual_end = (TextView) convertView.findViewById(R.id.tv_actual_end);

            //预警
            if (yanshi && "1".equals(displayList.get(position).is_warning) && displayList.get(position).sm_id != null
                && displayList.get(position).sm_id.equals(yanshi_sm_id)) {
                holder.tv_task_name.setTextColor(getResources().getColor(R.color.font_red));
            } else {
                holder.tv_task_name.setTextColor(getResources().getColor(R.color.font_black));
            }


            // The indicator's selected state shows whether the node is expanded.
            holder.iv_indictor.setSelected(displayList.get(position).isExpand);
            holder.tv_number.setText(displayList.get(position).number);
            holder.tv_task_name.setText(displayList.get(position).task_name);
            holder.tv_reply_on.setText(displayList.get(position).before_number);
            // A count is shown only when task_number parses to a positive integer; a null or empty
            // value hides it, and a non-numeric one throws.
            if(StringUtil.isNullOrEmpty(displayList.get(position).task_number) || Integer.parseInt(displayList.get(position).task_number) <= 0){
                holder.tv_task_num.setVisibility(View.GONE);
            }else{
                holder.tv_task_num.setVisibility(View.VISIBLE);
                holder.tv_task_num.setText(displayList.get(position).task_number);
            }
            // start_date and end_date are integer seconds. The cycle is the span in days, rounded,
            // plus one so that a same-day task counts as one day. Example: a difference of 172800
            // gives 2.0 days, plus one, shown as 3天.
            if (displayList.get(position).end_date != null && displayList.get(position).start_date != null) {
                int start_data = Integer.parseInt(displayList.get(position).start_date);
                int end_data = Integer.parseInt(displayList.get(position).end_date);
                holder.tv_cycle.setText((Math.round(((end_data - start_data) / (60 * 60 * 24.0)) + 1)) + "天");
            }
            // A dot marks a node with a non-zero no_completed; INVISIBLE keeps its space, so the
            // row layout does not shift.
            if (displayList.get(position).no_completed != null && !displayList.get(position).no_completed.equals("0")) {
                holder.iv_point.setVisibility(View.VISIBLE);
            } else {
                holder.iv_point.setVisibility(View.INVISIBLE);
            }

            // A stored "0" is treated like a missing date and leaves the label empty; the other
            // date fields below follow the same rule.
            if (displayList.get(position).start_date != null && !displayList.get(position).start_date.equals("0")) {
                holder.tv_start_date.setText(TimeTools.parseTime(displayList.get(position).start_date, TimeTools.BAR_YMD));
            }else{
                holder.tv_start_date.setText("");
            }

            if (displayList.get(position).end_date != null && !displayList.get(position).end_date.equals("0")) {
                holder.tv_end_date.setText(TimeTools.parseTime(displayList.get(position).end_date, TimeTools.BAR_YMD));
            }else{
                holder.tv_end_date.setText("");
            }


            if (displayList.get(position).except_end_time != null && !displayList.get(position).except_end_time.equals("0")) {
                holder.tv_expect_time.setText(TimeTools.parseTime(displayList.get(position).except_end_time, TimeTools.BAR_YMD));
            }else{
                holder.tv_expect_time.setText("");
            }



            if (displayList.get(position).actual_start != null&& !displayList.get(position).actual_start.equals("0")) {
                tv_actual_start.setText(TimeTools.parseTime(displayList.get(position).actual_start, TimeTools.BAR_YMD));
            }else{
                tv_actual_start.setText("");
            }

            if (displayList.get(position).actual_end != null&& !displayList.get(position).actual_end.equals("0")) {
                tv_actual_end.setText(TimeTools.parseTime(displayList.get(position).actual_end, TimeTools.BAR_YMD));
            }else{
                tv_actual_end.setText("");
            }

            // percentage_work_complete must be an integer string; ahead_or_lag is handed to the
            // circle as its color setting.
            cpv_percentage_work_complete.setProgress(Integer.parseInt(displayList.get(position).percentage_work_complete));
            cpv_percentage_work_complete.setColorNotInUiThread(displayList.get(position).ahead_or_lag);
            // outline_level must be an integer string. Each level indents the name by 50 px and
            // narrows a set layout width by the same amount. Example: level 3 gives 150 px of padding.
            int pad = Integer.parseInt(displayList.get(position).outline_level);
            holder.ll_task_name.setPadding(pad * 50, 0, 0, 0);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_task_name.getLayoutParams();
            params.width = holder.nameWidth < 0 ? holder.nameWidth : holder.nameWidth - (pad * 50);
            holder.tv_task_name.setLayoutParams(params);

            //判断是否为根节点
            if (displayList.get(position).outline_level.equals("1")) {
                //确定list在rootList的位置
                for (int i = 0; i < rootList.size(); i++) {
                    if (rootList.get(i).sm_id.equals(displayList.get(position).sm_id)) {
                        // Roots cycle through seven styles and backgrounds by their index in
                        // rootList. Example: the ninth root has index 8, and 8 % 7 = 1 selects
                        // node_level2.
                        switch (i % 7) {
                            case 0:
                                holder.tv_number.setTextAppearance(context, R.style.node_level1);
                                holder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level1));
                                break;
                            case 1:
                                holder.tv_number.setTextAppearance(context, R.style.node_level2);
                                holder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level2));
                                break;
                            case 2:
                                holder.tv_number.setTextAppearance(context, R.style.node_level3);
                                holder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level3));
                                break;
                            case 3:
                                holder.tv_number.setTextAppearance(context, R.style.node_level4);
                                holder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level4));
                                break;
                            case 4:
                                holder.tv_number.setTextAppearance(context, R.style.node_level5);
                                holder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level5));
                                break;
                            case 5:
                                holder.tv_number.setTextAppearance(context, R.style.node_level6);
                                holder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level6));
                                break;
                            case 6:
                                holder.tv_number.setTextAppearance(context, R.style.node_level7);
                                holder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level7));
                                break;
                        }
                    }
                }
            } else {
                // A non-root node takes the text style of the root it matches through top_sm_id,
                // so a whole subtree shares its root's color, but with a plain white background.
                for (int i = 0; i < rootList.size(); i++) {
                    if (rootList.get(i).sm_id.equals(displayList.get(position).top_sm_id)) {
                        switch (i % 7) {
                            case 0:
                                holder.tv_number.setTextAppearance(context, R.style.node_level1);
                                break;
                            case 1:
                                holder.tv_number.setTextAppearance(context, R.style.node_level2);
                                break;
                            case 2:
                                holder.tv_number.setTextAppearance(context, R.style.node_level3);
                                break;
                            case 3:
                                holder.tv_number.setTextAppearance(context, R.style.node_level4);
                                break;
                            case 4:
                                holder.tv_number.setTextAppearance(context, R.style.node_level5);
                                break;
                            case 5:
                                holder.tv_number.setTextAppearance(context, R.style.node_level6);
                                break;
                            case 6:
                                holder.tv_number.setTextAppearance(context, R.style.node_level7);
                                break;
                        }
                    }
                }
                holder.tv_number.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // Toggles the node captured at this bind, copies the flag to the saveList entries with
            // the same sm_id, and rebuilds displayList from saveList so the node's subtree appears
            // or disappears.
            holder.iv_indictor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayList.get(position).isExpand = !displayList.get(position).isExpand;
                    for (int i = 0; i < saveList.size(); i++) {
                        if (displayList.get(position).sm_id.equals(saveList.get(i).sm_id)) {
                            saveList.get(i).setExpand(displayList.get(position).isExpand);
                        }
                    }
                    displayList.clear();
                    displayList = filterVisibleNode(saveList);
                    lvAdapter.notifyDataSetChanged();
                }
            });

            // Outside edit mode a long click opens the row menu only after the foreign-task lookup
            // returns, and that result becomes the menu's linked-name text.
            holder.ll_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isEnable) {
                        if (!is_choose_lv) {
                            getSmForeignTask(displayList.get(position));
                        } else {
                            is_choose_lv = false;
                        }

                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
            holder.iv_task_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ScheduleMyTaskMainActivity.class);
                    intent.putExtra("area", 3);
                    intent.putExtra("sm_id", displayList.get(position).sm_id);
                    startActivity(intent);
                }
            });
            // These empty listeners make their views clickable, so taps on them are handled here
            // and are not passed on to the row behind.
            holder.tv_reply_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.v_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            final GetSmFile.File file = displayList.get(position);
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Net effect of the nested checks: on a non-contract plan the uploader or the
                    // local user matching charge_user_id may edit; on a contract plan a manager or
                    // that same user may. Anyone else gets a no-permission toast. The contract
                    // test reads getSmFile.fileDes.type.
                    if (isEnable) {
                        if (AuthorityUtil.isUploader(context, file.user_id) || Util.getLocalUserId(context).equals(file.charge_user_id)) {
                            if (!AuthorityUtil.isContract(getSmFile.fileDes.type + "")) {
                                showSetProgressPw(file);
                            } else {
                                if (AuthorityUtil.isManager(authority)) {
                                    showSetProgressPw(file);
                                } else {
                                    if (Util.getLocalUserId(context).equals(file.charge_user_id)) {
                                        showSetProgressPw(file);
                                    } else {
                                        ToastUtils.shortgmsg(context, "没有权限");
                                    }
                                }

                            }
                        } else {
                            if (AuthorityUtil.isManager(authority) && AuthorityUtil.isContract(getSmFile.fileDes.type + "")) {
                                showSetProgressPw(file);
                            } else if (Util.getLocalUserId(context).equals(file.charge_user_id)) {
                                showSetProgressPw(file);
                            } else {
                                ToastUtils.shortgmsg(context, "没有权限");
                            }
                        }

                    } else {
                        // Outside edit mode, pager_type 2 makes this screen a node picker: the
                        // row's node goes back as a Serializable under "note" on the launching
                        // Intent.
                        if (pager_type == 2) {
                            Intent intent = getIntent();
                            intent.putExtra("note", (Serializable) displayList.get(position));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(context, NodeDetailActivity.class);
                            intent.putExtra("sm_id", displayList.get(position).sm_id);
                            intent.putExtra("is_standard", is_standard);
                            intent.putExtra("is_private", is_private);
                            intent.putExtra("authority", authority);
                            startActivity(intent);
                        }
                    }

                }

                // Edits one node's progress and actual dates in a popup 90 percent of the screen
                // wide. Pending dates live in start_time and end_time, seeded here from the row,
                // and nothing is written to the node until the submit button validates them.
                private void showSetProgressPw(final GetSmFile.File file) {
                    start_time = displayList.get(position).actual_start;
                    end_time = displayList.get(position).actual_end;
                    PopupWindow pw_set_progress = new PopupWindow(context);

                    WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                    int screenWidth = wm.getDefaultDisplay().getWidth();
                    pw_set_progress.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    pw_set_progress.setWidth((int) (screenWidth * 0.9));
                    View view = View.inflate(context, R.layout.pw_set_progress, null);

                    final LinearLayout ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
                    final TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
                    final SeekBar sb_plan = (SeekBar) view.findViewById(R.id.sb_plan);
                    final TextView tv_ahead_or_lag = (TextView) view.findViewById(R.id.tv_ahead_or_lag);
                    TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
                    TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

                    TextView tv_start_date = (TextView) view.findViewById(R.id.tv_start_date);
                    TextView tv_end_date = (TextView) view.findViewById(R.id.tv_end_date);
                    TimePickerView tpv_schedule = (TimePickerView) view.findViewById(R.id.tpv_schedule);
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_tpv);
                    TextView tv_cancle_time = (TextView) view.findViewById(R.id.tv_cancle_time);
                    TextView tv_submit_time = (TextView) view.findViewById(R.id.tv_submit_time);


                    Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 0.7f);
                    pw_set_progress.setContentView(view);
                    pw_set_progress.setBackgroundDrawable(new BitmapDrawable());
                    pw_set_progress.setFocusable(true);
                    pw_set_progress.setOutsideTouchable(true);
                    pw_set_progress.showAtLocation(ll_content, Gravity.CENTER, 0, 0);

                    tpv_schedule.setTime(TimeTools.getCurTime());

                    if (!StringUtil.isNullOrEmpty(file.actual_start)) {
                        tv_start_date.setText(TimeTools.parseTime(file.actual_start, TimeTools.ZI_YMD));
                    }
                    if (!StringUtil.isNullOrEmpty(file.actual_end)) {
                        tv_end_date.setText(TimeTools.parseTime(file.actual_end, TimeTools.ZI_YMD));
                    }
                    // ahead_or_lag must not be null. "1" shows days ahead and "3" days behind,
                    // each taken from befor_day; "2" is normal and any other value shows not
                    // started.
                    if (displayList.get(position).ahead_or_lag.equals("1")) {
                        tv_ahead_or_lag.setText("提前" + displayList.get(position).befor_day + "天");
                        tv_ahead_or_lag.setTextColor(getResources().getColor(R.color.green_normal));
                    } else if (displayList.get(position).ahead_or_lag.equals("2")) {
                        tv_ahead_or_lag.setText("正常");
                        tv_ahead_or_lag.setTextColor(getResources().getColor(R.color.bg_blue_light));
                    } else if (displayList.get(position).ahead_or_lag.equals("3")) {
                        tv_ahead_or_lag.setText("滞后" + displayList.get(position).befor_day + "天");
                        tv_ahead_or_lag.setTextColor(getResources().getColor(R.color.bg_reject));
                    } else {
                        tv_ahead_or_lag.setText("未开始");
                        tv_ahead_or_lag.setTextColor(getResources().getColor(R.color.bg_gray_change));
                    }

                    // Usable track width, the popup width minus 40 dp, used to place the
                    // percentage label above the seek bar.
                    final int width = pw_set_progress.getWidth() - Util.dip2px(context, 40);

                    final int schedule_progress = Integer.parseInt(displayList.get(position).percentage_work_complete);

                    tv_progress.setText("" + schedule_progress);
                    // The initial label offset scales the space left beside the label by the
                    // percentage. Example: 40 percent, a width of 600 px and a 60 px label give 40
                    // * 540 / 100 = 216 px.
                    ll_progress.setPadding((int) (schedule_progress * (width - tv_progress.getWidth()) / 100.0f), 0, 0, 0);
                    sb_plan.setProgress(Integer.parseInt(displayList.get(position).percentage_work_complete));

                    sb_plan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            //注意用fromUser属性,只有用户主动拖动的时候才会进
                            if (fromUser) {
                                // The percentage is the bar's fraction of its maximum, truncated.
                                // Example: progress 37 of a maximum of 100 gives 0.37 and the
                                // label "37". Offsets from here on subtract only half the label
                                // width, unlike the initial offset.
                                float progress1 = ((float) seekBar.getProgress() / (float) seekBar.getMax());
                                tv_progress.setText(((int) (100.0f * progress1)) + "");
                                ll_progress.setPadding((int) (progress1 * (width - tv_progress.getWidth() / 2)), 0, 0, 0);

                                // Any non-zero percentage fills an empty start date with today,
                                // and exactly 100 fills an empty end date; dates already set are
                                // kept. Both checks read the label text, so they follow the
                                // truncated percentage.
                                if (!StringUtil.isNullOrEmpty(tv_progress.getText().toString()) && !"0".equals(tv_progress.getText().toString())) {
                                    if (StringUtil.isNullOrEmpty(tv_start_date.getText().toString())) {
                                        tv_start_date.setText(TimeTools.getCurTime(TimeTools.ZI_YMD));
                                        start_time = TimeTools.createTime(TimeTools.getCurTime(TimeTools.ZI_YMD), TimeTools.ZI_YMD);
                                    }
                                }
                                if (!StringUtil.isNullOrEmpty(tv_progress.getText().toString()) && "100".equals(tv_progress.getText().toString())) {
                                    if (StringUtil.isNullOrEmpty(tv_end_date.getText().toString())) {
                                        tv_end_date.setText(TimeTools.getCurTime(TimeTools.ZI_YMD));
                                        end_time = TimeTools.createTime(TimeTools.getCurTime(TimeTools.ZI_YMD), TimeTools.ZI_YMD);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Runs on release whether or not the user moved the bar, and repeats
                            // the label placement without the date auto-fill.
                            float progress = ((float) seekBar.getProgress() / (float) seekBar.getMax());
                            tv_progress.setText(((int) (100.0f * progress)) + "");
                            ll_progress.setPadding((int) (progress * (width - tv_progress.getWidth() / 2)), 0, 0, 0);
                        }
                    });
                    // Each date label has its own picker. type tells the confirm logic which date
                    // to set, and the selected states mark the active label.
                    tv_start_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_start_date.setSelected(true);
                            tv_end_date.setSelected(false);
                            showTimePicker(START_TIME);
                            type = START_TIME;
                            new_time = null;
                        }

                        // Last time reported by the wheel. It lives on this listener, so it
                        // persists across openings of this picker from the same popup, and it is
                        // null only until the wheel first reports.
                        private String newTime;

                        private void showTimePicker(int i) {
                            final PopupWindow pw_timepicker = new PopupWindow(context);
                            pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                            pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                            View view = View.inflate(context, R.layout.pw_show_time_picker, null);

                            TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
                            TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
                            TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
                            TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

                            tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
                                @Override
                                public void getTime(String time) {
                                    String s = TimeTools.createTime(time);
                                    newTime = s;
                                }
                            });
                            tv_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (type == START_TIME) {
                                        if (newTime != null) {
                                            tv_start_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                                            start_time = newTime;
                                        } else {
                                            // Without any wheel report, confirm uses the current
                                            // time, and the label shows the first 11 characters of
                                            // TimeTools.getCurTime().
                                            start_time = TimeTools.createTime(TimeTools.getCurTime());
                                            tv_start_date.setText(TimeTools.getCurTime().substring(0, 11));
                                        }

                                    } else if (type == END_TIME) {
                                        if (newTime != null) {
                                            tv_end_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                                            end_time = newTime;
                                        } else {
                                            end_time = TimeTools.createTime(TimeTools.getCurTime());
                                            tv_end_date.setText(TimeTools.getCurTime().substring(0, 11));
                                        }
                                    }
                                    pw_timepicker.dismiss();
                                }
                            });
                            tv_cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pw_timepicker.dismiss();
                                }
                            });
                            Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 0.7f);
                            pw_timepicker.setContentView(view);
                            pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
                            pw_timepicker.setFocusable(true);
                            pw_timepicker.setOutsideTouchable(true);
                            pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
                            pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });
                    tv_end_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTimePicker(END_TIME);
                            tv_start_date.setSelected(false);
                            tv_end_date.setSelected(true);
                            type = END_TIME;
                            new_time = null;
                        }

                        private String newTime;

                        private void showTimePicker(int i) {
                            final PopupWindow pw_timepicker = new PopupWindow(context);
                            pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                            pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                            View view = View.inflate(context, R.layout.pw_show_time_picker, null);

                            TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
                            TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
                            TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
                            TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

                            tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
                                @Override
                                public void getTime(String time) {
                                    String s = TimeTools.createTime(time);
                                    newTime = s;
                                }
                            });
                            tv_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (type == START_TIME) {
                                        if (newTime != null) {
                                            tv_start_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                                            start_time = newTime;
                                        } else {
                                            start_time = TimeTools.createTime(TimeTools.getCurTime());
                                            tv_start_date.setText(TimeTools.getCurTime().substring(0, 11));
                                        }
                                    } else if (type == END_TIME) {
                                        if (newTime != null) {
                                            tv_end_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                                            end_time = newTime;
                                        } else {
                                            end_time = TimeTools.createTime(TimeTools.getCurTime());
                                            tv_end_date.setText(TimeTools.getCurTime().substring(0, 11));
                                        }
                                        // A confirmed end date marks the node complete.
                                        // setProgress here does not come from the user, so the
                                        // seek bar listener fills in no start date.
                                        tv_progress.setText("100");
                                        ll_progress.setPadding((int) ((width - tv_progress.getWidth()) * 100.0f / 100.0f), 0, 0, 0);
                                        sb_plan.setProgress(100);
                                    }
                                    pw_timepicker.dismiss();
                                }

                            });
                            tv_cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pw_timepicker.dismiss();
                                }
                            });
                            Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 0.7f);
                            pw_timepicker.setContentView(view);
                            pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
                            pw_timepicker.setFocusable(true);
                            pw_timepicker.setOutsideTouchable(true);
                            pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
                            pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    });
                    // Cancel discards the pending dates; the seek bar value is dropped along with
                    // the popup.
                    tv_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            start_time = null;
                            end_time = null;
                            pw_set_progress.dismiss();
                        }
                    });
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A percentage of exactly 100 requires an end date. When both dates
                            // are set they are compared as numbers: an end before the start is
                            // rejected, while equal times pass.
                            if (tv_progress.getText().toString().equals("100") && end_time == null) {
                                ToastUtils.shortgmsg(context, "进度为100必须填写结束时间");
                            } else {
                                if (start_time != null && end_time != null) {
                                    long startTime = Long.parseLong(start_time);
                                    long endTime = Long.parseLong(end_time);
                                    if (endTime < startTime) {
                                        ToastUtils.shortgmsg(context,getString(R.string.time_compare_alert));
                                        return;
                                    }
                                }
                                //将进度展示更改
                                displayList.get(position).percentage_work_complete = tv_progress.getText().toString();
                                // A date is overwritten only when one is pending, so a null
                                // pending date keeps the node's old value.
                                if (start_time != null) {
                                    displayList.get(position).actual_start = start_time;
                                }
                                if (end_time != null) {
                                    displayList.get(position).actual_end = end_time;
                                }
                                //存保存的数据存更改信息

                                for (int i = 0; i < saveList.size(); i++) {
                                    // Mirrors the edit into saveList by sm_id, so a later expand
                                    // or collapse, which rebuilds displayList from saveList, keeps
                                    // it.
                                    if (displayList.get(position).sm_id.equals(saveList.get(i).sm_id)) {
                                        saveList.get(i).percentage_work_complete = displayList.get(position).percentage_work_complete;
                                        saveList.get(i).actual_start = displayList.get(position).actual_start;
                                        saveList.get(i).actual_end = displayList.get(position).actual_end;
                                    }
                                }

                                // The row's own circle and date labels, captured at bind time, are
                                // updated directly instead of notifying the adapter.
                                cpv_percentage_work_complete.setProgressNotInUiThread(sb_plan.getProgress());
                                if (displayList.get(position).actual_start != null && !displayList.get(position).actual_start.equals("0")) {
                                    tv_actual_start.setText(TimeTools.parseTime(displayList.get(position).actual_start, TimeTools.BAR_YMD));
                                }
                                if (displayList.get(position).actual_end != null && !displayList.get(position).actual_end.equals("0")) {
                                    tv_actual_end.setText(TimeTools.parseTime(displayList.get(position).actual_end,TimeTools.BAR_YMD));
                                }
                                // The node is queued for saving, and from now on onResume does not
                                // reload and discard it.
                                chanegList.add(displayList.get(position));

                                //编辑甘特节点名称
                                if (StringUtil.isNullOrEmpty(edit_note_name)) {
                                    // Names are joined with "、", and one already in the text is
                                    // skipped. Example: editing A, then B, then A again gives
                                    // "A、B". The check is a substring test, so a name that occurs
                                    // inside another name is skipped as well.
                                    edit_note_name = file.task_name;
                                } else {
                                    if (!edit_note_name.contains(file.task_name)) {
                                        edit_note_name += ("、" + file.task_name);
                                    }
                                }

                                pw_set_progress.dismiss();
                            }
                        }
                    });
                    pw_set_progress.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 1.0f);
                        }
                    });
                }
            });
            return convertView;
        }
    }

    /**
     * Looks up the name already linked to the node, and the menu opens in every outcome: with that
     * name on success, with none on error or timeout. The handler is registered through
     * addXUtilThread.
     */
    private void getSmForeignTask(final GetSmFile.File file) {
        HttpHandler httpHandler = GetSmForeignTaskModel.get(context, file.sm_id, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                showItemPW(file, result);
            }

            @Override
            public void onError(String msg) {
                showItemPW(file, null);
            }

            @Override
            public void onTimeOut(String msg) {
                showItemPW(file, null);
            }
        });
        addXUtilThread(httpHandler);
    }

    /*
     *弹出计划列表子项菜单
     */
    private void showItemPW(final GetSmFile.File smfile, String name) {
        final GetSmFile.File newfile = smfile;
        // Marks the menu as open for the long-click guard; the dismiss listener clears it again.
        is_choose_lv = true;
        // The menu goes into the shared pw field so that onActivityResult can later find its
        // relation label.
        pw = new PopupWindow(context);
        View view = View.inflate(context, R.layout.pw_schedule_note, null);
        int screenWidth = Util.getScreenWidth(context);
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setWidth((int) (screenWidth * 0.8));
        Util.setScreenAlpha(this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                is_choose_lv = false;
                Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 1.0f);
            }
        });
        TextView tv_add_note = (TextView) view.findViewById(R.id.tv_add_note);
        TextView tv_delete_note = (TextView) view.findViewById(R.id.tv_delete_note);
        TextView tv_task_assign = (TextView) view.findViewById(R.id.tv_task_assign);
        TextView tv_discussion_area = (TextView) view.findViewById(R.id.tv_discussion_area);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_relation_note = (TextView) view.findViewById(R.id.tv_relation_note);
        //分割线
        View v_relation_note = view.findViewById(R.id.v_add_note);
        View v_add_note = view.findViewById(R.id.v_add_note);
        View v_delete_note = view.findViewById(R.id.v_delete_note);

        // The add, delete and link entries appear for the uploader of a non-contract plan or a
        // manager of a contract plan; otherwise they are hidden along with their dividers.
        if (AuthorityUtil.isUploader(context, smfile.user_id) && !AuthorityUtil.isContract(getSmFile.fileDes.type + "")) {
            tv_add_note.setVisibility(View.VISIBLE);
            tv_delete_note.setVisibility(View.VISIBLE);
            tv_relation_note.setVisibility(View.VISIBLE);

            v_add_note.setVisibility(View.VISIBLE);
            v_delete_note.setVisibility(View.VISIBLE);
            v_relation_note.setVisibility(View.VISIBLE);
        } else {
            if (AuthorityUtil.isManager(authority) && AuthorityUtil.isContract(getSmFile.fileDes.type + "")) {
                tv_add_note.setVisibility(View.VISIBLE);
                tv_delete_note.setVisibility(View.VISIBLE);
                tv_relation_note.setVisibility(View.VISIBLE);

                v_add_note.setVisibility(View.VISIBLE);
                v_delete_note.setVisibility(View.VISIBLE);
                v_relation_note.setVisibility(View.VISIBLE);
            } else {
                tv_add_note.setVisibility(View.GONE);
                tv_delete_note.setVisibility(View.GONE);
                tv_relation_note.setVisibility(View.GONE);

                v_add_note.setVisibility(View.GONE);
                v_delete_note.setVisibility(View.GONE);
                v_relation_note.setVisibility(View.GONE);
            }
        }

        // A known linked name is shown read-only and visible, even where permissions hid the
        // entry. Otherwise the entry starts the link chain: BaseSelectFloorActivity, then the code
        // screen opened from onActivityResult, whose task name is written back into this label.
        if (!StringUtil.isNullOrEmpty(name)) {
            tv_relation_note.setText("已关联结构树:\n" + name);
            tv_relation_note.setClickable(false);
            tv_relation_note.setVisibility(View.VISIBLE);
        } else {
            tv_relation_note.setText("关联任务结构树");
            tv_relation_note.setClickable(true);
            tv_relation_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sm_id = smfile.sm_id;
                    Intent intent = new Intent(context, BaseSelectFloorActivity.class);
                    startActivityForResult(intent, TO_SELECT_FLOOR);
                }
            });
        }

        tv_add_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the add screen opens; its OK result comes back under
                // ADD_NOTE and triggers a reload.
                pw.dismiss();
                Intent intent = new Intent(context, AddNoteActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("file_id", file_id);
                intent.putExtra("sm_id", newfile.sm_id);
                intent.putExtra("task_name", newfile.task_name);
                intent.putExtra("outline_level", newfile.outline_level);
                startActivityForResult(intent, ADD_NOTE);
            }
        });

        tv_delete_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // The last remaining node in saveList cannot be deleted. A leaf whose no_completed
                // is "0" is deleted at once; a node with children, or any other no_completed
                // including null, asks for confirmation first, and the negative button does
                // nothing.
                if (saveList.size() == 1) {
                    ToastUtils.shortgmsg(context, "不能删除唯一的节点");
                } else {
                    if ("0".equals(newfile.no_completed) && (newfile.file == null || newfile.file.size() <= 0)) {
                        deleteNote(newfile.sm_id);
                    } else {
                        Util.showDialog(context, "该操作会同时删除包含的子节点和已分配任务，是否继续", "是", "否", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteNote(newfile.sm_id);
                                    }
                                }
                                , new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }
                        );
                    }
                }
            }
        });

        /*
         *任务分配
         */
        tv_task_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                //进入任务分配详情界面
                Intent intent = new Intent(context, AssignScheduleTaskActivity.class);
                intent.putExtra("task_name", newfile.task_name);
                intent.putExtra("file_name", newfile.file_name);
                intent.putExtra("sm_id", newfile.sm_id);
                intent.putExtra("file_id", file_id);
                intent.putExtra("task_type", task_type);
                startActivity(intent);
            }
        });

        tv_discussion_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //任务板块
                Intent intent = new Intent(context, BbsMainActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("sm_id", newfile.sm_id);
                intent.putExtra("sm_name", newfile.task_name);
                intent.putExtra("file_id", file_id);
                intent.putExtra("file_name", newfile.file_name);
                startActivity(intent);
                pw.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also forgets the node remembered for linking.
                sm_id = null;
                pw.dismiss();
            }
        });
        pw.setContentView(view);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        pw.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends a DELETE with file_id and sm_id in the path. A 200 errcode clears the lists and
     * reloads the tree, another errcode shows the server's msg, and a network failure only logs
     * and closes the progress dialog.
     */
    private void deleteNote(String sm_id) {//请求接口删除
        String url = ConstantUtils.deleteSmFileNode + "/" + file_id + "/" + sm_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        final Dialog dialog = Util.createProgressDialog(context, "正在删除");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("deleteNote", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "删除成功", true);
                        rootList.clear();
                        displayList.clear();
                        saveList.clear();
                        getData();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("deleteNote", s.toString());
                dialog.dismiss();
            }
        });
    }
}
