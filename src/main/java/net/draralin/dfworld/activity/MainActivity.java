/*
 * Hosts the app's web-based UI: a five-button radio tab bar above an ObservableWebView, both
 * inside an outer ScrollView. onCreate first finds the views, then installs the web clients, the
 * JsApp bridge and the start URL, then sets up scroll syncing, back handling, push registration
 * and a first-run marker fragment. Tab taps map to URLs from HttpUrlEntity, and a nationcode
 * cookie check can refuse the coupon page. Image picker results complete any pending web upload
 * callback and are also uploaded through UploadPicHandler.
 */
package net.draralin.dfworld.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.io.File;

import net.duty.freeworld.dfworld.cmn.SystemUtile;
import net.draralin.dfworld.Constants;
import net.draralin.dfworld.GcmManager;
import net.draralin.dfworld.Interfaces;
import net.draralin.dfworld.R;
import net.draralin.dfworld.custom.CustomWebClient;
import net.draralin.dfworld.custom.ObservableWebView;
import net.draralin.dfworld.custom.WebChromeClients;
import net.draralin.dfworld.entity.HttpUrlEntity;
import net.draralin.dfworld.fragment.ScreenMarkerPage3Fragment;
import net.draralin.dfworld.manager.BackPressCloseManager;
import net.draralin.dfworld.manager.GpsManager;
import net.draralin.dfworld.manager.SharedPrefManager;
import net.draralin.dfworld.network.UploadPicHandler;

