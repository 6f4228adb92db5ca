package com.melrovia.games.ArcherMaster.Tools;

public class BannerUtils {

	private static final String LOG_AREA = "BannerUtils";
	
	//The getAlphaBanner method increases the Alpha until this
	//percentage of the banner position is reached (must be between 0 and 100):
	public static int FADE_IN_FINAL_VALUE = 10;

	//The getAlphaBanner method starts decreasing the Alpha once this
	//percentage of the banner position is exceeded:
	public static int FADE_OUT_INITIAL_VALUE = 90;

	/**
	 * Alpha 0..255: rises over the first FADE_IN_FINAL_VALUE percent of the path, stays 255, then
	 * falls after FADE_OUT_INITIAL_VALUE percent. E.g. 0 to 200: position 10 gives 127, 100 gives
	 * 255, 190 gives 127.
	 */
	public static int getAlphaBanner (	int _initialPosition,
			int _finalPosition,
			int _currentPosition)
	{
		int  retVal = 255;

		int totalDistance = _finalPosition - _initialPosition;
		
		//Percentage of current position with respect to total:
		float currentProgress = ((float)(_currentPosition-_initialPosition)/(float)totalDistance)*100;

		//
		// Logic to calculate the alpha:
		//
		//Logic for the fading in:
		if (currentProgress < FADE_IN_FINAL_VALUE)
		{
			//Calculate Position comparing with FADE_IN_FINAL_VALUE:
			int ValuePercent = (int)((FADE_IN_FINAL_VALUE * totalDistance)/100.0f);

			float currentRelativeProgress = (float)((_currentPosition - _initialPosition) * 100) / (float)ValuePercent;

			retVal =  (int)(currentRelativeProgress * 255 / 100);
		}
		
		//Logic for the fading out:
		if (currentProgress > FADE_OUT_INITIAL_VALUE)
		{
			//Calculate Position comparing with FADE_OUT_INITIAL_VALUE:
			int ValuePercent = (int)((FADE_OUT_INITIAL_VALUE * totalDistance)/100.0f);
			
			float currentRelativeProgress = (float)((_currentPosition - _initialPosition - ValuePercent) * 100) / (float)(totalDistance - ValuePercent);

			retVal =  (int) ((100 - currentRelativeProgress) * 255 / 100);
		}
		
		// Project Log wrapper; writes nothing while LOG_ENABLED is false.
		Log.e(LOG_AREA, "getAlphaBanner: CurrentProgress: " + currentProgress + " Alpha: " + retVal);
		
		return retVal;
	}
}
