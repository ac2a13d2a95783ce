/*
 * Loads one icon bitmap per item into an in-memory map keyed by the item's getContent URI, which
 * the adapter reads through getCachedBitmap. Each pass runs on a background thread over the shared
 * item list. It reads PNG files cached on external storage, named by the MD5 of the URI, and
 * downloads any image that is not there. After storing each bitmap it signals the handler with
 * message 0. The loading flag keeps getCachedBitmap from starting a second pass while one is
 * running.
 */
package com.braletor.box.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.ui.tools.BitmapRounder;
import com.braletor.box.ui.tools.Md5Hash;
import com.braletor.box.util.NetworkUtil;
import com.braletor.box.util.StorageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader implements Runnable {

	private ArrayList items;
	private Context context;
	private HashMap bitmapCache;
	private BaseAdapter adapter;
	private boolean loading = false;

	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/data/cache/image/";
	Handler handler;
	
	public ImageLoader(ArrayList items, Context context, BaseAdapter adapter, Handler handler) {
		this.items = items;
		this.context = context;
		bitmapCache = new HashMap();
		this.adapter = adapter;
		this.handler = handler;
	}
	

	/**
	 * The order is disk cache, else download-and-cache, else a plain download, and the result is
	 * then rounded with radius 7. If rounding gives null, the cache file is deleted. Any exception
	 * is swallowed and the bitmap is returned as it stood, which may be null.
	 */
	private Bitmap loadBitmap(String uri, Context ctx) {
		Bitmap bitmap = null;
		String filename = Md5Hash.hash(uri.getBytes());
		try {
			System.gc();
			if (StorageHelper.isSdCardMounted() && ensureDirectory(CACHE_DIR)) {
				File cache = new File(CACHE_DIR, filename);
				if (cache.exists()) {
					bitmap = decodeFile(CACHE_DIR + filename);
				} else {
					bitmap = downloadAndCache(ctx, uri, CACHE_DIR + filename);
				}
			}
			if(bitmap == null)
				bitmap = NetworkUtil.download(uri, ctx);
			bitmap = BitmapRounder.round(bitmap, 7.0F);
			if(bitmap == null) {
				File cache = new File(CACHE_DIR, filename);
				if(cache.exists())
					cache.delete();
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * A failure while writing the cache file is swallowed, so the downloaded bitmap is still
	 * returned.
	 */
	private Bitmap downloadAndCache(Context ctx, String uri, String filename) throws IOException {
		Bitmap bitmap = NetworkUtil.download(uri, ctx);

		// cacheing image
		try {
			File cache = new File(filename);
			cache.createNewFile();
			FileOutputStream fout = new FileOutputStream(cache);
			try {
				fout.write(toPng(bitmap));
			} finally {
				fout.close();
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	private boolean cacheExists(String uri, String filename) {
		if(StorageHelper.isSdCardMounted()){
			ensureDirectory(CACHE_DIR);
			File cache = new File(CACHE_DIR, filename);
			if(cache.exists()){
				return true;
			}
		}
		return false;
	}
	
	private byte[] toPng(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}


	private boolean ensureDirectory(String path) {
		File dir = new File(path);
		boolean success = dir.exists();
		if (!success) {
			return dir.mkdirs();
		}
		return success;
	}
	

	private Bitmap decodeFile(String filename) {
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = 1;
		return BitmapFactory.decodeFile(filename);
	}

	/**
	 * On a miss with no pass running, a full new pass is started; the caller gets null now and
	 * must ask again later.
	 */
	public synchronized Bitmap getCachedBitmap(String path) {
		Bitmap bitmap = null;
		if (bitmapCache.containsKey(path))
			bitmap = (Bitmap) bitmapCache.get(path);
		if (!loading && bitmap == null) {
			loading = true;
			new Thread(this).start();
		}
		return bitmap;
	}

	@Override
	public void run() {
		loading = true;
		// The size is read once, so items added during a pass wait for the next pass.
		int count = items.size();
		for (int i = 0; i < count; i++) {
			MessageInfo item = (MessageInfo) items.get(i);
			String itemUri = item.getContent();
			Bitmap bitmap;
			String filename = Md5Hash.hash(itemUri.getBytes());
			if (cacheExists(itemUri, filename)) {
				bitmap = decodeFile(CACHE_DIR + filename);
				if (bitmap != null) {
					synchronized (this) {
						bitmapCache.put(itemUri, bitmap);
					}
				}else{
					// A cache file that fails to decode is removed and the image is fetched again.
					File file = new File(CACHE_DIR, filename);
					file.delete();
					bitmap = loadBitmap(itemUri, context);
				}
			} else {
				bitmap = loadBitmap(itemUri, context);	
			}
			if(bitmap != null){
				synchronized (this) {
					bitmapCache.put(itemUri, bitmap);
				}
				handler.sendEmptyMessage(0);
			}
		}
		
		synchronized (this) {
			loading = false;
		}
	}
}