public class MainActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener{
	private ScrollView sv_top;
	private ObservableWebView wv_content;
	private View v_tabbar;
	private WebChromeClients wc_client;
	private HttpUrlEntity hue;
	private BackPressCloseManager backpress_close_manager;
	/**
	 * Id of the last tab whose page was allowed to load; 0 until then, which onMoveOnlyTab turns
	 * into clearing the check.
	 */
	private int selected_top_menu = 0;
	/**
	 * Changes the checked tab without loading a page. The group listener is detached first,
	 * because setChecked or clearCheck would otherwise fire onCheckedChanged and call onChangePage
	 * again.
	 */
	Interfaces.onMoveOnlyTab onMoveOnlyTab = new Interfaces.onMoveOnlyTab() {
		@Override
		public void onMoveOnlyTab(int btn_id) {
			((RadioGroup)v_tabbar).setOnCheckedChangeListener(null);
			if(btn_id != 0){
				((RadioButton) findViewById(btn_id)).setChecked(true);
			}else{
				((RadioGroup)v_tabbar).clearCheck();
			}
			((RadioGroup)v_tabbar).setOnCheckedChangeListener(MainActivity.this);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Order matters: the later two steps use the views and fields that controllerUi sets.
		controllerUi();		// ui control
		controllerWebView();	// webview control
		controllerOther();	// other control
	}

	private void controllerUi(){
		hue = new HttpUrlEntity();
		wv_content = (ObservableWebView) findViewById(R.id.wv_content);
		v_tabbar = findViewById(R.id.header);
		sv_top = (ScrollView) findViewById(R.id.sv_top);
		// set
		((RadioGroup)v_tabbar).setOnCheckedChangeListener(this);
		// Each tab also gets a touch listener, so a tap reloads the tab even when it is already
		// checked and RadioGroup reports no change.
		findViewById(R.id.rb_top_1).setOnTouchListener(this);
		findViewById(R.id.rb_top_2).setOnTouchListener(this);
		findViewById(R.id.rb_top_3).setOnTouchListener(this);
		findViewById(R.id.rb_top_4).setOnTouchListener(this);
		findViewById(R.id.rb_top_5).setOnTouchListener(this);
		wv_content.setVisibility(View.VISIBLE);
		// INVISIBLE still keeps the tab bar's layout space, so its getTop stays usable for the
		// scroll sync.
		v_tabbar.setVisibility(View.INVISIBLE);
		// gps manager
		new GpsManager(this).GpsCheck();
	}
	private void controllerWebView(){
		CustomWebClient client = new CustomWebClient(this, v_tabbar, this, wv_content);
		client.setOnMovePage(onMoveOnlyTab);
		wc_client = new WebChromeClients(wv_content, this);
		wv_content.setWebChromeClient(wc_client);
		wv_content.getSettings().setJavaScriptEnabled(true);
		// Page scripts call the JSInterface methods through the JsApp object.
		wv_content.addJavascriptInterface(new JSInterface(wv_content, this), "JsApp");
		wv_content.setWebViewClient(client);
		wv_content.loadUrl(new HttpUrlEntity().getBase_url());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker result with a pending upload callback in the chrome client: the callback gets the
		// Uri (null on cancel or failure) and is reset, and a chosen image is also uploaded.
		if((requestCode == Constants.FILECHOOSER_RESULTCODE)&& wc_client.getUploadMsg() != null){
	        Uri result = null;
	        if(data != null && resultCode == Activity.RESULT_OK){
	            result = data.getData();
	        }
	        // callback calls
	        wc_client.getUploadMsg().onReceiveValue(result);	// return result
	        wc_client.resetUploadMsg();
			if (result != null) {
				// get consert path from uri string
				SystemUtile su = new SystemUtile();
				// getPathFromUri turns the returned content Uri into a file path for the upload.
				File img_file = new File(su.getPathFromUri(this, result));
				new UploadPicHandler(this, wv_content, img_file).sendEmptyMessage(0);
				Log.d("dfworld", "upload uri : " + result.toString());
			}
		}else if(requestCode == Constants.FILECHOOSER_RESULTCODE){
			Uri result = null;
	        if(data != null && resultCode == Activity.RESULT_OK){
	            result = data.getData();
	        }
	        if (result != null) {
				SystemUtile su = new SystemUtile();
				File img_file = new File(su.getPathFromUri(this, result));
				new UploadPicHandler(this, wv_content, img_file).sendEmptyMessage(0);
				Log.d("dfworld", "upload uri : " + result.toString());
			}
		}
	}
	private void controllerOther(){
		wv_content.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int x, int y) {
				// While the tab bar's top is below the web view's scroll offset, the outer
				// ScrollView follows it; otherwise it stays pinned. For example, with a tab bar
				// top of 300, y=120 scrolls sv_top to 120, and y=450 holds it at 300.
				int dif_y = v_tabbar.getTop()-y;
				if(dif_y > 0){
					sv_top.smoothScrollTo(x, y);
				}else {
					sv_top.smoothScrollTo(0, v_tabbar.getTop());
				}
			}
		});
		sv_top.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the outer ScrollView are also sent to the web view; returning false
				// lets the ScrollView handle them as well.
				wv_content.dispatchTouchEvent(event);
				return false;
			}
		});
		backpress_close_manager = new BackPressCloseManager(this);
		// push registration
		GcmManager gcm = new GcmManager(this);
		// An empty id means none is stored or a check threw, so registration is requested;
		// otherwise the id is saved to preferences.
		String gcm_id = gcm.getRegisterGcmID();
		if(gcm_id.equals(""))
			gcm.requestRegisterGcmID();
		else
			gcm.UpdateServerGcmID(gcm_id);
		// first-run marker over the main screen
		if(!new SharedPrefManager(this).getFirstShowingMarker())
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScreenMarkerPage3Fragment()).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		String url = wv_content.getUrl();
		// On the main URL, back goes to BackPressCloseManager instead of web history. On other
		// pages it steps back through web history, and only with no history left does it fall to
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && url != null && url.equals(hue.getMain())){
			backpress_close_manager.onBackPressed();
		}else if(keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()){
			wv_content.goBack();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		onChangePage(checkedId);
	}
	// tab 이동
	private void onChangePage(int checkedId){
		HttpUrlEntity http = new HttpUrlEntity();
		String moving_url = "";
		switch (checkedId) {
		case R.id.rb_top_1:		// index
			moving_url = http.getTab_top_index();
			selected_top_menu = R.id.rb_top_1;
			break;
		case R.id.rb_top_2:		// duty
			moving_url = http.getTab_top_duty_free();
			selected_top_menu = R.id.rb_top_2;
			break;
		case R.id.rb_top_3:		// tax
			moving_url = http.getTab_top_tax_free();
			selected_top_menu = R.id.rb_top_3;
			break;
		case R.id.rb_top_4:		// category
			moving_url = http.getTab_top_category();
			selected_top_menu = R.id.rb_top_4;
			break;
		// Unlike the other tabs, coupon does not set selected_top_menu here; checkCanMovingPage
		// sets it only if the page is allowed.
		case R.id.rb_top_5:		// coupon
			// 체크 국가
			moving_url = http.getTab_top_coupon();
			break;
		default:
			break;
		}
		// Only coupon URLs can be refused; every other tab URL passes.
		boolean isCanMovingPage = checkCanMovingPage(moving_url);
		if(isCanMovingPage)
			wv_content.loadUrl(moving_url);
		else {
			// A refused page shows a non-cancelable dialog, and the web view stays on its current
			// page.
			showMessage("正在准备中");
		}
	}
	private boolean checkCanMovingPage(String url){
		boolean result = true;
		// A coupon page is refused when its nationcode cookie ends in 2. For example, "a=1;
		// nationcode=12" splits into name "nationcode" and value "12", which blocks the page.
		if(url.startsWith(new HttpUrlEntity().getTab_top_coupon())){
			// check cookie
			CookieManager cm = CookieManager.getInstance();
			String allcookies = cm.getCookie(url);
			if(allcookies != null){
				String[] cookies = allcookies.split(";");
				for(String cookie : cookies){
					// Each cookie is split at its first '=', and both parts are trimmed because
					// every pair after the first starts with a space.
					String cookie_name = cookie.substring(0, cookie.indexOf("=")).trim();
					String cookie_val = cookie.substring(cookie.indexOf("=")+1, cookie.length()).trim();
					Log.i("", cookie_name+"="+cookie_val);
					if(cookie_name.equals("nationcode") && cookie_val.endsWith("2")){
						// On refusal the tab group goes back to the previous tab, or is cleared if
						// none, without loading a page.
						onMoveOnlyTab.onMoveOnlyTab(selected_top_menu);	// the earlier tab stays selected
						result = false;
						break;
					}
				}
			}
			if(result){
				((RadioButton) findViewById(R.id.rb_top_5)).setFocusable(true);
				// An accepted coupon page becomes the tab restored after a later refusal.
				selected_top_menu = R.id.rb_top_5;
			}
		}
		return result;
	}
	private void showMessage(String message){
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.app_name))
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setCancelable(false)
		.create().show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Each finger lift on a tab loads that tab's page; returning false still lets the
			// RadioButton handle the touch and change its check.
			onChangePage(v.getId());
			break;
		default:
			break;
		}
		return false;
	}
}
