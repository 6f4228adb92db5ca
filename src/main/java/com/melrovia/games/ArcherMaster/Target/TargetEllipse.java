/*
 * Reads an elliptical target from a bitmap and maps shots from a circular target onto it. scan
 * makes one ring per reference-colour pixel above the centre. Three more passes along the centre
 * row and column then fill in each ring's left, right and bottom points. Every pass runs from the
 * bitmap edge toward the centre, so the nth hit on each side belongs to the same ring. Projection
 * first places the shot on a circle whose radius is the equal-score ring's major radius. It then
 * pulls each coordinate toward that ellipse's real extent on the shot's side.
 */
package com.melrovia.games.ArcherMaster.Target;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.melrovia.games.ArcherMaster.Tools.Circumference;
import com.melrovia.games.ArcherMaster.Tools.Ellipse;
import com.melrovia.games.ArcherMaster.Tools.Log;

import java.util.Iterator;
import java.util.Vector;

public class TargetEllipse implements ITarget
{
	private static final String LOG_AREA = "TargetEllipse";
	private Point mCenter;
	private int mReferenceColor;
	private Bitmap mBitmap;
	Point mPlayerShotTarget;
	int mPlayerShootTargetScore;
	Vector<TargetRingEllipse> mRings;

	public TargetEllipse(Point _targetCenter, int _referenceColor, Bitmap _bitmap)
	{
		mCenter = new Point(_targetCenter);
		mReferenceColor = _referenceColor;
		mBitmap = _bitmap;
		mRings = new Vector<TargetRingEllipse>();
		mPlayerShotTarget = new Point();
	}

	private void Reset()
	{
		mRings.clear();
		mPlayerShotTarget.set(0, 0);
		mPlayerShootTargetScore = 0;
	}

	@Override
	public boolean scan()
	{
		Reset();
		if (mCenter.x == 0 && mCenter.y == 0)
			return false;
		try
		{
			Point p = new Point(0, 0);
			// Runs from row 1 down toward the centre, so rings are created outermost first.
			for (int y = 1; y < mCenter.y; y++)
			{
				if (mBitmap.getPixel(mCenter.x, y) == mReferenceColor)
				{
					TargetRingEllipse ring = new TargetRingEllipse();
					ring.SetCenter(mCenter);
					p.set(mCenter.x, y);
					ring.setTop(p);
					mRings.add(ring);
				}
			}

			int referenceCounter = 0;
			// Runs from the left edge inward and pairs the nth hit with the nth ring: with top
			// hits at rows 10, 30, 50 and left hits at columns 15, 35, 55, ring 0 gets top row 10
			// and left column 15.
			for (int x = 1; x < mCenter.x; x++)
			{
				if (mBitmap.getPixel(x, mCenter.y) == mReferenceColor)
				{
					TargetRingEllipse ring = mRings.get(referenceCounter);
					p.set(x, mCenter.y);
					ring.setLeft(p);
					referenceCounter++;
				}

			}
			// A side with fewer hits than rings fails here; one with more fails sooner, when
			// mRings.get runs past the end and the catch below handles it.
			if (referenceCounter != mRings.size())
			{
				Log.e(LOG_AREA, "scan: scan has failed because left points doesn't match!!!");
				Reset();
				return false;
			}
			referenceCounter = 0;
			// Starts at the right edge and moves left, keeping the outside-in order.
			for (int x = mBitmap.getWidth() - 1; x > mCenter.x; x--)
			{
				if (mBitmap.getPixel(x, mCenter.y) == mReferenceColor)
				{
					TargetRingEllipse ring = mRings.get(referenceCounter);
					p.set(x, mCenter.y);
					ring.setRight(p);
					referenceCounter++;
				}

			}
			if (referenceCounter != mRings.size())
			{
				Log.e(LOG_AREA, "scan: scan has failed because right points doesn't match!!!");
				Reset();
				return false;
			}
			referenceCounter = 0;
			// Starts at the bottom row and moves up, keeping the outside-in order.
			for (int y = mBitmap.getHeight() - 1; y > mCenter.y; y--)
			{
				if (mBitmap.getPixel(mCenter.x, y) == mReferenceColor)
				{
					TargetRingEllipse ring = mRings.get(referenceCounter);
					p.set(mCenter.x, y);
					ring.setBottom(p);
					referenceCounter++;
				}
			}
			if (referenceCounter != mRings.size())
			{
				Log.e(LOG_AREA, "scan: scan has failed because bottom points doesn't match!!!");
				Reset();
				return false;
			}
		}
		catch (Exception e)
		{
			// Any exception from the passes, such as an index past the ring list, leaves no
			// partial rings behind.
			Log.e(LOG_AREA, "scan: " + e.getMessage());
			Reset();
			return false;
		}
		if (0 == mRings.size())
		{
			Reset();
			return false;
		}
		this.AssignScoreToRings();
		return true;
	}

