// Stand-in for the old ad SDK, which no registry serves. It fetches no ad: it shows a plain
// placeholder banner, answers every load with onReceiveAd, and a tap on it is the user
// following the ad (onPresentScreen, then onLeaveApplication; nothing is opened).
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A banner that shows the word "Ad" on a solid colour. */
public class AdView extends TextView implements Ad {
	private AdListener mAdListener = null;

	public AdView(Activity _activity, AdSize _adSize, String _adUnitId) {
		super(_activity);
		float density = _activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new android.view.ViewGroup.LayoutParams(
				(int) (_adSize.getWidth() * density), (int) (_adSize.getHeight() * density)));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(30, 60, 140));
		setTextColor(Color.WHITE);
		setText("Ad");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdListener != null) {
					mAdListener.onPresentScreen(AdView.this);
					mAdListener.onLeaveApplication(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener _adListener) {
		mAdListener = _adListener;
	}

	/** The answer arrives after this call returns, on the main thread, as a real one would. */
	public void loadAd(AdRequest _request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null)
					mAdListener.onReceiveAd(AdView.this);
			}
		});
	}
}
