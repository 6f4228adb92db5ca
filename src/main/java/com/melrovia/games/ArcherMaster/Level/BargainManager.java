package com.melrovia.games.ArcherMaster.Level;

import com.melrovia.games.ArcherMaster.Settings;
import com.melrovia.games.ArcherMaster.Tools.Log;

import java.util.StringTokenizer;

/**
 * This class creates a Bargain object that contains the settings for the bargain given
 * to the player. A bargain is an extra reward for the win in case the player has
 * failed for many times.
 */
public class BargainManager {

    private static final String LOG_AREA = "BargainManager";

    /**
     * Returns the Bargain object associated with the level.
     * @param _levelId  Level ID we are interested on
     * @return          BargainItem instance
     */
    public static BargainItem getBargain(int _levelId){
        // Level ids are 1-based. An id of 0 or beyond the array throws here, outside the try
        // below.
        LevelInfo levelinfo = LevelDefinitions.levelInfoArray[_levelId-1];
        return CreateBargainObject(levelinfo.helpPattern, _levelId);
    }

    /**
     *
     * @param   _bargainInfo String that contains the representation of the
     *          bargain patterns settled for the level we are interested on.
     * @param   _levelId Level ID we are interested on
     * @return  BargainItem instance if there is something offered in case the
     *          player wins a level or null if there is no bargain at all for the level.
     */
    private static BargainItem CreateBargainObject(String _bargainInfo, int _levelId){
        BargainItem retBargain = null;
        String  keyvalue[];             //String array which will contain <key><value> pair
        String  specificLevels;         //Tokenized array
        String  bargain;
        int     levelRetries = Settings.getLevelRetries(_levelId);

        // The expected format is "<retries>><item>;...:<period>><item>". For example,
        // "2>1Ar;4>3Po:3>5Se" gives 1 arrow at 2 retries and 3 points at 4 retries. After that it
        // gives 5 seconds every 3 retries past 4.
        try{
            Log.d(LOG_AREA, "CreateBargainObject. Trying to deserialize this string: " + _bargainInfo);
            Log.d(LOG_AREA, "CreateBargainObject. Level " + _levelId + " has been retried " + levelRetries + " times");

            //Tokenize the string <specific>:<generic>
            StringTokenizer outterSt = new StringTokenizer(_bargainInfo, ":");
            //Initialize default bargain pattern
            Integer genericPattern = 0;
            String  defaultBargain = "";

            if (outterSt.hasMoreTokens()) {
                specificLevels = outterSt.nextToken();

                //tokenize for specific levels
                StringTokenizer innerSt = new StringTokenizer(specificLevels, ";");

                // Ends as the key of the last specific entry, and the generic period counts from
                // it. With no specific entries it stays 0.
                Integer lastRetries = 0;
                while  ( innerSt.hasMoreTokens()){
                    keyvalue = innerSt.nextToken().split(">");
                    // One malformed specific entry returns null without checking the generic part.
                    if (keyvalue.length != 2){
                        //If it doesn't have exactly 2 values, something is not correct
                        return retBargain;
                    }
                    lastRetries = Integer.parseInt(keyvalue[0]);
                    bargain = keyvalue[1];
                    //For each specific level, check if we have found a match
                    if (lastRetries == levelRetries){
                        Log.d(LOG_AREA, "CreateBargainObject. Specific bargain applies: " + lastRetries + " - " + bargain );
                        retBargain = new BargainItem(bargain);
                        return retBargain;
                    }
                }
                // Without a generic part, only an exact specific match gives a bargain.
                if (outterSt.hasMoreTokens()){
                    //Tokenize for extracting the generic level retry and his bargain.
                    String[] genericKeyValue = outterSt.nextToken().split(">");

                    genericPattern = Integer.parseInt(genericKeyValue[0]);
                    defaultBargain = genericKeyValue[1];

                    // Worked numbers: lastRetries 4 and period 3 give the bargain at 7, 10 and 13
                    // retries. Retry 4 itself is excluded by the > check. A period of 0 throws and
                    // ends in the catch.
                    int periodRemainder = ((levelRetries - lastRetries)%genericPattern);
                    if ((levelRetries > lastRetries) && (periodRemainder == 0)) {
                        //If the amount of times the player has retried fits with the genericpattern, then apply this pattern.
                        Log.d(LOG_AREA, "CreateBargainObject. Default bargain applies: " + genericPattern + " - " + defaultBargain );
                        retBargain = new BargainItem(defaultBargain);
                        return retBargain;
                    }
                    Log.d(LOG_AREA, "CreateBargainObject. No bargain!");
                }
            }
        }catch(Exception ex){
            // Any parse failure lands here and returns null, since retBargain is only set right
            // before a return.
            Log.e(LOG_AREA, "CreateBargainObject. Exception catched: " + ex.toString());
        }

        return retBargain;
    }

}
