/*
 * Binds DigDataListsEntity rows into recycled item_all_archive views, each showing a number, an
 * archive-status label, the mime name, the uploader and the upload time. The row's click listener
 * is chosen by report status. Status 0 rows open JianweiWebViewActivity in add mode with the row's
 * special modify URL. Other rows open it in view mode with the special detail URL. In both modes
 * template_detail_api is used when the row's URL is empty. Both paths read the stored
 * archive_project_id and turn its "-1" default into an empty project_id.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigDataListsEntity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class AllArchiveAdapter extends MyBaseAdapter {
    private List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists;
    private Context context;
    private LayoutInflater layoutInflater;
    private String template_detail_api="";
    private String template_add_api="";
    /**
     * Keeps the caller's list reference, so rows the caller adds appear after notifyDataSetChanged
     * with no new adapter.
     */
    public AllArchiveAdapter(List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists,Context context,String template_detail_api,String template_add_api){
        this.digDataLists=digDataLists;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
        this.template_detail_api=template_detail_api;
        this.template_add_api=template_add_api;
    }
    @Override
    public View getContenView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {

            view = layoutInflater.inflate(R.layout.item_all_archive,
                    null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The label text is the "编号" prefix followed directly by the row's id value.
        holder.tv_number.setText("编号"+digDataLists.get(position).getId_value());
        // Only status 0 counts as unarchived, with a gray label and add mode; any other value is
        // shown as archived with a red label.
        if(digDataLists.get(position).getReport_status()==0){
            holder.tv_archive_ok.setText("未归档");
            holder.tv_archive_ok.setBackground(context.getResources().getDrawable(R.color.bg_gray));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JianweiWebViewActivity.class);
                    // "-1" is the default when nothing is stored, and it is sent as an empty
                    // project_id instead of the literal "-1".
                    String project_id = SpUtils.getInstance(context).get("archive_project_id", "-1");
                    if (project_id.equals("-1")) {
                        intent.putExtra("project_id", "");
                    } else {
                        intent.putExtra("project_id", project_id);
                    }
                    intent.putExtra("isAdd",true);
                    intent.putExtra("isShowFujian",true);
                    // Prefixing with "" sends the id as a String extra.
                    intent.putExtra("bj_mime_id",""+digDataLists.get(position).getBj_mime_id());
                    // Without a standard id the template name is just the mime name; otherwise the
                    // two are joined with one space, so mime "A" and standard "B-1" give "A B-1".
                    if(TextUtils.isEmpty(digDataLists.get(position).getStandard_id())) {
                        intent.putExtra("template_name", digDataLists.get(position).getMime_name() );
                    }else{
                        intent.putExtra("template_name", digDataLists.get(position).getMime_name()+" "+digDataLists.get(position).getStandard_id() );
                    }
                    intent.putExtra("bj_template_id",""+digDataLists.get(position).getBj_template_id());
                    // A row-specific modify URL takes precedence over the adapter-wide
                    // template_detail_api.
                    if(digDataLists.get(position).getSpecial_modify_url().isEmpty()) {
                        intent.putExtra("url", template_detail_api);
                    }else{
                        intent.putExtra("url", digDataLists.get(position).getSpecial_modify_url());
                    }
                    context.startActivity(intent);
                }
            });

        }else{
            holder.tv_archive_ok.setText("已归档");
            holder.tv_archive_ok.setBackground(context.getResources().getDrawable(R.color.bg_red));
            // View mode sends the same extras as add mode except isAdd is false, and it takes the
            // URL from the special detail field.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JianweiWebViewActivity.class);

                    intent.putExtra("isAdd",false);
                    intent.putExtra("isShowFujian",true);
                    intent.putExtra("bj_mime_id",""+digDataLists.get(position).getBj_mime_id());
                    if(TextUtils.isEmpty(digDataLists.get(position).getStandard_id())) {
                        intent.putExtra("template_name", digDataLists.get(position).getMime_name() );
                    }else{
                        intent.putExtra("template_name", digDataLists.get(position).getMime_name()+" "+digDataLists.get(position).getStandard_id() );
                    }
                    intent.putExtra("bj_template_id",""+digDataLists.get(position).getBj_template_id());
                    String project_id = SpUtils.getInstance(context).get("archive_project_id", "-1");
                    if (project_id.equals("-1")) {
                        intent.putExtra("project_id", "");
                    } else {
                        intent.putExtra("project_id", project_id);
                    }
                    if(digDataLists.get(position).getSpecial_detail_url().isEmpty()) {
                        intent.putExtra("url", template_detail_api);
                    }else{
                        intent.putExtra("url", digDataLists.get(position).getSpecial_detail_url());
                    }
                    context.startActivity(intent);
                }
            });
        }
        holder.tv_file_name.setText(digDataLists.get(position).getMime_name());
        holder.tv_name.setText(digDataLists.get(position).getInsert_user_name()+" 于");
        // The insert time is converted to a string and handed to TimeTools.parseTime with the
        // BAR_YMD_HM pattern plus the upload suffix.
        String time_string=String.valueOf(digDataLists.get(position).getInsert_time());
        String time= TimeTools.parseTime(time_string, TimeTools.BAR_YMD_HM+" 上传");
        holder.tv_up_time.setText(time);
        return view;
    }

    private void initData(ViewHolder holder, int position) {



    }


    @Override
    public int getNum() {
        // The count is read from the shared list on each call, so it follows the caller's
        // additions and clears.
        return digDataLists.size();
    }
    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder{
        ImageView iv;
        TextView tv_archive_ok;
        TextView tv_file_name;
        TextView tv_name;
        TextView tv_up_time;
        TextView tv_number;

        public ViewHolder(View view) {
            iv= (ImageView) view.findViewById(R.id.iv);
            tv_archive_ok= (TextView) view.findViewById(R.id.tv_archive_ok);
            tv_file_name= (TextView) view.findViewById(R.id.tv_file_name);
            tv_name= (TextView) view.findViewById(R.id.tv_name);
            tv_number= (TextView) view.findViewById(R.id.tv_number);
            tv_up_time= (TextView) view.findViewById(R.id.tv_up_time);
        }
    }
}
