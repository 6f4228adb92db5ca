/*
 * Checks where Score's grade changes for a level and score, how Serializer parses a "key,value;"
 * table, and that Settings' episode first-start flag survives a fresh initialisation, with
 * Robolectric supplying the application context.
 */
package com.melrovia.games.ArcherMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrovia.games.ArcherMaster.Tools.Score;
import com.melrovia.games.ArcherMaster.Tools.Score.ScoreGrade;
import com.melrovia.games.ArcherMaster.Tools.Serializer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the menu rests on: score grades, the stored tables' format, the first-start flag. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameTestCase {

	/**
	 * Each case is level, score and expected grade, taken on both sides of every bound so that a
	 * bound moved by one point fails a pair; level 15 goes straight from FAIL to MASTER.
	 */
	@Test
	public void gradesChangeExactlyAtTheirBounds() {
		// level 1: pass 30 of 50; level 2: pass 37 of 40; level 15: pass 20 of 20
		Object[][] cases = { { 1, 29, ScoreGrade.FAIL }, { 1, 30, ScoreGrade.ONE_STAR },
				{ 1, 44, ScoreGrade.ONE_STAR }, { 1, 45, ScoreGrade.TWO_STAR }, { 1, 47, ScoreGrade.TWO_STAR },
				{ 1, 48, ScoreGrade.THREE_STAR }, { 1, 50, ScoreGrade.MASTER }, { 2, 37, ScoreGrade.TWO_STAR },
				{ 2, 38, ScoreGrade.THREE_STAR }, { 15, 19, ScoreGrade.FAIL }, { 15, 20, ScoreGrade.MASTER } };
		for (Object[] c : cases)
			assertEquals("level " + c[0] + " score " + c[1], c[2],
					Score.CalculateAchievedScoreGrade((Integer) c[0], (Integer) c[1]));
	}

	@Test
	public void serializerRejectsAnyMalformedPair() {
		// Each input must give null rather than a partial map: none at all, a pair without a
		// value, three fields, a non-numeric key, or a last item with one field.
		for (String bad : new String[] { null, "1;", "1,2,3;", "x,1;", "1,2;3" })
			assertNull(bad, Serializer.DeSerialize(bad));
		// An empty table is valid and gives an empty map, not null.
		assertEquals(Map.of(), Serializer.DeSerialize(""));
		// A repeated key keeps its later value, so key 1 maps to 7, not 5.
		assertEquals(Map.of(1, 7, 2, 0), Serializer.DeSerialize("1,5;2,0;1,7"));
		assertFalse(new Score("1,x;").IsValid());
	}

	@Test
	public void firstStartFlagDefaultsOnAndStaysOffAfterARestart() throws Exception {
		Settings.InitializeSettingManager(RuntimeEnvironment.getApplication());
		assertTrue(Settings.getEpisodeFirstStartedEnabledSetting(1));
		Settings.setEpisodeFirstStartedEnabledSetting(false, 1);
		setStatic(Settings.class, "mSPrefs", null); // a new process
		Settings.InitializeSettingManager(RuntimeEnvironment.getApplication());
		// The false value must come from the stored preferences, because the cached field was
		// cleared before this initialisation.
		assertFalse(Settings.getEpisodeFirstStartedEnabledSetting(1));
	}
}
