package com.melrovia.games.ArcherMaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.melrovia.games.ArcherMaster.Target.ITarget;
import com.melrovia.games.ArcherMaster.Target.TargetFactory;
import com.melrovia.games.ArcherMaster.Tools.Circumference;
import com.melrovia.games.ArcherMaster.Tools.Log;
import com.melrovia.games.ArcherMaster.Tools.MediaPlayerManager;
import com.melrovia.games.ArcherMaster.Tools.NumberBitmapProvider;
import com.melrovia.games.ArcherMaster.Tools.ScreenCompatibilityTool;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Draws the shoot scene as a timed zoom from the center of the background toward the player's shot
 * point. It then draws the impact scene with the stored arrows, the banner, the score and the
 * arrows left, and ends the stage on a touch.
 */
public class ShootShootView extends View implements IShootView {

	// Area name for log tracing.
	private static final String LOG_AREA = "ShootShootView";
	// Minimal Rectangle dimension during show shoot scene.
	private static final int MIN_RECT_WIDTH = 50; 
	// Minimal zoom value allowed during shoot scene.
	private static final int MIN_ZOOM_VALUE = 1;
	// Maximum zoom value until succesfull shoot scene (arrow hits world)
	private static final int MAX_ZOOM_VALUE = 25;
	// Radio of scored target impact effect.
	private static final int IMPACT_EFFECT_RADIO = 50;
	// Vibration duration in milliseconds when the target is hit.
	private static final long IMPACT_VIBRATING_DURATION = 50;
	// Set to "true" to show shoot debug data on screen.
	private static final boolean SHOW_DBG_DATA_ON_SCREEN = false;
	
	// ***********************//
	// ** MEMBER VARIABLES **//
	// ***********************//

	// Zoom factor applied to "Shoot" background image.
	private double mZoom = MIN_ZOOM_VALUE;
	// Flag stating whether damage target has been chosen or not.
	private boolean mTargetChosen = false;
	/**
	 * Guards the bitmap pool and mReleasedView across release, onDraw and onSizeChanged.
	 */
	private Lock mResourcesLock = new ReentrantLock();

	/* POOL OF BITMAP RESOURCES */
	/****************************/
	// Contains resource ids and they are also used as keys for the bitmaps pool.
	private Map<Integer, Bitmap> mBitmapRepository = new ConcurrentHashMap<Integer, Bitmap>();
	/**
	 * Once true, nothing in this class sets it back, and onDraw and onSizeChanged do nothing
	 * afterwards.
	 */
	private boolean mReleasedView = false;
	
	// Shoot Rectangle width decrement per zoom step.
	private float mDeltaWidth = 0;
	//Approximated parameters of the line formed between source and target, on view screen.
	private int mHitTargetX = 700;
	private int mHitTargetY = 400;
	private int mSourceX = 0;
	private int mSourceY = 0;	
	private float mSourceTargetSlope = 0;	
	// Initial distance between source and target, with zoom in MIN_ZOOM_VALUE.
	private double mInitialDistanceBetweenSrcAndTgt = 0; 
	// Current distance between source and target.
	private double mCurrentDistanceBetweenSrcAndTgt = 0;	
	// Delta Y distance between source and target, on view points
	private float mDeltaCoordY;	
	// Shoot view initial Rectangle width, calculated as the max rect size possible
	// of source representing picture that still has the same aspect ratio as device
	// screen.
	private int mInitialRectWidth = 0;	
	private IShootStagesController mShootStagesController = null;
	// Whether the shoot scene (true) or the impact scene (false) is drawn.
	private boolean mShowShootScene = true;
	// Portion of the background picture used as a source in the DrawBitmap routine
	private Rect mCurrentSrcRect;
	// Variable denoting that a given impact point has been selected
	// and therefore the impact view has been (or is going to be) shown.
	private boolean mImpactShowed = false;
	// Screen center point calculated in InitCalculations()
	private Point mScreenCenter;
	// Screen width.
	private int mScreenWidth;
	// Screen height.
	private int mScreenHeight;
	// Aspect ratio of screen, calculated in InitCalculations()
	float mAspectRatio;
	// Interface that handles the operation involving the "shoot" scene target.
	private ITarget mTargetShootView;
	// Interface that handles the operations involving the "impact" scene target.
	private ITarget mTargetImpactView;
	// Object used to paint stripped background.
	private Paint mBGPaint;
	// Object for painting the impact effect.
	private Paint mEffectPaint;
	// Current impact effect radio
	private int mImpactEffectRadio;
	// Impact effect ended flag
	private boolean mImpactEffectHasEnded = false;
	// Rectangle used as source for DrawBitmap operation.
	private Rect mCurrentImpactSrcRect;
	// The target at which player shot.
	private Point mCurrentTargetPoint;
	// Flag indicating whether or not shot target has already been calculated.
	private boolean mTargetStored = false;
	// Variable indicating whether or not the vibrate mechanism will be used when the
	// player hits the target.
	private boolean mVibrateWhenHit = true;
	// Flag that indicates that the "Out" banner has been played and the "out" sound
	// has been played.
	private boolean mOutSoundPlayed = false;
	// Flag that indicates that the "Perfect" has been played and the "orientalbell"
	// sound has been played.
	private boolean mPerfectSoundPlayed = false;
	
