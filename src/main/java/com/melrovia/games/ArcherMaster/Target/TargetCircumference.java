/*
 * Reads a circular target from a bitmap and scores shots against it. scan builds the rings from
 * the pixel column above the known centre and gives them scores. It has to run before shots are
 * set, since setPlayerShotPoint scores against the ring list. projectShotTargetPoint then maps
 * another target's shot onto this target's ring of equal score, scaled by the two radii.
 */
package com.melrovia.games.ArcherMaster.Target;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.melrovia.games.ArcherMaster.Tools.Circumference;

import java.util.Iterator;
import java.util.Vector;

public class TargetCircumference implements ITarget
{
	private int mReferenceColor;
	private Point mCenter;
	private Bitmap mBitmap;
	Point mPlayerShotTarget;
	int mPlayerShootTargetScore;
	Vector<TargetRingCircumference> mRings;

	public TargetCircumference(Point _targetCenter, int _referenceColor, Bitmap _bitmap)
	{
		mCenter = new Point(_targetCenter);
		mReferenceColor = _referenceColor;
		mBitmap = _bitmap;
		mRings = new Vector<TargetRingCircumference>();
		mPlayerShotTarget = new Point();
	}

	private void Reset()
	{
		// Every scan calls this first, so a rescan rebuilds the ring list instead of adding to it.
		mRings.clear();
		mPlayerShotTarget.set(0, 0);
		mPlayerShootTargetScore = 0;
	}

	public void setPlayerShotPoint(Point _shotPoint)
	{
		mPlayerShotTarget.x = _shotPoint.x;
		mPlayerShotTarget.y = _shotPoint.y;
		// The score is computed once here against the current rings; with no rings it is 0, and a
		// later scan clears it.
		mPlayerShootTargetScore = this.calculatesScore(mPlayerShotTarget);
	}

	public boolean scan()
	{
		Reset();

		// A (0,0) centre means no centre was found.
		if (mCenter.x == 0 && mCenter.y == 0)
			return false;

		// Walks upward from the row above the centre to row 1, so rings are added innermost first.
		for (int i = mCenter.y - 1; i > 0; i--)
		{
			if (mBitmap.getPixel(mCenter.x, i) == mReferenceColor)
			{
				TargetRingCircumference ring = new TargetRingCircumference(new Circumference(mCenter, new Point(mCenter.x, i)), 0);
				mRings.add(ring);
			}
		}

		if (0 == mRings.size())
		{
			Reset();
			return false;
		}
		this.AssignScoreToRings();
		return true;
	}

	public Point getPlayerShotPoint()
	{
		// Returns the internal Point itself, so a caller's changes alter this target's shot.
		return mPlayerShotTarget;
	}

	public int getScore()
	{
		return mPlayerShootTargetScore;
	}

	public ITargetRing getTargetRing(int _score)
	{
		TargetRingCircumference ring = null;

		Iterator<TargetRingCircumference> iterator = mRings.iterator();
		while (iterator.hasNext())
		{
			ring = iterator.next();
			if (ring.assignedScore == _score)
				return ring;
		}
		return null;
	}

	public Point projectShotTargetPoint(ITarget _referenceTarget)
	{
		Point ProjectedPoint = null;
		if (_referenceTarget.getScore() == 0)
		{
			return ProjectedPoint;
		}
		ITargetRing targetRing = _referenceTarget.getTargetRing(_referenceTarget.getScore());

		if (targetRing.getType() != ITargetRing.TargetRingType.TARGETRING_TYPE_CIRCUMFERENCE)
			return ProjectedPoint;
		TargetRingCircumference refScoreRing = (TargetRingCircumference) targetRing;
		Point refRingCenter = refScoreRing.circa.getCenter();
		float refRingRadius = refScoreRing.circa.getRadius();
		Point refShotPoint = _referenceTarget.getPlayerShotPoint();

		// This target needs a ring with the reference's score; getTargetRing returns null
		// otherwise.
		TargetRingCircumference thisScoreRing = (TargetRingCircumference) this.getTargetRing(_referenceTarget.getScore());
		float thisRingRadius = thisScoreRing.circa.getRadius();

		float RadiusRelationConstant = refRingRadius / thisRingRadius;
		ProjectedPoint = new Point();
		// Scales the shot's offset from the reference ring centre by this radius over the
		// reference one: with radii 40 and 20, a shot 10 right and 6 above the centre lands 5
		// right and 3 above this centre.
		ProjectedPoint.x = thisScoreRing.circa.getCenter().x - (int) ((refRingCenter.x - refShotPoint.x) / RadiusRelationConstant);
		ProjectedPoint.y = thisScoreRing.circa.getCenter().y - (int) ((refRingCenter.y - refShotPoint.y) / RadiusRelationConstant);

		// The int truncation can leave the point in another ring. It is then moved onto this
		// ring's edge at the same angle, taking 0 degrees as right and 90 as straight up, as
		// Circumference.angle gives them.
		if (calculatesScore(ProjectedPoint) != _referenceTarget.getScore())
		{
			double Angle = Circumference.angle(thisScoreRing.circa.getCenter(), ProjectedPoint);
			ProjectedPoint.x = (int) (thisScoreRing.circa.getCenter().x + (thisRingRadius * Math.cos(Math.PI * Angle / 180.0)));
			// Negating the sine gives a smaller y above the centre, because bitmap rows count
			// downward.
			ProjectedPoint.y = (int) (thisScoreRing.circa.getCenter().y + (thisRingRadius * -(Math.sin(Math.PI * Angle / 180.0))));
		}

		return ProjectedPoint;
	}

	private void AssignScoreToRings()
	{
		int score = MAX_RING_SCORE;
		Iterator<TargetRingCircumference> it = mRings.iterator();
		TargetRingCircumference ring;
		while (it.hasNext())
		{
			// Rings past the tenth would score 0 or less, so they all get 1: 12 rings score 10
			// down to 1, then 1, 1.
			if (score <= 0)
				score = 1;
			ring = it.next();
			ring.assignedScore = score--;
		}
	}

	protected int calculatesScore(Point _point)
	{
		Iterator<TargetRingCircumference> it = mRings.iterator();
		TargetRingCircumference ring;
		while (it.hasNext())
		{
			ring = it.next();
			// Innermost rings come first, so the first ring containing the point gives its highest
			// score; outside every ring the score is 0.
			if (ring.circa.contains(_point))
				return ring.assignedScore;
		}
		return 0;
	}
	/**
	 * The last ring is the outermost, since rings are stored innermost first. Needs a scan that
	 * found rings.
	 */
	public int getTargetMaxRadius()
	{
		TargetRingCircumference tar = mRings.lastElement();
		return (int) tar.circa.getRadius();
	}	
}
