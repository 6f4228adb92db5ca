// Stand-in for the old ad SDK, which no registry serves: only the members this game calls.
package com.google.ads;

/** The size of an ad in dp. */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int mWidth;
	private final int mHeight;

	private AdSize(int _width, int _height) {
		mWidth = _width;
		mHeight = _height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