	// Variable used to track each CountDownReference object triggered in this class.
	private CountDownTimer mcdTimer; 
	
	// Object used to paint shadow between arrow and target brick.
	private Paint mShadowPaint;
	
	/**
	 * Static, so every instance shares it. Initialize and reset reload it from Settings.
	 */
	private static boolean PLAY_SOUND_EFFECTS = true;
	// Paint object used for background elements.
	private Paint mBackgroundPaint;
	// Rectangle used as destination for application of background to a Canvas.
	private Rect mRectDst;
	// Rectangle used as destination for application of background to a Canvas.
	private Rect mBackgroundRectDst;
	//Paint used to draw text values on screen.
	Paint mTextPaint = null;
	// Reference to the app context.
	private Context mContext = null;
	// Object that performs any needed modification in order to make this view work
	// properlly on differents screen sizes and densities.
	private ScreenCompatibilityTool mScreenCompatibilityTool = null;	
	// Initial X position of Floating score text
	private int mInitialFloatingScoreXPos = 0;
	// Initial Y position of Floating score text
	private int mInitialFloatingScoreYPos = 0;
	// Reference X position of Floating score text
	private int mReferenceFloatingScoreXPos = 0;
	// Final Y position of Floating score text
	private int mFinalFloatingScoreYPos = 0;
	// Last time a floating score animation frame was drawn
	private long mLastTimeFloatingScoreShow = 0;
	// Time frame in milliseconds used to control the animation of the floating score effect
	private final int ANIMATION_FLOATINGSCORE_TIMEFRAME = 1;
	// Value used to increment in each animation frame the floating score effect 
	private final int ANIMATION_FLOATINGSCORE_STEP = 3;
	// Floating score animation flag.
	private boolean mFloatingScoreAnimationIsOver = false;
	// 	String that holds the floating score text to be painted 
	private String mFloatingScoreStringToWrite = "";	
	// Paint object used to draw the floating score text.
	private Paint mTextFloatingScorePaint = null;
	
	/************************************/
	/****   VIBRATION MANAGMENT   *******/
	/************************************/
	
	// Vibration that is used when hitting the target
	private Vibrator mVibratorService;
	
	/************************************/
	/*** End Of VIBRATION MANAGMENT  ****/
	/************************************/	
		
	/*****************************************************************/
	/*** Aux Common variable's in order to save ShootShoot state   ***/
	/*****************************************************************/


	// Accumulated arrow impact points.
	static private final Vector<Point> mArrowsToPaint = new Vector<Point>();
	
	/*****************************************************************/
	/*** END Aux in order to save ShootShoot state   ***/
	/*****************************************************************/	
	
	/**
	 * Release rescources used by this view
	 */
	public void release () {
		mResourcesLock.lock();
		try {
			if (mBitmapRepository != null) {
				Log.d(LOG_AREA, "Releasing " + mBitmapRepository.size() + " bitmaps");
				// Recycled bitmaps are removed right after this, so getBitmap decodes a fresh copy
				// instead of returning a recycled one.
				for (Bitmap bmp : mBitmapRepository.values()) {
					if (bmp != null)
						bmp.recycle();
				}
				mBitmapRepository.clear();
			}
			// mArrowsToPaint is static and shared by every instance, so releasing one view drops
			// the stored impact points for all of them.
			mArrowsToPaint.clear();
			mReleasedView = true;
		}
		finally {
			mResourcesLock.unlock();
		}
	}
	
	/**
	 * Reset view to clean state
	 */
	public void reset() {
		this.mShowShootScene = true;
		this.mScreenWidth = ScreenCompatibilityTool.getScreenWidth();
		this.mScreenHeight = ScreenCompatibilityTool.getScreenHeight();
		this.mImpactShowed = false;
		this.mImpactEffectHasEnded = false;
		this.mTargetStored = false;
		this.mOutSoundPlayed = false;
		this.mPerfectSoundPlayed = false;
		this.mFloatingScoreAnimationIsOver = false;
		this.mInitialFloatingScoreXPos = mScreenCenter.x;
		this.mReferenceFloatingScoreXPos = mScreenCenter.x;
		this.mInitialFloatingScoreYPos = this.mScreenHeight;
		this.mFinalFloatingScoreYPos = this.mScreenCenter.y;
		this.mFloatingScoreStringToWrite = "";
		PLAY_SOUND_EFFECTS = Settings.getSoundsEnabledSetting();
		this.InitCalculations();
	}
		
