/*
 * Controls a cube-shaped section box on the shared YZModelView through native calls. Every mutator
 * brackets its native call between lockRender and unlockRender. CubeSectionMode carries the
 * integer codes exchanged with native code. getSectionState works out whether sectioning is open
 * from the mode rather than asking separately.
 */
package net.sollavia.layer;

/**
 * Flora模型呈现层，剖切
 */
public final class BIMViewSection {
    private YZModelView m_modelView;

    BIMViewSection(YZModelView modelView) {
        m_modelView = modelView;
    }

    /**
     * 开启立方体剖切
     */
    public void openCubeSection() {
        m_modelView.lockRender();
        m_modelView.nativeOpenCubeSection();
        m_modelView.unlockRender();
    }

    /**
     * 关闭立方体剖切
     */
    public void closeCubeSection(){
        m_modelView.lockRender();
        m_modelView.nativeCloseCubeSection();
        m_modelView.unlockRender();
    }

    /**
     * 立方体剖切模式
     */
    public enum CubeSectionMode
    {
        Unknown(0),
        MoveFace(1),
        MoveCube(2),
        RotateCube(3),
        ScaleCube(4);

        /**
         * Integer code sent by setCubeSectionMode and matched by valueOf(int), so the two must
         * stay in step.
         */
        private int value;

        CubeSectionMode(int v) {
            this.value = v;
        }

        public int value()
        {
            return value;
        }

        /**
         * Overloads the implicit valueOf(String); any code outside 0 to 4, such as 7 or -1, falls
         * through the switch and returns Unknown.
         */
        public  static  CubeSectionMode valueOf(int v)
        {
            CubeSectionMode e = Unknown;
            switch (v)
            {
                case 0:
                    e = Unknown;
                    break;
                case 1:
                    e = MoveFace;
                    break;
                case 2:
                    e = MoveCube;
                    break;
                case 3:
                    e = RotateCube;
                    break;
                case 4:
                    e = ScaleCube;
                    break;
            }
            return e;
        }
    }

    /**
     * 选择剖切界面的模式
     *
     * @param mode MoveFace:移动面, MoveCube:移动立方体, RotateCube:旋转立方体, ScaleCube:缩放立方体
     */
    public void setCubeSectionMode(CubeSectionMode mode)
    {
        m_modelView.lockRender();
        // Only mode.value() reaches native code, so passing Unknown sends 0.
        m_modelView.nativeSetCubeSectionMode(mode.value());
        m_modelView.unlockRender();
    }

    /**
     * 重置立方体剖切（将立方体还原至初始状态）
     */
    public void resetCubeSection() {
        m_modelView.lockRender();
        m_modelView.nativeResetCubeSection();
        m_modelView.unlockRender();
    }

    /**
     * 显示剖切框
     */
    public void showCubeSection() {
        m_modelView.lockRender();
        m_modelView.nativeShowCubeSection();
        m_modelView.unlockRender();
    }

    /**
     * 隐藏剖切框
     */
    public void hideCubeSection() {
        m_modelView.lockRender();
        m_modelView.nativeHideCubeSection();
        m_modelView.unlockRender();
    }

    /**
     * 剖切状态信息
     */
    public  class SectionState
    {
        //剖切是否开启
        public boolean cubeSectionOpened;
        //剖切框是否显示
        public boolean cubeSectionShowed;
        //剖切框哪个模式是开启的
        public CubeSectionMode cubeSectionMode;
    }

    /**
     * 获取剖切状态
     *
     * @return 当前剖切状态
     */
    public SectionState getSectionState() {
        SectionState sectionState = new SectionState();
        sectionState.cubeSectionMode = CubeSectionMode.valueOf(m_modelView.nativeGetCubeSectionMode());
        // Opened is inferred: a native mode of 2 maps to MoveCube and gives true, while 0 or any
        // unrecognised code maps to Unknown and gives false.
        sectionState.cubeSectionOpened = (sectionState.cubeSectionMode != CubeSectionMode.Unknown);
        // Visibility comes from its own native query, independent of the mode read above.
        sectionState.cubeSectionShowed = m_modelView.nativeIsCubeSectionShown();
        return sectionState;
    }

}
