/*
 * Carries one level's settings as public mutable fields with no checks or derived values.
 */
package com.melrovia.games.ArcherMaster.Level;

public class LevelInfo {
    public int winPoints;
    public int availableArrows;
    public int distance;
    public Wind.WindForce windForce;
    public String helpPattern;
    public int enemyThreat;
    public int timeout;
    public int maxPossiblePoints;
    public boolean isWindVariable;

    /**
     * Parameter order differs from field order: threat comes before timeout, and the help pattern
     * comes last. Since most parameters are int, a call with arguments in the wrong position still
     * compiles.
     */
    public LevelInfo(int _winPoints, int _arrows, int _distance, Wind.WindForce _wind, int _enemyThreat, int _timeout, int _maxPossiblePoints, boolean _isWindVariable, String _helpPattern) {
        winPoints = _winPoints;
        availableArrows = _arrows;
        distance = _distance;
        windForce = _wind;
        enemyThreat = _enemyThreat;
        timeout = _timeout;
        maxPossiblePoints = _maxPossiblePoints;
        isWindVariable = _isWindVariable;
        helpPattern = _helpPattern;
    }
}
