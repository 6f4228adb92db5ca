/*
 * Checks how TargetFactory reads target bitmaps. The corner pixel's colour is the marker colour,
 * markers on the top and left edges give the centre's x and y, and marker pixels in a line from
 * the centre mark ring edges. The tests cover synthetic 60x50 bitmaps for circle targets, ellipse
 * targets and a missing centre, the shipped art, and a shot projected from one target onto
 * another.
 */
package com.melrovia.games.ArcherMaster.Target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;

import com.melrovia.games.ArcherMaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marker format of the target art, read by TargetFactory, TargetCircumference and TargetEllipse. */
@RunWith(RobolectricTestRunner.class)
public class TargetFactoryTest {
	private static final int M = Color.MAGENTA;
	/**
	 * The centre sits where the edge markers at (30,0) and (0,25) point.
	 */
	private static final int CX = 30, CY = 25;

	/** A 60x50 ground with the centre markers and ten ring edges above the centre, 2 px apart. */
	private static Bitmap markedTarget() {
		return markedTarget(2, 10);
	}

	/** A 60x50 ground with the centre markers and this many ring edges above the centre, this far apart. */
	private static Bitmap markedTarget(int _spacing, int _rings) {
		Bitmap bmp = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GREEN);
		bmp.setPixel(0, 0, M);
		bmp.setPixel(CX, 0, M);
		bmp.setPixel(0, CY, M);
		// With the defaults, edges lie at y = 23 down to y = 5, so the outermost edge is 20 px
		// above the centre.
		for (int k = 1; k <= _rings; k++)
			bmp.setPixel(CX, CY - _spacing * k, M);
		return bmp;
	}

	@Test
	public void circleRingsScoreTenInsideToOneOutsideAndNothingBeyond() {
		ITarget target = TargetFactory.getTarget(markedTarget());
		assertTrue(target instanceof TargetCircumference);
		// Ten edges 2 px apart give the 20 px radius.
		assertEquals(20, target.getTargetMaxRadius());

		// Each row is x, y and expected score. A point 2 px out lies on the innermost edge and
		// still scores 10, 3 px out scores 9, and 21 px is past the 20 px radius and scores 0.
		// Shots below and left score like those above, so only distance counts.
		int[][] shots = { { CX, CY, 10 }, { CX + 2, CY, 10 }, { CX + 3, CY, 9 }, { CX, CY + 19, 1 }, { CX - 21, CY, 0 } };
		for (int[] shot : shots) {
			target.setPlayerShotPoint(new Point(shot[0], shot[1]));
			assertEquals("shot at " + shot[0] + "," + shot[1], shot[2], target.getScore());
		}
	}

	@Test
	public void aShotProjectedOntoALargerTargetKeepsItsRingAndItsDirection() {
		// The shown target has 3 px between edges and 8 rings, a 24 px radius, against the aimed
		// target's 2 px.
		ITarget aimed = TargetFactory.getTarget(markedTarget()), shown = TargetFactory.getTarget(markedTarget(3, 8));
		aimed.setPlayerShotPoint(new Point(CX + 7, CY + 4)); // ring 6; scaled by 3/2 and truncated, it falls in ring 7
		// The offset (7,4) is about 8.06 px from the centre, just past the 8 px edge of ring 7, so
		// it scores 6.
		assertEquals(6, aimed.getScore());
		assertEquals(new Point(CX + 12, CY + 7), shown.projectShotTargetPoint(aimed)); // on ring 6's edge, down and right
	}

	@Test
	public void markersLeftOfTheCentreMakeAnEllipseThatNeedsAsManyPointsOnEachSide() {
		Bitmap bmp = markedTarget();
		// The same 2 px spacing is marked to the left, to the right and below; the markers left of
		// the centre make the factory build an ellipse.
		for (int k = 1; k <= 10; k++) {
			bmp.setPixel(CX - 2 * k, CY, M);
			bmp.setPixel(CX + 2 * k, CY, M);
			bmp.setPixel(CX, CY + 2 * k, M);
		}
		ITarget ellipse = TargetFactory.getTarget(bmp);
		assertTrue(ellipse instanceof TargetEllipse);
		assertTrue(ellipse.scan());
		assertEquals(10, ((TargetRingEllipse) ellipse.getTargetRing(10)).getScore());

		// This eleventh marker on the right, at x = 55, leaves that side with one more point than
		// the others, so scan fails.
		bmp.setPixel(CX + 25, CY, M);
		assertFalse(TargetFactory.getTarget(bmp).scan());
	}

	@Test
	public void cornerColourFoundNowhereOnTheEdgesIsNoTarget() {
		// Only the corner carries the marker colour, so neither edge yields a centre coordinate.
		Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GREEN);
		bmp.setPixel(0, 0, M);
		assertNull(TargetFactory.getTarget(bmp));
	}

	@Test
	public void shippedTargetArtReadsAsCircleTargetsWithTenRings() {
		int[] art = { R.drawable.r800_background_aiming_clear_refer_d1, R.drawable.r800_background_aiming_clear_refer_d2,
				R.drawable.r800_background_aiming_clear_refer_d3, R.drawable.r854_background_aiming_clear_refer_d1,
				R.drawable.r854_background_aiming_clear_refer_d2, R.drawable.r854_background_aiming_clear_refer_d3,
				R.drawable.r960_background_aiming_clear_refer_d1, R.drawable.r960_background_aiming_clear_refer_d2,
				R.drawable.r960_background_aiming_clear_refer_d3, R.drawable.r800_background_shooting_refer,
				R.drawable.r800_background_target_detail_refer, R.drawable.r854_background_target_detail_refer,
				R.drawable.r960_background_target_detail_refer };
		// Each drawable must read as a circle target whose middle pixel scores 10 and whose radius
		// is over 40 px, so the art has to keep its centre close to the bitmap's middle.
		for (int resId : art) {
			Bitmap bmp = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId);
			ITarget target = TargetFactory.getTarget(bmp);
			assertTrue(target instanceof TargetCircumference);
			target.setPlayerShotPoint(new Point(bmp.getWidth() / 2, bmp.getHeight() / 2));
			assertEquals(10, target.getScore());
			assertTrue(target.getTargetMaxRadius() > 40);
		}
	}
}
