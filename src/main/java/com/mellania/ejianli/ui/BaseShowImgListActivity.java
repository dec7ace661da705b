/*
 * Shows the image paths or URLs passed in the launching intent as a grid of square thumbnails
 * under an optional title, and falls back to the no-data state when no list arrives. onCreate
 * reads the extras, finds the grid and then fills it, so the title and list are in place before
 * initDatas uses them. Each cell is about a third of the screen wide. Tapping an image opens
 * PicFullScreenShowActivity with the whole list and the tapped position.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

public class BaseShowImgListActivity extends BaseActivity {

    private List<String> urlPathList;
    private GridView gv;
    private String title;

    ViewHolder viewHolder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: initDatas reads the fields that fetchIntent and bindViews set,
        // so it must run last.
        setViewTitleAndLoad(R.layout.base_gv);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // getSerializableExtra returns null when the extra is absent, and that null reaches the
        // check in initDatas.
        urlPathList = (List<String>) intent.getSerializableExtra("urlPathList");
    }

    private void bindViews() {
        gv = (GridView) findViewById(R.id.gv_base_gv);

    }

    private void initDatas() {
        if (!StringUtil.isNullOrEmpty(title)) {
            setBaseTitle(title);
        } else {
            // Used whenever the intent carries no title or an empty one.
            setBaseTitle("图片显示");
        }


        if (Util.isListNotNull(urlPathList)) {
            gv.setAdapter(new MyAdapter(context, urlPathList));
        } else {
            loadNoData();
        }

    }

    private void bindListeners() {


    }

    class MyAdapter extends BaseListAdapter<String> {
        BitmapUtils bitmapUtils;
        /**
         * Measured once in the constructor, in pixels, and reused for every cell.
         */
        int scrrenWidth = 0;

        public MyAdapter(Context context, List<String> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            scrrenWidth = wm.getDefaultDisplay().getWidth();
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_teamandgroup_show_image_list, null);
                // Integer division gives a square cell. For example, on a 1080 px wide screen
                // where dip2px returns 30, each side is 1080 / 3 - 30 = 330 px.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(scrrenWidth / 3 - Util.dip2px(context, 10),
                        scrrenWidth / 3 - Util.dip2px(context, 10));
                convertView.setLayoutParams(params);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.base_file_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String path = list.get(position);

            // The name label from the item layout is never used here, so only the image shows.
            viewHolder.tv_name.setVisibility(View.GONE);
            bitmapUtils.display(viewHolder.iv, path);


            // A new listener is set on every bind so that a recycled view opens the position it
            // now shows, not the one it first showed.
            viewHolder.iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle imgBundle = new Bundle();
                    // The cast is needed because putSerializable takes a Serializable. The runtime
                    // list must implement it, or bundling fails. The full list is passed together
                    // with startIndex.
                    imgBundle.putSerializable("imgPath", (Serializable) urlPathList);
                    imgBundle.putInt("startIndex", position);
                    UtilLog.e("tag", "点击的位置" + position);
                    imgintent.putExtras(imgBundle);
                    startActivity(imgintent);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        ImageView iv;
        TextView tv_name;
    }

}
