/*
 * Main-thread handler that drives one picture upload in two messages: message 0 starts a worker
 * thread that posts the image file as a multipart form to the upload address from HttpUrlEntity,
 * and the worker sends the outcome back as message 1 carrying the server's trimmed text or N.
 * Message 1 passes that text to the page's callback_mypic JavaScript function, and because the
 * handler is bound to the activity's main looper the WebView is only touched on the UI thread.
 */
package net.draralin.dfworld.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.draralin.dfworld.custom.ObservableWebView;
import net.draralin.dfworld.entity.HttpUrlEntity;

// 0: upload the picture off the main thread; 1: hand the site's answer to the page
public class UploadPicHandler extends Handler {
	private ObservableWebView wv_content;
	private File img_file;

	public UploadPicHandler(Activity act, ObservableWebView wv_content, File img_file) {
		super(act.getMainLooper());
		this.wv_content = wv_content;
		this.img_file = img_file;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			new Thread() {
				@Override
				public void run() {
					// obtainMessage targets this handler, so the result is carried back to the
					// main looper.
					obtainMessage(1, upload()).sendToTarget();
				}
			}.start();
		} else {
			wv_content.loadUrl("javascript:callback_mypic('" + msg.obj + "')");
		}
	}

	// multipart form post of the picture; the site's answer, or N when it fails
	private String upload() {
		// The timestamp makes the boundary differ per upload; the same string opens the file part
		// and closes the body.
		String boundary = "dfworld" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(new HttpUrlEntity().getUpload_pic()).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upload_file\"; filename=\""
					+ img_file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes());
			copy(new FileInputStream(img_file), out);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes());
			out.close();
			// Any status other than 200 counts as failure without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "N";
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			copy(conn.getInputStream(), answer);
			return answer.toString("UTF-8").trim();
		} catch (IOException e) {
			Log.d("dfworld", "upload failed : " + e);
			return "N";
		}
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// A read of 0 or -1 ends the copy.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
	}
}
