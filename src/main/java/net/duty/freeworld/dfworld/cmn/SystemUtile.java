package net.duty.freeworld.dfworld.cmn;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class SystemUtile {
	// file path of a picked picture: file: as it is, content: through the media store's data column
	public String getPathFromUri(Context context, Uri uri) {
		// file: URIs carry the path themselves, so no query is needed.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// No row or no cursor leaves null; a provider without the column throws.
			if (cursor.moveToFirst())
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return path;
	}
}
