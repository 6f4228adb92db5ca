package com.melrovia.games.ArcherMaster.Tools;

import android.graphics.Point;

public class Circumference {
	private Point mCenter = null;
	private float mRadius = 0;
	
	public Circumference ()
	{
		mCenter = new Point ();
		mRadius = 0;
	}
	
	public Circumference (Point _center, float _radius)
	{
		// Constructors copy the center. setCenter, unlike them, keeps the caller's Point itself.
		mCenter = new Point (_center);
		mRadius = _radius;
	}

	public Circumference (int _xCenter, int _yCenter, float _radius)
	{
		mCenter = new Point (_xCenter, _yCenter);
		mRadius = _radius;
	}

	public Circumference (Point _center, Point _arcPoint)
	{
		// Radius is the center-to-arc distance; e.g. center (0,0) and arc point (3,4) give 5.
		mRadius = getDistanceBetweenPoints (_center, _arcPoint);
		mCenter = new Point (_center);
	}

	//True if the point is:
	// - Into the circumference OR
	// - Into the border
	//False otherwise
	public boolean contains (int _x, int _y)
	{
		return contains (new Point (_x, _y));
	}
	
	public boolean contains (Point _point)
	{
		float distanceBetweenCenterAndPoint  = getDistanceBetweenPoints (mCenter, _point);

		// Points exactly on the border count as inside.
		return distanceBetweenCenterAndPoint <= mRadius; 
	}
	
	public static float getDistanceBetweenPoints (Point _p1, Point _p2)
	{
		return (float)Math.sqrt (Math.pow (_p2.x - _p1.x, 2) + Math.pow (_p2.y - _p1.y, 2));
	}

	public Point getCenter() {
		return mCenter;
	}

	public void setCenter(Point mCenter) {
		this.mCenter = mCenter;
	}

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float mRadius) {
		this.mRadius = mRadius;
	}
	
	/**
	 * Degrees in [0, 360) from the offset a - b. Equal points or a left of b give 0, a lower on
	 * screen gives 90, right gives 180, higher gives 270. Between these the angle runs on with
	 * atan(|dy/dx|): it is that value, 180 less it, 180 plus it or 360 less it by quadrant.
	 */
	public static double angle (Point a, Point b)
	{
		double dx=a.x-b.x;
		double dy=a.y-b.y;
		double slope=0.0;
		double angleInDegrees;
		if(dx==0 && dy==0){
			angleInDegrees=0;
		}else if(dx==0 && dy<0){
			angleInDegrees=3*90;
		}else if(dx==0 && dy>0){
			angleInDegrees=90;
		}else if(dy==0 && dx<0){
			angleInDegrees=0;
		}else if(dy==0 && dx>0){
			angleInDegrees=180;
		}else{
			slope=dy/dx;
			if(slope<0){
				slope=-slope;
			}
			angleInDegrees=Math.atan(slope)*180.0/Math.PI;
			if(dx > 0 && dy > 0){
				angleInDegrees=180-angleInDegrees;
			}
			if(dx > 0 && dy<0){
				angleInDegrees+=180;
			}
			if(dx < 0 && dy<0){
				angleInDegrees=360-angleInDegrees;
			}
		}

		return angleInDegrees;
	}
}
