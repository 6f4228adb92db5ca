/*
 * Picks drawable resource ids that match the device's screen size. The constructor reads the
 * display metrics from an Activity, stores the width and height in static fields, and compares
 * them in either orientation against 800x480, 854x480 and 960x540. On a match it keeps one of
 * three fixed tables and its ScreenResType. Callers then pass one of the integer constants below
 * to getBitmapResId to get that table's drawable. CanUseClipping is a separate static area check
 * that uses no stored state.
 */
package com.melrovia.games.ArcherMaster.Tools;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.melrovia.games.ArcherMaster.R;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScreenCompatibilityTool 
{
	/**
	 * Each image constant is a key in all three tables, so the tables must keep exactly this key
	 * set. Only their distinctness matters, not their values.
	 */
	public static final int AIMING_DISTANCE_1 = 0xA0D100;
	public static final int AIMING_DISTANCE_1_BLURRED = 0xA0D10B;
	public static final int AIMING_DISTANCE_2 = 0xA0D200;
	public static final int AIMING_DISTANCE_2_BLURRED = 0xA0D20B;
	public static final int AIMING_DISTANCE_3 = 0xA0D300;
	public static final int AIMING_DISTANCE_3_BLURRED = 0xA0D30B;
	public static final int SHOOTING_ZOOM = 0xB00001;
	public static final int SHOOTING_TARGET_DETAIL = 0xB00002;
	public static final int SHOOTING_ARROW = 0xB00003;
	public static final int SHOOTING_ARROW_SHADOW = 0xB00004;

	public enum ScreenResType { SCREEN_800x480, SCREEN_854x480, SCREEN_960x540, UNKNOWN };
	
	private static final String LOG_AREA = "ScreenCompatibility";
	/**
	 * Built once when the class loads and wrapped read-only, so every instance shares the same
	 * three tables.
	 */
	private static final Map<Integer, Integer> mBitmaps800x480 = CreateMap800x480();
	private static final Map<Integer, Integer> mBitmaps854x480 = CreateMap854x480();
	private static final Map<Integer, Integer> mBitmaps960x540 = CreateMap960x540();
	/**
	 * Static, so the size from the most recent construction is shared by all instances. It stays 0
	 * until the first constructor runs.
	 */
	private static int mScreenHeight = 0;
    private static int mScreenWidth = 0;
    
	private DisplayMetrics mDisplay = null;
	private ScreenResType mScreenResType = ScreenResType.UNKNOWN;
	/**
	 * Stays null, and mScreenResType stays UNKNOWN, when the screen matches none of the three
	 * sizes.
	 */
	private Map<Integer, Integer> mBitmapMapToUse = null;

	//static
	private static Map<Integer, Integer> CreateMap800x480()
	{
	    // Filled in a ConcurrentHashMap, then returned behind an unmodifiable view, so later puts
	    // through the returned map throw.
	    Map<Integer, Integer> bitmapMap = new ConcurrentHashMap<Integer, Integer>();
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_1_BLURRED, R.drawable.r800_background_aiming_blurred_d1);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_2_BLURRED, R.drawable.r800_background_aiming_blurred_d2);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_3_BLURRED, R.drawable.r800_background_aiming_blurred_d3);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_1, R.drawable.r800_background_aiming_clear_refer_d1);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_2, R.drawable.r800_background_aiming_clear_refer_d2);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_3, R.drawable.r800_background_aiming_clear_refer_d3);
	    bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ZOOM, R.drawable.r800_background_shooting_refer);
	    bitmapMap.put(ScreenCompatibilityTool.SHOOTING_TARGET_DETAIL, R.drawable.r800_background_target_detail_refer);
		bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ARROW, R.drawable.r800_arrow);
		bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ARROW_SHADOW, R.drawable.r800_arrow_shadow);
	    
	    return Collections.unmodifiableMap(bitmapMap);
	}
	
	private static Map<Integer, Integer> CreateMap854x480()
	{
	    Map<Integer, Integer> bitmapMap = new ConcurrentHashMap<Integer, Integer>();
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_1_BLURRED, R.drawable.r854_background_aiming_blurred_d1);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_2_BLURRED, R.drawable.r854_background_aiming_blurred_d2);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_3_BLURRED, R.drawable.r854_background_aiming_blurred_d3);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_1, R.drawable.r854_background_aiming_clear_refer_d1);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_2, R.drawable.r854_background_aiming_clear_refer_d2);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_3, R.drawable.r854_background_aiming_clear_refer_d3);
	    // The zoom background and both arrow images reuse the 800 drawables here, while the other
	    // entries use 854-specific ones.
	    bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ZOOM, R.drawable.r800_background_shooting_refer);
	    bitmapMap.put(ScreenCompatibilityTool.SHOOTING_TARGET_DETAIL, R.drawable.r854_background_target_detail_refer);
		bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ARROW, R.drawable.r800_arrow);
		bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ARROW_SHADOW, R.drawable.r800_arrow_shadow);
	    return Collections.unmodifiableMap(bitmapMap);
	}
	
	private static Map<Integer, Integer> CreateMap960x540()
	{
	    Map<Integer, Integer> bitmapMap = new ConcurrentHashMap<Integer, Integer>();
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_1_BLURRED, R.drawable.r960_background_aiming_blurred_d1);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_2_BLURRED, R.drawable.r960_background_aiming_blurred_d2);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_3_BLURRED, R.drawable.r960_background_aiming_blurred_d3);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_1, R.drawable.r960_background_aiming_clear_refer_d1);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_2, R.drawable.r960_background_aiming_clear_refer_d2);
	    bitmapMap.put(ScreenCompatibilityTool.AIMING_DISTANCE_3, R.drawable.r960_background_aiming_clear_refer_d3);
	    // As in the 854 table, the zoom background and arrow images come from the 800 set.
	    bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ZOOM, R.drawable.r800_background_shooting_refer);
	    bitmapMap.put(ScreenCompatibilityTool.SHOOTING_TARGET_DETAIL, R.drawable.r960_background_target_detail_refer);
		bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ARROW, R.drawable.r800_arrow);
		bitmapMap.put(ScreenCompatibilityTool.SHOOTING_ARROW_SHADOW, R.drawable.r800_arrow_shadow);
	    return Collections.unmodifiableMap(bitmapMap);
	}

	//public
	public ScreenCompatibilityTool(Activity _activity) 
	{
		// Initialize sets mScreenResType and mBitmapMapToUse as side effects, besides returning
		// the metrics kept here.
		mDisplay = Initialize(_activity);
	}
	
	//private
	private DisplayMetrics Initialize(Activity _activity)
	{
		DisplayMetrics retDisplay = new DisplayMetrics();
	    // The reported width and height follow the current orientation, which is why each size
	    // below is tested both ways round.
	    _activity.getWindowManager().getDefaultDisplay().getMetrics(retDisplay);
	    mScreenHeight = retDisplay.heightPixels;
	    mScreenWidth = retDisplay.widthPixels;
	    
	    //check for compatible resolutions
	    if( 
	    	(mScreenWidth == 800 && mScreenHeight == 480 ) ||
	    	(mScreenWidth == 480 && mScreenHeight == 800)
	    )
	    {
	    	// For example, a portrait 480 x 800 reading lands here, the same as 800 x 480.
	    	mBitmapMapToUse = mBitmaps800x480;
	    	mScreenResType = ScreenResType.SCREEN_800x480;
	    	Log.d(LOG_AREA, "Initialize: Detected a 800 x 480 screen.");
	    }
	    else if (
	    	(mScreenWidth == 854 && mScreenHeight == 480 ) ||
	    	(mScreenWidth == 480 && mScreenHeight == 854 )
	    )
	    {
	    	mBitmapMapToUse = mBitmaps854x480;
	    	mScreenResType = ScreenResType.SCREEN_854x480;
	    	Log.d(LOG_AREA, "Initialize: Detected a 854 x 480 screen.");
	    }
	    else if (
		    	(mScreenWidth == 960 && mScreenHeight == 540 ) ||
		    	(mScreenWidth == 540 && mScreenHeight == 960 )
		    )
		    {
		    	mBitmapMapToUse = mBitmaps960x540;
		    	mScreenResType = ScreenResType.SCREEN_960x540;
		    	Log.d(LOG_AREA, "Initialize: Detected a 960 x 540 screen.");
		    }
	    else
	    {
	    	// The case where no size matches: it only logs, and leaves the table null and the type
	    	// UNKNOWN.
	    	Log.e(LOG_AREA, "No compatible detected screen: " + mScreenWidth + " x " + mScreenHeight);
	    }
	    
		return retDisplay;
	}
		
	//getters and setters
	public static int getScreenHeight() { return mScreenHeight; }
	/**
	 * These return the size from the last construction, or 0 if no instance has been built yet.
	 */
	public static int getScreenWidth() { return mScreenWidth; }
		
	public int getBitmapResId(int _bitmapId) 
	{ 
		// The Integer from the map is unboxed to int.
		return mBitmapMapToUse.get(_bitmapId);
	}
	
	public ScreenResType getScreenType() { return mScreenResType; }
	
	//utilities
	public static boolean CanUseClipping(int _screenHeight, int _screenWidth, 
			int _bitmapHeight, int _bitmapWidth)
	{
		// Each product is computed in int, then widened to float. The method returns true when the
		// screen area is at most 1.1 times the bitmap area. For example, an 800x480 screen
		// (384000) with a 480x760 bitmap (364800, times 1.1 is 401280) gives true. With a 480x700
		// bitmap (336000, times 1.1 is 369600) it gives false.
		float screenRes = _screenHeight * _screenWidth;
		float bitmapRes = _bitmapHeight * _bitmapWidth;
		return !(screenRes > 1.1*bitmapRes);
	}
	
}
