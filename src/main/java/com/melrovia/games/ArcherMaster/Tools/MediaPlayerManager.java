/*
 * Keeps one process-wide instance that caches a MediaPlayer per raw resource id, so play reuses
 * and rewinds a player instead of creating one each time. getPlayer creates a missing player and,
 * if that fails, tries once more. If the second try also fails, it releases the whole pool before
 * a third attempt. releaseResources frees all pooled players and empties the map, and later plays
 * recreate them on demand.
 */
package com.melrovia.games.ArcherMaster.Tools;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//Singleton pattern for getting the singleton of this class
public class MediaPlayerManager {

	private static final String LOG_AREA = "MediaPlayerManager";

	/**
	 * Built during class initialization, so GetMediaPlayerManager always returns this same object.
	 */
	private static final MediaPlayerManager mMPMInstance = CreateMediaPlayerManager (); 
	
	private Map <Integer, MediaPlayer> mPlayersPool = null;
	
	private MediaPlayer mSingleMediaPlayer = null;
	
	private MediaPlayerManager () 
	{
		mPlayersPool = new ConcurrentHashMap <Integer, MediaPlayer> ();
	}

	private static MediaPlayerManager CreateMediaPlayerManager ()
	{
		return new MediaPlayerManager ();
	}

	public static MediaPlayerManager GetMediaPlayerManager ()
	{
		return mMPMInstance;
	}
	
	public void play (Context _context, int _resId) {
		
		MediaPlayer mp = getPlayer (_context, _resId);
			
		if (mp != null) {
			mp.setVolume(2f, 2f);
			// Rewinding to 0 makes a sound that has already played start again from its beginning.
			mp.seekTo(0);
			mp.start();
		}
	} 

	private MediaPlayer getPlayer (Context _context, int _resId)
	{
		MediaPlayer mp = mPlayersPool.get(_resId);
		
		if (mp == null) {

			mp = MediaPlayer.create (_context, _resId);
			if (mp != null)
			{
				mPlayersPool.put(_resId, mp);
				Log.d(LOG_AREA, "Player " + _resId + " inserted. Current Pool size = " + mPlayersPool.size());
			}
			else
			{
				//First chance, maybe it´s an error...
				mp = MediaPlayer.create(_context, _resId);
				if (mp != null)
				{
					mPlayersPool.put(_resId, mp);
					Log.d(LOG_AREA, "Player " + _resId + " inserted. Current Pool size = " + mPlayersPool.size());
				}
				else
				{
					// Releasing every pooled player frees resources before the third create. If
					// that create succeeds, the pool then holds only the new player.
					releaseResources();
					mp = MediaPlayer.create(_context, _resId);
					if (mp != null)
					{
						mPlayersPool.put(_resId, mp);
						Log.d(LOG_AREA, "Player " + _resId + " inserted. Current Pool size = " + mPlayersPool.size());
					}
				}
			}
		}
		
		return mp;
	}

	/*
	 * Internal function. Allocate a new MediaPlayer if needed. Simpler than MediaPlayer.create().
	 */
	private MediaPlayer getRecycledPlayer(Context _context, int _resId) {
		if (mSingleMediaPlayer == null) {
			mSingleMediaPlayer = MediaPlayer.create(_context, _resId);
			if (mSingleMediaPlayer == null) {
				Log.e(LOG_AREA, "Can't created a mediaplayer for resources " + _resId);
			}
		}
		return mSingleMediaPlayer;
	}

	/*
	 * Releases every pooled MediaPlayer and empties the pool.
	 */
	public void releaseResources () {
		
		Log.d(LOG_AREA, "Releasing mediaplayers...");
		
		for (MediaPlayer mp : mPlayersPool.values()) {
			if (mp != null)
				mp.release();
		}

		mPlayersPool.clear();
	}

}
