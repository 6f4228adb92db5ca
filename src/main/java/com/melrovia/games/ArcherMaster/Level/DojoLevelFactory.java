package com.melrovia.games.ArcherMaster.Level;

/**
 * This Factory will create levels of type dojo.
 */
public class DojoLevelFactory implements ILevelFactory {

    public DojoLevelFactory(){

    }

    public ILevel CreateLevel(int _levelId){
        return ConstructLevel(_levelId);
    }

    /**
     * Creates a generic dojo level with the given level ID.
     */
    private ILevel ConstructLevel(int _levelId){
        // Every id yields a GenericDojoLevel. The id is only stored, never checked.
        GenericDojoLevel dojoLevel = new GenericDojoLevel();
        dojoLevel.setLevelId(_levelId);

        return dojoLevel;
    }
}
