/*
 * Controls the navigation cube and compass overlay drawn by the native view. On construction it
 * picks the English or the default texture set and registers those asset paths with the native
 * side. After that, open, place and close forward to native calls under the render lock, and
 * getAssistState reads back whether the tool is open. setDefaultCubePlace derives a position and
 * size from the screen width, the density and the status bar height.
 */
package net.sollavia.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 视图辅助工具控制器
 */
public final class BIMViewAssist {

	public class AssistState {
		// 导航工具是否打开
		public boolean navigateAssistOpened;
	}

	/**
	 * Asset folder prefixed to every texture path below, as in SixCube/top.tga.
	 */
	static final String DEFAULT_CUBE    = "SixCube";
	static final String ZH_TOP      = "/top.tga";
	static final String ZH_BOTTOM   = "/bottom.tga";
	static final String ZH_FRONT    = "/front.tga";
	static final String ZH_BACK     = "/back.tga";
	static final String ZH_LEFT     = "/left.tga";
	static final String ZH_RIGHT    = "/right.tga";
	static final String ZH_COMPASS  = "/compass_plate01.tga";

	static final String EN_TOP      = "/top_en.tga";
	static final String EN_BOTTOM   = "/bottom_en.tga";
	static final String EN_FRONT    = "/front_en.tga";
	static final String EN_BACK     = "/back_en.tga";
	static final String EN_LEFT     = "/left_en.tga";
	static final String EN_RIGHT    = "/right_en.tga";
	static final String EN_COMPASS  = "/compass_plate_en01.tga";


	BIMViewAssist(YZModelView modelView) {
		m_modelView = modelView;
		initResource();
	}

	/**
	 * 打开导航辅助控件
	 */
	public void openNavigateAssist() {
		m_modelView.lockRender();
		m_modelView.nativeOpenNavigateAssist();
		m_modelView.unlockRender();
	}

	/**
	 * 设置导航辅助控件位置                                     <p/>
	 * 参考:                                                         <p/>
	 *  openNavigateAssist                                         <br/>
	 *  setDefaultCubePlace                                                        <p/>
	 */
	public void placeNavigateAssist(int toRight, int toTop, int size) {
		m_modelView.lockRender();
		m_modelView.nativePlaceNavigateAssist(toRight, toTop, size);
		m_modelView.unlockRender();
	}

	/**
	 * 关闭导航辅助控件
	 */
	public void closeNavigateAssist() {
		m_modelView.lockRender();
		m_modelView.nativeCloseNavigateAssist();
		m_modelView.unlockRender();
	}

	/**
	 * 获取导航辅助控件状态
	 */
	public AssistState getAssistState() {
		// Builds a new snapshot from the native open flag on each call; it does not follow later
		// changes.
		AssistState m = new AssistState();

		m.navigateAssistOpened = m_modelView.nativeIsNaivgateAssistOpened();

		return m;
	}

	/**
	 * 设定导航辅助控件的默认位置(参考位置，要根据自己机器的分辨率大小)
	 */
	private void setDefaultCubePlace() {
		// Does nothing while no GL surface view is attached.
		if(m_modelView.getGLSurfaceView() != null) {
			Context context = m_modelView.getGLSurfaceView().getContext();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			Point point = new Point();
			display.getSize(point);
			display.getMetrics(dm);
			Resources resources = context.getResources();
			int resourceId = resources.getIdentifier("status_bar_height","dimen","android");
			int statusBarEight = resources.getDimensionPixelSize(resourceId);
			float densiy  = dm.density;
			// A 45-unit bar scaled by screen density: at density 3 this is 135 px.
			int rightToolsBarHeight = (int)(densiy*45);
			int toCubeTopPadding = 0;
			int toCubeRightPadding = 0;
			// The two point.x/4 terms cancel, so the top offset is the status bar height plus the
			// bar height, and the size is a quarter of the display width. Example: width 1080,
			// status bar 72, density 3 gives top 207 and size 270.
			placeNavigateAssist(toCubeRightPadding, (statusBarEight+rightToolsBarHeight+toCubeTopPadding+point.x/4-point.x/4), point.x/4);
		}
	}

	private void initResource() {
		// The seven slots run front, back, top, bottom, left, right, compass, which is the order
		// the native init call takes them in.
		String[] pathArray = new String[7];
		switch (YZModelTool.getLanguageType()) {
			case Language_English:
				pathArray[0] = DEFAULT_CUBE + EN_FRONT;
				pathArray[1] = DEFAULT_CUBE + EN_BACK;
				pathArray[2] = DEFAULT_CUBE + EN_TOP;
				pathArray[3] = DEFAULT_CUBE + EN_BOTTOM;
				pathArray[4] = DEFAULT_CUBE + EN_LEFT;
				pathArray[5] = DEFAULT_CUBE + EN_RIGHT;
				pathArray[6] = DEFAULT_CUBE + EN_COMPASS;
				break;

			// Every language type other than English falls back to the default texture set.
			default:
				pathArray[0] = DEFAULT_CUBE + ZH_FRONT;
				pathArray[1] = DEFAULT_CUBE + ZH_BACK;
				pathArray[2] = DEFAULT_CUBE + ZH_TOP;
				pathArray[3] = DEFAULT_CUBE + ZH_BOTTOM;
				pathArray[4] = DEFAULT_CUBE + ZH_LEFT;
				pathArray[5] = DEFAULT_CUBE + ZH_RIGHT;
				pathArray[6] = DEFAULT_CUBE + ZH_COMPASS;
				break;
		}

		Context context = m_modelView.getContex();
		// Without a context, no textures are registered.
		if (context != null){
			AssetManager assetManager = context.getAssets();
			m_modelView.nativeInitNavigateAssistRes(assetManager,
					pathArray[0], pathArray[1],
					pathArray[2], pathArray[3],
					pathArray[4], pathArray[5],
					pathArray[6]);
		}
	}

	private YZModelView m_modelView;
}
