// Stand-in for the Zong carrier-billing SDK image loader (com.telnerix.android.engine.util.ImageLoader), which is not available.
package com.telnerix.android.engine.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	public static Bitmap loadBitmap(String source) throws IOException {
		InputStream in = new URL(source).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
