/*
 * Provides the methods that page scripts call through the JsApp bridge, which MainActivity
 * registers. Results go back to the page by loading javascript: URLs that call page callbacks.
 * Other methods launch Android work: a share chooser, a background download task for a coupon
 * image, and an image picker. The picker's result arrives in the activity's onActivityResult under
 * FILECHOOSER_RESULTCODE.
 */
package net.draralin.dfworld.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import net.draralin.dfworld.Constants;
import net.draralin.dfworld.R;
import net.draralin.dfworld.custom.ObservableWebView;
import net.draralin.dfworld.manager.GpsManager;
import net.draralin.dfworld.manager.SharedPrefManager;
import net.draralin.dfworld.network.CouponTaskImage;

public class JSInterface {
	private ObservableWebView wv_content;
	private Activity act;
	
	public JSInterface(ObservableWebView wv_content, Activity act) {
		this.wv_content = wv_content;
		this.act = act;
	}

	public void pushA(String msg){
		Log.d("free", msg);
		// Passes the stored GCM registration id to the page's callback_userregistration; msg is
		// only logged.
		wv_content.loadUrl("javascript:callback_userregistration('"+new SharedPrefManager(wv_content.getContext()).getGcmRegisterId()+"')");
	}
	public void current_location(){
		wv_content.getUrl();
		GpsManager gm = new GpsManager(wv_content.getContext());
		Location location = gm.getLocation();
		if(location != null){
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			// Coordinates go in longitude, latitude order, for example
			// callback_current_location(126.9,37.5).
			wv_content.loadUrl("javascript:callback_current_location("+longitude+","+latitude+")");
			Log.d("dfworld", longitude+", "+latitude);
		}else{
			// When GpsManager has no location, 'N' and an empty string are sent in place of the
			// two coordinates.
			wv_content.loadUrl("javascript:callback_current_location('N','')");
			Log.d("dfworld", "gps null");
		}
	}
	public void sns(String currentpagepath){
		Intent msg = new Intent(Intent.ACTION_SEND);
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra(Intent.EXTRA_SUBJECT, wv_content.getContext().getString(R.string.app_name));
		msg.putExtra(Intent.EXTRA_TEXT, currentpagepath);
		msg.putExtra(Intent.EXTRA_TITLE, wv_content.getContext().getString(R.string.app_name));
		msg.setType("text/plain"); 
		// A chooser lets the user pick the share target, and the app name serves as subject, title
		// and chooser heading.
		wv_content.getContext().startActivity(Intent.createChooser(msg, wv_content.getContext().getString(R.string.app_name)));
	}
	public void savegallerycoupon(String img_url){
		// 이미지 다운로드 및 저장
		new CouponTaskImage(wv_content.getContext()).execute(img_url);
		Log.d("dfworld", img_url);
	}
	public void mypic(){
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		Log.d("dfworld", "open file");
		// The chosen image comes back through the activity's onActivityResult with this request
		// code.
		act.startActivityForResult(Intent.createChooser(i,"Image Chooser"), Constants.FILECHOOSER_RESULTCODE);
	}
}
