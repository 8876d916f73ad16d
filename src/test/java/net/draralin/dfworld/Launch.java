/*
 * Starts the launcher activity under Robolectric, finding its class through the package's launch
 * intent rather than naming it, and prints what the first screen shows: the activity class, the
 * WebView's last loaded address, the tab bar and each tab with its selection, any showing dialog
 * or latest toast, and the first-run marker. Nothing is asserted; the output is meant for reading.
 */
package net.draralin.dfworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Starts the app as the Android launcher would and prints what the screen holds (README: mvn test -Dtest=Launch)
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity act = Robolectric.buildActivity(main, launcher).setup().get();
		// Idling the main looper lets work posted during startup, such as dialogs and page loads,
		// run before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("activity: " + act.getClass().getName());
		System.out.println("webview: " + shadowOf((android.webkit.WebView) act.findViewById(R.id.wv_content)).getLastLoadedUrl());
		RadioGroup header = act.findViewById(R.id.header);
		System.out.println("tab bar shown: " + header.isShown());
		for (int i = 0; i < header.getChildCount(); i++) {
			RadioButton tab = (RadioButton) header.getChildAt(i);
			System.out.println("tab: " + tab.getText() + (tab.isChecked() ? " (selected)" : ""));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
		if (ShadowToast.getLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		android.view.View marker = act.findViewById(R.id.content);
		// The marker is read as a TextView only when it exists and is shown; otherwise none is
		// printed.
		System.out.println("first-run marker: " + (marker != null && marker.isShown() ? ((android.widget.TextView) marker).getText() : "none"));
	}
}
