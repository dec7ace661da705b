/*
 * Serves as the public entry point for a model view. It owns one YZModelView and passes that same
 * instance to six controllers: roaming, setting, control, measure, section and assist.
 * Scene-changing native calls are wrapped in lockRender/unlockRender, and after state changes the
 * component tree is rebuilt or listener callbacks are fired. The GL surface view is held only
 * through a WeakReference and is checked for null before it is bound, resized or used to queue a
 * screenshot. destroy releases the engine.
 */
package net.sollavia.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.IntBuffer;

public final class BIMView {

	/** 视图回调类型 */
	public enum CallbackType {
		Unknown(0),
		/** 漫游状态（单选） */ RoamingSinglePicked(1),
		/** 高亮改变 */         HighlightChanged(2),
		/** 构件树(首次)生成 */  DisplayTreeCreated(3),
	    /** 构件树更新 */       DisplayTreeUpdated(4),
		/** 漫游状态 */          RoamingState(25),
		SectionState(50),
		AssistState(70),
		MeasureState(90);

		private int value;
		CallbackType(int val) { value = val; }

		/**
		 * Maps a native callback code to its constant; any code without a case, such as 0 or 5,
		 * yields Unknown.
		 */
		public static CallbackType valueOf(int value) {
			CallbackType t;
			switch (value) {
				case 1:  t = RoamingSinglePicked; break;
				case 2:  t = HighlightChanged; break;
				case 3:  t = DisplayTreeCreated; break;
				case 4:  t = DisplayTreeUpdated; break;
				case 25: t = RoamingState; break;
				case 50: t = SectionState; break;
				case 70: t = AssistState; break;
				case 90: t = MeasureState; break;
				default: t = Unknown;
			}
			return t;
		}
	}

	/** 视图保存状态类型 */
	public enum ViewStateType {
		Camera(1), Roaming(2), Section(4), Measure(8), Assist(16), Control(32),
		All(63);

		private int value;
		ViewStateType(int val) { value = val; }
		public int value() { return value; }

		public static ViewStateType valueOf(int value) {
			ViewStateType t;
			switch (value) {
				case 1: t = Camera; break;
				case 2: t = Roaming; break;
				case 4: t = Section; break;
				case 8: t = Measure; break;
				case 16: t = Assist; break;
				case 32: t = Control; break;
				case 127: t = All; break;
				default: t = All;
			}
			return t;
		}
	}

	/**
	 * 视图回调接口
	 */
    public interface ViewCallback {
    	/**
		 * @param type 回调类型
		 * @param data 回调数据，实际类型依据{@code type}而定。
		 */
        void onViewCallback(CallbackType type, Object data);
    }

	/**
	 * 截屛接口
	 */
	public interface ScreenShotCallback {
		void onScreenShotError();
		/**
		 * @param editable  是否支持编辑
		 * @param filename  截屛文件路径
		 */
		void onScreenShotSuccess(boolean editable, String filename);
	}


	public void addViewCallback(String key, ViewCallback cb) {
		m_modelView.addCallback(key, cb);
	}

	void remmoveViewCallback(String key) {

		m_modelView.removeCallback(key);
	}

	void clearViewCallback() {
		m_modelView.clearCallback();
	}


	public BIMView(Context context, BIMGLSurfaceView surfaceView) {

		// Only a weak reference is kept, and the surface view in turn receives a weak reference
		// back to this BIMView.
		m_surfaceViewRef = new WeakReference<BIMGLSurfaceView>(surfaceView);
		m_modelView = new YZModelView(m_surfaceViewRef, context);
		if(m_surfaceViewRef.get() != null)
		    m_surfaceViewRef.get().bindBIMView(new WeakReference<BIMView>(this));
		// The controllers are built after the surface binding and share the one YZModelView, so
		// all of them act on the same native view state.
		m_camera = new BIMViewRoaming(m_modelView);
		m_setting = new BIMViewSetting(m_modelView);
	    m_control = new BIMViewControl(m_modelView);
		m_measure = new BIMViewMeasure(m_modelView);
		m_section = new BIMViewSection(m_modelView);
		m_assist = new BIMViewAssist(m_modelView);
	}

