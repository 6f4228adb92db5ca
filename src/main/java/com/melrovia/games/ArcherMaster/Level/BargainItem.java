package com.melrovia.games.ArcherMaster.Level;

import com.melrovia.games.ArcherMaster.R;

/**
 * A Bargain item defines what kind of Bargain item is given
 * to the player.
 *
 */
public class BargainItem {
    /**
     *  This enum defines the TYPE of Bargain item
     */
    public enum BargainItemType {
        NONE,       //No item offered
        POINTS,     //An amount of POINTS
        ARROWS,     //An amount of arrows
        SECONDS,    //An amount of seconds
    }

    public BargainItemType mType;


    public int mAmount;

    public BargainItem(){
        mType = BargainItemType.NONE;
        mAmount = 0;
    }

    /**
     * Constructor with parameter to create a reward instance from a serialized string.
     * @param _info serialized item: one digit amount followed by a two letter type code
     */
    public BargainItem(String _info){
        //check the amount of the reward
        mAmount = Integer.parseInt(_info.substring(0, 1));
        // An unrecognised type code leaves NONE but keeps the amount. For example, "3Ar" gives 3
        // ARROWS and "3Xy" gives NONE with amount 3. Input shorter than three characters, or a
        // non-digit first character, throws.
        mType = BargainItemType.NONE;

        //check the TYPE of the reward
        String  itemType = _info.substring(1, 3);
        // The codes are case-sensitive.
        if (itemType.equals("Ar")) mType = BargainItemType.ARROWS;
        if (itemType.equals("Po")) mType = BargainItemType.POINTS;
        if (itemType.equals("Se")) mType = BargainItemType.SECONDS;
    }

    /**
     * Returns the String ID that matches the name of the Bargain item depending
     * on the TYPE of the Bargain item.
     * @return String ID of the name of the Bargain item
     */
    public int getItemNameId(){
        int iretStr;
        // NONE matches no case, so it keeps this default.
        iretStr = R.string.Bargain_none_name;

        switch (mType){
            case ARROWS:
                // Only exactly 1 is singular; 0 and larger amounts use the plural.
                iretStr = (mAmount == 1) ? R.string.Arrow_name_single : R.string.Arrow_name_plural;
                break;
            case POINTS:
                iretStr = (mAmount == 1) ? R.string.Point_name_single : R.string.Point_name_plural;
                break;
            case SECONDS:
                iretStr = (mAmount == 1) ? R.string.Second_name_single : R.string.Second_name_plural;
                break;
        }

        return iretStr;
    }
}
