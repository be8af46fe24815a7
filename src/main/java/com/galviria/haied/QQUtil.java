/*
 * Turns a picked image's Uri into a file path. A file: Uri gives its own path. A content: Uri is
 * queried for the media DATA column. Any other scheme, a null cursor or an empty result gives
 * null.
 */
package com.galviria.haied;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class QQUtil {
	//选中图片的 Uri 转为文件路径，取不到时返回 null
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// Only the first row is read, and the finally block closes the cursor even
						// on this early return.
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
