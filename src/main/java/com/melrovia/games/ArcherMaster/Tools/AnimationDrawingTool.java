/*
 * Plays a list of drawable resource ids as frames, moving to the next id at most once per delay
 * and redrawing the current frame on calls in between. Bitmaps are decoded on first use and cached
 * in a BitmapRepository, which Release recycles. Rewind restarts from the first frame, and
 * HasFinished turns true once the list runs out.
 */
package com.melrovia.games.ArcherMaster.Tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class AnimationDrawingTool {

	private int mCurrentFrameDrawnId = 0;

	private boolean mAnimationFinished = false;

	private int mTimeBetweenFramesMS = 100;

	private long mLastFrameDrawnTime = 0;

	private Resources mResources = null;

	private BitmapRepository mBitRepository = null;
	
	private List<Integer> mFrameList = null;
	private Iterator<Integer> mFrameListIterator = null;

	public AnimationDrawingTool(Resources _r, 
			List<Integer> _frames, 
			int _delayBetweenFrames) 
	{
		mResources = _r;
		mTimeBetweenFramesMS = _delayBetweenFrames;
		mFrameList = _frames;
		Initialize ();
	}

	/**
	 * Nulling the iterator makes getNextFrame start again at the first frame, and clearing the
	 * last frame time makes the next draw fetch that frame at once.
	 */
	public void Rewind ()
	{
		mFrameListIterator = null;
		mAnimationFinished = false;
		mLastFrameDrawnTime = 0;
	}
	
	public void Release ()
	{
		mBitRepository.release();
	}
	
	private void Initialize() {
		mAnimationFinished = false;
		mCurrentFrameDrawnId = 0;
		mBitRepository = new BitmapRepository (mResources);
	}

	public boolean HasFinished ()
	{
		return mAnimationFinished;
	}
	
	public void DrawAnimation(Canvas _canvas, Point _p) {

		if (mAnimationFinished)
			return;

		// With the default 100 ms delay and calls every 16 ms, a frame is drawn about seven times
		// before the next one is fetched. A zero last-draw time makes the first call fetch a frame
		// at once.
		if (SystemClock.uptimeMillis() -
				mLastFrameDrawnTime > mTimeBetweenFramesMS)
		{
			mLastFrameDrawnTime = SystemClock.uptimeMillis();

			mCurrentFrameDrawnId = getNextFrame ();

			// getNextFrame returns 0 when the list is exhausted, so a 0 id inside the list also
			// ends the animation early.
			if (mCurrentFrameDrawnId == 0) // Animation finished!
			{
				mAnimationFinished = true;
				return;
			}
		}

		DrawFrame (_canvas, _p, mCurrentFrameDrawnId);

		return ;
	}

	private void DrawFrame(Canvas _canvas, Point _p, int iFrameId) {

		Bitmap enemyBitmap = mBitRepository.getBitmap(iFrameId);

		_canvas.drawBitmap(enemyBitmap, _p.x, _p.y, null );

		return;
	}
	
	private int getNextFrame ()
	{
		int idRet = 0;
		
		try {
			if (mFrameListIterator == null)
			{
				mFrameListIterator = mFrameList.iterator();
			}

			if (mFrameListIterator.hasNext())
			{
				idRet = mFrameListIterator.next();
			}	
		} catch (NoSuchElementException e) {}
		
		return idRet;
	}
}
