package com.melrovia.games.ArcherMaster.Tools;

import android.graphics.Point;

/**
 * Ellipse given by a center and its top, bottom, left and right points. Setters copy coordinates;
 * getters return the internal Points, so changing a returned Point changes the ellipse.
 */
public class Ellipse {
	
	private float mMajorRadius;
	private float mMinorRadius;
	
	private Point mCenter       = null;
	private Point mTopPoint     = null;
	private Point mBottomPoint  = null;
	private Point mRightPoint   = null;
	private Point mLeftPoint    = null;

	//geometrical center needed if the ellipse is asymetric
	//This center is used to rotate the ellipse
	private Point mGeometricalCenter = null;

	public Ellipse ()
	{
		mCenter       = new Point ();
		mTopPoint     = new Point ();
		mBottomPoint  = new Point ();
		mRightPoint   = new Point ();
		mLeftPoint    = new Point ();

		// reset writes into the points, so they must be allocated first.
		reset ();
	}

	public Ellipse (Point _center, Point _leftMost, Point _rightMost, Point _topMost)
	{
		
	}
	
	public void reset()
	{
		mCenter.set(0, 0);
		
		mBottomPoint.set(0, 0);
		mTopPoint.set(0, 0);
		mRightPoint.set(0, 0);
		mLeftPoint.set(0, 0);
		
		mMajorRadius = 0;
		mMinorRadius = 0;
		
		// getGeometricCenter computes the center again after a reset.
		mGeometricalCenter = null;
	}
	
	// The precondition to call these methods is
	// that the ellipse top, bottom, left and right points
	// have been set in order to be able to calculate
	// the Major and Minor radius
	public float GetMajorRadius ()
	{
		// 0 doubles as "not computed", so radii are cached after the first call. Points changed
		// later are not picked up unless reset clears the radii. A zero-size ellipse recomputes on
		// every call.
		if (mMajorRadius == 0)
			CalculateAndSetRadius ();

		return mMajorRadius;
	}

	public float GetMinorRadius ()
	{
		if (mMinorRadius == 0)
			CalculateAndSetRadius ();

		return mMinorRadius;
	}

	/**
	 * Half of the top-bottom and left-right distances, larger one as major. E.g. top (0,0), bottom
	 * (0,40), left (-10,20), right (10,20) give major 20, minor 10.
	 */
	private void CalculateAndSetRadius()
	{
		float a = 0;
		float b = 0;

		a = Circumference.getDistanceBetweenPoints (mTopPoint, mBottomPoint);
		a /= 2;

		b = Circumference.getDistanceBetweenPoints (mRightPoint, mLeftPoint);
		b /= 2;

		//Set Major and Minor radius
		mMajorRadius = (a > b) ? a : b;
		mMinorRadius = (a > b) ? b : a;
		return;
	}

	// Midpoint between the left/right and top/bottom points,
	// computed on the first call after construction or reset
	public Point getGeometricCenter (Point _leftPoint)
	{
		// Cached until reset. Integer midpoint, so left x 3 and right x 8 give 5.
		if (mGeometricalCenter == null)
		{
			mGeometricalCenter  = new  Point ();

			mGeometricalCenter.x = (mLeftPoint.x + mRightPoint.x) / 2;
			mGeometricalCenter.y = (mBottomPoint.y + mTopPoint.y) / 2;

		}
		return mGeometricalCenter;
	}

	// d --->  m_C.x - mLeftPoint.x;
	public float xDistanceFromLeftToCenter ()
	{
		return mCenter.x - mLeftPoint.x;
	}

	// e ---> mRightPoint.x - m_C.x;
	public float xDistanceFromCenterToRight()
	{
		return mRightPoint.x -  mCenter.x;
	}

	// f ---> m_C.y - mTopPoint.y;
	public float yDistanceFromTopToCenter()
	{
		return mCenter.y - mTopPoint.y ;
	}

	// g ---> mBottomPoint.y - m_C.y;
	public float yDistanceFromCenterToBottom()
	{
		return mBottomPoint.y -  mCenter.y;
	}

	public boolean isHorizontalAsymetric()
	{
		// Compared in whole pixels; a center one pixel off the midpoint counts as asymmetric.
		return (mCenter.x -  mLeftPoint.x) != (mRightPoint.x -  mCenter.x);
	}

	public boolean isVerticalAsymetric ()
	{
		return (mCenter.y -  mTopPoint.y) != (mBottomPoint.y -  mCenter.y);
	}

	public Point getCenter() {
		return mCenter;
	}

	public void setCenter(Point _center) {
		
		mCenter.set(_center.x, _center.y);
	}

	public Point getTopPoint() {
		return mTopPoint;
	}

	public void setTopPoint(Point _topPoint) {
		
		mTopPoint.set(_topPoint.x, _topPoint.y);
	}

	public Point getBottomPoint() {
		return mBottomPoint;
	}

	public void setBottomPoint(Point _bottomPoint) {

		mBottomPoint.set(_bottomPoint.x, _bottomPoint.y);
	}

	public Point getRightPoint() {
		return mRightPoint;
	}

	public void setRightPoint(Point _rightPoint) {
		
		mRightPoint.set(_rightPoint.x, _rightPoint.y);
	}

	public Point getLeftPoint() {
		return mLeftPoint;
	}

	public void setLeftPoint(Point _leftPoint) {
		
		mLeftPoint.set(_leftPoint.x, _leftPoint.y);
	}
}
