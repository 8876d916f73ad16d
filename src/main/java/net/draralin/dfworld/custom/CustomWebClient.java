/*
 * Routes link taps and page loads in a WebView. In shouldOverrideUrlLoading, tel: links open the
 * dialer, links outside the site's base URL go to another app through ACTION_VIEW, and same-site
 * links load in place. After each page finishes, onPageFinished hides or shows the tab bar by URL
 * prefix and tells the onMoveOnlyTab listener which top tab to select. A change in the nationcode
 * cookie also selects rb_top_1. setOnMovePage must be called before pages load, because
 * onPageFinished and the cookie check call the listener directly.
 */
package net.draralin.dfworld.custom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import net.draralin.dfworld.Interfaces;
import net.draralin.dfworld.R;
import net.draralin.dfworld.entity.HttpUrlEntity;
import net.draralin.dfworld.entity.SchemaEntity;

public class CustomWebClient extends WebViewClient {

	private View v_tabbar;
	private RadioGroup.OnCheckedChangeListener top_check_listener;
	private Activity act;
	private ObservableWebView wv_content;
	private Interfaces.onMoveOnlyTab onMoveOnlyTab;
	/**
	 * Holds the last nationcode cookie value seen, so the move to rb_top_1 fires only when that
	 * value changes between page loads.
	 */
	private String now_category = "";

	public CustomWebClient(Activity act, View v_tabbar,
			RadioGroup.OnCheckedChangeListener top_check_listener,
			ObservableWebView wv_content) {
		this.act = act;
		this.v_tabbar = v_tabbar;
		this.top_check_listener = top_check_listener;
		this.wv_content = wv_content;
	}

	public void setOnMovePage(Interfaces.onMoveOnlyTab onMovePage) {
		onMoveOnlyTab = onMovePage;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// true tells the WebView not to load the URL itself. It stays true for tel: and outside
		// links even when no app can open them, so the page stays where it was.
		boolean result = true;
		Log.d(getClass().getName(), url);

		if (url.startsWith(new SchemaEntity().getTel())) {
			Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			try {
				act.startActivity(it);
			} catch (ActivityNotFoundException e) {
				// no app on the device opens this link: stay on the page
			}
		} else if (!url.startsWith(new HttpUrlEntity().getBase_url())) {
			// Any link not under the base URL goes to whatever app handles ACTION_VIEW for it, for
			// example a link to another site or store.
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri u = Uri.parse(url);
			i.setData(u);
			try {
				act.startActivity(i);
			} catch (ActivityNotFoundException e) {
				// no app on the device opens this link: stay on the page
			}
		} else {
			// same site: let the WebView load the page itself
			result = false;
		}

		return result;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The cookie check runs first, so any tab move it triggers comes before the tab calls
		// further down in this method.
		checkToMoveCategoryPage(url);
		HttpUrlEntity http = new HttpUrlEntity();
		// The tab bar ends up visible only for a URL that starts with the tax-free page. For
		// example, base + "App/Store/tax_free.php?id=3" shows it, while base +
		// "App/Home/Index.php", a login or account page, the coupon zoom page or an outside URL
		// hide it.
		if (url.startsWith(http.getLogin()))
		{
			v_tabbar.setVisibility(View.GONE);
		} else {
			if(url.startsWith(http.getAccount()))
			{
				v_tabbar.setVisibility(View.GONE);
			} else {
				if (url.startsWith(http.getBase_url())) {
					if (url.startsWith(http.getZoomInCoupon()) ) {
						v_tabbar.setVisibility(View.GONE);
					} else {
						if (!url.startsWith(http.getTab_top_tax_free())) {
							v_tabbar.setVisibility(View.GONE);
						} else {
							// tab bar is shown only on the tax-free store page
							v_tabbar.setVisibility(View.VISIBLE);
						}
					}
				} else {
					v_tabbar.setVisibility(View.GONE);
				}
			}
		}

		// pages that belong to no top tab
		if (url.startsWith(http.getNotice()) || url.startsWith(http.getSales_duty()) || url.startsWith(http.getCity_board_list()) || url.startsWith(http.getNewcoupon_storage()) || url.startsWith(http.getUser_infomation())) {
			// Passes 0 rather than a radio button id.
			onMoveOnlyTab.onMoveOnlyTab(0);
		}

		// Uses contains rather than startsWith, so the coupon detail path matches anywhere in the
		// URL.
		if (url.contains(http.getCoupon_detaile())) {
			onMoveOnlyTab.onMoveOnlyTab(R.id.rb_top_5);
		}

		super.onPageFinished(view, url);
	}

	/**
	 * Grants geolocation to the origin; the third argument, false, means the choice is not
	 * retained.
	 */
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
	}

	private void checkToMoveCategoryPage(String url) {
		// A cookie string such as "a=1; nationcode=2" is split on ";", and each piece is cut at
		// its first "=" and trimmed, giving key "nationcode" and value "2".
		String cookiesPlain = CookieManager.getInstance().getCookie(url);
		if (cookiesPlain != null) {
			String[] cookies = cookiesPlain.split(";");
			for (String cookie : cookies) {
				String key = cookie.substring(0, cookie.indexOf("=")).trim();
				String value = cookie.substring(cookie.indexOf("=") + 1, cookie.length()).trim();
				if (key.equals("nationcode")) {
					if (!now_category.equals(value)) { // 이전 국가와 지금국가가 다른 경우
						now_category = value;
						onMoveOnlyTab.onMoveOnlyTab(R.id.rb_top_1);
					}
				}
			}
		}
	}
}
