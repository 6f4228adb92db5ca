/*
 * Runs the aiming stage of a shot: device orientation readings steer a target circle across a
 * distant-target background, and lifting a finger fires at the circle's position.
 * RefreshSensorDataChanged turns pitch and roll, measured against a reference taken from the first
 * usable reading, into a direction and speed per axis, and each onDraw moves the circle by them,
 * vibrating at the screen margins. Each frame then draws a blurred background with a sharp
 * circular window plus wind, timer and bonus-banner overlays. onSizeChanged fills in the screen
 * size, centres the circle, picks its radius and starts the clock on timed levels. On touch
 * release the shot point is bent by the level's shot modifiers and scored through the stage
 * controller, or, with enemies, only kept locally, unless time ran out or the archer died. onDraw,
 * onSizeChanged and release share one lock, and saveStatus/restoreStatus carry the timer state
 * across view changes.
 */
package com.melrovia.games.ArcherMaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.melrovia.games.ArcherMaster.IShootStagesController.ShootStage;
import com.melrovia.games.ArcherMaster.Level.IShotModifier;
import com.melrovia.games.ArcherMaster.Level.LevelDefinitions;
import com.melrovia.games.ArcherMaster.Level.IShotModifier.Direction;
import com.melrovia.games.ArcherMaster.Target.ITarget;
import com.melrovia.games.ArcherMaster.Target.TargetFactory;
import com.melrovia.games.ArcherMaster.Tools.BannerUtils;
import com.melrovia.games.ArcherMaster.Tools.BitmapRepository;
import com.melrovia.games.ArcherMaster.Tools.Log;
import com.melrovia.games.ArcherMaster.Tools.MediaPlayerManager;
import com.melrovia.games.ArcherMaster.Tools.ScreenCompatibilityTool;