	public void bindBIMData(BIMData bimData) {

        m_bimData = bimData;

		if(m_bimData != null) {

			m_modelView.bindData(m_bimData.getModelData());
		} else {
			m_modelView.bindData(null);
		}
		// The component tree is rebuilt whether data or null was bound.
		m_modelView.treeManager().createBIMTree();
	}

	/** 绑定新的BIMGLSurfaceView */
	void bindGLSurfaceView(BIMGLSurfaceView surfaceView) {

		// The old surface is detached under the render lock, as the new one is bound below.
		if(m_surfaceViewRef.get() != null) {
			m_modelView.lockRender();
			m_surfaceViewRef.get().bindBIMView(new WeakReference<BIMView>(null));
			m_modelView.unlockRender();
		}
		m_surfaceViewRef = new WeakReference<BIMGLSurfaceView>(surfaceView);
		if(m_surfaceViewRef.get() != null) {
			m_modelView.lockRender();
			m_surfaceViewRef.get().bindBIMView(new WeakReference<BIMView>(this));
			Point viewSize = m_surfaceViewRef.get().getDisplaySize();
			// The native view takes the new surface's display size before the lock is released;
			// requestFrame runs only after unlocking.
			m_modelView.nativeResize(viewSize.x, viewSize.y);
			m_modelView.unlockRender();
			m_modelView.requestFrame();
		}
	}

	/** 视图漫游控制器 */
	public BIMViewRoaming viewRoaming() { return m_camera; }
	/** 视图剖切控制器 */
	public BIMViewSection viewSection() { return m_section; }
	/** 视图操作控制器 */
	public BIMViewControl viewControl() { return m_control; }
	/** 视图设置控制器 */
	public BIMViewSetting viewSetting() { return m_setting; }
	/** 视图测量控制器 */
	public BIMViewMeasure viewMeasure() { return m_measure; }
	/** 视图辅助工具控制器 */
	public BIMViewAssist  viewAssist() { return m_assist; }


	/** 保存当前视图状态。*/
	public byte[] saveViewState(ViewStateType ...vst) {

		// Flags are OR-ed into one mask: Camera and Section give 1|4 = 5, All alone gives 63, and
		// no arguments give 0.
		int t = 0;
		for(ViewStateType i : vst) {
			t |= i.value;
		}
		return m_modelView.nativeSaveViewState(t);
	}

	/** 载入视图状态。 */
	public void loadViewState(byte[] data) {

		// Only the native load is locked; afterwards the tree is rebuilt and the four state
		// callbacks are fired, so listeners receive the restored roaming, section, measure and
		// assist states.
		m_modelView.lockRender();
		m_modelView.nativeLoadViewState(data);
		m_modelView.unlockRender();
		m_modelView.treeManager().createBIMTree();
        m_modelView.runCallback(CallbackType.RoamingState, viewRoaming().getRoamingState());
		m_modelView.runCallback(CallbackType.SectionState, viewSection().getSectionState());
		m_modelView.runCallback(CallbackType.MeasureState, viewMeasure().getMeasureState());
		m_modelView.runCallback(CallbackType.AssistState, viewAssist().getAssistState());
	}

