/*
 * Robolectric tests of the JavaScript bridge that MainActivity registers as JsApp: each test
 * builds the activity, takes the bridge object from the WebView's shadow, calls it as the page
 * would, and checks the javascript: address the bridge loads back or the intent it starts. The
 * location cases switch providers on the shadow LocationManager and plant last known fixes on it.
 */
package net.draralin.dfworld.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import net.draralin.dfworld.R;
import net.draralin.dfworld.custom.ObservableWebView;

// the page's calls on the JsApp that MainActivity registers
@RunWith(RobolectricTestRunner.class)
public class JSInterfaceTest {
	private MainActivity act;
	private ObservableWebView wv_content;
	private final LocationManager location_manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

	/**
	 * Each call builds a fresh activity and rebinds act and wv_content, so later assertions look
	 * at the newest one.
	 */
	private JSInterface start() {
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		wv_content = act.findViewById(R.id.wv_content);
		return (JSInterface) shadowOf(wv_content).getJavascriptInterface("JsApp");
	}

	private String loaded() {
		return shadowOf(wv_content).getLastLoadedUrl();
	}

	private Location at(String provider, double longitude, double latitude) {
		Location location = new Location(provider);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		return location;
	}

	@Test
	public void pushAAnswersEmptyIdFirstThenRegisteredId() {
		start().pushA("reg");
		assertEquals("javascript:callback_userregistration('')", loaded());
		// The second activity shares the app's stored state, so this time an id shaped as
		// YOUR_GCM_SENDER_ID, a colon, then at least one character comes back.
		start().pushA("reg");
		assertTrue(loaded(), loaded().matches("javascript:callback_userregistration\\('YOUR_GCM_SENDER_ID:.+'\\)"));
	}

	@Test
	public void currentLocationAnswersGpsThenNetworkPositionOrN() {
		JSInterface js_app = start();
		js_app.current_location();
		// With no cached fix the answer is the quoted pair 'N',''; a network fix then gives bare
		// longitude and latitude numbers, and a GPS fix takes over once one is present.
		assertEquals("javascript:callback_current_location('N','')", loaded());
		shadowOf(location_manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 126.5, 37.25));
		js_app.current_location();
		assertEquals("javascript:callback_current_location(126.5,37.25)", loaded());
		shadowOf(location_manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 127.0, 37.5));
		js_app.current_location();
		assertEquals("javascript:callback_current_location(127.0,37.5)", loaded());
	}

	@Test
	public void locationDialogAtStartOnlyWhenEveryProviderIsOff() {
		// Both providers are turned off before start so the startup check shows the dialog; its OK
		// button must open the location source settings.
		shadowOf(location_manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location_manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());

		// Resetting forgets the first dialog so the null check sees only the second start, where
		// one enabled provider is enough to suppress it.
		ShadowAlertDialog.reset();
		shadowOf(location_manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void snsSharesAddressThroughChooser() {
		// The address must travel as plain text inside a send intent wrapped by a chooser.
		start().sns("http://m.shop-portal.example/App/Store/tax_free.php");
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("http://m.shop-portal.example/App/Store/tax_free.php", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
