/*
 * Sets the tuning of all fifteen levels as static constants and packs them into levelInfoArray,
 * the table that holds one LevelInfo per level. Each level has a block of nine constants, and each
 * block goes into one LevelInfo constructor call, so the array slot at index n-1 holds level n.
 * Three of the constants share the value -1 as markers for unset or unlimited values. The array
 * and the LevelInfo objects in it are static and mutable, so every reader shares the same
 * instances.
 */
package com.melrovia.games.ArcherMaster.Level;

/**
 * Holds no instance state, and every member is static, so the class only groups the values and the
 * shared table. NUMBER_OF_LEVELS is written by hand as 15 and is not taken from
 * levelInfoArray.length, so adding or removing a level means changing both.
 */
public class LevelDefinitions {
    /* generic */
    public static final int NUMBER_OF_LEVELS = 15;
    /**
     * Sentinel for a level without a time limit.
     */
    public static final int NO_TIMEOUT = -1;
    /**
     * Every level below sets its threat to this value.
     */
    public static final int NO_ENEMY_THREAT = 0;
    /**
     * Shares the value -1 with NO_TIMEOUT and INFINITE_ARROWS, so a raw -1 has meaning only
     * through the field it sits in; every level below gives an explicit distance between 1 and 3.
     */
    public static final int NO_SPECIFIED_DISTANCE = -1;
    /**
     * Used as an arrow count by levels 7 and 10 only, and both of them also set a positive
     * timeout, so each level with unlimited arrows is bounded by time instead.
     */
    public static final int INFINITE_ARROWS = -1;

    /**
     * Each block lists the same nine values in the same order. The int, boolean and String
     * constants are compile-time constants, so Java inlines them into any class that reads them by
     * name, and such a class sees a changed value only after it is recompiled. Reading through
     * levelInfoArray gets the values stored when this class was initialized.
     */
    public static final int LEVEL1_TIMEOUT = NO_TIMEOUT;
    /**
     * Win points never exceed the level's maximum anywhere in this table: here 30 of 50 are
     * needed, and levels 4, 12, 13 and 15 require the full maximum.
     */
    public static final int LEVEL1_WIN_POINTS = 30;
    public static final int LEVEL1_AVAILABLE_ARROWS = 5;
    public static final int LEVEL1_DISTANCE = 1;
    /**
     * An enum reference is not a compile-time constant, so unlike the int and String values it is
     * not inlined and is read when this class initializes.
     */
    public static final Wind.WindForce LEVEL1_WIND = Wind.WindForce.NONE;
    public static final int LEVEL1_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    /**
     * Equals ten times the arrow count (5 arrows, 50 points); the same holds for every level with
     * a finite arrow count, for example level 6 with 2 arrows and 20 points.
     */
    public static final int LEVEL1_MAXPOSSIBLE_POINTS = 50;
    /**
     * Levels 1 to 6 keep the wind fixed, and levels 7 to 15 all set variable wind to true.
     */
    public static final boolean LEVEL1_VARIABLE_WIND = false;
    /**
     * Copied unchanged into LevelInfo.helpPattern; no code here checks its format, so a malformed
     * pattern is not caught when the table is built.
     */
    public static final String LEVEL1_HELP_PATTERN = "3>1Ar;5>1Ar:2>1Ar";

    public static final int LEVEL2_TIMEOUT = NO_TIMEOUT;
    public static final int LEVEL2_WIN_POINTS = 37;
    public static final int LEVEL2_AVAILABLE_ARROWS = 4;
    public static final int LEVEL2_DISTANCE = 1;
    public static final Wind.WindForce LEVEL2_WIND = Wind.WindForce.NONE;
    public static final int LEVEL2_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL2_MAXPOSSIBLE_POINTS = 40;
    public static final boolean LEVEL2_VARIABLE_WIND = false;
    public static final String LEVEL2_HELP_PATTERN = "4>1Ar;6>1Ar:2>1Ar";

