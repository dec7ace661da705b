/*
 * Turns the native measuring tool on and off, sets its point, distance or surface mode, and
 * reports its state. The constructor loads the default font from the app's assets. The open,
 * close, type and finish commands run under the render lock of the shared YZModelView. The
 * callback set here is stored on that view, not in this object.
 */
package net.sollavia.layer;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * 视图测量控制器
 */
public final class BIMViewMeasure {

	public class MeasureState {
		public MeasureType measureType;
		public boolean measureOpened;
	}

	public interface MeasureCallback {
		/**
		 * 面到面测量失败
		 */
		void onSurfaceToSurfaceFailed();
		/**
		 * 清除距离失败
		 */
		void onClearDistanceFailed();
	}

	/**
	 * 测量类型枚举（点，距离和面积）。<br/>
	 * 在打开测量之前调用{@see BIMViewMeasure.setMeasureType} 函数进行设置。
	 */
	public enum MeasureType {
		Unknown(0), Point(1), Distance(2), Surface(3);
		
		MeasureType(int val) {
			value = val;
		}
		
		public int value() {
			return value;
		}
		
		/**
		 * Codes outside 0 to 3 map to Unknown.
		 */
		public static MeasureType valueOf(int value) {
			
			MeasureType type;
			switch (value) {
			case 0: type = Unknown; break;
			case 1: type = Point; break;
			case 2: type = Distance; break;
			case 3: type = Surface; break;
			default: type = Unknown;
			}
			return type;
		}
		
		private int value;
	}

	BIMViewMeasure(YZModelView modelView) {
		m_view = modelView;
		setDefaultMeasureFont();
	}

	/**
	 * 开启测量功能
	 */
	public void openMeasure() {
		m_view.lockRender();
		m_view.nativeOpenMeasure();
		m_view.unlockRender();
	}

	/**
	 * 关闭测量功能
	 */
	public void closeMeasure() {
		m_view.lockRender();
		m_view.nativeCloseMeasure();
		m_view.unlockRender();
	}

	/** 设置测量类型 */
	public void setMeasureType(MeasureType type) {
		m_view.lockRender();
		m_view.nativeSetMeasureType(type.value());
		m_view.unlockRender();
	}

	public MeasureState getMeasureState() {
		MeasureState m = new MeasureState();
		m.measureType = MeasureType.valueOf(m_view.nativeGetMeasureType());
		// The open flag is derived, not read: native code 2 gives Distance and opened true, while
		// 0 or any unmapped code gives Unknown and false.
		m.measureOpened = m.measureType != MeasureType.Unknown;
		return m;
	}

	/** 完成测量（内部方法，不对外公开） */
	void finishMeasure() {
		m_view.lockRender();
		m_view.nativeEndMeasure();
		m_view.unlockRender();
	}

	public void setMeasureCallback(MeasureCallback cb) {
		m_view.measureCallback = cb;
	}

	/**
	 * 设置默认的测量字体
	 */
	void setDefaultMeasureFont() {
		String pathFont = DEFAULT_FONT;
		Context context = m_view.getContex();
		// No font is set when the view has no context.
		if(context != null) {
			AssetManager assetManager = context.getAssets();
			m_view.nativeSetFontTypeFromAssets(assetManager,pathFont);
		}
	}

	static final String DEFAULT_FONT       = "arial.ttf";

	private YZModelView m_view;
}
