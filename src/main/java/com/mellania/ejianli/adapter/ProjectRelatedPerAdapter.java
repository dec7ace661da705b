/*
 * Lists a project's related people. Each row is built in code with the person's name, a five-star
 * RatingBar that moves in whole steps, and a comment line. mData and comment are read at the same
 * position, so comment needs at least as many entries as mData. Each row edits the Comments object
 * at its position directly, and the caller reads the ratings and texts back from that list. The
 * comment is typed into an AlertDialog with an EditText; confirming stores the text and rebinds
 * the list.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellania.ejianli.bean.Comments;
import com.mellania.ejianli.bean.ProjectRelatedPersonInfo;

import java.util.List;

/**
 * 项目相关人员评价: 每行一个人员, 一排五颗星 (评分) 和一行评语.
 * mData 与 comment 一一对应 (ProjectRelatedPersonnel 按人数建好同样多的 Comments),
 * 打分写进 comment.get(i) 的 evaluation_value, 点评语行弹出输入框, 写进 comment.get(i) 的 text.
 */
public class ProjectRelatedPerAdapter extends BaseAdapter {
    private List<ProjectRelatedPersonInfo.ProjectRelatePersonMsg.ProjectRelatePersonUsers> mData;
    private Activity activity;
    private List<Comments> comment;

    public ProjectRelatedPerAdapter(List<ProjectRelatedPersonInfo.ProjectRelatePersonMsg.ProjectRelatePersonUsers> mData,
                                    Activity activity, List<Comments> comment) {
        this.mData = mData;
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check mData for null.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            float density = activity.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.tv_name = new TextView(activity);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(holder.tv_name);
            holder.rb = new RatingBar(activity);
            holder.rb.setNumStars(5);
            // A step of 1 keeps ratings at whole numbers from 0 to 5, which matches the int cast
            // in the listener.
            holder.rb.setStepSize(1);
            row.addView(holder.rb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.tv_comment = new TextView(activity);
            holder.tv_comment.setTextColor(Color.parseColor("#666666"));
            holder.tv_comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tv_comment.setPadding(0, pad / 2, 0, 0);
            row.addView(holder.tv_comment);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final, so the listeners created below are tied to this position's Comments object rather
        // than to the reusable row view.
        final Comments current = comment.get(position);
        holder.tv_name.setText(mData.get(position).getName());
        // 先摘掉监听再回填星数, 复用的行不会把上一个人的分数写到这个人身上
        holder.rb.setOnRatingBarChangeListener(null);
        // Called while no listener is set, so restoring the stored value writes nothing back.
        holder.rb.setRating(current.getEvaluation_value());
        holder.rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is ignored, so any change after binding is stored; a rating of 3.0 is
                // saved as 3.
                current.setEvaluation_value((int) rating);
            }
        });
        // A null or empty comment shows the prompt text in its place.
        if (current.getText() != null && current.getText().length() > 0) {
            holder.tv_comment.setText(current.getText());
        } else {
            holder.tv_comment.setText("点击填写评语");
        }
        // A new listener is set on every bind, replacing the one from the view's previous
        // position.
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput(current);
            }
        });
        return convertView;
    }

    private void showCommentInput(final Comments current) {
        final EditText et = new EditText(activity);
        // Pre-fills the dialog with the comment already stored, so confirming without edits keeps
        // it.
        et.setText(current.getText());
        new AlertDialog.Builder(activity)
                .setTitle("评语")
                .setView(et)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button writes the text; cancel leaves the Comments
                        // object unchanged.
                        current.setText(et.getText().toString());
                        // Rebinds all visible rows, so the new comment replaces the prompt on
                        // screen.
                        notifyDataSetChanged();
                    }
                })
                .show();
    }

    static class ViewHolder {
        TextView tv_name;
        RatingBar rb;
        TextView tv_comment;
    }
}
