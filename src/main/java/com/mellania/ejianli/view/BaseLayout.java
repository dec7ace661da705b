/*
 * Builds a page shell in code: a hidden status-bar spacer, a title bar, and a Body frame holding
 * the inflated page layout with three load-state panels stacked over it. The constructor inflates
 * resouceIds[0] into Body, picks loadTarget, and ends with loadSuccess so the content shows first.
 * Every load method goes through show, which makes at most one panel visible and hides loadTarget
 * while a panel shows. Only type 2 is checked, so any other type gets the title bar and full-size
 * panels; in type 2 the title bar is hidden and Body.onLayout moves the panels over the chosen
 * part after each layout pass.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;

/**
 * 页面外壳: 状态栏占位 + 标题栏 + 页面自己的布局 + 加载状态 (加载中 / 无网络 / 无数据).
 * <p>
 * 模式 1: 标题栏 + 页面布局 resouceId.<br>
 * 模式 2: 页面自带标题 (resouceId1 为其 id, 0 表示没有), 不显示这里的标题栏;
 * 加载状态只盖住页面里 id 为 resouceId2 的那块 (找不到时盖住整个页面).<br>
 * 模式 3: 标题栏 + 加载状态 + 页面布局 resouceId.
 * <p>
 * 一开始显示页面内容; loadStart / loadNonet / loadNoData 把内容换成对应的状态, loadSuccess 换回内容.
 */
public class BaseLayout extends LinearLayout {

    /** 状态栏占位 */
    public View v_base_infobar;
    /** 标题栏 */
    public RelativeLayout rl_base_title;
    public ImageView iv_base_title_left;
    public LinearLayout ll_base_left;
    public ImageView iv_base_left1;
    public TextView tv_base_title;
    public TextView tv_base_right1;
    public ImageView iv_base_right1;
    public TextView tv_base_right2;
    public ImageView iv_base_right2;
    /** 加载状态 */
    public LinearLayout ll_load_start;
    public LinearLayout ll_load_nonet;
    public Button bt_load_restart;
    public LinearLayout ll_load_no_data;
    public TextView tv_load_no_data;
    /** 页面自己的布局 */
    public View contentView;

    /** 被加载状态替换的那块 (模式 2 中 resouceId2 那块, 否则为整个页面布局) */
    private View loadTarget;

