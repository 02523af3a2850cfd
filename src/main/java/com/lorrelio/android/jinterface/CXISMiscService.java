/*
 * Answers device, telephony and screen queries and performs a few actions, all through the
 * activity held by XISObjManager. The screen size is read lazily from the activity's main view and
 * cached in static fields. setGameSize stores the game's logical size and derives X and Y scale
 * ratios as screen over game, blocking until the view has a size. The static map methods turn game
 * coordinates and sizes into screen ones with those ratios, and the rMap methods turn them back,
 * as XISMainActivity does with touches. All of this state is static, so every instance shares it.
 */
package com.lorrelio.android.jinterface;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.log.XISLog;
import com.lorrelio.android.cw22.XISMainActivity;

/**
 * misc service
 *
 */
public class CXISMiscService {
	/**
	 *  XIS global default config for Bitmap
	 */
	public static Bitmap.Config BITMAP_DEFAULT_CONFIG = Bitmap.Config.ARGB_4444;
	/**
	 * size of actual game
	 */
	private static int GAME_WIDTH = 0;
	private static int GAME_HEIGHT = 0;
	/**
	 * physical screen size
	 */
	private static int SCREEN_WIDTH = 0;
	private static int SCREEN_HEIGHT = 0;
	
	private static float X_SCAL_RATIO = 1.0f;
	private static float Y_SCAL_RATIO = 1.0f;
	
	public void exit() {
		// The close message goes to the main queue manager, so XISCloseHandler runs on the UI
		// thread.
		XISQueueManager mainQueueManager = XISObjManager.getMainQueueManager();
		// 11: close event
		mainQueueManager.sendMessage(11, null, 0L, false);
	}
	
