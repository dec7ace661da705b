/*
 * Adjusts the background colour and transparency of the shared YZModelView through native calls,
 * wrapping each setter and revert in lockRender and unlockRender. Constructing it also turns on
 * pick-group consideration natively.
 */
package net.sollavia.layer;

import android.support.annotation.ColorInt;

/**
 * Flora模型呈现层，设置
 */
public final class BIMViewSetting
{
    private YZModelView m_modelView;

    /**
     * initDefault runs on every construction, so each new BIMViewSetting re-enables pick groups.
     */
    BIMViewSetting(YZModelView mv) {
        m_modelView = mv;
        initDefault();
    }

    private void initDefault() {
        m_modelView.nativeConsiderPickGroup(true);
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色值
     */
    public void setBackgroundColor(@ColorInt int color)
    {
        m_modelView.lockRender();
        m_modelView.nativeSetBackgroundColor(color);
        m_modelView.unlockRender();
    }

    /**
     * 获取背景颜色值
     *
     * @return 背景颜色值
     */
    public @ColorInt int getBackgroundColor()
    {
        // Read without taking the render lock; the packed ARGB int comes straight from native
        // code.
        int color = m_modelView.nativeGetBackgroundColor();
        return color;
    }

    /**
     * 还原背景颜色到初始值
     */
    public void revertBackgroundColor()
    {
        m_modelView.lockRender();
        m_modelView.nativeRevertBackgroundColor();
        m_modelView.unlockRender();
    }

    /**
    * 设置透明度
    * @param trans 透明度
    */
    public void setTransparency(float trans)
    {
        m_modelView.lockRender();
        m_modelView.nativeSetTransparency(trans);
        m_modelView.unlockRender();
    }

    /**
     * 还原透明度到初始值
     */
    public void revertTransparency()
    {
        m_modelView.lockRender();
        m_modelView.nativeRevertTransparency();
        m_modelView.unlockRender();
    }

}