    public static final int LEVEL3_TIMEOUT = NO_TIMEOUT;
    public static final int LEVEL3_WIN_POINTS = 37;
    public static final int LEVEL3_AVAILABLE_ARROWS = 4;
    public static final int LEVEL3_DISTANCE = 2;
    public static final Wind.WindForce LEVEL3_WIND = Wind.WindForce.NONE;
    public static final int LEVEL3_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL3_MAXPOSSIBLE_POINTS = 40;
    public static final boolean LEVEL3_VARIABLE_WIND = false;
    public static final String LEVEL3_HELP_PATTERN = "3>3Po:3>2Po";

    public static final int LEVEL4_TIMEOUT = NO_TIMEOUT;
    public static final int LEVEL4_WIN_POINTS = 10;
    public static final int LEVEL4_AVAILABLE_ARROWS = 1;
    public static final int LEVEL4_DISTANCE = 2;
    public static final Wind.WindForce LEVEL4_WIND = Wind.WindForce.NONE;
    public static final int LEVEL4_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL4_MAXPOSSIBLE_POINTS = 10;
    public static final boolean LEVEL4_VARIABLE_WIND = false;
    public static final String LEVEL4_HELP_PATTERN = "8>1Po:2>1Po";

    public static final int LEVEL5_TIMEOUT = NO_TIMEOUT;
    public static final int LEVEL5_WIN_POINTS = 28;
    public static final int LEVEL5_AVAILABLE_ARROWS = 3;
    public static final int LEVEL5_DISTANCE = 2;
    public static final Wind.WindForce LEVEL5_WIND = Wind.WindForce.LOW;
    public static final int LEVEL5_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL5_MAXPOSSIBLE_POINTS = 30;
    public static final boolean LEVEL5_VARIABLE_WIND = false;
    public static final String LEVEL5_HELP_PATTERN = "6>2Po:2>1Po";

    public static final int LEVEL6_TIMEOUT = NO_TIMEOUT;
    public static final int LEVEL6_WIN_POINTS = 19;
    public static final int LEVEL6_AVAILABLE_ARROWS = 2;
    public static final int LEVEL6_DISTANCE = 2;
    public static final Wind.WindForce LEVEL6_WIND = Wind.WindForce.MEDIUM;
    public static final int LEVEL6_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL6_MAXPOSSIBLE_POINTS = 20;
    public static final boolean LEVEL6_VARIABLE_WIND = false;
    public static final String LEVEL6_HELP_PATTERN = "4>1Po:3>1Po";

    /**
     * A positive timeout appears only in levels 7, 10, 11, 13, 14 and 15; every other level uses
     * NO_TIMEOUT.
     */
    public static final int LEVEL7_TIMEOUT = 6000;
    public static final int LEVEL7_WIN_POINTS = 48;
    public static final int LEVEL7_AVAILABLE_ARROWS = INFINITE_ARROWS;
    public static final int LEVEL7_DISTANCE = 2;
    public static final Wind.WindForce LEVEL7_WIND = Wind.WindForce.MEDIUM;
    public static final int LEVEL7_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    /**
     * With unlimited arrows the maximum cannot be derived from the arrow count, so levels 7 and 10
     * fix it at 60, with 48 and 42 win points needed against it.
     */
    public static final int LEVEL7_MAXPOSSIBLE_POINTS = 60;
    public static final boolean LEVEL7_VARIABLE_WIND = true;
    public static final String LEVEL7_HELP_PATTERN = "4>3Po;7>1Se:2>1Se";

    public static final int LEVEL8_TIMEOUT = NO_TIMEOUT;
    public static final int LEVEL8_WIN_POINTS = 34;
    public static final int LEVEL8_AVAILABLE_ARROWS = 4;
    /**
     * From level 8 on every level uses distance 3; levels 1 and 2 use 1, and levels 3 to 7 use 2.
     */
    public static final int LEVEL8_DISTANCE = 3;
    public static final Wind.WindForce LEVEL8_WIND = Wind.WindForce.NONE;
    public static final int LEVEL8_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL8_MAXPOSSIBLE_POINTS = 40;
    public static final boolean LEVEL8_VARIABLE_WIND = true;
    public static final String LEVEL8_HELP_PATTERN = "4>1Po;7>1Po:2>2Po";

