package com.melrovia.games.ArcherMaster.Level;

/**
 * This class is an implementation of IShotModifier
 * to set the Distance as one of the elements that affect the shot.
 */
public class Distance implements IShotModifier {

    private int mDeflection = 0;
    private IShotModifier.Type mModifierType = Type.DISTANCE;

    public Distance(int _targetDistance ){
        calculateDeflection(_targetDistance);
    }

    private void calculateDeflection(int _targetDistance){
        // Grows linearly at 5 per distance unit; for example, distance 10 gives 50.
        mDeflection = _targetDistance * 5;
    }

    public int getDeflection(){
        return mDeflection;
    }

    /**
     * Distance always pulls the shot down, never up.
     */
    public Direction getDirection(){
        return Direction.DOWN;
    }

    public Type getType(){
        return mModifierType;
    }
}