	private void AssignScoreToRings()
	{
		int score = MAX_RING_SCORE;
		TargetRingEllipse ellipse;
		// Walks from the last ring, the innermost, outward, so it gets 10; rings beyond the tenth
		// all get 1, so with 12 rings the two outermost both score 1.
		for (int i = mRings.size() - 1; i >= 0; i--)
		{
			if (score <= 0)
				score = 1;
			ellipse = mRings.elementAt(i);
			ellipse.setScore(score--);
		}
	}

	public void setPlayerShotPoint(Point _shotPoint)
	{
	}

	public int getScore()
	{
		return 0;
	}

	public Point getPlayerShotPoint()
	{
		return null;
	}

	public ITargetRing getTargetRing(int _score)
	{
		TargetRingEllipse ring = null;

		Iterator<TargetRingEllipse> iterator = mRings.iterator();
		while (iterator.hasNext())
		{
			ring = iterator.next();
			if (ring.getScore() == _score)
				return ring;
		}
		return null;
	}

	public Point projectShotTargetPoint(ITarget _referenceTarget)
	{
		Point ProjectedPoint = null;
		if (_referenceTarget.getScore() == 0)
			return ProjectedPoint;

		ITargetRing targetRing = _referenceTarget.getTargetRing(_referenceTarget.getScore());
		// The reference's scored ring decides the cast below, so a circumference ring needs the
		// reference to be a TargetCircumference.
		switch (targetRing.getType())
		{
			case TARGETRING_TYPE_CIRCUMFERENCE:
				ProjectedPoint = projectShotTargetPointFromCircumference((TargetCircumference) _referenceTarget);
				break;
			case TARGETRING_TYPE_ELLIPSE:
				ProjectedPoint = projectShotTargetPointFromEllipse((TargetEllipse) _referenceTarget);
				break;
			default:
				break;
		}
		return ProjectedPoint;
	}
	private Point projectShotTargetPointFromEllipse(TargetEllipse _referenceTarget)
	{
		return null;
	}
	private Point projectShotTargetPointFromCircumference(TargetCircumference _referenceTarget)
	{
		Point ProjectedPoint = null;
		if (_referenceTarget.getScore() == 0)
			return ProjectedPoint;

		// This target needs an ellipse ring with the reference's score; getTargetRing returns null
		// otherwise.
		TargetRingEllipse targetScoreRing = (TargetRingEllipse) this.getTargetRing(_referenceTarget.getScore());

		// The major radius sizes a circle around the ellipse centre that the shot is projected
		// onto first.
		float ImaginaryTargetRingRadius = targetScoreRing.getEllipse().GetMajorRadius();
		Point ImaginaryTargetRingCenter = targetScoreRing.getEllipse().getCenter();

		ProjectedPoint = projectShotTargetPointOnACircumference(_referenceTarget, ImaginaryTargetRingCenter, ImaginaryTargetRingRadius);

		if (ProjectedPoint == null)
		{
			Log.d(LOG_AREA, "projectShotTargetPointFromCircumference: Step 1 point is null.");
			return null;
		}
		if (ProjectedPoint.x > 460)
		{
			Log.d(LOG_AREA, "projectShotTargetPointFromCircumference: Step 1 point is null.");
		}

		ProjectedPoint = adjustPointFromImgCircaToEllipse(targetScoreRing, ProjectedPoint);

		return ProjectedPoint;
	}
	private Point adjustPointFromImgCircaToEllipse(TargetRingEllipse _targetEllipseRing, Point _originalPoint)
	{
		Point retPoint = new Point(_originalPoint);
		Ellipse destEllipse = _targetEllipseRing.getEllipse();
		float referenceImaginaryRadius = destEllipse.GetMajorRadius();
		float referenceRealRadius = destEllipse.GetMinorRadius();
		float radiusRelation = referenceImaginaryRadius / referenceRealRadius;

		// Positive when the point is left of the centre, which picks the left half-width below.
		int xDistancebetweenPointAndxCenter = destEllipse.getCenter().x - _originalPoint.x;

		// Only an axis flagged by isHorizontalAsymetric or isVerticalAsymetric is rescaled;
		// otherwise that coordinate stays where the circle projection put it. Example: centre x
		// 200, point x 170, major radius 60 and left distance 40 give a relation of 1.5, so the
		// 30-pixel offset shrinks to 20 and x becomes 180.
		if (destEllipse.isHorizontalAsymetric() && xDistancebetweenPointAndxCenter != 0)
		{
			if (xDistancebetweenPointAndxCenter > 0)
			{
				referenceRealRadius = destEllipse.xDistanceFromLeftToCenter();
			}
			else
			{
				referenceRealRadius = destEllipse.xDistanceFromCenterToRight();
			}
			radiusRelation = referenceImaginaryRadius / referenceRealRadius;
			retPoint.x = destEllipse.getCenter().x - (int) (xDistancebetweenPointAndxCenter / radiusRelation);
		}

		// Positive when the point is above the centre, which picks the top half-height below.
		int yDistancebetweenPointAndyCenter = destEllipse.getCenter().y - _originalPoint.y;
		if (destEllipse.isVerticalAsymetric() && yDistancebetweenPointAndyCenter != 0)
		{
			if (yDistancebetweenPointAndyCenter > 0)
			{
				referenceRealRadius = destEllipse.yDistanceFromTopToCenter();
			}
			else
			{
				referenceRealRadius = destEllipse.yDistanceFromCenterToBottom();
			}
			radiusRelation = referenceImaginaryRadius / referenceRealRadius;
			retPoint.y = destEllipse.getCenter().y - (int) (yDistancebetweenPointAndyCenter / radiusRelation);
		}
		return retPoint;
	}

