/*
 * Robolectric tests of MainActivity's visible behaviour: the start page and JsApp bridge, the five
 * tabs and their pages, the coupon tab refused by a nationcode cookie, tab bar visibility and
 * selection after page loads, link routing in the WebView client, the back key, the header
 * following scroll, and the first-run marker. @Before builds a fresh activity for each test and
 * grabs its WebView, tab bar and WebView client; the client's callbacks are then called directly
 * instead of through real page loads.
 */
package net.draralin.dfworld.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.draralin.dfworld.R;
import net.draralin.dfworld.custom.CustomWebClient;
import net.draralin.dfworld.custom.ObservableWebView;
import net.draralin.dfworld.manager.SharedPrefManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Base address every expected page path is appended to; at start the activity must load
	 * exactly this.
	 */
	static final String SITE = "https://m.shop-portal.example/";
	private MainActivity act;
	private ObservableWebView wv_content;
	private RadioGroup header;
	private CustomWebClient client;

	@Before
	public void start() {
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		wv_content = act.findViewById(R.id.wv_content);
		header = act.findViewById(R.id.header);
		client = (CustomWebClient) shadowOf(wv_content).getWebViewClient();
	}

	private String loaded() {
		return shadowOf(wv_content).getLastLoadedUrl();
	}

	private void back() {
		// Sent straight to onKeyDown, so only the activity's own key handling is exercised.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startLoadsSiteWithBridgeAndHiddenTabBar() {
		assertEquals(SITE, loaded());
		assertTrue(shadowOf(wv_content).getJavascriptInterface("JsApp") instanceof JSInterface);
		assertEquals(View.INVISIBLE, header.getVisibility());
	}

	@Test
	public void eachTabLoadsItsPage() {
		// tabs and pages are parallel arrays: clicking the i-th tab must load SITE plus the i-th
		// path.
		int[] tabs = { R.id.rb_top_1, R.id.rb_top_2, R.id.rb_top_3, R.id.rb_top_4, R.id.rb_top_5 };
		String[] pages = { "App/Home/Index.php", "App/Store/duty_free.php", "App/Store/tax_free.php",
				"App/Category/category.php", "App/Coupon/newcoupon_list.php" };
		for (int i = 0; i < tabs.length; i++) {
			act.findViewById(tabs[i]).performClick();
			assertEquals(SITE + pages[i], loaded());
		}
	}

	@Test
	public void couponTabRefusedForNationCodeEndingIn2() {
		// A nationcode ending in 2 refuses the coupon tab: with no earlier tab the selection is
		// cleared to -1, otherwise it returns to the previous tab, whose page stays loaded, and a
		// dialog is shown; a code ending in 1 lets the coupon list load.
		CookieManager.getInstance().setCookie(SITE, "nationcode=82");
		act.findViewById(R.id.rb_top_5).performClick();	// no tab before: none stays selected
		assertEquals(-1, header.getCheckedRadioButtonId());
		act.findViewById(R.id.rb_top_2).performClick();
		act.findViewById(R.id.rb_top_5).performClick();
		assertEquals(R.id.rb_top_2, header.getCheckedRadioButtonId());
		assertEquals(SITE + "App/Store/duty_free.php", loaded());
		assertEquals("正在准备中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		CookieManager.getInstance().setCookie(SITE, "nationcode=81");
		act.findViewById(R.id.rb_top_5).performClick();
		assertEquals(SITE + "App/Coupon/newcoupon_list.php", loaded());
	}

	@Test
	public void pageFinishedShowsTabBarOnlyOnTaxFreeAndMovesSelection() {
		String[] hidden = { "App/Account/login.php", "App/Account/join.php", "App/Coupon/coupon_detail.php",
				"App/Store/duty_free.php" };
		for (String page : hidden) {
			// The tax-free page comes first each round, so every hidden page is checked starting
			// from a visible bar.
			client.onPageFinished(wv_content, SITE + "App/Store/tax_free.php");
			assertEquals(View.VISIBLE, header.getVisibility());
			client.onPageFinished(wv_content, SITE + page);
			// Hidden pages and other hosts give GONE, unlike the INVISIBLE state at start.
			assertEquals(page, View.GONE, header.getVisibility());
		}
		client.onPageFinished(wv_content, "http://other.example/");
		assertEquals(View.GONE, header.getVisibility());

		// Selection follows the path: a coupon page picks tab 5, an unrelated page clears it, and
		// duty_free with code 81 picks tab 1, while loaded() still shows the start page because
		// moving the selection loads nothing.
		client.onPageFinished(wv_content, SITE + "App/Coupon/newcoupon_detail.php?no=3");
		assertEquals(R.id.rb_top_5, header.getCheckedRadioButtonId());
		client.onPageFinished(wv_content, SITE + "App/Notice/notice.php");
		assertEquals(-1, header.getCheckedRadioButtonId());
		CookieManager.getInstance().setCookie(SITE, "nationcode=81");
		client.onPageFinished(wv_content, SITE + "App/Store/duty_free.php");
		assertEquals(R.id.rb_top_1, header.getCheckedRadioButtonId());
		assertEquals(SITE, loaded());	// selection alone loads nothing
	}

	@Test
	public void linksDialOpenOutsideOrStayInWebView() {
		// tel: goes to the dialer and other hosts to an outside viewer, both returning true so the
		// WebView does not load them; the site's own pages return false and start nothing.
		assertTrue(client.shouldOverrideUrlLoading(wv_content, "tel:0212345678"));
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(wv_content, "http://other.example/page"));
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://other.example/page", view.getDataString());

		assertFalse(client.shouldOverrideUrlLoading(wv_content, SITE + "App/Notice/notice.php"));
		assertNull(shadowOf(act).getNextStartedActivity());

		// With activity checking on, intents no app can handle are not started, yet the client
		// still returns true and the page stays.
		shadowOf(act.getApplication()).checkActivities(true);	// no app on the device opens these: the page stays
		assertTrue(client.shouldOverrideUrlLoading(wv_content, "tel:0212345678"));
		assertTrue(client.shouldOverrideUrlLoading(wv_content, "market://details?id=other"));
	}

	@Test
	public void backKeyOnMainPageClosesOnSecondPressWithinTwoSeconds() {
		wv_content.loadUrl(SITE + "App/Home/Index.php");
		// The first press only shows the exit toast; a second press soon after finishes the
		// activity.
		back();
		assertEquals(act.getString(R.string.exit_backpress), ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		back();
		assertTrue(act.isFinishing());
	}

	@Test
	public void backKeyElsewhereGoesBackInWebView() {
		// Two history entries let the WebView go back, so the key navigates instead of closing the
		// activity.
		shadowOf(wv_content).pushEntryToHistory(SITE + "App/Store/duty_free.php");
		shadowOf(wv_content).pushEntryToHistory(SITE + "App/Notice/notice.php");
		back();
		assertEquals(SITE + "App/Store/duty_free.php", wv_content.getUrl());
		assertFalse(act.isFinishing());
	}

	@Test
	public void headerFollowsPageScrollThenStaysAtTop() {
		ScrollView sv_top = act.findViewById(R.id.sv_top);
		// A small scroll moves the top ScrollView by the same amount; a larger one stops it at the
		// header's top.
		wv_content.scrollTo(0, 20);
		assertEquals(20, sv_top.getScrollY());
		wv_content.scrollTo(0, 500);
		assertEquals(header.getTop(), sv_top.getScrollY());
	}

	@Test
	public void firstRunMarkerShowsUntilTappedThenMainActivityRestarts() {
		View marker = act.findViewById(R.id.content);
		assertTrue(marker.isShown());
		// Tapping the marker stores the flag, finishes, and restarts MainActivity, and the
		// restarted activity has no marker view.
		marker.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new SharedPrefManager(act).getFirstShowingMarker());
		assertTrue(act.isFinishing());
		Intent restart = shadowOf(act).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertNull(Robolectric.buildActivity(MainActivity.class, restart).setup().get().findViewById(R.id.content));
	}
}
