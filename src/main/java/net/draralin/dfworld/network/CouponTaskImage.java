/*
 * Downloads one image on a background thread and, back on the main thread, adds the decoded bitmap
 * to the device's image media store under the title coupon.
 */
package net.draralin.dfworld.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// 쿠폰 이미지 다운로드 후 갤러리에 저장
public class CouponTaskImage extends AsyncTask<String, Void, Bitmap> {
	private Context context;

	public CouponTaskImage(Context context) {
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(String... img_url) {
		try {
			InputStream in = new URL(img_url[0]).openStream();
			try {
				// decodeStream gives null for data that is not an image, and onPostExecute then
				// skips the save exactly as for a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.d("dfworld", "coupon download failed : " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap coupon) {
		if (coupon != null)
			MediaStore.Images.Media.insertImage(context.getContentResolver(), coupon, "coupon", "");
	}
}
