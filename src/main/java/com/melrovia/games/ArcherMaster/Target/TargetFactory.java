/*
 * Finds a target bitmap's centre and shape, then builds and scans the matching ITarget. The
 * top-left pixel gives the reference colour. The first pixel of that colour on the top row gives
 * the centre's x, and on the left column its y. getTargetType stores these in static fields that
 * getTarget then passes on, so it must run first.
 */
package com.melrovia.games.ArcherMaster.Target;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.melrovia.games.ArcherMaster.Tools.Log;

public class TargetFactory
{
	private static Point mCenter = new Point();
	private static int mReferenceColor;
	public enum Target_Type
	{
		TARGET_SHAPE_UNKNOWN,
		TARGET_SHAPE_CIRCUMFERENCE,
		TARGET_SHAPE_ELLIPSE
	};
	private static Target_Type getTargetType(Bitmap _bitmap)
	{
		Target_Type RetType = Target_Type.TARGET_SHAPE_UNKNOWN;
		mCenter.set(0, 0);
		int bitmapWidth = _bitmap.getWidth();
		int bitmapHeight = _bitmap.getHeight();
		mReferenceColor = _bitmap.getPixel(0, 0);
		for (int i = 1; i < bitmapWidth; i++)
		{
			if (_bitmap.getPixel(i, 0) == mReferenceColor)
			{
				mCenter.x = i;
				break;
			}
		}
		for (int i = 1; i < bitmapHeight; i++)
		{
			if (_bitmap.getPixel(0, i) == mReferenceColor)
			{
				mCenter.y = i;
				break;
			}
		}
		// With neither marker found the shape is unknown.
		if (mCenter.equals(0, 0))
			return RetType;
		else
			RetType = Target_Type.TARGET_SHAPE_CIRCUMFERENCE;

		// A reference-colour pixel left of the centre on the centre row marks an ellipse; none
		// means a circle.
		for (int x = mCenter.x - 1; x > 0; x--)
		{
			if (_bitmap.getPixel(x, mCenter.y) == mReferenceColor)
			{
				RetType = Target_Type.TARGET_SHAPE_ELLIPSE;
				break;
			}
		}
		return RetType;
	}
	
	public static ITarget getTarget(Bitmap _bitmap)
	{
		ITarget retObject = null;
		Target_Type targetType = getTargetType(_bitmap);
		switch (targetType)
		{
			case TARGET_SHAPE_CIRCUMFERENCE:
				retObject = new TargetCircumference(mCenter, mReferenceColor, _bitmap);
				// A failed scan is only logged; the target is still returned, with no rings.
				if(!retObject.scan())
				{
					Log.e("TargetFactory", "getTarget: scan of Circumference target has failed");
				}
				break;
			case TARGET_SHAPE_ELLIPSE:
				retObject = new TargetEllipse(mCenter, mReferenceColor, _bitmap);
				if(!retObject.scan())
				{
					Log.e("TargetFactory", "getTarget: scan of Ellipse target has failed");
				}
				break;
			// Unknown shapes return null.
			default:
				break;
		}
		return retObject;
	}
}