	/**
	 * Create and draws all graphical elements (mainly bitmaps) involved in the View view
	 * so that when they are first used, they do not consume too much resources since they
	 * are already in memory.
	 */
	public void preload () {
		// Preload shoot and impact background bitmaps
		Log.d(LOG_AREA, "Preload Begin");
		getBitmap(this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_ZOOM));
		getBitmap(this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_TARGET_DETAIL));
		Log.d(LOG_AREA, "Preload End");
	}

	/**
	 * Return a bitmap of the given resource id from the repository
	 * if it's there, if not, create it and put it in the repository
	 * @param _resId Resource id to get the bitmap
	 * @return The bitmap retreived or null if it could not be found,
	 * or it could not be created.
	 */
	private Bitmap getBitmap (int _resId) {
		// Bitmaps are pooled by resource id. Only successful decodes are stored, so a failed
		// decode is tried again on the next call.
		Bitmap bm = mBitmapRepository.get(_resId);
		if (bm == null) {
			bm = BitmapFactory.decodeResource(this.getResources(), _resId);
			// ConcurrentHashMap rejects null values, so a failed decode must not be put.
			if (bm != null) {
				mBitmapRepository.put(_resId, bm);
				Log.d (LOG_AREA,"GetBitmap; " + _resId + " inserted. Current Pool size = " + mBitmapRepository.size());
			}
		}
		return bm;
	}
		
	public ShootShootView(Context _context, IShootStagesController _ShootStagesController) {
		super(_context);
		mContext = _context;
		mShootStagesController = _ShootStagesController;
		Initialize();
	}
	
	/**
	 * This method implements the basic calls for instantiating the 
	 * general use objects (paints, rectangles, vibrator service,
	 * etc.) that will be used during the game.
	 */
	private void Initialize() {
		mScreenCenter = new Point();
		mCurrentSrcRect = new Rect();
		mCurrentImpactSrcRect = new Rect();
		PLAY_SOUND_EFFECTS = Settings.getSoundsEnabledSetting();
		// The vibrator service is fetched whatever the setting, which each hit reads again.
		// Obtain Vibrator ervice
		mVibratorService = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		mBGPaint  =  new Paint(Paint.FILTER_BITMAP_FLAG);
		mEffectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mEffectPaint.setColor(getResources().getColor(R.color.impact_effect_color));
		mEffectPaint.setStyle(Paint.Style.FILL);
		mEffectPaint.setDither(true);	
		mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShadowPaint.setStrokeWidth(7);
		mShadowPaint.setColor(getResources().getColor(R.color.arrow_shadow_color));
		mShadowPaint.setStyle(Paint.Style.FILL);
		mShadowPaint.setDither(true);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.RED);
		mTextPaint.setTextSize(150);
		mTextPaint.setTextAlign(Align.CENTER);
		Typeface orientalFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/karate.ttf");
		mTextPaint.setTypeface(orientalFont);
		mTextFloatingScorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextFloatingScorePaint.setColor(Color.BLACK);
		mTextFloatingScorePaint.setTextSize(80);
		mTextFloatingScorePaint.setTextAlign(Align.CENTER);
		mTextFloatingScorePaint.setTypeface(orientalFont);
		mRectDst = new Rect();
		mBackgroundRectDst = new Rect();
		mBackgroundRectDst.left = this.getLeft();
		mBackgroundRectDst.top = 0;
		mBackgroundRectDst.right = this.getRight();
		mBackgroundRectDst.bottom = this.getBottom();
		mBackgroundPaint  =  new Paint(Paint.FILTER_BITMAP_FLAG);
		mScreenCompatibilityTool = mShootStagesController.getScreenCompatibilityTool();
		if (mScreenCompatibilityTool == null) {
			Log.e (LOG_AREA, "Initialize: Can't get a non-null ScreenCompatibilityTool!!!");
		}	
	}
	
	/**
	 * This method triggers all the calculations that need to be done before
	 * the game play begins.
	 */
	private void InitCalculations () {
		// mScreenWidth and mScreenHeight must be set before this runs, since the center and the
		// aspect ratio come from them.
		mScreenCenter = new Point();
		mScreenCenter.set(mScreenWidth / 2, mScreenHeight / 2);
		mAspectRatio = (float) mScreenWidth / (float) mScreenHeight;
		mZoom = MIN_ZOOM_VALUE;
		Bitmap bitMapShootBackground = getBitmap(this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_ZOOM));
		// Width lost per zoom step. A 1050 px wide background gives (1050 - 50) / 25 = 40 px, so
		// at zoom 25 the rectangle is 1050 - 40 * 24 = 90 px wide.
		mDeltaWidth = (float) (bitMapShootBackground.getWidth() - MIN_RECT_WIDTH) / MAX_ZOOM_VALUE;
		mCurrentSrcRect.top = 0;
		mCurrentSrcRect.left = 0;
		mCurrentSrcRect.right = bitMapShootBackground.getWidth();
		// The source rectangle keeps the screen aspect ratio. An 800x480 screen (ratio 1.67) and a
		// 1000 px wide bitmap give a height of 600.
		mCurrentSrcRect.bottom = (int) (bitMapShootBackground.getWidth() / mAspectRatio);
		// The source point is the center of the initial view. SourceTargetMaths reads it, so it
		// must be set before SetTarget runs.
		this.mSourceX = mCurrentSrcRect.centerX();
		this.mSourceY = mCurrentSrcRect.centerY();
		this.mInitialRectWidth = mCurrentSrcRect.width();
		mTargetShootView = TargetFactory.getTarget (bitMapShootBackground);
		if (mTargetShootView == null) {
			Log.e(LOG_AREA,"InitCalculations: Target Scan Shoot Bitmap has failed!!!");
		}
		// SetTarget needs mTargetShootView and the source point set above. It also computes the
		// slope the zoom uses, so it runs before Shoot starts the timer.
		SetTarget(mShootStagesController.getTarget());
		Shoot();
		mAspectRatio = (float) mScreenWidth / (float) mScreenHeight;
		Bitmap bitMapImpactBackground = getBitmap(this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_TARGET_DETAIL));
		mCurrentImpactSrcRect.top = 0;
		mCurrentImpactSrcRect.left = 0;
		mCurrentImpactSrcRect.right = bitMapImpactBackground.getWidth();
		mCurrentImpactSrcRect.bottom = (int) (bitMapImpactBackground.getWidth() / mAspectRatio);
		mTargetImpactView = TargetFactory.getTarget (bitMapImpactBackground);
		if (mTargetImpactView == null) {
			Log.e(LOG_AREA,"InitCalculations: Target Scan Impact Bitmap has failed!!!");
		}
		// mTargetStored keeps a repeated InitCalculations (after a size change or reset) or a
		// restored status from adding the same impact point again.
		if (!mTargetStored) {
			Point p = mTargetImpactView.projectShotTargetPoint(this.mShootStagesController.getTarget());
			if (p != null) {
				Log.d(LOG_AREA,"InitCalculations: Original Target "
						+ "(" + this.mShootStagesController.getTarget().getPlayerShotPoint().x
						+ "," + this.mShootStagesController.getTarget().getPlayerShotPoint().y + ")");
				Log.d(LOG_AREA,"InitCalculations: Projected Target "
						+ "(" + p.x + "," + p.y + ")");
				mTargetImpactView.setPlayerShotPoint(p);
				// mCurrentTargetPoint is in screen coordinates, matching the other points in
				// mArrowsToPaint.
				mCurrentTargetPoint = GetProjectedBitmapPointOnScreen(bitMapImpactBackground, p);
				Log.d(LOG_AREA,"InitCalculations: mCurrentTargetPoint "
						+ "(" + mCurrentTargetPoint.x + "," + mCurrentTargetPoint.y + ")");
				mArrowsToPaint.add (mCurrentTargetPoint);
				mTargetStored = true;
			}
		}
	}
	
	/**
	 * This method takes arrows source and target points and
	 * calculate a slope (in case target exists) and an initial distance
	 * between source and target.
	 * This formulas will be used afterwards to calculate the rectangle
	 * to be drawn on screen during the shoot scene.
	 */
	private void SourceTargetMaths () {
		// This holds dx/dy, not dy/dx, because the zoom rectangle derives X from Y. Source
		// (500,300) and target (700,400) give (500 - 700) / (300 - 400) = 2.
		this.mSourceTargetSlope = (float) (mSourceX - mHitTargetX) / (mSourceY - mHitTargetY);
		mInitialDistanceBetweenSrcAndTgt = Circumference.getDistanceBetweenPoints(new Point(mSourceX, mSourceY), new Point(mHitTargetX, mHitTargetY));
		// Y distance covered per zoom step. A 100 px gap over MAX_ZOOM_VALUE gives 4 px per step.
		mDeltaCoordY = (float) (mHitTargetY - mSourceY) / MAX_ZOOM_VALUE;
	}
	
	/**
	 * Saves the current status of this view and returns it as a string.
	 * All necesary data for restoring the current view state at any time should be added.
	 * @return The current view status as a string. 
	 * @see restoreStatus
	 */
	@Override
	public String saveStatus() {
		Log.d(LOG_AREA,"SaveStatus Begin");
		String retStatus = "";
		// The status layout is "targetStored;width;height;count;x,y.x,y.", for example
		// "true;800;480;2;100,200.300,400.". All points form one ';' token, which is split again
		// on '.' and ','.
		retStatus += mTargetStored + ";"; 
		retStatus += mScreenWidth + ";";
		retStatus += mScreenHeight + ";";
		retStatus += mArrowsToPaint.size() + ";";	
		// With no arrows the string ends after the count, so restoreStatus reads no point token.
		if (mArrowsToPaint.size() > 0) {
			
			for (Point p : mArrowsToPaint) {				
				String pointSerialized = "";
				pointSerialized += p.x + ",";
				pointSerialized += p.y + ".";
				retStatus += pointSerialized;
			}				
		}
		Log.d(LOG_AREA,"SaveStatus end");
		return retStatus;
	}
		
	/**
	 * Restores the given state for this view to a previously saved state.
	 * @param _status Saved status for this view.
	 * @return A boolean value indicating the method overall success: true if the
	 * state has been restored properly, false if otherwise.
 	 * @see saveStatus
	 */
	public boolean restoreStatus (String _status) {	
		Log.d(LOG_AREA,"restoreState Begin");		
		boolean Result = true;
		try
		{
			int NumberOfArrows = 0;
			Log.d(LOG_AREA,"restoreStatus. Trying to deserialize this string: " + _status );
			
			//SERIALIZABLE ATRIBUTES			
			//Clean previous arrows in order to full the Vector from the serialized data.
			mTargetStored = false;
			if (mArrowsToPaint == null) { 
				Log.e (LOG_AREA,"restoreStatus. ArrowToPaint is null");
				return false;
			}
			// Arrows are cleared before parsing. An empty status therefore leaves no arrows,
			// leaves mTargetStored false and returns true.
			mArrowsToPaint.clear();
			
			StringTokenizer st = new StringTokenizer(_status, ";");
			
			//******************************
			//**BEGIN READ ARROW VARIABLES**
			//******************************
			if (st.hasMoreTokens()){ 
				// The field order must match saveStatus. A missing or non-numeric field throws,
				// and the catch turns that into false.
				mTargetStored = Boolean.parseBoolean(st.nextToken());
				mScreenWidth = Integer.parseInt(st.nextToken());
				mScreenHeight =  Integer.parseInt(st.nextToken());
				NumberOfArrows = Integer.parseInt(st.nextToken());
			}
			
			
			if (NumberOfArrows > 0){
				
				String value = st.nextToken();
			
				StringTokenizer stpoints = new StringTokenizer(value, ".");							
				for(int i=0; i < NumberOfArrows; i++){
					// If the count is larger than the number of points present, the extra
					// iterations add nothing.
					if ( stpoints.hasMoreTokens() ){ 
						String[] keyvalue = stpoints.nextToken().split(",");
						// A malformed pair returns false, with the points read so far still in
						// mArrowsToPaint.
						if (keyvalue.length != 2) return false;
	
						Integer x = Integer.parseInt(keyvalue[0]);
						Integer y = Integer.parseInt(keyvalue[1]);					
						
						mArrowsToPaint.add(new Point(x,y));
					}				
				}
			}
			// InitCalculations adds the impact point last and skips it while mTargetStored is set,
			// so the impact effect takes it back from the arrows.
			if (mTargetStored && !mArrowsToPaint.isEmpty())
				mCurrentTargetPoint = mArrowsToPaint.lastElement();
			Log.d(LOG_AREA,"restoreState End");
		}
		catch (Exception ex) 
		{
			Log.e(LOG_AREA,"restoreState. Exception catched: " + ex.toString());
			Result = false;
		}		
		return Result;
	}
	
	/**
	 * Capture if the view size changed
	 */
	@Override 
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d(LOG_AREA, "OnSizeChange Begin");
		mResourcesLock.lock();
		try {
			// After release, size changes skip recalculation, which would otherwise decode bitmaps
			// into the cleared pool again.
			if (!mReleasedView) { 
				mScreenWidth = w;
				mScreenHeight = h;
				InitCalculations();
				Log.d(LOG_AREA, "OnSizeChange: Width = " + mScreenWidth + " Height = " + mScreenHeight + " CenterX = " + mScreenCenter.x + " CenterY = " + mScreenCenter.y);
				// The floating score starts at the bottom edge and rises to the screen center.
				this.mInitialFloatingScoreXPos = mScreenCenter.x;
				this.mReferenceFloatingScoreXPos = mScreenCenter.x;
				this.mInitialFloatingScoreYPos = this.mScreenHeight;
				this.mFinalFloatingScoreYPos = this.mScreenCenter.y;
			}
		}
		finally {
			mResourcesLock.unlock();
		}
		
	}
	
	/**
	 * Takes a point belonging to a bitmap and projects it according to the
	 * device's screen size.
	 * @param _bitmap Bitmap to take the projection reference point.
	 * @param _bmPoint Point to project
	 * @return A projected point according to screen size or null if
	 * an error occurred.
	 */
	private Point GetProjectedBitmapPointOnScreen(Bitmap _bitmap, Point _bmPoint) {
		// The result stays null when either argument is null.
		Point p = null;
		if (_bitmap != null && _bmPoint != null)
		{				
			Log.d(LOG_AREA,"GetProjectedBitmapPointOnScreen: _bitmap ("+ _bitmap.getWidth() + "," + _bitmap.getHeight() + ")");
			Log.d(LOG_AREA,"GetProjectedBitmapPointOnScreen: _bmPoint ("+ _bmPoint.x + "," + _bmPoint.y + ")");
			Log.d(LOG_AREA,"GetProjectedBitmapPointOnScreen: Screen ("+ mScreenWidth + "," + mScreenHeight + ")");	
			float WidthRelationConstant = 0;
			float HeightRelationConstant = 0;
			// Screen point = bitmap point * screen size / bitmap size. A 1600x960 bitmap on an
			// 800x480 screen maps (400,300) to (200,150).
			WidthRelationConstant = (float)_bitmap.getWidth() / (float)mScreenWidth; 
			HeightRelationConstant = (float)_bitmap.getHeight() / (float)mScreenHeight; 
			p = new Point();
			p.x = (int)(_bmPoint.x / WidthRelationConstant);
			p.y = (int)(_bmPoint.y / HeightRelationConstant);
		}
		return p;	
	}
	
	@Override
	protected void onDraw (Canvas canvas) {
		super.onDraw(canvas);
		// The lock keeps release() from recycling bitmaps while a frame is being drawn with them.
		mResourcesLock.lock();
		try {
			// Drawing stops once release() has run, since the pooled bitmaps are recycled.
			if (!mReleasedView) { 
					// Each frame requests another one, so fields changed by the timers are picked
					// up without any other invalidation.
					if (mShowShootScene) {
						DrawScene(canvas);
					}
		
					else {
						DrawSceneImpact (canvas);
					}
		
					// Force the screen to draw itself once more
					invalidate(); 	
			}
		}
		finally {
			mResourcesLock.unlock();
		}
		
	}
	
	/**
	 * This method checks its way drawing the Shoot scene throughout the view.
	 * @param _canvas The canvas to draw the whole scene.
	 */
	private void DrawScene (Canvas _canvas)	{
		
		try {			
			
			//Perform zoom over shoot picture
			Rect RectSrc = GetTargetZoomRectangle(mZoom);
			Rect RectDst = new Rect();
			RectDst.left = this.getLeft();
			RectDst.top = 0;
			RectDst.right = this.getRight();
			RectDst.bottom = this.getBottom();
			Bitmap bitmapShootBackground = getBitmap(this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_ZOOM));
			_canvas.drawBitmap(bitmapShootBackground, RectSrc, RectDst, this.mBackgroundPaint);
			// Kept only after a successful draw, so a skipped frame leaves the previous rectangle.
			mCurrentSrcRect = RectSrc;
		}
		catch (Exception e) {
			Log.d(LOG_AREA,"OnSizeChange: Width = " + mScreenWidth + " Height = " + mScreenHeight + " CenterX = " + mScreenCenter.x + " CenterY = " + mScreenCenter.y);
		}		
	}	
	
	/**
	 * Projects the player's shot point onto the shoot background and
	 * stores it as the hit target for the zoom calculations.
	 * @param _playerShotTarget Target holding the point the player shot at.
	 */
	private void SetTarget(ITarget _playerShotTarget) {
		Point projectedPlayerHitPoint = mTargetShootView.projectShotTargetPoint(_playerShotTarget);
		if (projectedPlayerHitPoint == null) {
			// This fallback scales the other way, from screen to bitmap. With the same 1600x960
			// bitmap and 800x480 screen, (200,150) becomes (400,300).
			Bitmap bitmapShootBackground = getBitmap(this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_ZOOM));
			float WidthRelationConstant = (float) bitmapShootBackground.getWidth() / (float) mScreenWidth;
			float HeightRelationConstant = (float) bitmapShootBackground.getHeight() / (float) mScreenHeight;
			projectedPlayerHitPoint = new Point();
			projectedPlayerHitPoint.x = (int) (_playerShotTarget.getPlayerShotPoint().x * WidthRelationConstant);
			projectedPlayerHitPoint.y = (int) (_playerShotTarget.getPlayerShotPoint().y * HeightRelationConstant);
		}
		mTargetShootView.setPlayerShotPoint(projectedPlayerHitPoint);
		this.mHitTargetX = projectedPlayerHitPoint.x;
		this.mHitTargetY = projectedPlayerHitPoint.y;
		this.mTargetChosen = true;
		SourceTargetMaths();
	}
	
	/**
	 * This method retrieve the Rectangle (the piece of the image) that has to be
	 * drawn given the current Rectangle height and the source looking point on the
	 * background picture. 
	 * @param _zoom Formed with the percentage number saying how much should the shoot 
	 * background be zoomed in order to represent the scene as it, really is (in perspective).
	 */
	private Rect GetTargetZoomRectangle (double _zoom) throws Exception	{
		
		// An out-of-range zoom throws and DrawScene skips that frame. The shoot timer clamps mZoom
		// to MAX_ZOOM_VALUE to stay inside the range.
		if (_zoom > MAX_ZOOM_VALUE || _zoom < MIN_ZOOM_VALUE) { 
			throw new Exception();
		}		
		
		Rect NewRect = new Rect();		
		
		// Without a chosen target, or when source and target share the same X (slope 0), the
		// initial full view is returned at every zoom.
		if (mTargetChosen && this.mSourceTargetSlope != 0) {		
		
			// Zoom 1 gives the full initial width, and each step above 1 removes mDeltaWidth.
			int NewRectWidth = (int)(this.mInitialRectWidth - this.mDeltaWidth * (_zoom - 1));
			
			if (NewRectWidth < MIN_RECT_WIDTH) { 
				NewRectWidth = MIN_RECT_WIDTH;
			}
		
			// The height follows the screen aspect ratio so the cropped part fills the view
			// without distortion.
			int NewRectHeight = (int)(NewRectWidth / mAspectRatio); 
		
			// The rectangle center walks from the source point toward the hit target by
			// mDeltaCoordY per zoom step, and stops 24/25 of the way there at zoom 25. With source
			// (500,300) and hit target (700,400), the slope is 2 and the step is 4, so at zoom 13
			// the center Y is 300 + 4 * 12 = 348.
			int newRectCenterY = (int)(this.mSourceY + (this.mDeltaCoordY * (_zoom - 1))); 
			// X is read off the source-target line from the new Y. For the example above that
			// gives (348 - 400) * 2 + 700 = 596.
			int newRectCenterX = (int)((newRectCenterY - this.mHitTargetY) * this.mSourceTargetSlope) + this.mHitTargetX; 
		
			NewRect.top = newRectCenterY - (NewRectHeight / 2);
			NewRect.bottom = newRectCenterY + (NewRectHeight / 2);	
			NewRect.left = newRectCenterX - (NewRectWidth / 2); 
			NewRect.right = newRectCenterX + (NewRectWidth / 2);
			mCurrentDistanceBetweenSrcAndTgt = Circumference.getDistanceBetweenPoints(new Point(NewRect.centerX(), NewRect.centerY()), 
					                                                                          new Point(this.mHitTargetX, this.mHitTargetY));
		}
		else {
			NewRect.top = 0;
			NewRect.left = 0;
			NewRect.bottom = (int) (this.mInitialRectWidth / mAspectRatio);
			NewRect.right = this.mInitialRectWidth;
		}		
		return NewRect;
	}	
	
	/**
	 * This method calculates the next position (next zoom) for the "Shoot" 
	 * background picture. It also defines the bitmap used in the representation
	 * of it.
	 */
	private void Shoot () {
		
		// Tick period of 20 ms for the one-second shoot timer.
		int ShootPositionRefresh = 5 * 4;
				
		// Every call restarts the zoom from the smallest value with a new timer, and stops the
		// one before.
		mZoom = MIN_ZOOM_VALUE;
		if (mcdTimer != null)
			mcdTimer.cancel();
		// Create a new cdTimer
		mcdTimer = new CountDownTimer(1000, ShootPositionRefresh) {   
			
			@Override
			public void onTick(long millisUntilFinished) {			
				
				// For the first 112 ms of the one-second timer, zoom creeps up by 0.15 per tick.
				// After that it jumps 2.5 per tick, so the approach starts slow and ends fast.
				if (millisUntilFinished > 888){
					mZoom = mZoom + 0.15f;
				}else{
					mZoom = mZoom + 2.5;
				}
				
				// Going above MAX_ZOOM_VALUE would make GetTargetZoomRectangle throw. Reaching it
				// ends the timer early and switches onDraw to the impact scene.
				if (mZoom > MAX_ZOOM_VALUE){
					mZoom = MAX_ZOOM_VALUE;
					mcdTimer.cancel();
					mShowShootScene = false;
				}				
			}
	
			public void onFinish() {
			}
		};
		mcdTimer.start();
	}

	/**
	 * Finishes the shoot stage when the screen is touched once the
	 * impact effect has ended.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event) {

		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();

		switch(action) {
			// Only a touch down after the impact effect or the "Out" banner has ended finishes the
			// stage; other actions are ignored.
			case MotionEvent.ACTION_DOWN:
				if (mImpactEffectHasEnded) {
					this.Finish();
				}
			break;
		}
		// Returning true consumes the gesture, so the view keeps receiving its later events.
		return true;
	}
		
	/**
	 * This method checks its way drawing the Impact scene throughout the view.
	 * @param _canvas The canvas to draw the whole scene.
	 */
	private void DrawSceneImpact (Canvas _canvas) {
	
		// The impact effect starts once per shot. mImpactShowed is cleared only by reset().
		if (!mImpactShowed && mTargetStored) {
			ImpactEffect();						
			mImpactShowed = true;				
		}		
		mRectDst.left = this.getLeft();
		mRectDst.top = 0;
		mRectDst.right = this.getRight();
		mRectDst.bottom = this.getBottom();
		Bitmap bitmapImpactBackground = getBitmap(this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_TARGET_DETAIL));
		_canvas.drawBitmap(bitmapImpactBackground, this.mCurrentImpactSrcRect, mRectDst, this.mBGPaint);
		Bitmap bitmapImpactArrow = getBitmap (this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_ARROW));
		//Collection of arrows previously stored in the shared resource.
		//Paint the arrows adding to the X and Y point of the arrow in order to draw the top-left
		for (Point arrow : mArrowsToPaint) {
			// The arrow bitmap's top-left corner sits 5 px up and left of the stored point, and
			// the shadow goes 6 px below the point.
			_canvas.drawBitmap(bitmapImpactArrow, arrow.x - 5, arrow.y - 5, this.mBGPaint);
			// bitmap, left, top
			float startX = arrow.x-5;
			float startY = arrow.y+6;
			Bitmap bitmapImpactArrowShadow = getBitmap(this.mScreenCompatibilityTool.getBitmapResId(ScreenCompatibilityTool.SHOOTING_ARROW_SHADOW));
			_canvas.drawBitmap(bitmapImpactArrowShadow, startX, startY, this.mBGPaint);
		}		
		// Paint the target only in case the impact effect has ended!
		if (mTargetStored) {
			// While the effect runs, the expanding circle is drawn; the banner and the score wait
			// for mImpactEffectHasEnded.
			if (!mImpactEffectHasEnded) {
				_canvas.drawCircle ((float)this.mCurrentTargetPoint.x+5, (float)this.mCurrentTargetPoint.y+5, this.mImpactEffectRadio, this.mEffectPaint);
			}
			else {
				if (this.mTargetShootView.getScore() == ITarget.MAX_RING_SCORE) { 
					// Paint the 'Perfect' banner
					drawPerfectBanner(_canvas);
				}
			}
		}
		else {
			// Paint the 'Out' banner
			drawFailBanner(_canvas);
			// A miss has no impact effect, so the ended flag is set here to let a touch finish the
			// stage.
			this.mImpactEffectHasEnded = true;
		}	
		if ((mTargetStored)&&(this.mImpactEffectHasEnded)) {
			drawScore(_canvas);
		}
		drawArrows(_canvas);
	}
	
	/**
	 * This method draws the "Perfect" banner on screen and plays its sound once.
	 */
	private void drawPerfectBanner (Canvas _canvas) {
		
		Bitmap failBitmap = getBitmap(R.drawable.perfect);
		float bannerXpos = this.mScreenCenter.x - (failBitmap.getWidth() / 2);
		// The banner is centered horizontally and sits at one third of the screen height.
		float bannerYpos = (this.mScreenHeight / 3) - (failBitmap.getHeight() / 2);
		_canvas.drawBitmap(failBitmap, bannerXpos, bannerYpos, this.mBGPaint);
		// The flag makes the sound play once per shot even though onDraw calls this every frame.
		// reset clears it.
		if (!this.mPerfectSoundPlayed) {
			this.mPerfectSoundPlayed = true;
			if (Settings.getSoundsEnabledSetting()) {
				MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.orientalbell);
			}
		}
	}
	
	/**
	 * This method draws the "Out" banner on screen
	 */
	private void drawFailBanner (Canvas _canvas) {
		
		Bitmap failBitmap = getBitmap(R.drawable.out);
		float bannerXpos = this.mScreenCenter.x - (failBitmap.getWidth() / 2);
		float bannerYpos = this.mScreenCenter.y - (failBitmap.getHeight() / 2);
		_canvas.drawBitmap(failBitmap, bannerXpos, bannerYpos, this.mBGPaint);
		// Same play-once rule as the "Perfect" sound.
		if (!this.mOutSoundPlayed) {
			this.mOutSoundPlayed = true;
			if (Settings.getSoundsEnabledSetting()) {
				MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.out);
			}
		}
	}
	
	/**
	 * This method draws the current shoot score on screen.
	 */
	private void drawScore (Canvas _canvas) {
		
		Bitmap scoreBoardBitmap = getBitmap(R.drawable.scorebg);
		Vector<Integer> bitmapIDs = NumberBitmapProvider.getNumberBitmaps(this.mShootStagesController.getChallengeAchievedScore());
		if (bitmapIDs != null) {
			Rect dstRect = new Rect();
			dstRect.top = 5;
			// Each digit starts 10 px after the right edge of the one before. Before the loop,
			// right is set so that the first digit starts at 50 px alone, at 10 px otherwise.
			if (bitmapIDs.size() == 1) {
				dstRect.right = 40;
			}
			else {
				dstRect.right = 0;
			}
			_canvas.drawBitmap (scoreBoardBitmap, 5, 5, this.mBGPaint);
			for (Integer id : bitmapIDs) {
				Bitmap scoreBitmap = getBitmap(id);
				dstRect.left = dstRect.right + 10;
				dstRect.right = scoreBitmap.getWidth() + dstRect.left;
				dstRect.bottom = scoreBitmap.getHeight() + dstRect.top;
				_canvas.drawBitmap (scoreBitmap, null, dstRect, this.mBGPaint);
			}				
		}
		else {
			Log.e(LOG_AREA,"DrawSceneImpact: Couldn't get score bitmaps ids");
		}
	}
	
	/**
	 * This method draws the current left arrows on the shoot challenge
	 * on screen.
	 */
	private void drawArrows (Canvas _canvas) {
		Bitmap arrowBitmap = getBitmap (R.drawable.singlearrow);
		int leftArrows = this.mShootStagesController.getChallengeAvailableArrows();
		int distanceBetweenArrows = 10;
		int leftPadding = 10;
		int bottomPadding = 10;
		Rect dstRect = new Rect(0,0,0,0);
		// Arrows line up 10 px above the bottom edge, starting 10 px from the left. With 20 px
		// wide arrows they start at x = 10, 40, 70.
		dstRect.top = this.mScreenHeight - arrowBitmap.getHeight() - bottomPadding;
		dstRect.bottom = dstRect.top + arrowBitmap.getHeight();
		dstRect.left = leftPadding;
		dstRect.right = dstRect.left + arrowBitmap.getWidth();		
		// A zero or negative count draws nothing.
		for (int i = 0; i < leftArrows; i++) {
			_canvas.drawBitmap(arrowBitmap, null, dstRect, this.mBGPaint);
			dstRect.left = dstRect.left + arrowBitmap.getWidth() + distanceBetweenArrows;
			dstRect.right = dstRect.left + arrowBitmap.getWidth();
		}
	}
	
	/**
	 * This method draws the effect on screen when you score hit the target.
	 */
	private void ImpactEffect() {
		int EffectRefreshingms = 10;		 

		mImpactEffectRadio = 0;
		mImpactEffectHasEnded = false;
		if (Settings.getVibrationEnabledSetting()) {
			mVibratorService.vibrate(IMPACT_VIBRATING_DURATION);
		}
		if (PLAY_SOUND_EFFECTS) {
			MediaPlayerManager.GetMediaPlayerManager().play(mContext, R.raw.impact);
		}		
		
		new CountDownTimer(300, EffectRefreshingms) {   
			@Override
			public void onTick(long millisUntilFinished) {						
				// IMPACT_EFFECT_RADIO / 2.5 is 20. Over 10 ms ticks the radius goes 20, then 40,
				// then 50, where it is clamped for the rest of the 300 ms.
				mImpactEffectRadio = (int) ((float)mImpactEffectRadio + (float)(IMPACT_EFFECT_RADIO / 2.5));
				if (mImpactEffectRadio > IMPACT_EFFECT_RADIO) {
					mImpactEffectRadio = IMPACT_EFFECT_RADIO;
				}
			}
	
			@Override
			public void onFinish() {
				// Ending the effect hides the circle and lets DrawSceneImpact show the score and
				// the "Perfect" banner. It also lets a touch finish the stage.
				mImpactEffectRadio = 0;
				mImpactEffectHasEnded = true;
			}
		}.start();
	}
	
	/**
	 * This method notifies the stages controller that the shoot stage has ended.
	 */
	private void Finish () {
		mShootStagesController.onStageEnded(IShootStagesController.ShootStage.SHOOT);
	}

}
