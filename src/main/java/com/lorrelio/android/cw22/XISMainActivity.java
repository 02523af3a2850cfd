/*
 * Hosts the app on Android. onCreate builds a full-screen black FrameLayout holding a SurfaceView
 * and hands this activity to XISObjManager. It then installs the edit-text and close handlers on
 * the main queue manager, bound to the UI Looper. installData copies bundled assets into the app's
 * data directory on a worker thread behind a progress dialog, and only after that copy does it
 * start XISMainThread. Key and touch input are forwarded as messages to the app queue manager, and
 * drawing reaches the inner surface view through lockCanvas/unlockCanvas or flushBitMap.
 */
package com.lorrelio.android.cw22;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISMainThread;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.jinterface.CXISEditTextService;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.platform.ui.XISCloseHandler;
import com.lorrelio.android.platform.ui.XISEditTextActiveHandler;
import com.lorrelio.android.platform.ui.XISEditTextDeactiveHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * main activity
 * 
 *
 */
public class XISMainActivity extends Activity {
	
	/**
	 * assets dir to install from
	 */
	private static String INSTALL_FROM = "xis_install";
	/**
	 * main view
	 */
	private FrameLayout mainView = null;
	/**
	 * draw area
	 */
	private DrawAreaSurfaceView svDrawArea = null;
	
	/**
	 * progress dialog for copying resources
	 */
	private ProgressDialog prDlg = null;
	
	/**
	 * CXISMiscService reads this view's width and height as the screen size, so they stay 0 until
	 * the frame has been laid out.
	 */
	public FrameLayout getMainView() {
		return mainView;
	}

