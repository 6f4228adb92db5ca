package com.melrovia.games.ArcherMaster.Level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrovia.games.ArcherMaster.GameTestCase;
import com.melrovia.games.ArcherMaster.R;
import com.melrovia.games.ArcherMaster.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help patterns "<retries>><item>;...:<period>><item>" that BargainManager reads for a level's retry count. */
@RunWith(RobolectricTestRunner.class)
public class BargainManagerTest extends GameTestCase {

	private final String level1Pattern = LevelDefinitions.levelInfoArray[0].helpPattern;

	@Before
	public void settings() {
		Settings.InitializeSettingManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void level1PatternBack() {
		LevelDefinitions.levelInfoArray[0].helpPattern = level1Pattern;
	}

	/** The bargain level N offers at this many retries, as "amount TYPE", or null. */
	private static String bargain(int _level, int _retries) {
		Settings.setLevelRetries(_level, _retries);
		BargainItem item = BargainManager.getBargain(_level);
		return item == null ? null : item.mAmount + " " + item.mType;
	}

	@Test
	public void specificRetriesGetTheirItemAndThePeriodCountsFromTheLastSpecificOne() {
		// level 14: "3>2Se;6>2Po;8>2Po:3>4Se"
		assertNull(bargain(14, 0));
		assertEquals("2 SECONDS", bargain(14, 3));
		assertEquals("2 POINTS", bargain(14, 6));
		assertNull(bargain(14, 7));
		assertEquals("2 POINTS", bargain(14, 8));
		assertNull(bargain(14, 10));
		assertEquals("4 SECONDS", bargain(14, 11));
		assertEquals("4 SECONDS", bargain(14, 14));
		// level 1: "3>1Ar;5>1Ar:2>1Ar", whose names the bargain screen shows
		assertEquals("1 ARROWS", bargain(1, 7));
		assertEquals(R.string.Arrow_name_single, BargainManager.getBargain(1).getItemNameId());
	}

	@Test
	public void malformedPatternsOfferNothing() {
		String[][] cases = { // pattern, retries
				{ "3-1Ar:2>1Ar", "4" }, // a malformed entry ends the reading before the period
				{ "3>1Ar:0>1Ar", "5" }, // a period of 0
				{ "x>1Ar", "3" }, { "3>Ar", "3" }, { "3>1Ar:2", "5" }, { "", "0" } };
		for (String[] c : cases) {
			LevelDefinitions.levelInfoArray[0].helpPattern = c[0];
			assertNull(c[0], bargain(1, Integer.parseInt(c[1])));
		}
		LevelDefinitions.levelInfoArray[0].helpPattern = "3>1Xy";
		assertEquals("1 NONE", bargain(1, 3));
		assertEquals(R.string.Bargain_none_name, BargainManager.getBargain(1).getItemNameId());
	}
}
