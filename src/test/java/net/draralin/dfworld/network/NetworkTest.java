/*
 * Robolectric tests of coupon image saving and picture upload over real sockets. A JDK HttpServer
 * on a random loopback port serves a generated 40 by 30 PNG at /coupon.png and records the
 * Content-Type and body posted to the upload page; https traffic for the site goes through the
 * https.proxyHost setting to a small proxy that accepts CONNECT, ends TLS with the site.p12 key
 * and pipes the bytes on to the server. AsyncTasks run on a single-thread executor the tests can
 * drain, and @After stops both servers and clears the proxy properties.
 */
package net.draralin.dfworld.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.draralin.dfworld.Constants;
import net.draralin.dfworld.R;
import net.draralin.dfworld.activity.JSInterface;
import net.draralin.dfworld.activity.MainActivity;
import net.draralin.dfworld.custom.ObservableWebView;
import net.draralin.dfworld.custom.WebChromeClients;

// a local server plays the image host and, through the https proxy setting, the shop's site:
// the proxy ends TLS with a test key made for the site's name and hands the requests on to the server
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	/**
	 * Written and read as ISO-8859-1, where each char is one byte, so the body check can compare
	 * this string directly.
	 */
	private static final String PICTURE = "picture bytes \u00ff\u00d8";
	private HttpServer site;
	private ServerSocket proxy;
	private byte[] png;
	private String upload_type;
	private String upload_body;
	private MainActivity act;
	private ObservableWebView wv_content;
	private JSInterface js_app;
	private final List<Uri> given = new ArrayList<>();
	/**
	 * Single thread that gallery shuts down and awaits, so it can be drained only once per test.
	 */
	private ExecutorService background = Executors.newSingleThreadExecutor();

	@Before
	public void start() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		png = out.toByteArray();
		site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] answer = new byte[0];
			if (path.equals("/coupon.png")) {
				answer = png;
			} else if (path.equals("/App/More/upload_pic.php")) {
				upload_type = exchange.getRequestHeaders().getFirst("Content-Type");
				upload_body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
				answer = "pic_saved".getBytes();
			}
			// Unknown paths get 404 with no body (length -1); known paths answer 200 with their
			// bytes.
			exchange.sendResponseHeaders(answer.length > 0 ? 200 : 404, answer.length > 0 ? answer.length : -1);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		site.start();
		KeyStore key = KeyStore.getInstance("PKCS12");
		key.load(getClass().getResourceAsStream("site.p12"), "dfworld".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(key, "dfworld".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same key store is the trust store, so once its factory is the default the app's
		// https client accepts the test certificate.
		trust.init(key);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		relay(() -> {
			while (true) {
				Socket client = proxy.accept();
				InputStream in = client.getInputStream();
				// last holds the four most recent bytes; the loop stops at CR LF CR LF, which ends
				// the CONNECT header, or at end of stream.
				for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0;)
					last = last << 8 | b;	// up to the CONNECT request's blank line
				client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
				// The accepted socket is wrapped in TLS as the server side, on top of the plain
				// connection whose header was already read.
				SSLSocket opened = (SSLSocket) tls.getSocketFactory().createSocket(client, null, 0, true);
				opened.setUseClientMode(false);
				// Each tunnel opens a fresh plain connection to the server, and two threads copy
				// the bytes one direction each.
				Socket back = new Socket(InetAddress.getLoopbackAddress(), site.getAddress().getPort());
				relay(() -> opened.getInputStream().transferTo(back.getOutputStream()));
				relay(() -> back.getInputStream().transferTo(opened.getOutputStream()));
			}
		});
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		// AsyncTask work goes to background instead of Robolectric's default executor, so gallery
		// can wait for it to finish.
		ShadowPausedAsyncTask.overrideExecutor(background);
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		wv_content = act.findViewById(R.id.wv_content);
		js_app = (JSInterface) shadowOf(wv_content).getJavascriptInterface("JsApp");
	}

	@After
	public void stop() throws Exception {
		site.stop(0);
		proxy.close();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	private interface Relay {
		void run() throws Exception;
	}

	/**
	 * Daemon threads never keep the JVM alive; any exception, such as from a closed socket, just
	 * ends the thread.
	 */
	private void relay(Relay work) {
		Thread t = new Thread(() -> {
			try {
				work.run();
			} catch (Exception e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private String loaded() {
		return shadowOf(wv_content).getLastLoadedUrl();
	}

	/**
	 * Draining the executor lets the download finish, and idling the looper runs onPostExecute
	 * before the media store is queried.
	 */
	private Cursor gallery(String img_url) throws Exception {
		js_app.savegallerycoupon(img_url);
		background.shutdown();
		background.awaitTermination(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, null, null, null);
	}

	// answers the image chooser with the picture at picked, or cancels it (null)
	private void pick(Uri picked) throws Exception {
		ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Constants.FILECHOOSER_RESULTCODE, chooser.requestCode);
		assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// A null picked sends RESULT_CANCELED with no data.
		shadowOf(act).receiveResult(chooser.intent, picked != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				picked != null ? new Intent().setData(picked) : null);
	}

	private Uri pictureFile() throws Exception {
		File pic = new File(act.getCacheDir(), "pic.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			out.write(PICTURE.getBytes(StandardCharsets.ISO_8859_1));
		}
		return Uri.fromFile(pic);
	}

	// the page's file input, as the WebView asks its chrome client; the picked address goes to given
	private WebChromeClients fileInput() {
		WebChromeClients chrome = (WebChromeClients) shadowOf(wv_content).getWebChromeClient();
		// given::add acts as the WebView's upload callback, recording each Uri handed back, null
		// included.
		chrome.openFileChooser(given::add, "image/*", "");
		return chrome;
	}

	private void awaitPage(String js) throws Exception {
		// Polls for up to about ten seconds, idling the main looper each round so the upload
		// handler's message 1 can run.
		for (int i = 0; i < 100 && !js.equals(loaded()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(js, loaded());
	}

	@Test
	public void couponImageIsSavedInGallery() throws Exception {
		Cursor saved = gallery("http://127.0.0.1:" + site.getAddress().getPort() + "/coupon.png");
		// Exactly one row proves a single save, and its size must match the served PNG.
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		ContentResolver cr = act.getContentResolver();
		BufferedImage img = ImageIO.read(cr.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0))));
		assertEquals(40, img.getWidth());
		assertEquals(30, img.getHeight());
	}

	@Test
	public void missingCouponImageSavesNothing() throws Exception {
		// A 404 yields no bitmap, so nothing is inserted and the activity keeps running.
		assertEquals(0, gallery("http://127.0.0.1:" + site.getAddress().getPort() + "/gone.png").getCount());
		assertFalse(act.isFinishing());
	}

	@Test
	public void mypicUploadsPickedPictureAndTellsPage() throws Exception {
		js_app.mypic();
		pick(pictureFile());
		awaitPage("javascript:callback_mypic('pic_saved')");
		assertTrue(upload_type.startsWith("multipart/form-data; boundary="));
		// The body must hold the filename, the JPEG part header and the file's bytes, followed by
		// the closing boundary.
		assertTrue(upload_body.contains("filename=\"pic.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n" + PICTURE + "\r\n--"));
	}

	@Test
	public void galleryPictureIsFoundOnDiskAndUploaded() throws Exception {
		ContentResolver cr = act.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.jpg");
		// The picture exists only behind a content: Uri, so the app has to find its file on disk
		// before it can upload it.
		Uri picked = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = cr.openOutputStream(picked)) {
			out.write(PICTURE.getBytes(StandardCharsets.ISO_8859_1));
		}
		js_app.mypic();
		pick(picked);
		awaitPage("javascript:callback_mypic('pic_saved')");
		assertTrue(upload_body.contains(PICTURE));
	}

	@Test
	public void fileInputGetsPickedPictureWhichIsUploaded() throws Exception {
		WebChromeClients chrome = fileInput();
		pick(pictureFile());
		// The file input's callback gets the picked Uri and is released, and the same picture is
		// still uploaded.
		assertEquals("pic.jpg", given.get(0).getLastPathSegment());
		assertNull(chrome.getUploadMsg());
		awaitPage("javascript:callback_mypic('pic_saved')");
		assertTrue(upload_body.contains(PICTURE));
	}

	@Test
	public void cancelledChooserUploadsNothingAndReleasesCallback() throws Exception {
		WebChromeClients chrome = fileInput();
		pick(null);
		// Cancelling still answers the callback once, with null, so the page's input gets an
		// answer.
		assertEquals(1, given.size());
		assertNull(given.get(0));
		assertNull(chrome.getUploadMsg());
		// The short wait gives any upload time to arrive, so a null body shows none was sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(upload_body);
		assertEquals("https://m.shop-portal.example/", loaded());
	}

	@Test
	public void failedUploadTellsPage() throws Exception {
		// With the proxy closed the https connection fails, and the page must get N.
		proxy.close();	// the site can't be reached
		js_app.mypic();
		pick(pictureFile());
		awaitPage("javascript:callback_mypic('N')");
	}
}