	public void openSysBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		
		Activity androidContext = XISObjManager.getAndroidContext();
		// Started from the activity itself, so Android needs no new-task flag for this launch.
		androidContext.startActivity(it);
	}
	
	/**
     * get imei
     */
	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) XISObjManager.getAndroidContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the phone-state permission and may return null when the device reports no id.
		return tm.getDeviceId();
	}
	
	public String getSerial(){
		TelephonyManager tm = (TelephonyManager)XISObjManager.getAndroidContext().getSystemService(Context.TELEPHONY_SERVICE);       
		// This is the only telephony getter here that checks the service for null.
		if(tm==null){         
			return null;     
		}     
		return tm.getSimSerialNumber();
	}
	
	/**
	 * get imsi,
	 * @return
	 */
	public String getIMSI() {
		TelephonyManager tm = (TelephonyManager) XISObjManager.getAndroidContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	/**
	 * @return the cell ID on GSM networks, or -1 otherwise
	 */
	public int getCellId() {
		
		TelephonyManager telmanager = (TelephonyManager) XISObjManager.getAndroidContext().getSystemService(Context.TELEPHONY_SERVICE);  
		CellLocation celllocation = telmanager.getCellLocation();
		int celltype = telmanager.getNetworkType();
		
		// Only GPRS, EDGE and HSDPA are read as GSM and cast to GsmCellLocation; every other type,
		// UMTS included, gives -1.
		switch (celltype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			GsmCellLocation gsmCellLocation = (GsmCellLocation) celllocation;
			// The location is null when the device has no current cell location.
			if(gsmCellLocation == null)
				return -1;
			return gsmCellLocation.getCid();
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return -1;
		default:
			return -1;
		}
		
	}
	
	/**
	 * @return the area ID on GSM networks, or -1 otherwise
	 */
	public int getAreaId() {		
		
		TelephonyManager telmanager = (TelephonyManager) XISObjManager.getAndroidContext().getSystemService(Context.TELEPHONY_SERVICE);  
		CellLocation celllocation = telmanager.getCellLocation();
		int celltype = telmanager.getNetworkType();
		
		// Uses the same network-type selection as getCellId, but returns the location area code.
		switch (celltype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			GsmCellLocation gsmCellLocation = (GsmCellLocation) celllocation;
			if(gsmCellLocation == null)
				return -1;
			return gsmCellLocation.getLac();
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return -1;
		default:
			return -1;
		}
		
	}
	
	/**
	 * get MCC id
	 * @return mcc id, or -1 if the network operator is unavailable
	 */
	public int getMCC() {
		TelephonyManager telmanager = (TelephonyManager) XISObjManager.getAndroidContext().getSystemService(Context.TELEPHONY_SERVICE);       
		String networkOP=telmanager.getNetworkOperator();       
		
		int mcc = -1;
		// The operator string is the MCC followed by the MNC, so "310260" gives 310; a null or
		// shorter string leaves -1.
		if (networkOP!=null && networkOP.length()>=3){         
			String mccStr=networkOP.substring(0, 3);
			mcc = Integer.parseInt(mccStr);
		}
		
		return mcc;
	}
	
	/**
	 * get MNC id
	 * @return mnc id, or -1 if the network operator is unavailable
	 */
	public int getMNC() {
		TelephonyManager telmanager = (TelephonyManager) XISObjManager.getAndroidContext().getSystemService(Context.TELEPHONY_SERVICE);       
		String networkOP=telmanager.getNetworkOperator();       
		
		int mnc = -1;
		if (networkOP!=null && networkOP.length()>=3){         
			// Everything after the first three digits is parsed, so "310260" gives 260, while
			// "310010" gives 10 because the leading zero is lost.
			String mncStr=networkOP.substring(3);
			mnc = Integer.parseInt(mncStr);
		}
		
		return mnc;
	}
	
	/**
	 * width of screen (not graphic device)
	 * @return
	 */
	public int getScreenWidth() {
		// A cached 0 means the view had not been laid out yet, so the size is re-read on every
		// call until getWidth returns a non-zero value.
		if (SCREEN_WIDTH == 0) { // re-fetch screen size
			// The cast requires the held context to be an XISMainActivity.
			XISMainActivity activity = (XISMainActivity)XISObjManager.getAndroidContext();
			if (activity == null) {
				XISLog.write("ERROR:getScreenSize, null activity.");
				return 0;
			}
			FrameLayout mainView = activity.getMainView();
			SCREEN_WIDTH = mainView.getWidth();
		}
		
		return SCREEN_WIDTH;
	}
	
	/**
	 * height of screen (not graphic device)
	 * @return
	 */
	public int getScreenHeight() {
		if (SCREEN_HEIGHT == 0) {  // re-fetch screen size
			XISMainActivity activity = (XISMainActivity)XISObjManager.getAndroidContext();
			if (activity == null) {
				XISLog.write("ERROR:getScreenSize, null activity.");
				return 0;
			}
			FrameLayout mainView = activity.getMainView();
			SCREEN_HEIGHT = mainView.getHeight();
		}
		
		return SCREEN_HEIGHT;
	}
	
	/**
	 * width of real game
	 * @return
	 */
	public int getGameWidth() {
		return GAME_WIDTH;
	}
	
	/**
	 * height of real game
	 * @return
	 */
	public int getGameHight() {
		return GAME_HEIGHT;
	}
	
	/**
	 * Slot 0 holds the width and slot 1 the height, the same layout getGameSize uses.
	 */
	public CXISParams getScreenSize() {
		int screenWidth = getScreenWidth();
		int screenHeight =  getScreenHeight();
		
		CXISParams sizeParams = new CXISParams();
		sizeParams.setInt(0, screenWidth);
		sizeParams.setInt(1, screenHeight);
		XISLog.write("---------------------------------------------------------");
		XISLog.write("[DEBUG] getScreenSize width:"+screenWidth + " height:"+screenHeight); 
		XISLog.write("---------------------------------------------------------");
		return sizeParams;
	}
	
	public CXISParams getGameSize() {
		int gameWidth = getGameWidth();
		int gameHeight=  getGameHight();
		
		CXISParams sizeParams = new CXISParams();
		sizeParams.setInt(0, gameWidth);
		sizeParams.setInt(1, gameHeight);
		XISLog.write("---------------------------------------------------------");
		XISLog.write("[DEBUG] getGameSize width:"+gameWidth + " height:"+gameHeight); 
		XISLog.write("---------------------------------------------------------");
		return sizeParams;
	}
	
	/**
	 * update game size and the scale ratio, waiting until the screen size is known
	 * @param width
	 * @param height
	 */
	public void setGameSize(int width, int height) {
		// The game size is stored before the wait, so getGameSize already reports it while this
		// call is still blocked.
		GAME_WIDTH = width;
		GAME_HEIGHT = height;
		
		int screenWidth = getScreenWidth();
		int screenHeight = getScreenHeight();
        // Polls every 100 ms and keeps going after an interrupt. Layout happens on the UI thread,
        // so the wait can only end when this is called from another thread.
        while (screenWidth == 0 || screenHeight == 0) {
        	XISLog.write("[WARNING] screenWidth==0 or screenHeight==0 wait to refetch");
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	
        	screenWidth = getScreenWidth();
        	screenHeight = getScreenHeight();
        }
        
        // The screen checks always pass after the loop; a zero game size keeps the previous ratios
        // instead of dividing by zero. Example: screen 800x480 and game 400x240 give ratios 2.0
        // and 2.0.
        if (GAME_WIDTH != 0 && GAME_HEIGHT != 0 && 
        		screenWidth != 0 && screenHeight != 0) {
        	
        	X_SCAL_RATIO = (float)screenWidth / GAME_WIDTH;
        	Y_SCAL_RATIO = (float)screenHeight / GAME_HEIGHT;
        	
        	XISLog.write("---------------------------------------------------------");
        	XISLog.write("[DEBUG] Update scal ratio,"+ " GAME_WIDTH:" +GAME_WIDTH + " GAME_HEIGHT:"+GAME_HEIGHT+
    				" SCREEN_WIDTH:"+screenWidth + " SCREEN_HEIGHT:"+screenHeight + " X_SCAL_RATIO:"+X_SCAL_RATIO + " Y_SCAL_RATIO:"+Y_SCAL_RATIO);
            XISLog.write("---------------------------------------------------------");
        }
	}
	
	public char[] getRootPath() {
		String rootStr = getRootPathStr();
		return rootStr.toCharArray();
	}
	
	public static String getRootPathStr() {
		Activity activity = XISObjManager.getAndroidContext();
		String pkgName = activity.getPackageName();
		
		// The path always ends with '/', and installData copies assets into xispack/ under it.
		return "/data/data/" + pkgName + "/";
	}
	
	public float getXScalRatio() {
		return X_SCAL_RATIO;
	}
	
	public float getYScalRatio() {
		return Y_SCAL_RATIO;
	}
	
	/**
	 * map x coord
	 * @param x
	 * @return
	 */
	public static float mapX(float x) {
		// Example: with a ratio of 2.0, x 10 maps to 20.
		if (X_SCAL_RATIO == 1.0f)
			return x;
		else {
			return X_SCAL_RATIO * x;
		}
	}
	
	/**
	 * map y coord
	 * @param y
	 * @return
	 */
	public static float mapY(float y) {
		if (Y_SCAL_RATIO == 1.0f)
			return y;
		else {
			return Y_SCAL_RATIO * y;
		}
	}
	
	/**
	 * map size (font, line width etc)
	 * @param size
	 * @return
	 */
	public static float mapSize(float size) {
		// The smaller ratio is used, so a scaled size fits both axes; ratios 2.0 and 1.5 turn size
		// 12 into 18.
		float min = X_SCAL_RATIO;
		if (min > Y_SCAL_RATIO)
			min = Y_SCAL_RATIO;
		
		return min * size;
	}
	
	/**
	 * reverse map x coord
	 * @param x
	 * @return
	 */
	public static float rMapX(float x) {
		// A ratio of 0 returns the input unchanged instead of dividing by zero.
		if (X_SCAL_RATIO == 1.0f || X_SCAL_RATIO == 0.0f)
			return x;
		else {
			return x / X_SCAL_RATIO;
		}
	}
	
	/**
	 * reverse map y coord
	 * @param y
	 * @return
	 */
	public static float rMapY(float y) {
		if (Y_SCAL_RATIO == 1.0f || Y_SCAL_RATIO == 0.0f)
			return y;
		else {
			return y / Y_SCAL_RATIO;
		}
	}
	
	/**
	 * reverse map size (font, line width etc)
	 * @param size
	 * @return
	 */
	public static float rMapSize(float size) {
		float min = X_SCAL_RATIO;
		if (min > Y_SCAL_RATIO)
			min = Y_SCAL_RATIO;
		// Example: ratios 2.0 and 1.5 turn size 18 back into 12; a zero minimum returns the size
		// unchanged.
		if (min == 0.0f)
			return size;
		
		return size / min;
	}
	
	/**
	 * send SMS
	 * @param desNum: destination phone number
	 * @param msg : sms message
	 */
	public void sendSMS(String desNum,String msg){
		SmsManager sms = SmsManager.getDefault();
		PendingIntent sentPI = null;
		PendingIntent deliverPI = null;
		// With null PendingIntents, no sent or delivery result is reported back.
		sms.sendTextMessage(desNum, null, msg, sentPI, deliverPI); 
	}
	
	/**
	 * device info
	 * @return
	 */
	public static String _getDeviceModel() {
		// Needs no context, so it can be called statically; getDeviceModel is the instance form of
		// the same call.
		return Build.MODEL;
	}
	
	/**
	 * device info
	 * @return
	 */
	public String getDeviceModel() {
		return _getDeviceModel();
	}
}
