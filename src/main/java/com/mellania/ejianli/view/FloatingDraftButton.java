/*
 * A FloatingActionButton that can be dragged inside its parent while draftable is true, and acts
 * as a normal button otherwise. On DOWN it records the finger's raw screen position and its own
 * position. Once a MOVE passes the touch slop, it cancels the pressed state, stops the parent from
 * intercepting, and follows the finger's offset, clamped to the parent bounds. The registered
 * buttons are kept in a list handed out by getButtons.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动的悬浮主按钮, 带一组登记的子按钮 (registerButton). 子按钮的展开 / 收起由
 * AnimationUtil.slideButtons / closeButtons 完成, 它们通过 setDraftable 记下状态:
 * 菜单收起时 isDraftable() 为 true, 这时按住主按钮可以在父布局内拖动; 展开时不能拖.
 * 拖动过的那次抬手不算点击.
 */
public class FloatingDraftButton extends FloatingActionButton {

    private final List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
    /**
     * Starts true, so dragging works before any menu code calls setDraftable.
     */
    private boolean draftable = true;

    /**
     * How far in pixels a finger may move before the gesture counts as a drag.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public FloatingDraftButton(Context context) {
        this(context, null);
    }

    public FloatingDraftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FloatingDraftButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 登记一个子按钮, 已登记的不重复登记.
     */
    public void registerButton(FloatingActionButton button) {
        // contains compares with equals, so a button already in the list is not added again.
        if (button != null && !buttons.contains(button)) {
            buttons.add(button);
        }
    }

    /**
     * 取消登记并把它藏起来.
     */
    public void removeButton(FloatingActionButton button) {
        if (button != null && buttons.remove(button)) {
            button.setVisibility(View.GONE);
        }
    }

    public List<FloatingActionButton> getButtons() {
        // Returns the field itself, so a caller's changes to the list change this button's list.
        return buttons;
    }

    /**
     * true: 菜单收起 (可以拖动, 点击会展开); false: 菜单展开.
     */
    public boolean isDraftable() {
        return draftable;
    }

    public void setDraftable(boolean draftable) {
        this.draftable = draftable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draftable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay steady while the view moves;
                // view-relative coordinates would shift after every setX.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a 16px slop, a 10px wobble still lets the press become a click, while a
                // 20px move starts a drag.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    // 取消按下状态, 这次手势不再算点击
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The superclass handles the CANCEL and drops the press, so no click fires
                    // when the finger lifts.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // The position is measured from where the button was at DOWN, so moving the
                    // finger 50px right puts the button 50px right of its start.
                    moveTo(startX + dx, startY + dy);
                    return true;
                }
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consuming the end of a drag keeps the superclass from treating the release as a
                // click.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 移到 (x, y), 不超出父布局 */
    private void moveTo(float x, float y) {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // Clamped so the button stays fully inside the parent. min is applied before max, so a
            // button larger than its parent ends up at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