	private Point projectShotTargetPointOnACircumference(TargetCircumference _referenceTarget, Point _destinationCircaCenter,
			float _destinationCircaRadius)
	{
		ITargetRing targetRing = _referenceTarget.getTargetRing(_referenceTarget.getScore());

		TargetRingCircumference refScoreRing = (TargetRingCircumference) targetRing;
		Point refRingCenter = refScoreRing.circa.getCenter();
		float refRingRadius = refScoreRing.circa.getRadius();
		Point refShotPoint = _referenceTarget.getPlayerShotPoint();

		// Same offset scaling as in TargetCircumference, but toward the given circle rather than a
		// stored ring.
		float RadiusRelationConstant = refRingRadius / _destinationCircaRadius;
		Point ProjectedPoint = new Point();
		ProjectedPoint.x = _destinationCircaCenter.x - (int) ((refRingCenter.x - refShotPoint.x) / RadiusRelationConstant);
		ProjectedPoint.y = _destinationCircaCenter.y - (int) ((refRingCenter.y - refShotPoint.y) / RadiusRelationConstant);

		Circumference c = new Circumference();
		c.setCenter(_destinationCircaCenter);
		c.setRadius(_destinationCircaRadius);
		// Tested against the destination circle itself, not a score: a point landing outside it is
		// moved onto its edge at the same angle.
		if (!c.contains(ProjectedPoint))
		{
			// Circumference.angle gives 0 degrees as right and 90 as straight up.
			double Angle = c.angle(c.getCenter(), ProjectedPoint);
			double sinConstant = -(Math.sin(Math.PI * Angle / 180.0));
			double cosConstant = Math.cos(Math.PI * Angle / 180.0);

			ProjectedPoint.x = (int) (c.getCenter().x + (_destinationCircaRadius * cosConstant));
			// Negating the sine sends angles above the centre to smaller y, since bitmap rows
			// count downward.
			ProjectedPoint.y = (int) (c.getCenter().y + (_destinationCircaRadius * sinConstant));
		}
		return ProjectedPoint;
	}
	/**
	 * This needs a ring scored 1, so the scan must have found at least ten rings. Rings are stored
	 * outermost first, so the first ring scored 1 is the outermost.
	 */
	public int getTargetMaxRadius()
	{
		TargetRingEllipse tar = (TargetRingEllipse)getTargetRing(1);
		return (int) tar.getEllipse().GetMajorRadius();
	}
}