import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ShootAimingView 
extends View 
implements IShootView
{

	private final static String LOG_AREA = "ShootAimingView"; 
	private static final boolean SHOW_DEBUG_DATA = false;

	private static final int PITCH_FIX_VALUE = 0;
	//Values for axis tolerance when moving the ball
	private static final int X_AXIS_TOLERANCE = 1;
	private static final int Y_AXIS_TOLERANCE = 1;

	//Values for vibrator when reaching boundaries. Config Paramters
	private static final int MIN_DISTANCE_TO_X_BOUNDARY = 65;
	private static final int MIN_DISTANCE_TO_Y_BOUNDARY = 65;
	private static final long VIBRATOR_DURATION_MS = 50;
	/**
	 * Upper bound, in pixels per frame, on the step returned by CalculateXAxisSpeed and
	 * CalculateYAxisSpeed.
	 */
	private static final int BALL_MAX_SPEED = 10;

	private boolean xBoundaryVibrateDone = false;    //Helper to vibrate only once when target reachs X Boundaries
	private boolean yBoundaryVibrateDone = false;    //Helper to vibrate only once when target reachs Y Boundaries
	private Vibrator vibratorService;				 // Vibrator Service

	//Paint objects to draw different zones in target scene
	private Paint boundaryPaint;
	private Paint targetPaint;

	private Paint textPaint; //sensor debug information
	private Paint mTextPaint; //Wind force text
	private Paint mTextTimePaint; //Remaining time and bargain text
	private Paint mBGPaint; 	// background paint (Ensure is high quality in re-scales)
	private Paint mBackgroundPaint;

	/**
	 * Half the side of the square kept in ballInvalidationRect around the target centre.
	 */
	private static int EDGE_TOLERANCE = 10;
	private Rect textInvalidationRect ;
	private	Rect ballInvalidationRect; //Area to re-paint when the ball moves
	private Rect mBackgroundRectDst;    // Source/Detination rectangle to draw background

	//Debug Purposes
	private int debug_SensorV0_nullTimes = 0;
	private int debug_SensorV1_nullTimes = 0;
	private int debug_SensorV2_nullTimes = 0;

	private enum EnemyStatus
	{
		NONE,
		APPEARING,
		DYING,
		IN_SCENE;
	}



	//Sensor manager stuff
	private class SensorDataType {
		public String SensorName;
		public float v0 =0;
		public String v0Name;
		public float v1 =0;
		public String v1Name;
		public float v2= 0;
		public String v2Name;
	};
	/**
	 * Holds the latest orientation reading; RefreshTargetPosition is called before it is
	 * overwritten, so during that call it still holds the previous reading for change detection.
	 */
	SensorDataType OrientationData = null;	//Main Sensor Data
	boolean mReferenceSensorTaken = false;  //Flag to set when we take Reference Sensor value
	SensorDataType mReferenceSensorValues = null;  //Sensor values to be taken as reference 0.0




	//Target Position, direction and movement speed
	private Point TargetPosition; 
	/**
	 * Directions are -1, 0 or +1 and speeds are non-negative pixel counts; ReCalculatePosition
	 * multiplies them every frame, so the target keeps moving at the last computed rate until a
	 * new reading changes them.
	 */
	private int x_direction = 0;
	private int y_direction = 0;
	private int x_speed = 0;
	private int y_speed = 0;


	//Parameters for thinking proper size of the target
	private static float mTargetCircleRadius = 0;
	private static final float TARGET_CIRCLE_THICKNESS = 5;


	//General variables
	private Point screenCenter = null;
	private int screenWidth;		//Screen Width
	private int screenHeight;		//Screen Height
	private Bitmap mNormalZoomBG = null;  		//Bitmap for Normal Zoom
	private Bitmap mBlurZoomBG = null;		  	//Bitmap for Blurry Zoom
	private ITarget mTarget;                 	//Target to be Scored
	private Path mTargetPath = null;        	//Path to draw background clipping
	private IShootStagesController mStagesController = null;
	/**
	 * Guards the bitmap repository and mReleasedView so drawing or resizing cannot run while
	 * release is freeing bitmaps.
	 */
	private Lock mResourcesLock = new ReentrantLock();
	/**
	 * Set by release; once true, onDraw and onSizeChanged do nothing.
	 */
	private boolean mReleasedView = false;

	private Context mContext;					//Context required to get MediaPlayer instance

	private BitmapRepository mBitmapRepository; //Repository to store/get bitmaps
	private Bitmap mWindBitmap = null;
	private Bitmap mTimeBitmap = null;
	private boolean mIsTimeLevel = false;
	/**
	 * Uptime in ms when the timed challenge began; 0 means not started yet, which lets a restored
	 * value survive onSizeChanged.
	 */
	private long mStartTime = 0;
	/**
	 * Total ms spent away from this view, added to the deadline so that time does not count
	 * against the player.
	 */
	private long mChangeViewTotalTime = 0;
	/**
	 * Uptime in ms when the view was last left; 0 means no absence is waiting to be added by
	 * drawTime.
	 */
	private long mLastChangeViewTime = 0;
	private boolean mTimeIsOver = false;
	private boolean mSoundTimeFinishHasSounded = false;
	/**
	 * Last whole second shown on the clock, so the tick sound plays once per second rather than
	 * once per frame.
	 */
	private int mLastSecondDrawn = 0;
	private int mEnemyThreatLevel = 0;
	/**
	 * Shot point used on enemy levels, kept apart so shot modifiers do not move the aiming target
	 * itself.
	 */
	private Point mEnemyShotPoint = new Point(0,0);
	private boolean mArcherHasDied = false;
	private static final boolean CHANGED_TARGET_POSITION_EVERY_SHOT = true;
	private static final int CHANGED_TARGET_DEVIATION = 5;
	private boolean mCanUseClipping = true;
	private boolean mWindSoundPlayed = false;

	/**
	 * The bargain banner starts at the bottom centre; its Y value is lowered each animation step
	 * until it reaches mFinalBargainBannerYPos, and its X value swings around
	 * mReferenceBargainBannerXPos.
	 */
	private int mInitialBargainBannerXPos = 0;
	private int mInitialBargainBannerYPos = 0;
	private int mReferenceBargainBannerXPos = 0;
	private int mFinalBargainBannerYPos = 0;
	private long mLastTimeBargainShow = 0;
	/**
	 * Minimum ms between two banner animation steps.
	 */
	private final int ANIMATION_BARGAIN_TIMEFRAME = 1;
	/**
	 * Pixels the banner rises per animation step.
	 */
	private final int ANIMATION_BARGAIN_STEP = 5;

	private boolean mBargainAnimationIsOver = false;
	private boolean mIsThereBargain = false;
	private String mBargainStringToWrite = "+1 extra arrow";
	private boolean mBargainSoundPlayed = false;


	//Constructor
	public ShootAimingView(	Context context,
			IShootStagesController _stagesController ){
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Both the context and the controller are stored before Initialize, which loads a font
		// from the context's assets and asks the controller for threat level, screen tool and
		// target distance.
		mContext = context;

		mStagesController = _stagesController;
		this.Initialize(context);
	}

	public void release()
	{
		// Taking the lock waits for any draw or resize in progress to finish before the bitmaps
		// are released.
		mResourcesLock.lock();
		try
		{
			if( mBitmapRepository != null ){
				Log.d(LOG_AREA, "Releasing " + mBitmapRepository.size() + " bitmaps");
				mBitmapRepository.release();
			}
			mReleasedView = true;
		}
		finally
		{ mResourcesLock.unlock(); }
	}

	public String saveStatus(){
		Log.d(LOG_AREA, "saveState Begin");

		// Stamping the leave time lets drawTime add the time spent away to mChangeViewTotalTime
		// when the view returns.
		if(mIsTimeLevel){
			mLastChangeViewTime = SystemClock.uptimeMillis();
		}
		// Seven fields, each followed by ';', for example 10000;0;20000;false;false;12;true; which
		// restoreStatus reads back in the same order.
		String retStatus = "";
		retStatus += mStartTime + ";";
		retStatus += mChangeViewTotalTime + ";";
		retStatus += mLastChangeViewTime + ";";
		retStatus += mTimeIsOver + ";";
		retStatus += mSoundTimeFinishHasSounded + ";";
		retStatus += mLastSecondDrawn + ";";
		retStatus +=  mWindSoundPlayed + ";";
		Log.d(LOG_AREA, "saveState. Status saved as this string: " + retStatus);
		return retStatus;
	}

	/**
	 * Returns false when a field is missing or malformed; fields parsed before the failure keep
	 * their new values.
	 */
	public boolean restoreStatus(String _status){
		Log.d(LOG_AREA, "restoreState Begin");
		try{
			Log.d(LOG_AREA, "restoreStatus. Trying to deserialize this string: " + _status);

			// The timer fields are cleared first, so an empty status string yields a fresh timer
			// and still returns true; mWindSoundPlayed is not cleared here and keeps its current
			// value in that case.
			mStartTime = 0;
			mChangeViewTotalTime  = 0;
			mLastChangeViewTime = 0;
			mTimeIsOver = false;
			mSoundTimeFinishHasSounded = false;
			mLastSecondDrawn = 0;

			StringTokenizer st = new StringTokenizer(_status, ";");
			// Only the first token is tested; a shorter string makes nextToken throw, which the
			// catch below turns into false.
			if( st.hasMoreTokens() ){
				mStartTime = Long.parseLong(st.nextToken());
				mChangeViewTotalTime = Long.parseLong(st.nextToken());
				mLastChangeViewTime = Long.parseLong(st.nextToken());
				mTimeIsOver = Boolean.parseBoolean(st.nextToken());
				mSoundTimeFinishHasSounded = Boolean.parseBoolean(st.nextToken());
				mLastSecondDrawn = Integer.parseInt(st.nextToken());
				mWindSoundPlayed= Boolean.parseBoolean(st.nextToken());
			}

			Log.d(LOG_AREA, "restoreState End");
			return true;
		}catch (Exception ex) {
			Log.e(LOG_AREA, "restoreState. Exception catched: " + ex.toString() );
			return false;
		}
	}

	public void preload(){
		Log.d(LOG_AREA, "Preload Begin");
		Log.d(LOG_AREA, "Nothing to Preload");
		Log.d(LOG_AREA, "Preload End");
	}

	/**
	 * Clearing mReferenceSensorTaken makes the next orientation reading with a non-zero roll
	 * become the new zero point.
	 */
	public void reset()
	{

		//Reset static values for Sensor Reference values
		mReferenceSensorTaken = false;
		this.mArcherHasDied = false;  //Also Reset the flag for statistics purposes

		//Reset data for Target Position, direction and movement speed
		x_direction = 0;
		y_direction = 0;
		x_speed = 0;
		y_speed = 0;

		// Shifts the target from wherever it is now, so repeated resets keep drifting from the
		// last position rather than from the centre.
		initializeTargetPosition();
	}

	//Deviates the target 5% of its current coordinates in a random direction
	private void initializeTargetPosition(){

		// For example a target at (400, 240) gives deviations of 20 and 12; strategy 0 moves it to
		// (420, 252).
		int xDeviation = (int)(TargetPosition.x * 0.05f);
		int yDeviation = (int)(TargetPosition.y * 0.05f);

		// The random value is an integer from 0 to 99, and each remainder 0 to 3 covers 25 of
		// those values, so the four diagonal shifts are equally likely.
		int strategy = (int)(Math.random()*100.0) % 4;

		switch(strategy){
		case 0:
			TargetPosition.x += xDeviation;
			TargetPosition.y += yDeviation;
			break;
		case 1:
			TargetPosition.x += xDeviation;
			TargetPosition.y -= yDeviation;
			break;
		case 2:
			TargetPosition.x -= xDeviation;
			TargetPosition.y += yDeviation;
			break;
		case 3:
			TargetPosition.x -= xDeviation;
			TargetPosition.y -= yDeviation;
			break;
		}
	}

	//Initialize all variables, parameters, object, etc
	private void Initialize(Context _context)
	{
		//Provide Vibrator whatever the setting, which each boundary contact reads again
		vibratorService = (Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE);

		//Orientation Sensor data (Main Sensor)
		OrientationData = new SensorDataType();
		OrientationData.SensorName = getResources().getString(R.string.OrientationSensor_Name);
		OrientationData.v0Name = getResources().getString(R.string.OrientationSensor_v0Name);
		OrientationData.v1Name = getResources().getString(R.string.OrientationSensor_v1Name);
		OrientationData.v2Name = getResources().getString(R.string.OrientationSensor_v2Name);

		//Reference sensor data
		mReferenceSensorValues = new SensorDataType();
		mReferenceSensorValues.SensorName = getResources().getString(R.string.OrientationSensor_Name);
		mReferenceSensorValues.v0Name = getResources().getString(R.string.OrientationSensor_v0Name);
		mReferenceSensorValues.v1Name = getResources().getString(R.string.OrientationSensor_v1Name);
		mReferenceSensorValues.v2Name = getResources().getString(R.string.OrientationSensor_v2Name);

		//General coordinates parameter
		screenCenter = new Point();
		TargetPosition = new Point();

		//Paint for background bitmap
		mBGPaint = new Paint(Paint.FILTER_BITMAP_FLAG); //Increase Drawing Quality

		//Paints for different zones and purposes
		this.boundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.boundaryPaint.setColor(getResources().getColor(R.color.boundary_color));
		this.boundaryPaint.setStyle(Paint.Style.STROKE);
		this.boundaryPaint.setDither(true);

		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(getResources().getColor(R.color.text_color));
		textPaint.setTextSize(13);
		textPaint.setTextAlign(Align.LEFT);
		textInvalidationRect = new Rect();        //Define the area we need to re-paint

		//Area to repaint when the ball moves. 
		ballInvalidationRect = new Rect();

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(110);
		mTextPaint.setTextAlign(Align.CENTER);

		Typeface orientalFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/karate.ttf"); 
		mTextPaint.setTypeface(orientalFont); 

		mTextTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextTimePaint.setColor(Color.BLACK);
		mTextTimePaint.setTextSize(80);
		mTextTimePaint.setTextAlign(Align.CENTER);
		mTextTimePaint.setTypeface(orientalFont); 

		mBackgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG); //Increase Drawing Quality

		//Paint to draw the target circle
		targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		targetPaint.setColor(getResources().getColor(R.color.target_circle_normal_color));
		targetPaint.setStyle(Paint.Style.STROKE);
		targetPaint.setStrokeWidth(TARGET_CIRCLE_THICKNESS);
		targetPaint.setDither(true);


		// The repository has to exist before the getBitmap calls further down in this method.
		mBitmapRepository = new BitmapRepository(getResources());
		// Read once here; onSizeChanged and onTouchEvent choose their branches from this cached
		// value.
		mEnemyThreatLevel = mStagesController.getEnemiesThreatLevel();

		// The backgrounds are drawn at every threat level; only the target scan in onSizeChanged
		// is skipped with enemies.
		ScreenCompatibilityTool screenTool = mStagesController.getScreenCompatibilityTool();
		// Without the screen tool both backgrounds stay null.
		if( screenTool == null ){
			Log.e(LOG_AREA, "Initialize: screen tool is null. We can't get the bitmaps Ids!!!");
		}
		else{
			//Blurred and normal background ids for every target distance
			switch (mStagesController.getTargetDistance()){
			// Only distances 1 to 3 load backgrounds; any other value leaves both bitmaps null.
			case 1:
				mBlurZoomBG = getBitmap(screenTool.getBitmapResId(ScreenCompatibilityTool.AIMING_DISTANCE_1_BLURRED));
				mNormalZoomBG = getBitmap(screenTool.getBitmapResId(ScreenCompatibilityTool.AIMING_DISTANCE_1));
				break;

			case 2:
				mBlurZoomBG = getBitmap(screenTool.getBitmapResId(ScreenCompatibilityTool.AIMING_DISTANCE_2_BLURRED));
				mNormalZoomBG = getBitmap(screenTool.getBitmapResId(ScreenCompatibilityTool.AIMING_DISTANCE_2));
				break;

			case 3:
				mBlurZoomBG = getBitmap(screenTool.getBitmapResId(ScreenCompatibilityTool.AIMING_DISTANCE_3_BLURRED));
				mNormalZoomBG = getBitmap(screenTool.getBitmapResId(ScreenCompatibilityTool.AIMING_DISTANCE_3));
				break;
			}
		}

		// Reused every frame by DrawTarget, which rewinds it instead of allocating a new path.
		mTargetPath  = new Path();
	}

	//Paints all the sensor data furnished by Sensor Manager
	private void paintOrientationData(Canvas _canvas)
	{
		// Debug overlay: sensor and reference values go in a left column starting at y 265, and
		// movement state in a column at x 150.
		int orientationYCoord =250; 
		int MovementYCoord = 250;

		//Orientation 
		_canvas.drawText(OrientationData.SensorName, 0, orientationYCoord+15, textPaint);
		// The "##" pattern prints values as whole numbers.
		DecimalFormat dfOrient = new DecimalFormat("##");
		String text = "[" + OrientationData.v0Name + ": " + dfOrient.format(OrientationData.v0) + "]";
		_canvas.drawText(text, 0, orientationYCoord+35, textPaint);
		text = "[" + OrientationData.v1Name + ": " + dfOrient.format(OrientationData.v1) + "]";
		_canvas.drawText(text, 0, orientationYCoord+50, textPaint);
		text = "[" + OrientationData.v2Name + ": " + dfOrient.format(OrientationData.v2) + "]";
		_canvas.drawText(text, 0, orientationYCoord+65, textPaint);


		//Reference Sensor Values
		_canvas.drawText("Reference Sensor Data", 0, orientationYCoord+80, textPaint);
		text = "[" + mReferenceSensorValues.v0Name + ": " + dfOrient.format(mReferenceSensorValues.v0) + "]";
		_canvas.drawText(text, 0, orientationYCoord+95, textPaint);
		text = "[" + mReferenceSensorValues.v1Name + ": " + dfOrient.format(mReferenceSensorValues.v1) + "]";
		_canvas.drawText(text, 0, orientationYCoord+110, textPaint);
		text = "[" + mReferenceSensorValues.v2Name + ": " + dfOrient.format(mReferenceSensorValues.v2) + "]";
		_canvas.drawText(text, 0, orientationYCoord+125, textPaint);


		//Null values counters
		_canvas.drawText("Reference Sensor Data", 0, orientationYCoord+80, textPaint);
		text = "[ Azimuth Null Values: " + dfOrient.format(debug_SensorV0_nullTimes) + "]";
		_canvas.drawText(text, 0, orientationYCoord+140, textPaint);
		text = "[ Pitch Null Values: " + dfOrient.format(debug_SensorV1_nullTimes) + "]";
		_canvas.drawText(text, 0, orientationYCoord+155, textPaint);
		text = "[ Roll Null Values: " + dfOrient.format(debug_SensorV2_nullTimes) + "]";
		_canvas.drawText(text, 0, orientationYCoord+170, textPaint);


		//Movement information
		_canvas.drawText("Movement", 150, MovementYCoord+15, textPaint);
		text = "[x_direction: " + dfOrient.format(x_direction) + "]";
		_canvas.drawText(text, 150, MovementYCoord+35, textPaint);
		text = "[y_direction: " + dfOrient.format(y_direction) + "]";
		_canvas.drawText(text, 150, MovementYCoord+50, textPaint);
		text = "[x_speed: " + dfOrient.format(x_speed) + "]";
		_canvas.drawText(text, 150, MovementYCoord+65, textPaint);
		text = "[y_speed: " + dfOrient.format(y_speed) + "]";
		_canvas.drawText(text, 150, MovementYCoord+80, textPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		//Always call super class
		super.onDraw(canvas);

		mResourcesLock.lock();
		try
		{	
			// All drawing happens only before release, and the invalidate at the end schedules the
			// next frame, so onDraw runs as a continuous loop that also drives target movement.
			if(!mReleasedView)
			{
				//Re-Calculate the position of the target
				if( !mIsTimeLevel || (mIsTimeLevel && !mTimeIsOver) ){
					ReCalculatePosition();
				}

				// Once a timed level is over the target stays still and only the background and
				// the time-over banner are drawn.
				DrawBackground(canvas);
				if( !mIsTimeLevel || (mIsTimeLevel && !mTimeIsOver) ){
					// DrawTarget leaves a clip on the canvas, so every overlay drawn after it is
					// limited to the areas it added to the clip path.
					DrawTarget(canvas);
					drawWind(canvas);
				}

				if( mIsThereBargain ){
					drawBargain(canvas);
				}

				if( mIsTimeLevel ){
					if( !mTimeIsOver ){
						drawTime(canvas);
					}
					else{
						drawTimeOverBanner(canvas);
					}
				}

				//Force a re-draw
				invalidate();
			}
		}
		finally
		{ mResourcesLock.unlock(); }
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mResourcesLock.lock();
		try
		{
			if(!mReleasedView)
			{
				screenWidth = w;
				screenHeight = h;

				// The destination uses the view's left, right and bottom with a top of 0; it is
				// used only when the normal background is scaled in DrawBackground.
				mBackgroundRectDst = new Rect();
				mBackgroundRectDst.left = getLeft();
				mBackgroundRectDst.top = 0; 
				mBackgroundRectDst.right = getRight(); 
				mBackgroundRectDst.bottom = getBottom();

				//Set initial position of the target & Reference Center Coord
				screenCenter.set(w /2, h /2);
				// Every resize puts the target back at the centre.
				TargetPosition.set(screenCenter.x, screenCenter.y);

				//Define the area we need to re-paint (Area to repaint when the ball moves. )
				textInvalidationRect.set(0, 0, 100, screenHeight);
				// The ball area is computed once here from the centred position.
				UpdateBallInvalidationArea();

				//Thinking in best dimensions for target circle, we must verify the current radius of target bitmap
				if( mEnemyThreatLevel == LevelDefinitions.NO_ENEMY_THREAT ){

					// The target is built from the normal background bitmap; if that fails the
					// aiming stage ends at once.
					mTarget = TargetFactory.getTarget(mNormalZoomBG);
					if( mTarget == null ){
						Log.e(LOG_AREA, "OnSizeChange: Target Scan Bitmap has failed!!!");
						this.finishView();
					}
					else{
						// The radius field is static, so the value set here is shared by every
						// instance of this view.
						mTargetCircleRadius = getProperTargetRadius(mTarget);
					}
				}
				else{
					//With enemies, we take the default radius as 75
					mTargetCircleRadius = 75;
				}

				// The timed mode switches on only once; a start time already restored from saved
				// status is kept so the countdown continues.
				if( mStagesController.getChallengeTimeout() > 0 && !mIsTimeLevel){

					mIsTimeLevel = true;
					mTimeIsOver  = false;
					if( mStartTime == 0 ){
						Log.d(LOG_AREA, "OnSizeChanged: Time reference Taken! " + "Challengue Timeout = " + mStagesController.getChallengeTimeout());
						mStartTime = SystemClock.uptimeMillis();
					}
				}

				// The banner starts at the bottom centre and its animation stops at the vertical
				// centre.
				mInitialBargainBannerXPos = screenCenter.x;
				mReferenceBargainBannerXPos = screenCenter.x;
				mInitialBargainBannerYPos = screenHeight;
				mFinalBargainBannerYPos = screenCenter.y;


				// The bargain text comes from the controller and replaces the default text in
				// mBargainStringToWrite.
				if( mStagesController.getLevelBargain() != null ){
					mIsThereBargain = true;
					mBargainStringToWrite = mStagesController.getLevelBargainText();
				}


				Log.d(LOG_AREA, "OnSizeChange: Width = "+ screenWidth + " Height = "+ screenHeight +
						" CenterX = " + screenCenter.x +" CenterY = " + screenCenter.y);
			}
		}
		finally
		{ mResourcesLock.unlock(); }
	}

	//Refresh Sensor Data when new is available.
	//NOTE: values coming are in degrees
	public void RefreshSensorDataChanged(int _SensorType, float _v0, float _v1, float _v2)
	{
		// Only orientation readings (degrees) are used; pitch and roll are truncated to int for
		// movement.
		switch(_SensorType)
		{
		case Sensor.TYPE_ORIENTATION:
			// Must run before OrientationData is updated, because TargetPositionMustBeUpdate
			// compares the new values against the previous reading held there.
			RefreshTargetPosition((int)_v1,(int)_v2 );
			OrientationData.v0 = _v0;
			OrientationData.v1 = _v1;
			OrientationData.v2 = _v2;

			if( !mReferenceSensorTaken )
			{
				// A reading with zero roll is not taken as reference; it is only counted for the
				// debug overlay.
				if( _v2 != 0)
				{
					SetReferenceSensorValues(_v0,_v1,_v2);
					mReferenceSensorTaken = true;
				} else {  
					debug_SensorV2_nullTimes++;
				}
			}
			break;
		default:
			//We do not care about new data
			break;
		}
	}

	//We set the current position as reference values
	private void SetReferenceSensorValues(float _newYaw, float _newPitch, float _newRoll )
	{
		// Roll is clamped into 20 to 60, for example 75 becomes 60, and the pitch reference is
		// always forced to 0.
		mReferenceSensorValues.v0 = _newYaw;
		mReferenceSensorValues.v1 = _newPitch;
		mReferenceSensorValues.v2 = _newRoll;

		//Roll reference is kept between 20 and 60 degrees
		if( _newRoll < 20 ){
			mReferenceSensorValues.v2 = 20;
		}

		if( _newRoll > 60 ){
			mReferenceSensorValues.v2 = 60;
		}

		mReferenceSensorValues.v1 = 0;
	}

	//axis up/down movement based on values changes between current and last movement
	private void RefreshTargetPosition(int _newPitch, int _newRoll)
	{
		//We compare current values, and see if they are different respect to last values obtained
		if( TargetPositionMustBeUpdate(_newPitch,_newRoll ) ) 
		{
			//X direction backward/forward (Pitch)
			if( 
					( _newPitch < (mReferenceSensorValues.v1 - X_AXIS_TOLERANCE) ) && ( _newPitch > (mReferenceSensorValues.v1 +  X_AXIS_TOLERANCE) ) 
					)
			{
				x_direction = 0;
				x_speed = 0;
			} 
			else{
				// Example with reference 0: pitch 10 gives speed 5 and direction -1, so the target
				// moves 5 px left each frame.
				x_speed = CalculateXAxisSpeed(_newPitch);
				if( _newPitch > mReferenceSensorValues.v1 )
					x_direction = -1;
				else
					x_direction = +1;
			}

			//Y direction Left/Right movement (Roll)
			if( 
					( _newRoll < (mReferenceSensorValues.v2 - Y_AXIS_TOLERANCE) ) && ( _newRoll > (mReferenceSensorValues.v2 + Y_AXIS_TOLERANCE) ) 
					)
			{
				y_direction = 0;
				y_speed = 0;
			} 
			else
			{
				// Example with reference 30: roll 45 gives speed 7 (7.5 truncated) and direction
				// +1, so the target moves 7 px down each frame.
				y_speed = CalculateYAxisSpeed(_newRoll);
				if( _newRoll > mReferenceSensorValues.v2 )
					y_direction = +1;
				else
					y_direction = -1;
			}
		}
	}

	//Verify if pitch/roll values have changed between current movement and last one
	private boolean TargetPositionMustBeUpdate(float _newPitch, float _newRoll)
	{
		// When both values are unchanged the stored direction and speed are left as they are.
		return ( OrientationData.v1 != _newPitch || OrientationData.v2 != _newRoll );
	}

	private void UpdateBallInvalidationArea()
	{
		// Square of 2 * EDGE_TOLERANCE pixels centred on the target.
		ballInvalidationRect.set(TargetPosition.x - EDGE_TOLERANCE, TargetPosition.y -EDGE_TOLERANCE, 
				TargetPosition.x +EDGE_TOLERANCE,TargetPosition.y +EDGE_TOLERANCE );
	}

	private void ReCalculatePosition()
	{
		//Re- Calculate new position taking into account
		int x_movement = x_direction * x_speed;
		// Inside the margins the step is applied with no clamping, so the target can end up as
		// much as BALL_MAX_SPEED pixels past a margin.
		if ( 
				( TargetPosition.x > MIN_DISTANCE_TO_X_BOUNDARY ) && 
				( TargetPosition.x < (screenWidth - MIN_DISTANCE_TO_X_BOUNDARY) )
				)
		{
			xBoundaryVibrateDone = false;
			TargetPosition.x += x_movement;
		} 
		else 
		{
			// At the left margin only a rightward step is taken; at the right margin only a
			// leftward one. For example with width 480 and x 420, a step of +5 is refused and a
			// step of -5 moves to 415.
			if( ( TargetPosition.x <= MIN_DISTANCE_TO_X_BOUNDARY && x_movement > 0 )
					|| ( TargetPosition.x >= MIN_DISTANCE_TO_X_BOUNDARY && x_movement < 0	) )
			{
				TargetPosition.x += x_movement;
			} else {
				// The flag makes the vibration fire once per margin contact; it is re-armed only
				// when the target is back inside the margins.
				if( xBoundaryVibrateDone == false ){
					// The setting is read at each contact, so a change made after Initialize
					// counts.
					if( Settings.getVibrationEnabledSetting() ){
						vibratorService.vibrate( VIBRATOR_DURATION_MS );
					}
				}
				xBoundaryVibrateDone = true;
			}
		}


		// The Y axis follows the same margin and vibration rules as the X axis, using the screen
		// height.
		int y_movement = y_direction * y_speed;
		if ( 
				( TargetPosition.y > MIN_DISTANCE_TO_Y_BOUNDARY ) && 
				( TargetPosition.y < (screenHeight - MIN_DISTANCE_TO_Y_BOUNDARY) )
				)
		{
			TargetPosition.y += y_movement;
			yBoundaryVibrateDone = false;
		} 
		else 
		{
			// At the top margin only a downward step is taken; at the bottom margin only an upward
			// one.
			if( (TargetPosition.y <= MIN_DISTANCE_TO_Y_BOUNDARY && y_movement > 0 )
					|| ( TargetPosition.y >= MIN_DISTANCE_TO_Y_BOUNDARY && y_movement < 0) )
			{
				TargetPosition.y += y_movement;
			} else {
				if( yBoundaryVibrateDone == false ){
					if( Settings.getVibrationEnabledSetting() ){
						vibratorService.vibrate( VIBRATOR_DURATION_MS );
					}
				}
				yBoundaryVibrateDone = true;
			}
		}
	}


	//Speed is half of the distance to the reference value, limited to BALL_MAX_SPEED
	private int CalculateXAxisSpeed(int _XaxisSensorValue)
	{
		// Sign and difference always agree, so the result is half the absolute distance from the
		// reference pitch.
		int signConstant = +1;

		//We assign the right symbol
		if( _XaxisSensorValue < mReferenceSensorValues.v1 )
			signConstant = -1;

		int calculatedSpeed = 0;
		// Float division, then truncation: pitch 14 gives 7, and pitch -30 gives 15, which the cap
		// below lowers to 10. A reading of exactly 0 gives speed 0.
		if( _XaxisSensorValue != 0 )
			calculatedSpeed = (int) ( signConstant * ((_XaxisSensorValue - mReferenceSensorValues.v1) / 2) );

		//We just limite supreme values
		if( calculatedSpeed > BALL_MAX_SPEED )
			calculatedSpeed = BALL_MAX_SPEED;

		return calculatedSpeed;
	}

	private int CalculateYAxisSpeed(int _YaxisSensorValue)
	{
		int signConstant = +1;

		//We assign the right symbol
		if( _YaxisSensorValue < mReferenceSensorValues.v2 )
			signConstant = -1;

		// Same rule on roll: roll 45 against reference 30 gives 7, and roll 10 against reference
		// 30 gives 10.
		int calculatedSpeed = 0;
		if( _YaxisSensorValue != 0 ) 
			calculatedSpeed = (int) ( signConstant * ((_YaxisSensorValue - mReferenceSensorValues.v2) / 2) );

		//We just limit supreme values
		if( calculatedSpeed > BALL_MAX_SPEED )
			calculatedSpeed = BALL_MAX_SPEED;

		return calculatedSpeed;
	}

	//For Draw animation and background image
	private void DrawBackground(Canvas canvas){

		// The blurred background is drawn unscaled at the origin; DrawTarget then shows the sharp
		// one inside the clip.
		if( mCanUseClipping ){
			canvas.drawBitmap(mBlurZoomBG,0,0, null);
		}
		else{
			canvas.drawBitmap(mNormalZoomBG, null, mBackgroundRectDst, null);
		}
	}


	private void DrawTarget(Canvas _canvas){

		//Clip background spot in order to be visible circle target
		if( mCanUseClipping ){

			// The clip path is the target circle plus rectangles for the wind badge, clock and
			// rising banner, so those overlays remain visible after the clip.
			mTargetPath.rewind();
			mTargetPath.addCircle(TargetPosition.x, TargetPosition.y, mTargetCircleRadius, Path.Direction.CCW);

			// mWindBitmap and mTimeBitmap are set only by drawWind and drawTime, which run after
			// this, so their rectangles join the path from the second frame on.
			if( mWindBitmap != null ){
				mTargetPath.addRect(0, 0, mWindBitmap.getWidth()+3, mWindBitmap.getHeight()+3, Path.Direction.CCW);
			}

			if( mTimeBitmap != null ){
				int xpos = screenWidth - mTimeBitmap.getWidth() - 2;
				mTargetPath.addRect(xpos, 0, screenWidth, mTimeBitmap.getHeight()+3, Path.Direction.CCW);
			}

			//Keep the bargain text area visible while its animation is running
			if( mIsThereBargain && !mBargainAnimationIsOver ){

				//Need to measure the string for every call
				float stringpixellen = mTextTimePaint.measureText(mBargainStringToWrite);
				// The banner rectangle uses its current animated position: the text is centred on
				// mInitialBargainBannerXPos and its bounds are shifted down to the baseline
				// mInitialBargainBannerYPos.
				Rect rectString = new Rect();
				mTextTimePaint.getTextBounds(mBargainStringToWrite,0, mBargainStringToWrite.length(), rectString);
				rectString.top += mInitialBargainBannerYPos;
				rectString.left = mInitialBargainBannerXPos - (int)(stringpixellen/2);
				rectString.bottom += mInitialBargainBannerYPos;
				rectString.right = (int)(rectString.left + stringpixellen);
				mTargetPath.addRect(
						rectString.left,
						rectString.top,
						rectString.right, 
						rectString.bottom,Path.Direction.CCW);
			}

			// The clip is not restored, so it stays in force for the rest of onDraw.
			_canvas.clipPath(mTargetPath);
			//Draw the normal background inside the clipped area
			_canvas.drawBitmap(mNormalZoomBG, 0, 0, null);
		}

		//Draw target circle
		_canvas.drawCircle(TargetPosition.x, TargetPosition.y,
				mTargetCircleRadius, targetPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true for ACTION_DOWN is what keeps the later ACTION_UP coming to this view.
		boolean retValue = true;

		int actionPerformed=event.getAction();
		switch(actionPerformed){
		case MotionEvent.ACTION_MOVE:
			//Let parent class handling true for move events
			retValue = super.onTouchEvent(event);
			break;
		// The ring switches to the shoot colour while the finger is down; ACTION_UP resets the
		// paint back to the normal colour.
		case MotionEvent.ACTION_DOWN:
			//We use this event to change target color (in order user is aware when he
			//touches the screen certifying that a shoot has been done. 
			targetPaint.reset();
			targetPaint.setAntiAlias(true);
			targetPaint.setStyle(Paint.Style.STROKE);
			targetPaint.setStrokeWidth(TARGET_CIRCLE_THICKNESS);
			targetPaint.setDither(true);
			targetPaint.setColor(getResources().getColor(R.color.target_circle_shoot_color));
			break;
		case MotionEvent.ACTION_UP:

			//Reset again target paint
			targetPaint.reset();
			targetPaint.setAntiAlias(true);
			targetPaint.setStyle(Paint.Style.STROKE);
			targetPaint.setStrokeWidth(TARGET_CIRCLE_THICKNESS);
			targetPaint.setDither(true);
			targetPaint.setColor(getResources().getColor(R.color.target_circle_normal_color));

			// A time-out is checked first, so it wins over a death and no score is recorded.
			boolean finishedbyTime = mIsTimeLevel && mTimeIsOver ? true : false;
			// Death only counts on levels with enemies.
			boolean finishedbyDeath = ( mEnemyThreatLevel != LevelDefinitions.NO_ENEMY_THREAT && mArcherHasDied) ? true : false;

			if( finishedbyTime ){
				//No archer score allowed
				mStagesController.onTimeLevelFinish();
			}
			else{
				if( finishedbyDeath ){
					//Archer has died
					mStagesController.setEnemiesThreatLevelResult(false);
					//Treating time level by time for archer dead
					mStagesController.onTimeLevelFinish();
				}
				else{
					// With enemies the view stays open after a shot; only the modified shot point
					// is stored.
					if( mEnemyThreatLevel != LevelDefinitions.NO_ENEMY_THREAT ){

						if( Settings.getSoundsEnabledSetting() ){
							//Play the arrow shot sound
							MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.arrowshot);
						}

						// Copying the position first keeps the modifiers from shifting the aiming
						// target.
						mEnemyShotPoint.set(TargetPosition.x, TargetPosition.y);
						applyShotModifiers(mEnemyShotPoint);
					}
					else{

						Log.d(LOG_AREA, "onTouchEvent: Target (" + TargetPosition.x + "," + TargetPosition.y + ")");     

						// Here the modifiers change TargetPosition itself, which is then handed to
						// the target, before the score is updated.
						applyShotModifiers(TargetPosition);
						mTarget.setPlayerShotPoint(TargetPosition);
						updateShootControllerInformation();

						// The leave time is stamped so the time spent in the next stages is added
						// to the deadline when this view returns.
						if(mIsTimeLevel){
							mLastChangeViewTime = SystemClock.uptimeMillis();
						}
						if( Settings.getSoundsEnabledSetting() )
							//Play the shot sound
							MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.shoot);

						// Finishing the stage runs after the score and arrows are updated.
						finishView();
					}

				}
			}
			break;
		default:
			retValue = super.onTouchEvent(event);
			break;
		}
		return retValue;
	}

	//Set required data to move to Hit/Miss stage
	private void updateShootControllerInformation(){
		mStagesController.setTarget(mTarget);

		// For example a shot worth 7 on top of an achieved score of 20 stores 27, and 5 available
		// arrows become 4.
		int newScore = mTarget.getScore() + mStagesController.getChallengeAchievedScore();
		mStagesController.setChallengeAchievedScore(newScore);
		int leftArrows = mStagesController.getChallengeAvailableArrows() - 1;
		mStagesController.setChallengeAvailableArrows(leftArrows);
	}

	private void finishView(){
		mStagesController.onStageEnded( ShootStage.AIMING );
	}

	private int getProperTargetRadius(ITarget _target){

		int retval = 0;
		int radius = _target.getTargetMaxRadius();

		// The radius is scaled by 1.2, 1.6 or 1.9 for distances 1, 2 and 3, so a maximum radius of
		// 50 at distance 2 gives 80; other distances keep it unscaled.
		retval = radius;
		switch( mStagesController.getTargetDistance() ){
		case 1:
			retval = (int)(radius * 1.2);
			break;
		case 2:
			retval = (int)(radius * 1.6);
			break;
		case 3:
			retval = (int)(radius * 1.9);
			break;
		}

		return retval;
	}

	private void applyShotModifiers(Point _targetPosition){

		for(IShotModifier modifier: mStagesController.getModifiers()){

			// A deflection of 20 gives a coefficient of 1.2.
			float deflectionCoeficient = 1 + ((float)modifier.getDeflection() / 100f);

			// Coordinates are scaled from the top-left origin, so the same deflection shifts
			// points further from the origin more; with 1.2, UP turns y 300 into 250 and DOWN
			// turns it into 360. Several modifiers compound in list order.
			switch( modifier.getDirection() ){
			case UP:
				_targetPosition.y = (int)((float)_targetPosition.y / deflectionCoeficient );
				break;
			case DOWN:
				_targetPosition.y = (int)((float)_targetPosition.y * deflectionCoeficient );
				break;
			case LEFT:
				_targetPosition.x = (int)((float)_targetPosition.x / deflectionCoeficient );
				break;
			case RIGHT:
				_targetPosition.x = (int)((float)_targetPosition.x * deflectionCoeficient );
				break;
			}
		}
	}

	private Bitmap getBitmap(int _resId){

		// A missing bitmap is logged and null is returned to the caller.
		Bitmap bm = mBitmapRepository.getBitmap(_resId);
		if( bm == null ){
			Log.d(LOG_AREA, "GetBitmap: " + _resId + " doesnt exist!!!");
		}

		return bm;
	}

	private void drawWind(Canvas _canvas){

		// A wind force of 0 or less draws nothing and leaves mWindBitmap as it was.
		int windForce = mStagesController.getWindForce();
		if( windForce > 0 ){
			// The wind sound plays once per view; the flag is part of saved status, so it does not
			// replay after a restore.
			if( !mWindSoundPlayed ){
				mWindSoundPlayed = true;
				if( Settings.getSoundsEnabledSetting() ){
					//Play a Wind sound when starting 
					MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.wind_strong);
				}
			}

			// Any direction other than LEFT shows the right-pointing badge.
			if( mStagesController.getWindDirection() == Direction.LEFT ){

				mWindBitmap = getBitmap(R.drawable.windleft);
			}
			else{

				mWindBitmap = getBitmap(R.drawable.windright);
			}

			// Keeping the badge in mWindBitmap lets DrawTarget reserve its area in the clip path
			// on the next frame.
			_canvas.drawBitmap(mWindBitmap, 2, 2, null);

			mTextPaint.setColor(Color.BLACK);
			// The number is centred horizontally and its baseline sits near the bottom of the
			// badge.
			int xpos = (int)((float)mWindBitmap.getWidth()*0.5f);
			int ypos = (int)((float)mWindBitmap.getHeight()*0.95f);
			String text = Integer.toString(windForce);
			_canvas.drawText(text, xpos, ypos, mTextPaint);

			// The gray copy is drawn 3 px left and 2 px up over the black one, so the black shows
			// as a shadow.
			mTextPaint.setColor(Color.GRAY);
			_canvas.drawText(text, xpos-3, ypos-2, mTextPaint);
		}

	}

	private void drawTime(Canvas _canvas){

		if(  mIsTimeLevel ){

			// Stored so DrawTarget can reserve the clock area in the clip path.
			mTimeBitmap = getBitmap(R.drawable.timebg);
			int xpos = screenWidth - mTimeBitmap.getWidth() - 2;
			_canvas.drawBitmap(mTimeBitmap, xpos, 2, null);

			// Adds a pending absence once and clears it, so the same gap is never counted twice.
			if( mLastChangeViewTime != 0 ){
				mChangeViewTotalTime += SystemClock.uptimeMillis() - mLastChangeViewTime;
				mLastChangeViewTime = 0;
			}

			//If not enough time, we paint time over image
			long remainingMs = (mStartTime + mStagesController.getChallengeTimeout() + mChangeViewTotalTime) - 
					SystemClock.uptimeMillis();
			// Example: start 10000, timeout 30000, absence 5000, now 41500 leaves 3500 ms, shown
			// as 3.
			if( remainingMs > 0 ){

				// Integer division rounds down, so the last 999 ms show 0.
				int timeSecondToDraw = (int)(remainingMs/1000);
				String textTimeSeconds = Integer.toString(timeSecondToDraw );
				//If time is 5 seconds or less, play sound
				if( timeSecondToDraw <= 5 && timeSecondToDraw != mLastSecondDrawn && Settings.getSoundsEnabledSetting() ){
					MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.clocktick);
				}
				mLastSecondDrawn =  timeSecondToDraw;

				mTextTimePaint.setColor(Color.BLACK);

				int xTextPos = xpos + (int)(((float)mTimeBitmap.getWidth())*0.5f);
				int yTextPos = (int)((float)mTimeBitmap.getHeight()*0.95f);

				_canvas.drawText(textTimeSeconds, xTextPos, yTextPos, mTextTimePaint);
				// A coloured copy offset by (-3, -2) sits over the black text as a shadowed digit.
				mTextTimePaint.setColor(getTimeTextColor(remainingMs));
				_canvas.drawText(textTimeSeconds, xTextPos-3, yTextPos-2, mTextTimePaint);

			}
			else{
				mTimeIsOver = true;
			}
		}
	}

	private int getTimeTextColor(long _remainingTimeMs){

		int retval = Color.BLACK;

		// Example: 3500 ms left of 30000 is about 0.12, which picks clock_above_0.
		float fractionRemaining = (float)_remainingTimeMs / (float)mStagesController.getChallengeTimeout();
		if( fractionRemaining > 0.75 ){
			retval = getResources().getColor(R.color.clock_above_75);
		}
		else if( fractionRemaining > 0.50 ){
			retval = getResources().getColor(R.color.clock_above_50);
		}
		else if( fractionRemaining > 0.25 ){
			retval = getResources().getColor(R.color.clock_above_25);
		}
		else{
			retval = getResources().getColor(R.color.clock_above_0);
		}

		return retval;

	}

	private void drawTimeOverBanner(Canvas _canvas){

		Bitmap timesupBitmap = getBitmap(R.drawable.timesup);

		// Centres the banner on the screen.
		float bannerXpos = (float)(screenWidth/2 - timesupBitmap.getWidth()/2);
		float bannerYpos = (float)(screenHeight/2 - timesupBitmap.getHeight()/2);

		// The sound flag is saved with the status, so the end sound plays once even across a
		// restore.
		if( !mSoundTimeFinishHasSounded && Settings.getSoundsEnabledSetting() ){
			MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.intro_shooting);
			mSoundTimeFinishHasSounded = true;
		}
		_canvas.drawBitmap(timesupBitmap, bannerXpos, bannerYpos, mBGPaint );
	}

	private void drawBargain(Canvas _canvas){

		// After the banner reaches the centre nothing more is drawn.
		if( !mBargainAnimationIsOver ){

			if( !mBargainSoundPlayed ){
				mBargainSoundPlayed = true;
				if( Settings.getSoundsEnabledSetting() ){
					MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.extragift);
				}
			}

			int xTextPos = mInitialBargainBannerXPos;
			int yTextPos = mInitialBargainBannerYPos;

			// A step happens at most once per ANIMATION_BARGAIN_TIMEFRAME ms; otherwise the text
			// is redrawn at its current place.
			if( (SystemClock.uptimeMillis() - mLastTimeBargainShow) >= ANIMATION_BARGAIN_TIMEFRAME ){

				//We paint in a differnte coord, calculate it now
				mLastTimeBargainShow = SystemClock.uptimeMillis();
				mInitialBargainBannerYPos -= ANIMATION_BARGAIN_STEP;

				// The Y value is used as an angle in degrees, so the banner sways up to 30 px
				// sideways as it rises; with a screen height of 800 the first step gives Y 795,
				// sin 75 degrees about 0.97, an offset of 29.
				double radians = Math.toRadians(mInitialBargainBannerYPos);
				double x = Math.sin(radians) * 30;

				mInitialBargainBannerXPos = (int)(mReferenceBargainBannerXPos + x);
				xTextPos = mInitialBargainBannerXPos;
				yTextPos = mInitialBargainBannerYPos;

				// Reaching the centre ends the animation without drawing that final frame; with
				// height 800 that takes 80 steps.
				if( yTextPos <= mFinalBargainBannerYPos ){
					mBargainAnimationIsOver = true;
					return;
				}
			}

			mTextTimePaint.setColor(Color.BLACK);
			// Alpha comes from BannerUtils, given the final Y and the distance risen so far.
			mTextTimePaint.setAlpha(BannerUtils.getAlphaBanner(0,mFinalBargainBannerYPos,screenHeight-mInitialBargainBannerYPos));
			_canvas.drawText(mBargainStringToWrite, xTextPos, yTextPos, mTextTimePaint);
			mTextTimePaint.setColor(Color.YELLOW);
			mTextTimePaint.setAlpha(BannerUtils.getAlphaBanner(0,mFinalBargainBannerYPos,screenHeight-mInitialBargainBannerYPos));
			_canvas.drawText(mBargainStringToWrite, xTextPos-3, yTextPos-2, mTextTimePaint);
		}
	}

}
