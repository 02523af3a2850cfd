/*
 * Runs Robolectric tests of CXISMiscService against a launched activity. They check that exit
 * finishes the activity and that the browser call starts a VIEW intent for the URL. They also
 * check device and network values read from a configured TelephonyManager and the Build model, the
 * game-to-screen ratios with the mapping helpers built on them, and a text message sent through
 * SmsManager.
 */
package com.lorrelio.android.jinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.lorrelio.android.cw22.XISMainActivity;
import com.lorrelio.android.stubs.XISLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CXISMiscServiceTest {
	/**
	 * One service instance serves each test method.
	 */
	private final CXISMiscService service = new CXISMiscService();

	@Test
	public void exitFinishesTheActivity() throws Exception {
		XISMainActivity activity = XISLauncher.start();
		service.exit();
		// Finishing is checked only after the main looper has run its waiting messages.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openSysBrowserViewsTheUrl() throws Exception {
		XISMainActivity activity = XISLauncher.start();
		service.openSysBrowser("http://localhost/game");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The URL must reach the intent unchanged as its data Uri.
		assertEquals(Uri.parse("http://localhost/game"), intent.getData());
	}

	@Test
	public void phoneInfoComesFromTheDevice() throws Exception {
		XISMainActivity activity = XISLauncher.start();
		// Phone state and location permissions are granted before the telephony values are set and
		// read.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(TelephonyManager.class));
		phone.setDeviceId("354000000000001");
		phone.setSimSerialNumber("8986000000000000001");
		phone.setSubscriberId("460001234567890");
		GsmCellLocation cell = new GsmCellLocation();
		// setLacAndCid takes the area code first, so 4321 is the expected area id and 1234 the
		// cell id.
		cell.setLacAndCid(4321, 1234);
		phone.setCellLocation(cell);
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		// The operator string "46001" yields MCC 460 from its first three digits and MNC 1 from
		// the rest, read as ints.
		phone.setNetworkOperator("46001");
		ShadowBuild.setModel("XIS-1");

		assertEquals("354000000000001", service.getIMEI());
		assertEquals("8986000000000000001", service.getSerial());
		assertEquals("460001234567890", service.getIMSI());
		assertEquals(1234, service.getCellId());
		assertEquals(4321, service.getAreaId());
		assertEquals(460, service.getMCC());
		assertEquals(1, service.getMNC());
		assertEquals("XIS-1", service.getDeviceModel());

		// With a CDMA network type and an empty operator string, cell id, area id, MCC and MNC
		// each come back as -1.
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_CDMA);
		phone.setNetworkOperator("");
		assertEquals(-1, service.getCellId());
		assertEquals(-1, service.getAreaId());
		assertEquals(-1, service.getMCC());
		assertEquals(-1, service.getMNC());
	}

	@Test
	public void gameSizeSetsTheRatiosThatMapCoordinates() throws Exception {
		XISLauncher.start();
		// the 320x470 screen over a 160x200 game
		service.setGameSize(160, 200);
		assertEquals(2.0f, service.getXScalRatio(), 0f);
		assertEquals(2.35f, service.getYScalRatio(), 1e-6f);
		// mapX and mapSize multiply by the x ratio and mapY by the y ratio, so 10 becomes 20, 20
		// and 23.5. The r-versions divide, turning those results back into 10.
		assertEquals(20f, CXISMiscService.mapX(10), 0f);
		assertEquals(23.5f, CXISMiscService.mapY(10), 1e-5f);
		assertEquals(20f, CXISMiscService.mapSize(10), 0f);
		assertEquals(10f, CXISMiscService.rMapX(20), 0f);
		assertEquals(10f, CXISMiscService.rMapY(23.5f), 1e-5f);
		assertEquals(10f, CXISMiscService.rMapSize(20), 0f);
		// getScreenSize and getGameSize return CXISParams with the width at index 0 and the height
		// at index 1.
		assertEquals(320, service.getScreenSize().getInt(0));
		assertEquals(470, service.getScreenSize().getInt(1));
		assertEquals(200, service.getGameSize().getInt(1));
		// The root path comes back as the launcher's data directory in a char array.
		assertArrayEquals(XISLauncher.DATA_DIR.toCharArray(), service.getRootPath());
	}

	@Test
	public void sendSMSSendsTheTextToTheNumber() throws Exception {
		XISLauncher.start();
		service.sendSMS("10086", "hello");
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		// The number and the text must reach SmsManager unchanged.
		assertEquals("hello", sent.getText());
	}
}