    public static final int LEVEL9_TIMEOUT = NO_TIMEOUT;
    public static final int LEVEL9_WIN_POINTS = 26;
    public static final int LEVEL9_AVAILABLE_ARROWS = 3;
    public static final int LEVEL9_DISTANCE = 3;
    public static final Wind.WindForce LEVEL9_WIND = Wind.WindForce.LOW;
    public static final int LEVEL9_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL9_MAXPOSSIBLE_POINTS = 30;
    public static final boolean LEVEL9_VARIABLE_WIND = true;
    public static final String LEVEL9_HELP_PATTERN = "3>1Po;7>1Po:2>1Po";

    public static final int LEVEL10_TIMEOUT = 7000;
    public static final int LEVEL10_WIN_POINTS = 42;
    public static final int LEVEL10_AVAILABLE_ARROWS = INFINITE_ARROWS;
    public static final int LEVEL10_DISTANCE = 3;
    public static final Wind.WindForce LEVEL10_WIND = Wind.WindForce.LOW;
    public static final int LEVEL10_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL10_MAXPOSSIBLE_POINTS = 60;
    public static final boolean LEVEL10_VARIABLE_WIND = true;
    public static final String LEVEL10_HELP_PATTERN = "4>2Po;7>1Se:2>1Se";

    public static final int LEVEL11_TIMEOUT = 15000;
    public static final int LEVEL11_WIN_POINTS = 28;
    public static final int LEVEL11_AVAILABLE_ARROWS = 3;
    public static final int LEVEL11_DISTANCE = 3;
    public static final Wind.WindForce LEVEL11_WIND = Wind.WindForce.MEDIUM;
    public static final int LEVEL11_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL11_MAXPOSSIBLE_POINTS = 30;
    public static final boolean LEVEL11_VARIABLE_WIND = true;
    public static final String LEVEL11_HELP_PATTERN = "4>2Se;7>1Po:3>2Po";

    public static final int LEVEL12_TIMEOUT = NO_TIMEOUT;
    public static final int LEVEL12_WIN_POINTS = 10;
    public static final int LEVEL12_AVAILABLE_ARROWS = 1;
    public static final int LEVEL12_DISTANCE = 3;
    public static final Wind.WindForce LEVEL12_WIND = Wind.WindForce.MEDIUM;
    public static final int LEVEL12_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL12_MAXPOSSIBLE_POINTS = 10;
    public static final boolean LEVEL12_VARIABLE_WIND = true;
    public static final String LEVEL12_HELP_PATTERN = "7>1Po:3>1Po";

    public static final int LEVEL13_TIMEOUT = 7000;
    public static final int LEVEL13_WIN_POINTS = 10;
    public static final int LEVEL13_AVAILABLE_ARROWS = 1;
    public static final int LEVEL13_DISTANCE = 3;
    /**
     * Levels 13 to 15 are the only ones with HIGH wind, and all three are timed.
     */
    public static final Wind.WindForce LEVEL13_WIND = Wind.WindForce.HIGH;
    public static final int LEVEL13_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL13_MAXPOSSIBLE_POINTS = 10;
    public static final boolean LEVEL13_VARIABLE_WIND = true;
    public static final String LEVEL13_HELP_PATTERN = "7>1Se:3>2Se";

    public static final int LEVEL14_TIMEOUT = 15000;
    public static final int LEVEL14_WIN_POINTS = 37;
    public static final int LEVEL14_AVAILABLE_ARROWS = 4;
    public static final int LEVEL14_DISTANCE = 3;
    public static final Wind.WindForce LEVEL14_WIND = Wind.WindForce.HIGH;
    public static final int LEVEL14_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL14_MAXPOSSIBLE_POINTS = 40;
    public static final boolean LEVEL14_VARIABLE_WIND = true;
    public static final String LEVEL14_HELP_PATTERN = "3>2Se;6>2Po;8>2Po:3>4Se";

