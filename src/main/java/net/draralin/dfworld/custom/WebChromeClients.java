/*
 * Chrome client that answers a page's file input by storing the page's upload callback and
 * starting the app's image picker through a new JSInterface; getUploadMsg and resetUploadMsg let
 * other code read and then drop that stored callback.
 */
package net.draralin.dfworld.custom;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import net.draralin.dfworld.activity.JSInterface;

public class WebChromeClients extends WebChromeClient {
	private ObservableWebView wv_content;
	private Activity act;
	private ValueCallback<Uri> upload_msg;

	public WebChromeClients(ObservableWebView wv_content, Activity act) {
		this.wv_content = wv_content;
		this.act = act;
	}

	// file input of the page: keep its callback, then the same image chooser as JsApp.mypic()
	public void openFileChooser(ValueCallback<Uri> upload_msg, String accept_type, String capture) {
		// A second file input before the first is answered overwrites the stored callback.
		this.upload_msg = upload_msg;
		new JSInterface(wv_content, act).mypic();
	}

	public ValueCallback<Uri> getUploadMsg() {
		return upload_msg;
	}

	public void resetUploadMsg() {
		upload_msg = null;
	}
}
