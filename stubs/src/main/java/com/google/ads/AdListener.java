// Stand-in for the old ad SDK, which no registry serves: only the members this game calls.
package com.google.ads;

/** Told what happens to an ad. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