    /**
     * Entries missing from resouceIds count as 0, meaning no page layout or no covered part.
     */
    public BaseLayout(Context context, int type, int... resouceIds) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 沉浸式状态栏时的占位, 默认不显示; 需要的页面自己设为可见
        v_base_infobar = new View(context);
        v_base_infobar.setBackgroundColor(Color.parseColor("#C00C0D"));
        v_base_infobar.setVisibility(GONE);
        // Height comes from the platform status_bar_height dimen, so the spacer matches the
        // device's status bar once a page makes it visible.
        addView(v_base_infobar, new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight()));

        buildTitleBar(context);
        addView(rl_base_title, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        final Body body = new Body(context);
        // Zero height with weight 1 lets Body take all the height left below the spacer and the
        // title bar.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        int resouceId = resouceIds.length > 0 ? resouceIds[0] : 0;
        if (resouceId != 0) {
            // Inflated with Body as parent but not attached, so the layout root's LayoutParams are
            // resolved as FrameLayout params before addView.
            contentView = LayoutInflater.from(context).inflate(resouceId, body, false);
            body.addView(contentView);
        }
        loadTarget = contentView;

        if (type == 2) {
            rl_base_title.setVisibility(GONE);
            int partId = resouceIds.length > 2 ? resouceIds[2] : 0;
            // If the id is not found in the layout, loadTarget stays the whole content view and
            // the panels cover all of Body.
            View part = (partId != 0 && contentView != null) ? contentView.findViewById(partId) : null;
            if (part != null) {
                // 加载状态只摆在那块的位置上, 页面自带的标题仍露在外面; 页面结构不动
                loadTarget = part;
                body.part = part;
            }
        }
        // Added after the content, so in the FrameLayout the panels draw above it and, being
        // clickable, take touches over it.
        buildLoadViews(context, body);
        // show(null) hides every panel and leaves the content visible.
        loadSuccess();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int statusBarHeight() {
        // Looks the dimen up by name; when it is absent the result is 0 and the spacer has no
        // height.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void buildTitleBar(Context context) {
        rl_base_title = new RelativeLayout(context);
        rl_base_title.setBackgroundColor(Color.parseColor("#C00C0D"));

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        iv_base_title_left = new ImageView(context);
        iv_base_title_left.setId(R.id.iv_base_title_left);
        iv_base_title_left.setImageDrawable(new BackArrowDrawable(dp(2)));
        iv_base_title_left.setPadding(dp(12), dp(12), dp(12), dp(12));
        left.addView(iv_base_title_left, new LayoutParams(dp(44), dp(48)));
        ll_base_left = new LinearLayout(context);
        ll_base_left.setId(R.id.ll_base_left);
        ll_base_left.setGravity(Gravity.CENTER_VERTICAL);
        iv_base_left1 = new ImageView(context);
        ll_base_left.addView(iv_base_left1, new LayoutParams(dp(24), dp(24)));
        left.addView(ll_base_left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl_base_title.addView(left, leftLp);

        tv_base_title = new TextView(context);
        tv_base_title.setTextColor(Color.WHITE);
        tv_base_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_base_title.setSingleLine(true);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_base_title.addView(tv_base_title, titleLp);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // Added in the order right2, icon2, right1, icon1, so item 1 sits at the far right; all
        // start GONE until a page shows them.
        tv_base_right2 = rightText(context, R.id.tv_base_right2);
        iv_base_right2 = rightIcon(context, R.id.iv_base_right2);
        tv_base_right1 = rightText(context, R.id.tv_base_right1);
        iv_base_right1 = rightIcon(context, R.id.iv_base_right1);
        right.addView(tv_base_right2);
        right.addView(iv_base_right2, new LayoutParams(dp(40), dp(48)));
        right.addView(tv_base_right1);
        right.addView(iv_base_right1, new LayoutParams(dp(40), dp(48)));
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_base_title.addView(right, rightLp);
    }

    private TextView rightText(Context context, int id) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), 0, dp(10), 0);
        tv.setVisibility(GONE);
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    private ImageView rightIcon(Context context, int id) {
        ImageView iv = new ImageView(context);
        iv.setId(id);
        iv.setPadding(dp(8), dp(12), dp(8), dp(12));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setVisibility(GONE);
        return iv;
    }

    private void buildLoadViews(Context context, FrameLayout holder) {
        FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        ll_load_start = stateBox(context);
        ll_load_start.addView(new ProgressBar(context));
        TextView loading = stateText(context, "正在加载...");
        ll_load_start.addView(loading);
        holder.addView(ll_load_start, full);

        ll_load_nonet = stateBox(context);
        ll_load_nonet.addView(stateText(context, "网络不给力, 请检查网络后重试"));
        bt_load_restart = new Button(context);
        bt_load_restart.setId(R.id.bt_load_restart);
        bt_load_restart.setText("重新加载");
        bt_load_restart.setTextColor(Color.parseColor("#333333"));
        ll_load_nonet.addView(bt_load_restart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        holder.addView(ll_load_nonet, new FrameLayout.LayoutParams(full));

        ll_load_no_data = stateBox(context);
        tv_load_no_data = stateText(context, "暂无数据");
        ll_load_no_data.addView(tv_load_no_data);
        holder.addView(ll_load_no_data, new FrameLayout.LayoutParams(full));
    }

    /**
     * Clickable so touches on a shown panel do not fall through to the content underneath.
     */
    private LinearLayout stateBox(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.parseColor("#F2F2F2"));
        box.setClickable(true);
        box.setVisibility(GONE);
        return box;
    }

    private TextView stateText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), dp(10), dp(10), dp(10));
        return tv;
    }

    /**
     * Passing null shows no panel. loadTarget is set INVISIBLE rather than GONE so it stays in
     * layout with its size, which Body.onLayout needs to place the panels over it in type 2.
     */
    private void show(View state) {
        ll_load_start.setVisibility(state == ll_load_start ? VISIBLE : GONE);
        ll_load_nonet.setVisibility(state == ll_load_nonet ? VISIBLE : GONE);
        ll_load_no_data.setVisibility(state == ll_load_no_data ? VISIBLE : GONE);
        if (loadTarget != null) {
            loadTarget.setVisibility(state == null ? VISIBLE : INVISIBLE);
        }
    }

    public void loadStart() {
        show(ll_load_start);
    }

    public void loadNonet() {
        show(ll_load_nonet);
    }

    public void loadNoData() {
        show(ll_load_no_data);
    }

    public void loadSuccess() {
        show(null);
    }

    public void setBaseTitle(String title) {
        tv_base_title.setText(title);
    }

    /**
     * 放页面和加载状态的容器. 模式 2 时把加载状态摆在 part 所在的矩形上 (part 没有高度时从它的顶边到底部).
     */
    private class Body extends FrameLayout {
        View part;
        private final android.graphics.Rect rect = new android.graphics.Rect();

        Body(Context context) {
            super(context);
        }

        /**
         * After the normal layout, maps part's bounds into Body coordinates and lays the three
         * panels again on that rectangle, replacing the full-size placement FrameLayout gave them.
         * Example: a part 1080 wide and 0 high, at top 300 in a Body 1600 high, gives the rect
         * 0,300 to 1080,1600, so the panels fill from the part's top edge to Body's bottom.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Outside type 2, or once part is detached, the panels keep FrameLayout's full-size
            // layout.
            if (part == null || part.getParent() == null) {
                return;
            }
            rect.set(0, 0, part.getWidth(), part.getHeight());
            // Adds each ancestor's offset between part and Body, so a part nested deep in the page
            // layout is still placed correctly.
            offsetDescendantRectToMyCoords(part, rect);
            if (rect.height() <= 0) {
                rect.bottom = bottom - top;
            }
            // A zero-width part falls back to Body's full width.
            if (rect.width() <= 0) {
                rect.left = 0;
                rect.right = right - left;
            }
            View[] states = {ll_load_start, ll_load_nonet, ll_load_no_data};
            for (View state : states) {
                // Measured again to exactly the rect size, since the earlier measure was for all
                // of Body; Math.max keeps the height spec from going negative when the part's top
                // lies below Body's bottom.
                state.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, rect.height()), MeasureSpec.EXACTLY));
                state.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    /**
     * 标题栏左边的返回箭头 (白色折线).
     */
    private static class BackArrowDrawable extends android.graphics.drawable.Drawable {
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

        BackArrowDrawable(int stroke) {
            paint.setColor(Color.WHITE);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            // Draws a left-pointing chevron: the tip sits h/4 left of centre at mid-height and
            // both arms end h/4 right of centre, h/6 in from top and bottom; with a 24 px high
            // bound the tip is at cx - 6 and the ends at cx + 6, 4 px in.
            android.graphics.Rect b = getBounds();
            float h = b.height();
            float cx = b.left + b.width() / 2f;
            canvas.drawLine(cx + h / 4f, b.top + h / 6f, cx - h / 4f, b.centerY(), paint);
            canvas.drawLine(cx - h / 4f, b.centerY(), cx + h / 4f, b.bottom - h / 6f, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the stroke is painted and the rest of the bounds stays clear, hence
            // TRANSLUCENT.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