    public static final int LEVEL15_TIMEOUT = 10000;
    public static final int LEVEL15_WIN_POINTS = 20;
    public static final int LEVEL15_AVAILABLE_ARROWS = 2;
    public static final int LEVEL15_DISTANCE = 3;
    public static final Wind.WindForce LEVEL15_WIND = Wind.WindForce.HIGH;
    public static final int LEVEL15_ENEMY_THREAT_LEVEL = NO_ENEMY_THREAT;
    public static final int LEVEL15_MAXPOSSIBLE_POINTS = 20;
    public static final boolean LEVEL15_VARIABLE_WIND = true;
    public static final String LEVEL15_HELP_PATTERN = "7>1Po:3>2Se";

    /**
     * Order matters: a one-based level number n maps to index n-1, and the arguments follow the
     * LevelInfo constructor order, where threat comes before timeout even though timeout is
     * declared first in each block. Swapping two int arguments still compiles, so a misplaced
     * constant shows up only as wrong values at play time. The field is public, static and not
     * final, so it can be reassigned or its entries edited at run time, and every reader then sees
     * the change.
     */
    public static LevelInfo[] levelInfoArray = {
            new LevelInfo(LEVEL1_WIN_POINTS, LEVEL1_AVAILABLE_ARROWS, LEVEL1_DISTANCE, LEVEL1_WIND, LEVEL1_ENEMY_THREAT_LEVEL, LEVEL1_TIMEOUT, LEVEL1_MAXPOSSIBLE_POINTS, LEVEL1_VARIABLE_WIND, LEVEL1_HELP_PATTERN),
            new LevelInfo(LEVEL2_WIN_POINTS, LEVEL2_AVAILABLE_ARROWS, LEVEL2_DISTANCE, LEVEL2_WIND, LEVEL2_ENEMY_THREAT_LEVEL, LEVEL2_TIMEOUT, LEVEL2_MAXPOSSIBLE_POINTS, LEVEL2_VARIABLE_WIND, LEVEL2_HELP_PATTERN),
            new LevelInfo(LEVEL3_WIN_POINTS, LEVEL3_AVAILABLE_ARROWS, LEVEL3_DISTANCE, LEVEL3_WIND, LEVEL3_ENEMY_THREAT_LEVEL, LEVEL3_TIMEOUT, LEVEL3_MAXPOSSIBLE_POINTS, LEVEL3_VARIABLE_WIND, LEVEL3_HELP_PATTERN),
            new LevelInfo(LEVEL4_WIN_POINTS, LEVEL4_AVAILABLE_ARROWS, LEVEL4_DISTANCE, LEVEL4_WIND, LEVEL4_ENEMY_THREAT_LEVEL, LEVEL4_TIMEOUT, LEVEL4_MAXPOSSIBLE_POINTS, LEVEL4_VARIABLE_WIND, LEVEL4_HELP_PATTERN),
            new LevelInfo(LEVEL5_WIN_POINTS, LEVEL5_AVAILABLE_ARROWS, LEVEL5_DISTANCE, LEVEL5_WIND, LEVEL5_ENEMY_THREAT_LEVEL, LEVEL5_TIMEOUT, LEVEL5_MAXPOSSIBLE_POINTS, LEVEL5_VARIABLE_WIND, LEVEL5_HELP_PATTERN),
            new LevelInfo(LEVEL6_WIN_POINTS, LEVEL6_AVAILABLE_ARROWS, LEVEL6_DISTANCE, LEVEL6_WIND, LEVEL6_ENEMY_THREAT_LEVEL, LEVEL6_TIMEOUT, LEVEL6_MAXPOSSIBLE_POINTS, LEVEL6_VARIABLE_WIND, LEVEL6_HELP_PATTERN),

            new LevelInfo(LEVEL7_WIN_POINTS, LEVEL7_AVAILABLE_ARROWS, LEVEL7_DISTANCE, LEVEL7_WIND, LEVEL7_ENEMY_THREAT_LEVEL, LEVEL7_TIMEOUT, LEVEL7_MAXPOSSIBLE_POINTS, LEVEL7_VARIABLE_WIND, LEVEL7_HELP_PATTERN),
            new LevelInfo(LEVEL8_WIN_POINTS, LEVEL8_AVAILABLE_ARROWS, LEVEL8_DISTANCE, LEVEL8_WIND, LEVEL8_ENEMY_THREAT_LEVEL, LEVEL8_TIMEOUT, LEVEL8_MAXPOSSIBLE_POINTS, LEVEL8_VARIABLE_WIND, LEVEL8_HELP_PATTERN),
            new LevelInfo(LEVEL9_WIN_POINTS, LEVEL9_AVAILABLE_ARROWS, LEVEL9_DISTANCE, LEVEL9_WIND, LEVEL9_ENEMY_THREAT_LEVEL, LEVEL9_TIMEOUT, LEVEL9_MAXPOSSIBLE_POINTS, LEVEL9_VARIABLE_WIND, LEVEL9_HELP_PATTERN),
            new LevelInfo(LEVEL10_WIN_POINTS, LEVEL10_AVAILABLE_ARROWS, LEVEL10_DISTANCE, LEVEL10_WIND, LEVEL10_ENEMY_THREAT_LEVEL, LEVEL10_TIMEOUT, LEVEL10_MAXPOSSIBLE_POINTS, LEVEL10_VARIABLE_WIND, LEVEL10_HELP_PATTERN),

            new LevelInfo(LEVEL11_WIN_POINTS, LEVEL11_AVAILABLE_ARROWS, LEVEL11_DISTANCE, LEVEL11_WIND, LEVEL11_ENEMY_THREAT_LEVEL, LEVEL11_TIMEOUT, LEVEL11_MAXPOSSIBLE_POINTS, LEVEL11_VARIABLE_WIND, LEVEL11_HELP_PATTERN),
            new LevelInfo(LEVEL12_WIN_POINTS, LEVEL12_AVAILABLE_ARROWS, LEVEL12_DISTANCE, LEVEL12_WIND, LEVEL12_ENEMY_THREAT_LEVEL, LEVEL12_TIMEOUT, LEVEL12_MAXPOSSIBLE_POINTS, LEVEL12_VARIABLE_WIND, LEVEL12_HELP_PATTERN),
            new LevelInfo(LEVEL13_WIN_POINTS, LEVEL13_AVAILABLE_ARROWS, LEVEL13_DISTANCE, LEVEL13_WIND, LEVEL13_ENEMY_THREAT_LEVEL, LEVEL13_TIMEOUT, LEVEL13_MAXPOSSIBLE_POINTS, LEVEL13_VARIABLE_WIND, LEVEL13_HELP_PATTERN),
            new LevelInfo(LEVEL14_WIN_POINTS, LEVEL14_AVAILABLE_ARROWS, LEVEL14_DISTANCE, LEVEL14_WIND, LEVEL14_ENEMY_THREAT_LEVEL, LEVEL14_TIMEOUT, LEVEL14_MAXPOSSIBLE_POINTS, LEVEL14_VARIABLE_WIND, LEVEL14_HELP_PATTERN),
            new LevelInfo(LEVEL15_WIN_POINTS, LEVEL15_AVAILABLE_ARROWS, LEVEL15_DISTANCE, LEVEL15_WIND, LEVEL15_ENEMY_THREAT_LEVEL, LEVEL15_TIMEOUT, LEVEL15_MAXPOSSIBLE_POINTS, LEVEL15_VARIABLE_WIND, LEVEL15_HELP_PATTERN)
    };
}