	/** 截屛文件临时保存在app的 getExternalCacheDir() 文件夹下*/
	public void screenShot(final boolean editable, final ScreenShotCallback callBack) {
		// With no callback or no live surface view, nothing is captured and neither callback
		// method is invoked.
		if(null == callBack) return;
		if(m_surfaceViewRef.get() == null) return;
		// The capture is handed to the surface view's queueEndEvent instead of running on the
		// calling thread.
		m_surfaceViewRef.get().queueEndEvent(new Runnable() {
			@Override
			public void run() {
				BIMGLSurfaceView m_surfaceView = m_surfaceViewRef.get();
				int w = m_surfaceView.getWidth();
				int h = m_surfaceView.getHeight();
				int b[] = new int[w*h];
				int bt[] = new int [w*h];
				IntBuffer buffer = IntBuffer.wrap(b);
				buffer.position(0);
				// Reads the full w by h frame as RGBA bytes into the int array b through the
				// wrapping buffer.
				GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
				// An all-opaque-black frame is reported through onScreenShotError, and no file is
				// written.
				if(!checkBuffer(buffer))
				{
					callBack.onScreenShotError();
					return;
				}
				// 交换R、B通道并上下翻转
				for(int i=0; i<h; i++) {
					for(int j=0; j<w; j++) {
						// Example: pix 0xFF112233 keeps 0xFF002200, moves its low byte up to
						// 0x00330000 and brings 0x11 down, giving 0xFF332211. Row i is written to
						// row h-i-1 because GL rows start at the bottom of the image.
						int pix = b[i*w+j];
						int pb=(pix>>16)&0xff;
						int pr=(pix<<16)&0x00ff0000;
						int pix1=(pix&0xff00ff00) | pr | pb;
						bt[(h-i-1)*w+j]=pix1;
					}
				}
				Bitmap inBitmap = null;
				if(inBitmap == null || !inBitmap.isMutable() || inBitmap.getWidth() != w || inBitmap.getHeight() != h){
					inBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				}
				inBitmap.copyPixelsFromBuffer(buffer);
				// The saved image is built from the converted array bt and compressed as JPEG at
				// quality 40.
				inBitmap = Bitmap.createBitmap(bt, w, h, Bitmap.Config.RGB_565);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				inBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
				final byte[] bitmapData= bos.toByteArray();
				ByteArrayInputStream fis=new ByteArrayInputStream(bitmapData);
				String tempPicFile = "temp_" + System.currentTimeMillis() + ".jpeg";
				try {
					// If writing fails, the exception is only printed, and neither callback method
					// is called.
					File tmpFile = new File(m_surfaceView.getContext().getExternalCacheDir(),tempPicFile);
					FileOutputStream fos = new FileOutputStream(tmpFile);
					byte[] buf = new byte[1024];
					int len = 0;
					while ((len = fis.read(buf)) > 0) {
						fos.write(buf, 0, len);
					}
					fis.close();
					fos.close();
					inBitmap.recycle();
					callBack.onScreenShotSuccess(editable, tmpFile.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 必须调用此方法释放引擎占用的资源。 */
	public void destroy() {
		// The native core is torn down under the render lock, as the other native calls are.
		m_modelView.lockRender();
		m_modelView.destructViewCore();
		m_modelView.unlockRender();
	}

	@Override
	protected void finalize() {
	}

	protected YZModelView getModelView() {
		return m_modelView;
	}

	/** 像素全部为不透明黑色时视为无效截屛 */
	private static boolean checkBuffer(IntBuffer buffer)
	{
		// Counts leading pixels equal to 0xff000000 and stops at the first other value. The buffer
		// is valid only when that count falls short of the limit, so null or empty buffers count
		// as invalid.
		boolean ret=false;
		if(buffer == null)
			return ret;
		if(buffer.limit()==0)
			return ret;
		int i=0;
		int count=0;
		for(i=0; i<buffer.limit(); i++)
		{
			if(buffer.get(i)==0xff000000)
				count++;
			else
				break;
		}
		if(count!=buffer.limit())
			ret=true;
		return ret;
	}

	static {
		// Loads the native modelView library when BIMView is first initialized.
		System.loadLibrary("modelView");
	}

	private YZModelView m_modelView;
	private WeakReference<BIMGLSurfaceView> m_surfaceViewRef;

	private BIMViewRoaming m_camera;
	private BIMViewSection m_section;
	private BIMViewControl m_control;
	private BIMViewSetting m_setting;
	private BIMViewMeasure m_measure;
	private BIMViewAssist m_assist;

	private BIMData m_bimData;
}
