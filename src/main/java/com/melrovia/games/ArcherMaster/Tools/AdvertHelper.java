package com.melrovia.games.ArcherMaster.Tools;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdvertHelper {

    public  static final String LOG_AREA_ADS = "Ads";
    private static final String MY_ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID";
	
    /**
     * Builds a banner AdView, adds it to _layout and starts loading it. A null listener is
     * skipped. Set the listener before loadAd so it sees events from this load.
     */
    public static void AdHelper_PutGoogleAd(ViewGroup _layout, Activity _activity, AdListener _adListener)
	{
		// Create an ad.
	    AdView adView = new AdView(_activity, AdSize.BANNER, MY_ADMOB_UNIT_ID);

	    if (_adListener != null)
	    	adView.setAdListener(_adListener);
	    
	    // Add the adView to it
	    _layout.addView(adView);

	    // Initiate a generic request to load it with an ad
	    AdRequest request = new AdRequest();
	    adView.loadAd(request);
	}
}
