/*
 * Decodes drawable resources on demand and caches each Bitmap by resource id, so repeated
 * getBitmap calls return the same instance. release recycles every cached bitmap and empties the
 * map, after which bitmaps handed out earlier must not be drawn.
 */
package com.melrovia.games.ArcherMaster.Tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapRepository {

	private static final String LOG_AREA = "BitmapRepository";
	
	// Cache of decoded bitmaps, keyed by resource id
	private Map <Integer, Bitmap> mBitmapRepository = new ConcurrentHashMap<Integer, Bitmap>();

	private Resources mResources = null;

	public BitmapRepository (Resources _r)
	{
		mResources = _r;
	}

	public void release () {

		Log.d(LOG_AREA, "Releasing " + mBitmapRepository.size() + " bitmaps");
		
		for (Bitmap bmp : mBitmapRepository.values()) {
			if (bmp != null)
				bmp.recycle();
		}

		mBitmapRepository.clear();
	}

	public Bitmap getBitmap (int _resId)
	{
		Bitmap bm = mBitmapRepository.get(_resId);

		if (bm == null) {
			bm = BitmapFactory.decodeResource(mResources, _resId);
			// A failed decode returns null without caching anything, so the next call for that id
			// tries again.
			if (bm != null)
			{
				mBitmapRepository.put(_resId, bm);
				Log.d(LOG_AREA, "GetBitmap; " + _resId + 
						" inserted. Current Pool size = " + mBitmapRepository.size());
			}
		}

		return bm;
	}
	
	public int size ()
	{
		return mBitmapRepository.size();
	}
}