	/**
	 * init resources
	 * @param savedInstanceState
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Window features must be requested before setContentView further down, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
       
    	DisplayMetrics dm = new DisplayMetrics(); 
    	this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
    	int screenW = dm.widthPixels; 
    	int screenH = dm.heightPixels;
    	
        XISLog.write("-------------------------------------------------------------------------------------------"); 
        XISLog.write("[DEBUG] XISMainActivity.onCreate : device width:"+screenW + " device height:"+screenH);       
        XISLog.write("-------------------------------------------------------------------------------------------");
        
	    mainView = new FrameLayout(this);
	    mainView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
	            LayoutParams.FILL_PARENT));
	    mainView.setBackgroundColor(Color.BLACK);
	    setContentView(mainView);

	    svDrawArea = new DrawAreaSurfaceView(this);
	    // Index 0 keeps the surface beneath any child added to the frame later.
	    mainView.addView(svDrawArea, 0, new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    
	    // Runs before the getMainQueueManager call below, and it receives this activity, which
	    // CXISMiscService later fetches through getAndroidContext.
	    XISObjManager.init(this);
	    XISQueueManager mainQueueManager = XISObjManager.getMainQueueManager();
	    // These three handlers are bound to the UI thread's Looper, so they run where the views
	    // live, unlike the handlers XISMainThread binds to its own Looper.
	    Looper mainLooper = getMainLooper();
	    
	    XISEditTextActiveHandler editTextActiveHandler = new XISEditTextActiveHandler(mainLooper);
	    XISEditTextDeactiveHandler editTextDeactiveHandler = new XISEditTextDeactiveHandler(mainLooper);
	    XISCloseHandler closeHandler = new XISCloseHandler(mainLooper);
	    
	    // event ids: 7 edit text active, 8 edit text deactive, 11 close
	    mainQueueManager.installHandler(7, editTextActiveHandler);
	    mainQueueManager.installHandler(8, editTextDeactiveHandler);
	    mainQueueManager.installHandler(11, closeHandler);
	    
	    // Handlers from XISMainThread are not installed until the worker thread started here has
	    // finished copying.
	    installData();
    }

    /**
     * assets -> data dir
     * @param fromDir
     * @param toDir
     */
    private void copyAssetsToDir(String fromDir, String toDir) {
		// Copies one asset directory recursively. toDir must end with '/', because entry names are
		// appended to it directly.
		String[] files = null;
		
		try {
			// If the directory cannot be listed, nothing is copied and not even the target
			// directory is created.
			files = this.getAssets().list(fromDir);
		} 
		catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		File toDirFile = new File(toDir);
		if (!toDirFile.exists()) {
			// mkdir creates only the last level, so the parent must already exist; the recursion
			// creates each parent before its children.
			toDirFile.mkdir();
		}
		
		// A plain file sitting at the target path is replaced by a directory.
		if (toDirFile.isFile()) {
			toDirFile.delete();
			toDirFile.mkdir();
		}
		
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			InputStream in = null;
			try {
				String fpath = fromDir + "/" + fileName;
				in = this.getAssets().open(fpath);
			} 
			catch (IOException e) {
				// cannot be opened as a file, treat it as a sub directory
				String newFromDir = fromDir + "/" + fileName;
				// Example: fromDir xis_install with toDir /data/data/pkg/xispack/ and entry img
				// recurses with xis_install/img and /data/data/pkg/xispack/img/, keeping the
				// trailing slash.
				String newToDir = toDir + fileName + "/";

				copyAssetsToDir(newFromDir, newToDir);
				continue;
			}
			
			OutputStream out = null;
			try {
				File outFile = new File(toDir + fileName);
				// An existing file is never overwritten, so later launches only fill in missing
				// files.
				if (!outFile.exists()) {
					XISLog.write("[DEBUG] Copy file:" + toDir + fileName);

					out = new FileOutputStream(outFile);
					byte[] buffer = new byte[1024];
					int count = in.read(buffer);
					// read returns -1 at end of stream; a zero-length read writes nothing and the
					// loop goes on.
					while (count >= 0) {
						if (count != 0) {
							out.write(buffer, 0, count);
						}
						count = in.read(buffer);
					}
					in.close();
					out.close();
				} 
				else {
					XISLog.write("[DEBUG] File +"+fileName+" already exist, skip...");
					in.close();
				}
			} 
			catch (IOException e) {
				e.printStackTrace();
				try {
					in.close();
					if (out != null) {
						out.close();
					}
				} catch (IOException closeError) {
				}
				// out is still null when the failure happened in the skip branch, so an existing
				// file is left in place there.
				if (out != null) {
					// a part copy would be skipped as already there on the next launch
					new File(toDir + fileName).delete();
				}
			}
		}
    }
    
    /**
     * install resources
     */
	private void installData() {
		// The dialog is shown on the UI thread before the worker starts, and the worker dismisses
		// it once the copy is done.
		prDlg = ProgressDialog.show(this, "加载资源中", "正在加载资源, 请稍后...");
		
		Thread t = new Thread(){
			public void run() {
				String pkgName = XISMainActivity.this.getPackageName();
				
				// The target is the xispack folder under the same base that
				// CXISMiscService.getRootPathStr returns.
				XISMainActivity.this.copyAssetsToDir(INSTALL_FROM, "/data/data/" + pkgName + "/xispack/");	
				XISMainActivity.this.prDlg.dismiss();
				
				XISMainThread mainThread = XISObjManager.getXISMainThread();
				// Starting here rather than in onCreate means the start-system message is handled
				// only after every asset has been copied.
				mainThread.start();
			}
		};
		t.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
	/**
	 * flush android screen
	 * @param bitmap
	 */
	public void flushBitMap(Bitmap bitmap) {
		// The bitmap is drawn unscaled at the top-left corner.
		svDrawArea.flush(bitmap);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		XISLog.write("[DEBUG]:XISMainActivity.dispatchKeyEvent, keyCode:"+event.getKeyCode()+ " action:"+event.getAction());
		// Down and up are both sent as event 3, with the key code in slot 0 and 0 for down or 1
		// for up in slot 1; no other action is forwarded.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			XISQueueManager queueManager = XISObjManager.getXISAppQueueManager();
			if (queueManager != null) {
				CXISParams params = new CXISParams();
				params.setInt(0, event.getKeyCode());
				params.setByte(1, (byte)0);
				queueManager.sendMessage(3, params, 0L, false);
			}
		}
		else if (event.getAction() == KeyEvent.ACTION_UP) {
			XISQueueManager queueManager = XISObjManager.getXISAppQueueManager();
			if (queueManager != null) {
				CXISParams params = new CXISParams();
				params.setInt(0, event.getKeyCode());
				params.setByte(1, (byte)1);
				queueManager.sendMessage(3, params, 0L, false);
			}
		}
		
		// Forwarding happens before this check, so the app sees every down and up event even when
		// the system does not.
		boolean needProcess = this.isSysProcessNeeded(event);
		if (needProcess)
			return super.dispatchKeyEvent(event);
		else
			return true;
	}
	
	/**
	 * While an edit text is active, every key except Back goes on to the system; otherwise only
	 * Home does. Any key returning false is consumed by returning true.
	 */
	private boolean isSysProcessNeeded(KeyEvent event) {
		boolean isEditTextActive = CXISEditTextService.isEditTextActive();
		if (isEditTextActive) {
			return event.getKeyCode() != KeyEvent.KEYCODE_BACK; 
		}
		else {
			return event.getKeyCode() == KeyEvent.KEYCODE_HOME;
		}
	}

	/**
	 * touch event 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		XISQueueManager queueManager = XISObjManager.getXISAppQueueManager();
		if (queueManager != null) {
			CXISMiscService miscService = new CXISMiscService();
			// A new instance only reads the shared static ratios that setGameSize computed; they
			// are 1.0 until it runs.
			float xScalRatio = miscService.getXScalRatio();
			float yScalRatio = miscService.getYScalRatio();
			
			float x = event.getX();
			float y = event.getY();
			
			// Dividing turns screen positions into game positions; with a ratio of 1.5 a touch at
			// x 300 becomes 200.
			x /= xScalRatio;
			y /= yScalRatio;
			
			CXISParams params = new CXISParams();
			params.setInt(0, event.getAction());
			// The int cast truncates toward zero, so 200.9 is sent as 200.
			params.setInt(1, (int)x);
			params.setInt(2, (int)y);
			
			queueManager.sendMessage(4, params, 0L, false);
		}
		// The touch still goes to the views after being forwarded.
		return super.dispatchTouchEvent(event);
	}
	
	public Canvas lockCanvas() {
		// Returns null while the surface does not exist. A non-null canvas must be handed back
		// through unlockCanvas for the frame to show.
		return svDrawArea.lockCanvas();
	}
	
	public void unlockCanvas(Canvas canvas) {
		svDrawArea.unlockCanvas(canvas);
	}
	
	/**
	 * The surface callbacks do nothing, so nothing waits for surfaceCreated; callers rely on
	 * lockCanvas returning null until a surface exists.
	 */
	private class DrawAreaSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
		private SurfaceHolder holder = null;
		private Paint paint = new Paint();
		
		public DrawAreaSurfaceView(Context context) {
			super(context);
			holder = this.getHolder();
			holder.addCallback(this);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}
		
		public Canvas lockCanvas() {
			return holder.lockCanvas();
		}
		
		public void unlockCanvas(Canvas canvas) {
			holder.unlockCanvasAndPost(canvas);
		}
		
		public void flush(Bitmap bitmap) {
			Canvas canvas = holder.lockCanvas();
			// With no surface yet, the frame is dropped rather than drawn.
			if (canvas != null) {
				canvas.drawBitmap(bitmap, 0, 0, paint);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
