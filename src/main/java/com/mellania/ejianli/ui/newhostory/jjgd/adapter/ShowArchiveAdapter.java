/*
 * Binds search-result rows into recycled item_show_archive views, showing the id value, mime name,
 * uploader and upload time. Every row opens JianweiWebViewActivity in view mode with the same
 * template_detail_api. It sends no status choice, project_id or template id. The list is the one
 * owned by ShowArchiveActivity, which appends pages and calls notifyDataSetChanged.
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
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchDigDataListsEntity;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class ShowArchiveAdapter extends MyBaseAdapter {
    private List<SearchDigDataListsEntity.MsgBean.DigDataListsBean> digDataLists;
    private LayoutInflater layoutInflater;
    private Context context;
    private String template_detail_api="";
    /**
     * Stores the caller's list reference, so pages the activity appends show up after a notify.
     */
    public ShowArchiveAdapter(List<SearchDigDataListsEntity.MsgBean.DigDataListsBean> digDataLists, Context context,String template_detail_api) {
        this.digDataLists = digDataLists;
        layoutInflater=LayoutInflater.from(context);
        this.context=context;
        this.template_detail_api=template_detail_api;
    }

    @Override
    public View getContenView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {

            view = layoutInflater.inflate(R.layout.item_show_archive,
                    null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Concatenating with "" turns the id value into a String, so the CharSequence form of
        // setText is used.
        holder.tv_archive_ok.setText(""+digDataLists.get(position).getId_value());
        holder.tv_name.setText(digDataLists.get(position).getInsert_user_name()+" 于");
        holder.tv_file_name.setText(digDataLists.get(position).getMime_name());
        String time_string=String.valueOf(digDataLists.get(position).getInsert_time());
        String time= TimeTools.parseTime(time_string, TimeTools.BAR_YMD_HM+" 上传");
        holder.tv_up_time.setText(time);
        // Reset on every bind so that a recycled view opens the row now at its position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JianweiWebViewActivity.class);

                intent.putExtra("isAdd",false);
                intent.putExtra("isShowFujian",true);
                intent.putExtra("bj_mime_id",""+digDataLists.get(position).getBj_mime_id());
                // Builds the template name as the mime name alone, or the mime name, a space and
                // the standard id when one is present.
                if(TextUtils.isEmpty(digDataLists.get(position).getStandard_id())) {
                    intent.putExtra("template_name", digDataLists.get(position).getMime_name() );
                }else{
                    intent.putExtra("template_name", digDataLists.get(position).getMime_name()+" "+digDataLists.get(position).getStandard_id() );
                }
                intent.putExtra("url", template_detail_api);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private void initData(AllArchiveAdapter.ViewHolder holder, int position) {



    }


    @Override
    public int getNum() {
        // Reads the shared list's size on each call, so it tracks pages the activity appends.
        return digDataLists.size();
    }


    class ViewHolder{
        ImageView iv;
        TextView tv_archive_ok;
        TextView tv_file_name;
        TextView tv_name;
        TextView tv_up_time;

        public ViewHolder(View view) {
            iv= (ImageView) view.findViewById(R.id.iv);
            tv_archive_ok= (TextView) view.findViewById(R.id.tv_archive_ok);
            tv_file_name= (TextView) view.findViewById(R.id.tv_file_name);
            tv_name= (TextView) view.findViewById(R.id.tv_name);
            tv_up_time= (TextView) view.findViewById(R.id.tv_up_time);
        }
    }
}
