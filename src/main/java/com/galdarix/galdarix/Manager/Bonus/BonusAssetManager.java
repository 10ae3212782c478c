/*
 * Builds the catalogue of purchasable bonuses as Bonus objects and maps a bonus type plus level to
 * display text, hint, image name, cost and effect amount. Type-based lookups switch on a
 * BONUS_TYPE_ constant and then compare the level against that type's own level constants. Those
 * level constants reuse small values such as 1 to 6, so a level only means something next to its
 * type. getAllBonus builds each entry from getImage, getExtendedDescriptionFormatted and getCost,
 * and getBonusByType and getBonusTradingChallenge filter its result. getAllBonus and getBonusType
 * refill one shared mBonuses list, which getBonusType expects to exist already.
 */
package com.galdarix.galdarix.Manager.Bonus;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold a Context and one reusable list, and nothing here is static state. Separate
 * instances therefore keep separate lists, unless a caller assigns the public field.
 */
public class BonusAssetManager {
    /*
    Bonus Types
    BONUS_TYPE_SPEED_UP 1

    BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE 2
    BONUS_TYPE_SPEED_UP_STORE_UPGRADE 3

    BONUS_TYPE_SPEED_UP_SALES 4

    BONUS_TYPE_INCREASE_STORE 5
    BONUS_TYPE_INCREASE_PRODUCTION 6
    BONUS_TYPE_INCREASE_PRICE 7

    BONUS_TYPE_CLOSE_FACTORY 8
    BONUS_TYPE_STOP_PRODUCTION 9

    BONUS_TYPE_UPGRADE_MINE 10
    BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT 11

    BONUS_TYPE_UPGRADE_STORE_DISCOUNT 12

    BONUS_TYPE_SPEED_UP_MANAGER_TRAINING 13
    BONUS_TYPE_INCREASE_MANAGER_ABILITY 14
    BONUS_TYPE_MORE_MANAGER_TRAINING 15
    BONUS_TYPE_MORE_LOAN 16
    BONUS_TYPE_MORE_CASH 17
    BONUS_TYPE_NO_FINES 18
    BONUS_TYPE_MORE_RESEARCH 20
    BONUS_TYPE_SPEED_UP_RESEARCH 19

    BONUS_TYPE_CHALLENGES_SHIELD 22
    BONUS_TYPE_GOLD 21
    BONUS_TYPE_MORE_TRADING_TRANSACTIONS 23

    */
    //region BONUS_ constants
    public static final int BONUS_INCREASE_MANAGER_ABILITY = 1;

    /**
     * Types with a single level use 1 as that level. getBonusType also passes a literal 1 for
     * every type it lists, so for those types it ends up pricing and describing level 1.
     */
    public static final int BONUS_MORE_MANAGER_TRAINING = 1;

    /**
     * Paired with BONUS_TYPE_MORE_LOAN in getAllBonus. getCost returns 150 for that type and
     * getImage returns bonus_0033 without looking at the level.
     */
    public static final int BONUS_MORE_MANAGER_LOAN = 1;

    /**
     * Six cash levels. getCashAmount maps 1 to 6 onto ever larger amount strings, getCost onto
     * 150, 280, 650, 1200, 5500 and 10000, and getImage onto bonus_0056 through bonus_0061.
     */
    public static final int BONUS_MORE_CASH_1 = 1;
    public static final int BONUS_MORE_CASH_2 = 2;
    public static final int BONUS_MORE_CASH_3 = 3;
    public static final int BONUS_MORE_CASH_4 = 4;
    public static final int BONUS_MORE_CASH_5 = 5;
    public static final int BONUS_MORE_CASH_6 = 6;

    /**
     * Four fine-reduction levels. getSignedPercentText shows them as minus 10, 20, 50 and 100
     * percent strings, getFineReduction gives amounts from 100000 to 1000000, and getCost charges
     * 100, 180, 400 and 700.
     */
    public static final int BONUS_NO_FINES_1 = 1;
    public static final int BONUS_NO_FINES_2 = 2;
    public static final int BONUS_NO_FINES_3 = 3;
    public static final int BONUS_NO_FINES_4 = 4;


    /**
     * The only level of BONUS_TYPE_MORE_RESEARCH. getCost charges 250 and getImage returns
     * bonus_0033 regardless of the level passed.
     */
    public static final int BONUS_MORE_RESEARCH = 1;

    /**
     * The suffixes match the speed-up duration names, but the values run 1 to 5. Unlike the other
     * duration types, research speed-ups get a fixed description without a duration. Their levels
     * therefore differ only in cost (2, 10, 70, 140, 1050) and image (bonus_0006 to bonus_0010).
     */
    public static final int BONUS_SPEED_UP_RESEARCH_1 = 1;
    public static final int BONUS_SPEED_UP_RESEARCH_5 = 2;
    public static final int BONUS_SPEED_UP_RESEARCH_30 = 3;
    public static final int BONUS_SPEED_UP_RESEARCH_60 = 4;
    public static final int BONUS_SPEED_UP_RESEARCH_480 = 5;

    /**
     * Five shield levels. getShieldSeconds turns them into 3600, 7200, 28800, 43200 and 86400
     * seconds, that is 1, 2, 8, 12 and 24 hours, and getShieldSecondsDescription picks the
     * matching hour strings. The costs are 20, 36, 120, 150 and 240.
     */
    public static final int BONUS_CHALLENGES_SHIELD_1 = 1;
    public static final int BONUS_CHALLENGES_SHIELD_2 = 2;
    public static final int BONUS_CHALLENGES_SHIELD_3 = 3;
    public static final int BONUS_CHALLENGES_SHIELD_4 = 4;
    public static final int BONUS_CHALLENGES_SHIELD_5 = 5;

    /**
     * The only gold level. getCost has no branch for BONUS_TYPE_GOLD, so the catalogue entry gets
     * cost 0. Its image is bar, and its text is the Gold string in each of the four text methods.
     */
    public static final int BONUS_GOLD = 1;

    /**
     * The only level of the trading-transaction type. getCost returns 1500 for it, and both image
     * methods return bonus_exchange.
     */
    public static final int BONUS_MORE_TRADING_TRANSACTIONS = 1;

    /**
     * Manager-training speed-ups reuse getDurationText, which compares against the BONUS_SPEED_UP_
     * values, so level 2 here shows the 5-minute text. getAllBonus lists levels 1 to 4, while
     * getCost and getImage also know level 5 (1050, bonus_0030).
     */
    public static final int BONUS_SPEED_UP_MANAGER_TRAINING_1 = 1;
    public static final int BONUS_SPEED_UP_MANAGER_TRAINING_2 = 2;
    public static final int BONUS_SPEED_UP_MANAGER_TRAINING_3 = 3;
    public static final int BONUS_SPEED_UP_MANAGER_TRAINING_4 = 4;
    public static final int BONUS_SPEED_UP_MANAGER_TRAINING_5 = 5;


    /**
     * Generic speed-up levels. The suffix matches the string getDurationText returns (30 gives
     * Bonus30minutes, 480 gives Bonus8hours), while the stored value is the position 1 to 5. Costs
     * run 3, 12, 75, 150 and 1250, and the images are bonus_0001 to bonus_0005.
     */
    public static final int BONUS_SPEED_UP_1 = 1;
    public static final int BONUS_SPEED_UP_5 = 2;
    public static final int BONUS_SPEED_UP_30 = 3;
    public static final int BONUS_SPEED_UP_60 = 4;
    public static final int BONUS_SPEED_UP_480 = 5;

    /**
     * Sales speed-up levels share the 1 to 5 values and the duration texts of the generic
     * speed-up. Costs are 2, 10, 70, 140 and 1050, and the images are bonus_0021 to bonus_0025.
     */
    public static final int BONUS_SPEED_UP_SALES_1 = 1;
    public static final int BONUS_SPEED_UP_SALES_5 = 2;
    public static final int BONUS_SPEED_UP_SALES_30 = 3;
    public static final int BONUS_SPEED_UP_SALES_60 = 4;
    public static final int BONUS_SPEED_UP_SALES_480 = 5;

    /**
     * Factory-upgrade speed-up levels, priced like the sales ones (2 up to 1050), with images
     * bonus_0011 to bonus_0015.
     */
    public static final int BONUS_SPEED_UP_FACTORY_UPGRADE_1 = 1;
    public static final int BONUS_SPEED_UP_FACTORY_UPGRADE_5 = 2;
    public static final int BONUS_SPEED_UP_FACTORY_UPGRADE_30 = 3;
    public static final int BONUS_SPEED_UP_FACTORY_UPGRADE_60 = 4;
    public static final int BONUS_SPEED_UP_FACTORY_UPGRADE_480 = 5;

    /**
     * Store-upgrade speed-up levels, with the same prices again and images bonus_0016 to
     * bonus_0020.
     */
    public static final int BONUS_SPEED_UP_STORE_UPGRADE_1 = 1;
    public static final int BONUS_SPEED_UP_STORE_UPGRADE_5 = 2;
    public static final int BONUS_SPEED_UP_STORE_UPGRADE_30 = 3;
    public static final int BONUS_SPEED_UP_STORE_UPGRADE_60 = 4;
    public static final int BONUS_SPEED_UP_STORE_UPGRADE_480 = 5;

    /**
     * Storage increase levels 1 to 3. The suffix matches the percent string getSignedPercentText
     * shows (+5, +10, +15). getStoreIncrease maps these levels to 50000, 100000 and 150000, and
     * getCost to 100, 180 and 240.
     */
    public static final int BONUS_INCREASE_STORE_5 = 1;
    public static final int BONUS_INCREASE_STORE_10 = 2;
    public static final int BONUS_INCREASE_STORE_15 = 3;

    /**
     * Production increase levels, shown as +1, +2 and +3 percent strings. getProductionIncrease
     * maps them to 10000, 20000 and 30000, and they are priced 100, 180 and 240.
     */
    public static final int BONUS_INCREASE_PRODUCTION_1 = 1;
    public static final int BONUS_INCREASE_PRODUCTION_2 = 2;
    public static final int BONUS_INCREASE_PRODUCTION_3 = 3;

    /**
     * Price increase levels. They use the same percent strings, amounts (via getPriceIncrease) and
     * prices as the production levels.
     */
    public static final int BONUS_INCREASE_PRICE_1 = 1;
    public static final int BONUS_INCREASE_PRICE_2 = 2;
    public static final int BONUS_INCREASE_PRICE_3 = 3;

    /**
     * Single level of the close-factory type. getCost returns 750 and getImage returns bonus_0053
     * whatever the level.
     */
    public static final int BONUS_CLOSE_FACTORY_1 = 1;

    /**
     * Single level of the stop-production type. getCost returns 300 and both image methods return
     * bonus_0054.
     */
    public static final int BONUS_STOP_PRODUCTION_1 = 1;
    /**
     * Counted in seconds: 8 × 3600 = 28800, the same figure getShieldSeconds returns for shield
     * level 3.
     */
    public static final int BONUS_STOP_PRODUCTION_DURATION = 28800; //8 hours

    /**
     * Two mine levels, priced 15000 and 10000. In getCost, getImage and
     * getExtendedDescriptionFormatted a mine value other than 1 or 2 falls into the
     * factory-discount branch, so value 3 costs 460 and shows image bonus_0064.
     */
    public static final int BONUS_UPGRADE_MINE = 1;
    public static final int BONUS_UPGRADE_MINE_STORE = 2;

    /**
     * Factory build discount levels. They are shown as −5, −10, −20 and −50 percent strings;
     * getDiscount gives 50000, 100000, 200000 and 500000, getCost gives 125, 240, 460 and 1100,
     * and the images are bonus_0062 to bonus_0065.
     */
    public static final int BONUS_UPGRADE_FACTORY_DISCOUNT_1 = 1;
    public static final int BONUS_UPGRADE_FACTORY_DISCOUNT_2 = 2;
    public static final int BONUS_UPGRADE_FACTORY_DISCOUNT_3 = 3;
    public static final int BONUS_UPGRADE_FACTORY_DISCOUNT_4 = 4;

    /**
     * Store build discount levels, with the same percent strings, discount amounts and prices as
     * the factory ones. Their images are bonus_0066 to bonus_0069.
     */
    public static final int BONUS_UPGRADE_STORE_DISCOUNT_1 = 1;
    public static final int BONUS_UPGRADE_STORE_DISCOUNT_2 = 2;
    public static final int BONUS_UPGRADE_STORE_DISCOUNT_3 = 3;
    public static final int BONUS_UPGRADE_STORE_DISCOUNT_4 = 4;

    /**
     * Type identifiers used as switch labels across the lookup methods, unique from 1 to 23.
     * Research (19, 20) and shield/gold (21, 22) are declared out of numeric order, which does not
     * matter because only the values are compared.
     */
    public static final int BONUS_TYPE_SPEED_UP = 1;
    public static final int BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE = 2;
    public static final int BONUS_TYPE_SPEED_UP_STORE_UPGRADE = 3;
    public static final int BONUS_TYPE_SPEED_UP_SALES = 4;
    public static final int BONUS_TYPE_INCREASE_STORE = 5;
    public static final int BONUS_TYPE_INCREASE_PRODUCTION = 6;
    public static final int BONUS_TYPE_INCREASE_PRICE = 7;
    public static final int BONUS_TYPE_CLOSE_FACTORY = 8;
    public static final int BONUS_TYPE_STOP_PRODUCTION = 9;
    public static final int BONUS_TYPE_UPGRADE_MINE = 10;
    public static final int BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT = 11;
    public static final int BONUS_TYPE_UPGRADE_STORE_DISCOUNT = 12;
    public static final int BONUS_TYPE_SPEED_UP_MANAGER_TRAINING = 13;
    public static final int BONUS_TYPE_INCREASE_MANAGER_ABILITY = 14;
    public static final int BONUS_TYPE_MORE_MANAGER_TRAINING = 15;
    public static final int BONUS_TYPE_MORE_LOAN = 16;
    public static final int BONUS_TYPE_MORE_CASH = 17;
    public static final int BONUS_TYPE_NO_FINES = 18;
    public static final int BONUS_TYPE_MORE_RESEARCH = 20;
    public static final int BONUS_TYPE_SPEED_UP_RESEARCH = 19;
    public static final int BONUS_TYPE_CHALLENGES_SHIELD = 22;
    public static final int BONUS_TYPE_GOLD = 21;
    public static final int BONUS_TYPE_MORE_TRADING_TRANSACTIONS = 23;


    /**
     * getFactoryBonusGeneral passes ASSET_GENERIC as the second Bonus constructor argument for its
     * ten entries.
     */
    public static final int ASSET_GENERIC = 0;
    public static final int ASSET_NOT_GENERIC = 1;
    public static final int BONUS_CATEGORY_FACTORY = 1;
    //endregion BONUS_ constants

    public Context mContext;
    /**
     * Shared result list. getAllBonus and getBonusType return this very object after clearing and
     * refilling it, so a list a caller got earlier changes under it on the next such call. It
     * stays null until InitBonusList or getAllBonus runs.
     */
    public List<Bonus> mBonuses;

    /**
     * Keeps the context exactly as given, and every string lookup goes through it. No list is
     * created here, so mBonuses starts out null.
     */
    public BonusAssetManager(Context context) {
        mContext = context;
    }

    /**
     * Builds a new instance on the application context on each call, so results are not shared
     * between callers of get. The lock only covers that construction.
     */
    public static synchronized BonusAssetManager get(Context context) {
        return new BonusAssetManager(context.getApplicationContext());
    }

    /**
     * Assigns a fresh empty list instead of clearing the old one, so lists handed out before keep
     * their entries. Calling this method (or getAllBonus) is what makes getBonusType usable.
     */
    public void InitBonusList() {
        mBonuses = new ArrayList<>();
    }

    /**
     * Maps a level 1 to 5 onto the minute/hour strings by comparing against the BONUS_SPEED_UP_
     * values, which the factory, store, sales and training speed-ups share. Example: 4 gives
     * Bonus1hours. Levels outside 1 to 5 give an empty string, which adds nothing when a
     * description method appends it.
     */
    public final String getDurationText(int type) {
        switch (type) {
            case BONUS_SPEED_UP_1:
                return mContext.getString(R.string.Bonus1minute);
            case BONUS_SPEED_UP_5:
                return mContext.getString(R.string.Bonus5minutes);
            case BONUS_SPEED_UP_30:
                return mContext.getString(R.string.Bonus30minutes);
            case BONUS_SPEED_UP_60:
                return mContext.getString(R.string.Bonus1hours);
            case BONUS_SPEED_UP_480:
                return mContext.getString(R.string.Bonus8hours);
        }

        return "";
    }

    /**
     * Returns a signed percentage for the percent-based types: '+' for storage, price and
     * production increases, and '-' for discounts and fine reductions. Example of the
     * fall-through: storage with level 4 misses its three checks and those of price and
     * production. It then matches store-discount level 4 and returns the '-' 50 percent text.
     */
    public final String getSignedPercentText(int type, int value) {
        // unknown values fall through to the checks of the following types
        switch (type) {
            // Storage levels 1 to 3 pick the 5, 10 and 15 percent strings.
            case BONUS_TYPE_INCREASE_STORE:
                if (value == BONUS_INCREASE_STORE_5)
                    return Helpers.appendResString(mContext, R.string.Bonus5Percent, Helpers.newStringBuilder("+"));
                else if (value == BONUS_INCREASE_STORE_10)
                    return Helpers.appendResString(mContext, R.string.Bonus10Percent, Helpers.newStringBuilder("+"));
                else if (value == BONUS_INCREASE_STORE_15)
                    return Helpers.appendResString(mContext, R.string.Bonus15Percent, Helpers.newStringBuilder("+"));
            // Price levels 1 to 3 pick the 1, 2 and 3 percent strings, exactly as the production
            // case below does.
            case BONUS_TYPE_INCREASE_PRICE:
                if (value == BONUS_INCREASE_PRICE_1)
                    return Helpers.appendResString(mContext, R.string.Bonus1Percent, Helpers.newStringBuilder("+"));
                else if (value == BONUS_INCREASE_PRICE_2)
                    return Helpers.appendResString(mContext, R.string.Bonus2Percent, Helpers.newStringBuilder("+"));
                else if (value == BONUS_INCREASE_PRICE_3)
                    return Helpers.appendResString(mContext, R.string.Bonus3Percent, Helpers.newStringBuilder("+"));
            case BONUS_TYPE_INCREASE_PRODUCTION:
                if (value == BONUS_INCREASE_PRODUCTION_1)
                    return Helpers.appendResString(mContext, R.string.Bonus1Percent, Helpers.newStringBuilder("+"));
                else if (value == BONUS_INCREASE_PRODUCTION_2)
                    return Helpers.appendResString(mContext, R.string.Bonus2Percent, Helpers.newStringBuilder("+"));
                else if (value == BONUS_INCREASE_PRODUCTION_3)
                    return Helpers.appendResString(mContext, R.string.Bonus3Percent, Helpers.newStringBuilder("+"));
            // Both discount types map levels 1 to 4 onto the 5, 10, 20 and 50 percent strings with
            // a '-' builder.
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_1)
                    return Helpers.appendResString(mContext, R.string.Bonus5Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_UPGRADE_STORE_DISCOUNT_2)
                    return Helpers.appendResString(mContext, R.string.Bonus10Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_UPGRADE_STORE_DISCOUNT_3)
                    return Helpers.appendResString(mContext, R.string.Bonus20Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_UPGRADE_STORE_DISCOUNT_4)
                    return Helpers.appendResString(mContext, R.string.Bonus50Percent, Helpers.newStringBuilder("-"));
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_1)
                    return Helpers.appendResString(mContext, R.string.Bonus5Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_2)
                    return Helpers.appendResString(mContext, R.string.Bonus10Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_3)
                    return Helpers.appendResString(mContext, R.string.Bonus20Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_4)
                    return Helpers.appendResString(mContext, R.string.Bonus50Percent, Helpers.newStringBuilder("-"));
            // Last case: a fine level outside 1 to 4 leaves the switch and reaches the
            // empty-string return.
            case BONUS_TYPE_NO_FINES:
                if (value == BONUS_NO_FINES_1)
                    return Helpers.appendResString(mContext, R.string.Bonus10Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_NO_FINES_2)
                    return Helpers.appendResString(mContext, R.string.Bonus20Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_NO_FINES_3)
                    return Helpers.appendResString(mContext, R.string.Bonus50Percent, Helpers.newStringBuilder("-"));
                else if (value == BONUS_NO_FINES_4)
                    return Helpers.appendResString(mContext, R.string.Bonus100Percent, Helpers.newStringBuilder("-"));

        }

        // Also reached by types with no case, such as the speed-ups or gold. For example,
        // getSignedPercentText(BONUS_TYPE_UPGRADE_MINE, 3) returns an empty string.
        return "";
    }

    /**
     * Rebuilds the full catalogue: 71 entries grouped by type, one per level, in the order written
     * below (types 11 and 12 come before 10). The argument goes unchanged into the first
     * constructor slot of every entry. Each entry's image, long description and cost come from
     * getImage, getExtendedDescriptionFormatted and getCost, called with the same type and level.
     */
    public List<Bonus> getAllBonus(int boonstAssetVersion) {
        // Reuses the existing list object when there is one, so earlier results from getAllBonus
        // or getBonusType are emptied and refilled here.
        if (mBonuses != null)
            mBonuses.clear();
        else
            mBonuses = new ArrayList<>();

        Bonus bonus;

        // BONUS GENERICI (0)
        // Velocizza (1)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_1, getImage(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_1), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_1), getCost(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_1));
        mBonuses.add(bonus);
        // Worked entry: level BONUS_SPEED_UP_5 (value 2) gets image bonus_0002 and cost 12. Its
        // description is the BonusSpeedUp header with the Bonus5minutes text.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_5, getImage(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_5), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_5), getCost(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_5));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_30, getImage(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_30), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_30), getCost(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_30));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_60, getImage(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_60), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_60), getCost(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_60));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_480, getImage(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_480), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_480), getCost(BONUS_TYPE_SPEED_UP, BONUS_SPEED_UP_480));
        mBonuses.add(bonus);

        // Velocizza la costruzione fabbrica (2)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_1, getImage(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_1), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_1), getCost(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_1));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_5, getImage(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_5), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_5), getCost(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_5));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_30, getImage(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_30), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_30), getCost(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_30));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_60, getImage(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_60), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_60), getCost(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_60));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_480, getImage(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_480), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_480), getCost(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, BONUS_SPEED_UP_FACTORY_UPGRADE_480));
        mBonuses.add(bonus);

        // Velocizza la costruzione store (3)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_1, getImage(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_1), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_1), getCost(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_1));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_5, getImage(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_5), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_5), getCost(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_5));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_30, getImage(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_30), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_30), getCost(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_30));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_60, getImage(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_60), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_60), getCost(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_60));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_480, getImage(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_480), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_480), getCost(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, BONUS_SPEED_UP_STORE_UPGRADE_480));
        mBonuses.add(bonus);

        // Velocizza la vendita (4)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_1, getImage(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_1), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_1), getCost(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_1));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_5, getImage(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_5), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_5), getCost(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_5));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_30, getImage(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_30), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_30), getCost(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_30));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_60, getImage(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_60), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_60), getCost(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_60));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_480, getImage(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_480), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_480), getCost(BONUS_TYPE_SPEED_UP_SALES, BONUS_SPEED_UP_SALES_480));
        mBonuses.add(bonus);

        // Aumenta le dimensioni del magazzino (5)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_5, getImage(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_5), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_5), getCost(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_5));
        mBonuses.add(bonus);
        // Storage level 2 gets image bonus_0041 and cost 180. Its description is the
        // BonusIncreaseStore header followed by the '+' 10 percent string.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_10, getImage(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_10), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_10), getCost(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_10));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_15, getImage(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_15), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_15), getCost(BONUS_TYPE_INCREASE_STORE, BONUS_INCREASE_STORE_15));
        mBonuses.add(bonus);

        // Aumenta la produzione (6)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_1, getImage(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_1), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_1), getCost(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_1));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_2, getImage(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_2), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_2), getCost(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_2));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_3, getImage(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_3), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_3), getCost(BONUS_TYPE_INCREASE_PRODUCTION, BONUS_INCREASE_PRODUCTION_3));
        mBonuses.add(bonus);

        // Aumenta il prezzo di vendita (7)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_1, getImage(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_1), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_1), getCost(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_1));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_2, getImage(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_2), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_2), getCost(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_2));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_3, getImage(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_3), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_3), getCost(BONUS_TYPE_INCREASE_PRICE, BONUS_INCREASE_PRICE_3));
        mBonuses.add(bonus);

        // Chiudi una fabbrica (8)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_CLOSE_FACTORY, BONUS_CLOSE_FACTORY_1, getImage(BONUS_TYPE_CLOSE_FACTORY, BONUS_CLOSE_FACTORY_1), getExtendedDescriptionFormatted(BONUS_TYPE_CLOSE_FACTORY, BONUS_CLOSE_FACTORY_1), getCost(BONUS_TYPE_CLOSE_FACTORY, BONUS_CLOSE_FACTORY_1));
        mBonuses.add(bonus);

        // Ferma la produzione di una fabbrica (9)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_STOP_PRODUCTION, BONUS_STOP_PRODUCTION_1, getImage(BONUS_TYPE_STOP_PRODUCTION, BONUS_STOP_PRODUCTION_1), getExtendedDescriptionFormatted(BONUS_TYPE_STOP_PRODUCTION, BONUS_STOP_PRODUCTION_1), getCost(BONUS_TYPE_STOP_PRODUCTION, BONUS_STOP_PRODUCTION_1));
        // Stop production has one entry: cost 300, image bonus_0054 and the fixed
        // BonusStopProduction text.
        mBonuses.add(bonus);

        // Sconto nella costruzione della fabbrica (11)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_1, getImage(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_1), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_1), getCost(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_1));
        mBonuses.add(bonus);
        // Factory discount level 2 gets image bonus_0063 and cost 240. Its description is the
        // BonusFactoryDiscount header followed by the '-' 10 percent string.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_2, getImage(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_2), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_2), getCost(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_2));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_3, getImage(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_3), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_3), getCost(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_3));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_4, getImage(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_4), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_4), getCost(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, BONUS_UPGRADE_FACTORY_DISCOUNT_4));
        mBonuses.add(bonus);

        // Sconto nella costruzione dello store (12)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_1, getImage(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_1), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_1), getCost(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_1));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_2, getImage(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_2), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_2), getCost(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_2));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_3, getImage(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_3), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_3), getCost(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_3));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_4, getImage(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_4), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_4), getCost(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, BONUS_UPGRADE_STORE_DISCOUNT_4));
        mBonuses.add(bonus);

        // Potenzia la miniera (10)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_MINE, BONUS_UPGRADE_MINE, getImage(BONUS_TYPE_UPGRADE_MINE, BONUS_UPGRADE_MINE), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_MINE, BONUS_UPGRADE_MINE), getCost(BONUS_TYPE_UPGRADE_MINE, BONUS_UPGRADE_MINE));
        mBonuses.add(bonus);
        // The mine-store entry gets image bonus_mine_store, cost 10000, and the
        // BonusUpgradeMineStore text with no level suffix.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_MINE, BONUS_UPGRADE_MINE_STORE, getImage(BONUS_TYPE_UPGRADE_MINE, BONUS_UPGRADE_MINE_STORE), getExtendedDescriptionFormatted(BONUS_TYPE_UPGRADE_MINE, BONUS_UPGRADE_MINE_STORE), getCost(BONUS_TYPE_UPGRADE_MINE, BONUS_UPGRADE_MINE_STORE));
        mBonuses.add(bonus);

        // Velocizza il training manager (13)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_1, getImage(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_1), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_1), getCost(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_1));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_2, getImage(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_2), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_2), getCost(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_2));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_3, getImage(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_3), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_3), getCost(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_3));
        mBonuses.add(bonus);
        // Level 4 is the last training entry listed, and it costs 140. getDurationText reads 4 as
        // BONUS_SPEED_UP_60, so its description ends with the Bonus1hours text.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_4, getImage(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_4), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_4), getCost(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, BONUS_SPEED_UP_MANAGER_TRAINING_4));
        mBonuses.add(bonus);

        // Aumenta la capacità del manager (14)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_MANAGER_ABILITY, BONUS_INCREASE_MANAGER_ABILITY, getImage(BONUS_TYPE_INCREASE_MANAGER_ABILITY, BONUS_INCREASE_MANAGER_ABILITY), getExtendedDescriptionFormatted(BONUS_TYPE_INCREASE_MANAGER_ABILITY, BONUS_INCREASE_MANAGER_ABILITY), getCost(BONUS_TYPE_INCREASE_MANAGER_ABILITY, BONUS_INCREASE_MANAGER_ABILITY));
        mBonuses.add(bonus);

        // Altro training per il manager (15)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_MANAGER_TRAINING, BONUS_MORE_MANAGER_TRAINING, getImage(BONUS_TYPE_MORE_MANAGER_TRAINING, BONUS_MORE_MANAGER_TRAINING), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_MANAGER_TRAINING, BONUS_MORE_MANAGER_TRAINING), getCost(BONUS_TYPE_MORE_MANAGER_TRAINING, BONUS_MORE_MANAGER_TRAINING));
        mBonuses.add(bonus);

        // Altri prestiti dalla banca (16)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_LOAN, BONUS_MORE_MANAGER_LOAN, getImage(BONUS_TYPE_MORE_LOAN, BONUS_MORE_MANAGER_LOAN), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_LOAN, BONUS_MORE_MANAGER_LOAN), getCost(BONUS_TYPE_MORE_LOAN, BONUS_MORE_MANAGER_LOAN));
        mBonuses.add(bonus);

        // Cash Extra (17)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_1, getImage(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_1), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_1), getCost(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_1));
        mBonuses.add(bonus);
        // Cash entries get the BonusMoreCash header followed by getCashAmount's figure, run
        // through Utilities.formatDecimal and then UtilitiesInternational.getFormattedCurrency.
        // Level 2 costs 280 and has image bonus_0057.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_2, getImage(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_2), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_2), getCost(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_2));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_3, getImage(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_3), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_3), getCost(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_3));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_4, getImage(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_4), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_4), getCost(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_4));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_5, getImage(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_5), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_5), getCost(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_5));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_6, getImage(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_6), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_6), getCost(BONUS_TYPE_MORE_CASH, BONUS_MORE_CASH_6));
        mBonuses.add(bonus);

        // Riduci le multe (18)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_NO_FINES, BONUS_NO_FINES_1, getImage(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_1), getExtendedDescriptionFormatted(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_1), getCost(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_1));
        mBonuses.add(bonus);
        // Fine level 2 costs 180 and has image bonus_0050. Its description is the BonusNoFines
        // header, a space separator, and then the '-' 20 percent string.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_NO_FINES, BONUS_NO_FINES_2, getImage(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_2), getExtendedDescriptionFormatted(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_2), getCost(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_2));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_NO_FINES, BONUS_NO_FINES_3, getImage(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_3), getExtendedDescriptionFormatted(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_3), getCost(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_3));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_NO_FINES, BONUS_NO_FINES_4, getImage(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_4), getExtendedDescriptionFormatted(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_4), getCost(BONUS_TYPE_NO_FINES, BONUS_NO_FINES_4));
        mBonuses.add(bonus);

        // Velocizza la ricerca (19)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_1, getImage(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_1), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_1), getCost(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_1));
        mBonuses.add(bonus);
        // Research speed-up descriptions are the fixed BonusSpeedUpResearch text. These five
        // entries therefore differ only in image (bonus_0006 to bonus_0010) and cost.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_5, getImage(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_5), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_5), getCost(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_5));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_30, getImage(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_30), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_30), getCost(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_30));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_60, getImage(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_60), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_60), getCost(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_60));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_480, getImage(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_480), getExtendedDescriptionFormatted(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_480), getCost(BONUS_TYPE_SPEED_UP_RESEARCH, BONUS_SPEED_UP_RESEARCH_480));
        mBonuses.add(bonus);

        // Altre ricerche (20)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_RESEARCH, BONUS_MORE_RESEARCH, getImage(BONUS_TYPE_MORE_RESEARCH, BONUS_MORE_RESEARCH), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_RESEARCH, BONUS_MORE_RESEARCH), getCost(BONUS_TYPE_MORE_RESEARCH, BONUS_MORE_RESEARCH));
        mBonuses.add(bonus);

        // Gold (21)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_GOLD, BONUS_GOLD, getImage(BONUS_TYPE_GOLD, BONUS_GOLD), getExtendedDescriptionFormatted(BONUS_TYPE_GOLD, BONUS_GOLD), getCost(BONUS_TYPE_GOLD, BONUS_GOLD));
        // The gold entry just built has image bar, the Gold text and cost 0, because getCost falls
        // off its switch for type 21.
        mBonuses.add(bonus);

        // Challenge Shield (22)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_1, getImage(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_1), getExtendedDescriptionFormatted(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_1), getCost(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_1));
        mBonuses.add(bonus);
        // Shield entries combine the BonusChallengesShield header with the hour text of the level.
        // Level 2 shows Bonus2hours and costs 36.
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_2, getImage(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_2), getExtendedDescriptionFormatted(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_2), getCost(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_2));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_3, getImage(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_3), getExtendedDescriptionFormatted(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_3), getCost(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_3));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_4, getImage(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_4), getExtendedDescriptionFormatted(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_4), getCost(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_4));
        mBonuses.add(bonus);
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_5, getImage(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_5), getExtendedDescriptionFormatted(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_5), getCost(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_5));
        mBonuses.add(bonus);

        // Altre transazioni di borsa (23)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_TRADING_TRANSACTIONS, BONUS_MORE_TRADING_TRANSACTIONS, getImageByType(BONUS_TYPE_MORE_TRADING_TRANSACTIONS), getExtendedDescriptionFormatted(BONUS_TYPE_MORE_TRADING_TRANSACTIONS, BONUS_MORE_TRADING_TRANSACTIONS), getCost(BONUS_TYPE_MORE_TRADING_TRANSACTIONS, BONUS_MORE_TRADING_TRANSACTIONS));
        // The trading entry takes its image from getImageByType; for this type getImage would
        // return the same bonus_exchange.
        mBonuses.add(bonus);

        // Returns the field itself, not a copy, so callers see later rebuilds.
        return mBonuses;
    }

    /**
     * Filters a freshly rebuilt catalogue by type. Example: type 10 yields the two mine entries,
     * while a type with no entries, such as 0, yields an empty list. The scan rebuilds mBonuses as
     * a side effect.
     */
    public List<Bonus> getBonusByType(int assetVersion, int bonusType) {
        List<Bonus> b = getAllBonus(assetVersion);

        // This local list shadows the field of the same name. The filtered result is therefore a
        // separate list that later rebuilds leave alone.
        List<Bonus> mBonuses = new ArrayList<Bonus>();
        for (int i = 0; i < b.size(); i++) {
            if (b.get(i).getType() == bonusType)
                mBonuses.add(b.get(i));
        }
        return mBonuses;
    }

    /**
     * Rebuilds a display copy of a bonus. It keeps the server, type, level and owned values from
     * the argument and takes the image, long description and cost from the catalogue. Example: a
     * bonus of type 22 with IDBonus 3 comes back with image bonus_0072, cost 120 and the shield
     * text with the 8-hour string. Returns null when the type has no entry at that level.
     */
    public Bonus getBonusTradingChallenge(Bonus bonus) {

        // The server value is what gets passed to getBonusByType as the asset version, and it also
        // becomes the first argument of the rebuilt Bonus.
        int mServer = bonus.getServer();
        int mType = bonus.getType();
        int mIDBonus = bonus.getIDBonus();
        int mOwned = bonus.getOwned();

        // Debug log tagged with the class's canonical name, recording the level being looked up.
        Log.d(BonusAssetManager.class.getCanonicalName(), "NewCardTradingChallengeSingleBonusAdapter IDBonus " + mIDBonus);

        // getBonusByType rebuilds mBonuses, so this lookup also resets the shared list.
        List<Bonus> b = getBonusByType(mServer, mType);
        for (int i = 0; i < b.size(); i++) {
            if (b.get(i).getIDBonus() == bonus.getIDBonus()) {
                String mImage = b.get(i).getImage();
                String mDescription = b.get(i).getDescription();
                int mCost = b.get(i).getCost();
                // The seven-argument constructor adds the owned value read from the argument. The
                // image, description and cost come from the catalogue match.
                Bonus mBonus = new Bonus(mServer, mType, mIDBonus, mImage, mDescription, mCost, mOwned);
                return mBonus;
            }
        }
        // Reached when no catalogue entry of that type has the requested level, for example shield
        // level 6; callers must handle null.
        return null;
    }

    /**
     * Builds one representative entry per type, 22 in all, with gold left out. Each entry uses
     * level 1, the type-level image from getImageByType, and the short title as its description.
     * Unlike getAllBonus, this method does not create the list, so InitBonusList or getAllBonus
     * must run first.
     */
    public List<Bonus> getBonusType(int boonstAssetVersion) {
        // Clearing rather than replacing empties any list previously returned by getAllBonus or
        // getBonusType, because they are the same object.
        mBonuses.clear();

        Bonus bonus;

        // BONUS GENERICI (0)
        // Velocizza (1)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP, 1, getImageByType(BONUS_TYPE_SPEED_UP), getShortTitle(BONUS_TYPE_SPEED_UP, 1), getCost(BONUS_TYPE_SPEED_UP, 1));
        // With level 1 this is the cheapest generic speed-up, costing 3, and its description is
        // the plain BonusSpeedUp title from getShortTitle.
        mBonuses.add(bonus);

        // Velocizza la costruzione fabbrica (2)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, 1, getImageByType(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE), getShortTitle(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, 1), getCost(BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, 1));
        mBonuses.add(bonus);

        // Velocizza la costruzione store (3)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_STORE_UPGRADE, 1, getImageByType(BONUS_TYPE_SPEED_UP_STORE_UPGRADE), getShortTitle(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, 1), getCost(BONUS_TYPE_SPEED_UP_STORE_UPGRADE, 1));
        mBonuses.add(bonus);

        // Velocizza la vendita (4)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_SALES, 1, getImageByType(BONUS_TYPE_SPEED_UP_SALES), getShortTitle(BONUS_TYPE_SPEED_UP_SALES, 1), getCost(BONUS_TYPE_SPEED_UP_SALES, 1));
        mBonuses.add(bonus);

        // Aumenta le dimensioni del magazzino (5)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_STORE, 1, getImageByType(BONUS_TYPE_INCREASE_STORE), getShortTitle(BONUS_TYPE_INCREASE_STORE, 1), getCost(BONUS_TYPE_INCREASE_STORE, 1));
        mBonuses.add(bonus);

        // Aumenta la produzione (6)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_PRODUCTION, 1, getImageByType(BONUS_TYPE_INCREASE_PRODUCTION), getShortTitle(BONUS_TYPE_INCREASE_PRODUCTION, 1), getCost(BONUS_TYPE_INCREASE_PRODUCTION, 1));
        mBonuses.add(bonus);

        // Aumenta il prezzo di vendita (7)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_PRICE, 1, getImageByType(BONUS_TYPE_INCREASE_PRICE), getShortTitle(BONUS_TYPE_INCREASE_PRICE, 1), getCost(BONUS_TYPE_INCREASE_PRICE, 1));
        mBonuses.add(bonus);

        // Chiudi una fabbrica (8)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_CLOSE_FACTORY, 1, getImageByType(BONUS_TYPE_CLOSE_FACTORY), getShortTitle(BONUS_TYPE_CLOSE_FACTORY, 1), getCost(BONUS_TYPE_CLOSE_FACTORY, 1));
        mBonuses.add(bonus);

        // Ferma la produzione di una fabbrica (9)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_STOP_PRODUCTION, 1, getImageByType(BONUS_TYPE_STOP_PRODUCTION), getShortTitle(BONUS_TYPE_STOP_PRODUCTION, 1), getCost(BONUS_TYPE_STOP_PRODUCTION, 1));
        mBonuses.add(bonus);

        // Sconto nella costruzione della fabbrica (11)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, 1, getImageByType(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT), getShortTitle(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, 1), getCost(BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, 1));
        mBonuses.add(bonus);

        // Sconto nella costruzione dello store (12)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_STORE_DISCOUNT, 1, getImageByType(BONUS_TYPE_UPGRADE_STORE_DISCOUNT), getShortTitle(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, 1), getCost(BONUS_TYPE_UPGRADE_STORE_DISCOUNT, 1));
        mBonuses.add(bonus);

        // Potenzia la miniera (10)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_UPGRADE_MINE, 1, getImageByType(BONUS_TYPE_UPGRADE_MINE), getShortTitle(BONUS_TYPE_UPGRADE_MINE, 1), getCost(BONUS_TYPE_UPGRADE_MINE, 1));
        // For the mine, level 1 is BONUS_UPGRADE_MINE, so this entry costs 15000 and carries the
        // BonusUpgradeMine title. Its image, bonus_mine, comes from getImageByType.
        mBonuses.add(bonus);

        // Velocizza il training manager (13)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, 1, getImageByType(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING), getShortTitle(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, 1), getCost(BONUS_TYPE_SPEED_UP_MANAGER_TRAINING, 1));
        mBonuses.add(bonus);

        // Aumenta la capacità del manager (14)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_INCREASE_MANAGER_ABILITY, 1, getImageByType(BONUS_TYPE_INCREASE_MANAGER_ABILITY), getShortTitle(BONUS_TYPE_INCREASE_MANAGER_ABILITY, 1), getCost(BONUS_TYPE_INCREASE_MANAGER_ABILITY, 1));
        mBonuses.add(bonus);

        // Altro training per il manager (15)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_MANAGER_TRAINING, 1, getImageByType(BONUS_TYPE_MORE_MANAGER_TRAINING), getShortTitle(BONUS_TYPE_MORE_MANAGER_TRAINING, 1), getCost(BONUS_TYPE_MORE_MANAGER_TRAINING, 1));
        mBonuses.add(bonus);

        // Altri prestiti dalla banca (16)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_LOAN, 1, getImageByType(BONUS_TYPE_MORE_LOAN), getShortTitle(BONUS_TYPE_MORE_LOAN, 1), getCost(BONUS_TYPE_MORE_LOAN, 1));
        mBonuses.add(bonus);

        // Cash Extra (17)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_CASH, 1, getImageByType(BONUS_TYPE_MORE_CASH), getShortTitle(BONUS_TYPE_MORE_CASH, 1), getCost(BONUS_TYPE_MORE_CASH, 1));
        mBonuses.add(bonus);

        // Riduci le multe (18)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_NO_FINES, 1, getImageByType(BONUS_TYPE_NO_FINES), getShortTitle(BONUS_TYPE_NO_FINES, 1), getCost(BONUS_TYPE_NO_FINES, 1));
        mBonuses.add(bonus);

        // Velocizza la ricerca (19)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_SPEED_UP_RESEARCH, 1, getImageByType(BONUS_TYPE_SPEED_UP_RESEARCH), getShortTitle(BONUS_TYPE_SPEED_UP_RESEARCH, 1), getCost(BONUS_TYPE_SPEED_UP_RESEARCH, 1));
        mBonuses.add(bonus);

        // Altre ricerche (20)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_RESEARCH, 1, getImageByType(BONUS_TYPE_MORE_RESEARCH), getShortTitle(BONUS_TYPE_MORE_RESEARCH, 1), getCost(BONUS_TYPE_MORE_RESEARCH, 1));
        mBonuses.add(bonus);

        // Challenge Shield (22)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_CHALLENGES_SHIELD, 1, getImageByType(BONUS_TYPE_CHALLENGES_SHIELD), getShortTitle(BONUS_TYPE_CHALLENGES_SHIELD, 1), getCost(BONUS_TYPE_CHALLENGES_SHIELD, BONUS_CHALLENGES_SHIELD_1));
        // The shield cost uses BONUS_CHALLENGES_SHIELD_1, which equals the literal 1 used
        // elsewhere, giving 20. No gold entry is added between research and shield.
        mBonuses.add(bonus);

        // Altre transazioni di borsa (23)
        bonus = new Bonus(boonstAssetVersion, BONUS_TYPE_MORE_TRADING_TRANSACTIONS, 1, getImageByType(BONUS_TYPE_MORE_TRADING_TRANSACTIONS), getShortTitle(BONUS_TYPE_MORE_TRADING_TRANSACTIONS, 1), getCost(BONUS_TYPE_MORE_TRADING_TRANSACTIONS, 1));
        mBonuses.add(bonus);

        // Returns the shared field, as getAllBonus does.
        return mBonuses;
    }

    /**
     * Single-line variant: every newline the formatted description contains becomes a space. For
     * example, the speed-up header and duration text end up on one line.
     */
    public String getExtendedDescription(int type, int value) {
        return getExtendedDescriptionFormatted(type, value).replace("\n", " ");
    }

    /**
     * Returns the long, possibly multi-line description used by the catalogue. Duration types
     * append getDurationText, percent types getSignedPercentText, cash a formatted currency
     * amount, and shields the hour text. Each of these follows a header resource and separator
     * handed to Helpers.appendResourceText. The remaining types return one fixed string.
     */
    public String getExtendedDescriptionFormatted(int type, int value) {
        switch (type) {
            case BONUS_TYPE_SPEED_UP:
                // builder is declared in this first case and reassigned in the later ones, because
                // all cases of a switch share one scope.
                StringBuilder builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusSpeedUp, builder, "\n");
                return builder.append(getDurationText(value)).toString();
            // Factory, store and sales speed-ups differ only in their header resource; the
            // duration text comes from the same level mapping.
            case BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusUpgradeFactory, builder, "\n");
                return builder.append(getDurationText(value)).toString();
            case BONUS_TYPE_SPEED_UP_STORE_UPGRADE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusUpgradeFactoryStore, builder, "\n");
                return builder.append(getDurationText(value)).toString();
            case BONUS_TYPE_SPEED_UP_SALES:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusSpeedUpSales, builder, "\n");
                return builder.append(getDurationText(value)).toString();
            // The percent types pass their own type to getSignedPercentText, so storage level 2
            // ends with the '+' 10 percent string.
            case BONUS_TYPE_INCREASE_STORE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreaseStore, builder, "\n");
                return builder.append(getSignedPercentText(type, value)).toString();
            case BONUS_TYPE_INCREASE_PRODUCTION:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreaseProduction, builder, "\n");
                return builder.append(getSignedPercentText(type, value)).toString();
            case BONUS_TYPE_INCREASE_PRICE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreasePrice, builder, "\n");
                return builder.append(getSignedPercentText(type, value)).toString();
            // Single-level types ignore the level and return one resource string.
            case BONUS_TYPE_CLOSE_FACTORY:
                return mContext.getString(R.string.BonusCloseFactory);
            case BONUS_TYPE_STOP_PRODUCTION:
                return mContext.getString(R.string.BonusStopProduction);
            // Mine levels 1 and 2 each return their own resource text without a suffix.
            case BONUS_TYPE_UPGRADE_MINE:
                switch (value) {
                    case BonusAssetManager.BONUS_UPGRADE_MINE:
                        return mContext.getString(R.string.BonusUpgradeMine);
                    case BonusAssetManager.BONUS_UPGRADE_MINE_STORE:
                        return mContext.getString(R.string.BonusUpgradeMineStore);
                }
                // other values fall through to the factory discount text
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                // Reached both by the factory discount and by fall-through from the mine. The call
                // below still receives the original type. For mine level 3, getSignedPercentText
                // therefore finds no case for type 10, and the description is the discount header
                // with an empty suffix.
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusFactoryDiscount, builder, "\n");
                return builder.append(getSignedPercentText(type, value)).toString();
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusStoreDiscount, builder, "\n");
                return builder.append(getSignedPercentText(type, value)).toString();
            // Training speed-ups read their level as a generic speed-up duration, so level 5 gives
            // the Bonus8hours text.
            case BONUS_TYPE_SPEED_UP_MANAGER_TRAINING:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusSpeedUpTraining, builder, "\n");
                return builder.append(getDurationText(value)).toString();
            case BONUS_TYPE_INCREASE_MANAGER_ABILITY:
                return mContext.getString(R.string.BonusIncreaseManagerAbility);
            case BONUS_TYPE_MORE_MANAGER_TRAINING:
                return mContext.getString(R.string.BonusMoreManagerTraining);
            case BONUS_TYPE_MORE_LOAN:
                return mContext.getString(R.string.BonusMoreLoan);
            // Cash level 1 formats getCashAmount's "100000000000" through Utilities.formatDecimal
            // and then UtilitiesInternational.getFormattedCurrency before appending it.
            case BONUS_TYPE_MORE_CASH:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusMoreCash, builder, "\n");
                return builder.append(UtilitiesInternational.getFormattedCurrency(mContext, Utilities.formatDecimal(getCashAmount(value)))).toString();
            // Fine reductions, like shields below, use a space rather than a newline as separator.
            // Their description is therefore built without the newline that getExtendedDescription
            // would replace.
            case BONUS_TYPE_NO_FINES:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusNoFines, builder, " ");
                return builder.append(getSignedPercentText(type, value)).toString();
            // Research speed-ups do not append a duration, so all five levels share this text.
            case BONUS_TYPE_SPEED_UP_RESEARCH:
                return mContext.getString(R.string.BonusSpeedUpResearch);
            case BONUS_TYPE_MORE_RESEARCH:
                return mContext.getString(R.string.BonusMoreResearch);
            case BONUS_TYPE_GOLD:
                return mContext.getString(R.string.Gold);
            // Shield text is the header plus getShieldSecondsDescription. An unknown level makes
            // that helper return the header string again.
            case BONUS_TYPE_CHALLENGES_SHIELD:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusChallengesShield, builder, " ");
                return builder.append(getShieldSecondsDescription(value)).toString();
            case BONUS_TYPE_MORE_TRADING_TRANSACTIONS:
                return mContext.getString(R.string.BonusMoreTradingTransactions);
        }
        // Types without a case, such as 0 or 24, get an empty description.
        return "";
    }

    /**
     * Lists the ten factory-related bonus types (2 to 9, 11 and 12) as generic entries with no
     * level-specific data. Each entry gets a fixed image name, a short resource title, and 0 and
     * false as its last two arguments. A new list is built on every call, and mBonuses is
     * untouched.
     */
    public List<Bonus> getFactoryBonusGeneral(int boonstAssetVersion) {
        List<Bonus> lb = new ArrayList<>();
        // Here ASSET_GENERIC takes the second position and the bonus type the third. In
        // getAllBonus, by contrast, the type is second and the level third.
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE, "bonus_0011_n", mContext.getString(R.string.BonusUpgradeFactoryShort), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_SPEED_UP_STORE_UPGRADE, "bonus_0016_n", mContext.getString(R.string.BonusUpgradeFactoryStoreShort), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_SPEED_UP_SALES, "bonus_0021_n", mContext.getString(R.string.BonusSpeedUpSalesShort), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_INCREASE_STORE, "bonus_0040_n", mContext.getString(R.string.BonusIncreaseStoreShort), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_INCREASE_PRODUCTION, "bonus_0043_n", mContext.getString(R.string.BonusIncreaseProductionShort), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_INCREASE_PRICE, "bonus_0046_n", mContext.getString(R.string.BonusIncreasePriceShort), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_CLOSE_FACTORY, "bonus_0053_n", mContext.getString(R.string.BonusCloseFactoryShort), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_STOP_PRODUCTION, "bonus_0054", mContext.getString(R.string.BonusStopProductionShort), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT, "bonus_0062_n", mContext.getString(R.string.BonusUpgradeFactoryShortDiscount), 0, false));
        lb.add(new Bonus(boonstAssetVersion, BonusAssetManager.ASSET_GENERIC, BonusAssetManager.BONUS_TYPE_UPGRADE_STORE_DISCOUNT, "bonus_0066_n", mContext.getString(R.string.BonusUpgradeFactoryStoreShortDiscount), 0, false));
        return lb;
    }

    /**
     * Returns hint text per type. The three increase types build a sentence from their hint, the
     * forString word, getBonusCorrectionTime and the hours string. The other types return a single
     * resource, and only the mine case consults the level.
     */
    public String getHint(int type, int value) {
        switch (type) {
            case BONUS_TYPE_SPEED_UP:
                return mContext.getString(R.string.BonusSpeedUpHint);
            case BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE:
                return mContext.getString(R.string.BonusUpgradeFactoryHint);
            case BONUS_TYPE_SPEED_UP_STORE_UPGRADE:
                return mContext.getString(R.string.BonusUpgradeFactoryStoreHint);
            case BONUS_TYPE_SPEED_UP_SALES:
                return mContext.getString(R.string.BonusSpeedUpSalesHint);
            case BONUS_TYPE_INCREASE_STORE:
                StringBuilder builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreaseStoreHint, builder, " ");
                // With getBonusCorrectionTime at 24, this yields the hint, a space, the forString
                // text, " 24 " and then the hours string.
                builder = builder.append(mContext.getString(R.string.forString)).append(" ").append(getBonusCorrectionTime()).append(" ");
                return Helpers.appendResString(mContext, R.string.hours, builder);
            case BONUS_TYPE_INCREASE_PRODUCTION:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreaseProductionHint, builder, " ");
                builder = builder.append(mContext.getString(R.string.forString)).append(" ").append(getBonusCorrectionTime()).append(" ");
                return Helpers.appendResString(mContext, R.string.hours, builder);
            case BONUS_TYPE_INCREASE_PRICE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreasePriceHint, builder, " ");
                builder = builder.append(mContext.getString(R.string.forString)).append(" ").append(getBonusCorrectionTime()).append(" ");
                return Helpers.appendResString(mContext, R.string.hours, builder);
            case BONUS_TYPE_CLOSE_FACTORY:
                return mContext.getString(R.string.BonusCloseFactoryHint);
            case BONUS_TYPE_STOP_PRODUCTION:
                return mContext.getString(R.string.BonusStopProductionHint);
            case BONUS_TYPE_UPGRADE_MINE:
                switch (value) {
                    case BONUS_UPGRADE_MINE:
                        return mContext.getString(R.string.BonusUpgradeMineHint);
                    case BONUS_UPGRADE_MINE_STORE:
                        return mContext.getString(R.string.BonusUpgradeMineStoreHint);
                }
                // other values get the manager training hint
                return mContext.getString(R.string.BonusSpeedUpTrainingHint);
            // The discount hints, like those of the types after them, ignore the level.
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                return mContext.getString(R.string.BonusUpgradeFactoryDiscountHint);
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                return mContext.getString(R.string.BonusUpgradeStoreDiscountHint);
            case BONUS_TYPE_SPEED_UP_MANAGER_TRAINING:
                return mContext.getString(R.string.BonusSpeedUpTrainingHint);
            case BONUS_TYPE_INCREASE_MANAGER_ABILITY:
                return mContext.getString(R.string.BonusIncreaseManagerAbilityHint);
            case BONUS_TYPE_MORE_MANAGER_TRAINING:
                return mContext.getString(R.string.BonusMoreManagerTrainingHint);
            case BONUS_TYPE_MORE_LOAN:
                return mContext.getString(R.string.BonusMoreLoanHint);
            case BONUS_TYPE_MORE_CASH:
                return mContext.getString(R.string.BonusMoreCashHint);
            case BONUS_TYPE_NO_FINES:
                return mContext.getString(R.string.BonusNoFinesHint);
            case BONUS_TYPE_SPEED_UP_RESEARCH:
                return mContext.getString(R.string.BonusSpeedUpResearchHint);
            case BONUS_TYPE_MORE_RESEARCH:
                return mContext.getString(R.string.BonusMoreResearchHint);
            // Gold has no separate hint and reuses its title string.
            case BONUS_TYPE_GOLD:
                return mContext.getString(R.string.Gold);
            case BONUS_TYPE_CHALLENGES_SHIELD:
                return mContext.getString(R.string.BonusChallengesShieldHint);
            case BONUS_TYPE_MORE_TRADING_TRANSACTIONS:
                return mContext.getString(R.string.BonusMoreTradingTransactionsdHint);
        }
        return "";
    }

    /**
     * Maps shield levels 1 to 5 onto the 1, 2, 8, 12 and 24 hour strings, matching the seconds
     * from getShieldSeconds. For any other level it returns the BonusChallengesShield title, so
     * the long shield description then repeats that title.
     */
    public String getShieldSecondsDescription(int value) {
        switch (value) {
            case BONUS_CHALLENGES_SHIELD_1:
                return mContext.getString(R.string.Bonus1hours);
            case BONUS_CHALLENGES_SHIELD_2:
                return mContext.getString(R.string.Bonus2hours);
            case BONUS_CHALLENGES_SHIELD_3:
                return mContext.getString(R.string.Bonus8hours);
            case BONUS_CHALLENGES_SHIELD_4:
                return mContext.getString(R.string.Bonus12hours);
            case BONUS_CHALLENGES_SHIELD_5:
                return mContext.getString(R.string.Bonus24hours);
        }
        return mContext.getString(R.string.BonusChallengesShield);
    }

    /**
     * Returns a one-line description. Duration, increase and shield types join a header and level
     * text with a space separator; the rest return plain resource strings.
     */
    public String getShortDescription(int type, int value) {
        switch (type) {
            // All four speed-up variants share the generic BonusSpeedUp header here, whereas the
            // long description uses a header per variant. For example, store-upgrade level 3 gives
            // BonusSpeedUp plus the 30-minute text.
            case BONUS_TYPE_SPEED_UP:
                StringBuilder builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusSpeedUp, builder, " ");
                return builder.append(getDurationText(value)).toString();
            case BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusSpeedUp, builder, " ");
                return builder.append(getDurationText(value)).toString();
            case BONUS_TYPE_SPEED_UP_STORE_UPGRADE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusSpeedUp, builder, " ");
                return builder.append(getDurationText(value)).toString();
            case BONUS_TYPE_SPEED_UP_SALES:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusSpeedUp, builder, " ");
                return builder.append(getDurationText(value)).toString();
            case BONUS_TYPE_INCREASE_STORE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreaseStore, builder, " ");
                return builder.append(getSignedPercentText(type, value)).toString();
            case BONUS_TYPE_INCREASE_PRODUCTION:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreaseProduction, builder, " ");
                return builder.append(getSignedPercentText(type, value)).toString();
            case BONUS_TYPE_INCREASE_PRICE:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusIncreasePrice, builder, " ");
                return builder.append(getSignedPercentText(type, value)).toString();
            case BONUS_TYPE_CLOSE_FACTORY:
                return mContext.getString(R.string.BonusCloseFactory);
            case BONUS_TYPE_STOP_PRODUCTION:
                return mContext.getString(R.string.BonusStopProduction);
            case BONUS_TYPE_UPGRADE_MINE:
                switch (value) {
                    case BONUS_UPGRADE_MINE:
                        return mContext.getString(R.string.BonusUpgradeMine);
                    case BONUS_UPGRADE_MINE_STORE:
                        return mContext.getString(R.string.BonusUpgradeMineStore);
                }
                // other values get the manager training text
                return mContext.getString(R.string.BonusSpeedUpTraining);
            // Discounts return only their header; unlike getExtendedDescriptionFormatted, no
            // percent is added here.
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                return mContext.getString(R.string.BonusFactoryDiscount);
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                return mContext.getString(R.string.BonusStoreDiscount);
            case BONUS_TYPE_SPEED_UP_MANAGER_TRAINING:
                return mContext.getString(R.string.BonusSpeedUpTraining);
            case BONUS_TYPE_INCREASE_MANAGER_ABILITY:
                return mContext.getString(R.string.BonusIncreaseManagerAbility);
            case BONUS_TYPE_MORE_MANAGER_TRAINING:
                return mContext.getString(R.string.BonusMoreManagerTraining);
            case BONUS_TYPE_MORE_LOAN:
                return mContext.getString(R.string.BonusMoreLoan);
            // Cash and fine reductions likewise drop the amount or percent in this short form.
            case BONUS_TYPE_MORE_CASH:
                return mContext.getString(R.string.BonusMoreCash);
            case BONUS_TYPE_NO_FINES:
                return mContext.getString(R.string.BonusNoFines);
            case BONUS_TYPE_SPEED_UP_RESEARCH:
                return mContext.getString(R.string.BonusSpeedUpResearch);
            case BONUS_TYPE_MORE_RESEARCH:
                return mContext.getString(R.string.BonusMoreResearch);
            case BONUS_TYPE_GOLD:
                return mContext.getString(R.string.Gold);
            // Shields keep the hour suffix even in the short form, through
            // getShieldSecondsDescription.
            case BONUS_TYPE_CHALLENGES_SHIELD:
                builder = new StringBuilder();
                Helpers.appendResourceText(mContext, R.string.BonusChallengesShield, builder, " ");
                return builder.append(getShieldSecondsDescription(value)).toString();
            case BONUS_TYPE_MORE_TRADING_TRANSACTIONS:
                return mContext.getString(R.string.BonusMoreTradingTransactions);
        }
        return "";
    }

    /**
     * Returns the level-independent title of a type, except for the mine, whose title depends on
     * the level. getBonusType uses it as the entry description.
     */
    public String getShortTitle(int type, int value) {
        switch (type) {
            case BONUS_TYPE_SPEED_UP:
                return mContext.getString(R.string.BonusSpeedUp);
            case BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE:
                return mContext.getString(R.string.BonusUpgradeFactory);
            case BONUS_TYPE_SPEED_UP_STORE_UPGRADE:
                return mContext.getString(R.string.BonusUpgradeFactoryStore);
            case BONUS_TYPE_SPEED_UP_SALES:
                return mContext.getString(R.string.BonusSpeedUpSales);
            case BONUS_TYPE_INCREASE_STORE:
                return mContext.getString(R.string.BonusIncreaseStore);
            case BONUS_TYPE_INCREASE_PRODUCTION:
                return mContext.getString(R.string.BonusIncreaseProduction);
            case BONUS_TYPE_INCREASE_PRICE:
                return mContext.getString(R.string.BonusIncreasePrice);
            case BONUS_TYPE_CLOSE_FACTORY:
                return mContext.getString(R.string.BonusCloseFactory);
            case BONUS_TYPE_STOP_PRODUCTION:
                return mContext.getString(R.string.BonusStopProduction);
            case BONUS_TYPE_UPGRADE_MINE:
                switch (value) {
                    case BONUS_UPGRADE_MINE:
                        return mContext.getString(R.string.BonusUpgradeMine);
                    case BONUS_UPGRADE_MINE_STORE:
                        return mContext.getString(R.string.BonusUpgradeMineStore);
                }
                // A mine level other than 1 or 2 gets the plain mine title, whereas getHint and
                // getShortDescription fall back to training texts.
                return mContext.getString(R.string.BonusUpgradeMine);
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                return mContext.getString(R.string.BonusFactoryDiscount);
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                return mContext.getString(R.string.BonusStoreDiscount);
            case BONUS_TYPE_SPEED_UP_MANAGER_TRAINING:
                return mContext.getString(R.string.BonusSpeedUpTraining);
            case BONUS_TYPE_INCREASE_MANAGER_ABILITY:
                return mContext.getString(R.string.BonusIncreaseManagerAbility);
            case BONUS_TYPE_MORE_MANAGER_TRAINING:
                return mContext.getString(R.string.BonusMoreManagerTraining);
            case BONUS_TYPE_MORE_LOAN:
                return mContext.getString(R.string.BonusMoreLoan);
            case BONUS_TYPE_MORE_CASH:
                return mContext.getString(R.string.BonusMoreCash);
            case BONUS_TYPE_NO_FINES:
                return mContext.getString(R.string.BonusNoFines);
            case BONUS_TYPE_SPEED_UP_RESEARCH:
                return mContext.getString(R.string.BonusSpeedUpResearch);
            case BONUS_TYPE_MORE_RESEARCH:
                return mContext.getString(R.string.BonusMoreResearch);
            case BONUS_TYPE_GOLD:
                return mContext.getString(R.string.Gold);
            case BONUS_TYPE_CHALLENGES_SHIELD:
                return mContext.getString(R.string.BonusChallengesShield);
            case BONUS_TYPE_MORE_TRADING_TRANSACTIONS:
                return mContext.getString(R.string.BonusMoreTradingTransactions);
        }
        return "";
    }

    /**
     * Fixed number of hours that getHint writes into the storage, production and price hints.
     */
    public int getBonusCorrectionTime() {
        return 24;
    }

    /**
     * Amount strings for cash levels 1 to 6, from 100000000000 up to 10000000000000; other values
     * give an empty string. getExtendedDescriptionFormatted formats the result as currency.
     */
    public String getCashAmount(int value) {
        switch (value) {
            case BONUS_MORE_CASH_1:
                return "100000000000";
            case BONUS_MORE_CASH_2:
                return "200000000000";
            case BONUS_MORE_CASH_3:
                return "500000000000";
            case BONUS_MORE_CASH_4:
                return "1000000000000";
            case BONUS_MORE_CASH_5:
                return "5000000000000";
            case BONUS_MORE_CASH_6:
                return "10000000000000";
        }
        return "";
    }

    /**
     * Returns the price of a type and level. Tiered types use nested conditionals with a fallback
     * price for unknown levels: 750 for speed-ups and increases, 200 for training, 250 for
     * research and 1500 for shields. Mine, both discounts, cash and fines use if-chains without
     * break, so an unknown level drops into the next case, and each chain ends at a conditional
     * that always returns. Types without a case, gold among them, cost 0.
     */
    public int getCost(int type, int value) {
        switch (type) {
            case BONUS_TYPE_SPEED_UP:
                // Example: BONUS_SPEED_UP_60 (4) costs 150, while level 9 misses every comparison
                // and costs 750.
                return value == BONUS_SPEED_UP_1 ? 3 :
                        value == BONUS_SPEED_UP_5 ? 12 :
                                value == BONUS_SPEED_UP_30 ? 75 :
                                        value == BONUS_SPEED_UP_60 ? 150 :
                                                value == BONUS_SPEED_UP_480 ? 1250 : 750;
            case BONUS_TYPE_SPEED_UP_SALES:
                return value == BONUS_SPEED_UP_SALES_1 ? 2 :
                        value == BONUS_SPEED_UP_SALES_5 ? 10 :
                                value == BONUS_SPEED_UP_SALES_30 ? 70 :
                                        value == BONUS_SPEED_UP_SALES_60 ? 140 :
                                                value == BONUS_SPEED_UP_SALES_480 ? 1050 : 750;
            case BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE:
                return value == BONUS_SPEED_UP_FACTORY_UPGRADE_1 ? 2 :
                        value == BONUS_SPEED_UP_FACTORY_UPGRADE_5 ? 10 :
                                value == BONUS_SPEED_UP_FACTORY_UPGRADE_30 ? 70 :
                                        value == BONUS_SPEED_UP_FACTORY_UPGRADE_60 ? 140 :
                                                value == BONUS_SPEED_UP_FACTORY_UPGRADE_480 ? 1050 : 750;
            case BONUS_TYPE_SPEED_UP_STORE_UPGRADE:
                return value == BONUS_SPEED_UP_STORE_UPGRADE_1 ? 2 :
                        value == BONUS_SPEED_UP_STORE_UPGRADE_5 ? 10 :
                                value == BONUS_SPEED_UP_STORE_UPGRADE_30 ? 70 :
                                        value == BONUS_SPEED_UP_STORE_UPGRADE_60 ? 140 :
                                                value == BONUS_SPEED_UP_STORE_UPGRADE_480 ? 1050 : 750;
            case BONUS_TYPE_INCREASE_STORE:
                return value == BONUS_INCREASE_STORE_5 ? 100 :
                        value == BONUS_INCREASE_STORE_10 ? 180 :
                                value == BONUS_INCREASE_STORE_15 ? 240 : 750;
            case BONUS_TYPE_INCREASE_PRODUCTION:
                return value == BONUS_INCREASE_PRODUCTION_1 ? 100 :
                        value == BONUS_INCREASE_PRODUCTION_2 ? 180 :
                                value == BONUS_INCREASE_PRODUCTION_3 ? 240 : 750;
            case BONUS_TYPE_INCREASE_PRICE:
                return value == BONUS_INCREASE_PRICE_1 ? 100 :
                        value == BONUS_INCREASE_PRICE_2 ? 180 :
                                value == BONUS_INCREASE_PRICE_3 ? 240 : 750;
            case BONUS_TYPE_CLOSE_FACTORY:
                return 750;
            case BONUS_TYPE_STOP_PRODUCTION:
                return 300;
            // Worked fall-through: mine level 5 misses its two checks and the four checks in each
            // discount case. It then meets the training conditional, where 5 equals
            // BONUS_SPEED_UP_MANAGER_TRAINING_5 and yields 1050.
            case BONUS_TYPE_UPGRADE_MINE:
                if (value == BONUS_UPGRADE_MINE)
                    return 15000;
                if (value == BONUS_UPGRADE_MINE_STORE)
                    return 10000;
                // other values fall through to the following types
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_1)
                    return 125;
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_2)
                    return 240;
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_3)
                    return 460;
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_4)
                    return 1100;
            // Store discount checks. A factory discount level 5 arrives here after missing its own
            // four checks, misses these too, and continues to the training conditional, costing
            // 1050.
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_1)
                    return 125;
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_2)
                    return 240;
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_3)
                    return 460;
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_4)
                    return 1100;
            // This conditional ends the first fall-through chain and always returns. An unknown
            // mine or discount level that reaches it costs 200, for example store discount level
            // 7.
            case BONUS_TYPE_SPEED_UP_MANAGER_TRAINING:
                return value == BONUS_SPEED_UP_MANAGER_TRAINING_1 ? 2 :
                        value == BONUS_SPEED_UP_MANAGER_TRAINING_2 ? 10 :
                                value == BONUS_SPEED_UP_MANAGER_TRAINING_3 ? 70 :
                                        value == BONUS_SPEED_UP_MANAGER_TRAINING_4 ? 140 :
                                                value == BONUS_SPEED_UP_MANAGER_TRAINING_5 ? 1050 : 200;
            // The single-level manager and loan types ignore the level and return fixed prices of
            // 200, 100 and 150.
            case BONUS_TYPE_INCREASE_MANAGER_ABILITY:
                return 200;
            case BONUS_TYPE_MORE_MANAGER_TRAINING:
                return 100;
            case BONUS_TYPE_MORE_LOAN:
                return 150;
            // Example: cash level 4 returns 1200 directly, while cash level 7 falls through the
            // fine checks into the research conditional and costs 250.
            case BONUS_TYPE_MORE_CASH:
                if (value == BONUS_MORE_CASH_1)
                    return 150;
                if (value == BONUS_MORE_CASH_2)
                    return 280;
                if (value == BONUS_MORE_CASH_3)
                    return 650;
                if (value == BONUS_MORE_CASH_4)
                    return 1200;
                if (value == BONUS_MORE_CASH_5)
                    return 5500;
                if (value == BONUS_MORE_CASH_6)
                    return 10000;
                // other values fall through to the following types
            case BONUS_TYPE_NO_FINES:
                // Fine levels 1 to 4 cost 100, 180, 400 and 700; a miss continues into the
                // research conditional.
                if (value == BONUS_NO_FINES_1)
                    return 100;
                if (value == BONUS_NO_FINES_2)
                    return 180;
                if (value == BONUS_NO_FINES_3)
                    return 400;
                if (value == BONUS_NO_FINES_4)
                    return 700;
            // The research conditional closes the second fall-through chain. Fine level 5 reaches
            // it and costs 1050, because 5 equals BONUS_SPEED_UP_RESEARCH_480.
            case BONUS_TYPE_SPEED_UP_RESEARCH:
                return value == BONUS_SPEED_UP_RESEARCH_1 ? 2 :
                        value == BONUS_SPEED_UP_RESEARCH_5 ? 10 :
                                value == BONUS_SPEED_UP_RESEARCH_30 ? 70 :
                                        value == BONUS_SPEED_UP_RESEARCH_60 ? 140 :
                                                value == BONUS_SPEED_UP_RESEARCH_480 ? 1050 : 250;
            case BONUS_TYPE_MORE_RESEARCH:
                return 250;
            // Shield levels 1 to 5 cost 20, 36, 120, 150 and 240; any other level costs 1500.
            case BONUS_TYPE_CHALLENGES_SHIELD:
                return value == BONUS_CHALLENGES_SHIELD_1 ? 20 :
                        value == BONUS_CHALLENGES_SHIELD_2 ? 36 :
                                value == BONUS_CHALLENGES_SHIELD_3 ? 120 :
                                        value == BONUS_CHALLENGES_SHIELD_4 ? 150 :
                                                value == BONUS_CHALLENGES_SHIELD_5 ? 240 : 1500;
            case BONUS_TYPE_MORE_TRADING_TRANSACTIONS:
                return 1500;
        }
        // Reached by BONUS_TYPE_GOLD (21) and by unknown types, which therefore cost 0.
        return 0;
    }

    /**
     * Returns the discount amount as a string for factory and store discounts: levels 1 to 4 give
     * 50000, 100000, 200000 and 500000. Any other type or level gives "0" rather than an empty
     * string.
     */
    public String getDiscount(int type, int value) {
        switch (type) {
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                return value == BONUS_UPGRADE_FACTORY_DISCOUNT_1 ? "50000" :
                        value == BONUS_UPGRADE_FACTORY_DISCOUNT_2 ? "100000" :
                                value == BONUS_UPGRADE_FACTORY_DISCOUNT_3 ? "200000" :
                                        value == BONUS_UPGRADE_FACTORY_DISCOUNT_4 ? "500000" : "0";
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                return value == BONUS_UPGRADE_STORE_DISCOUNT_1 ? "50000" :
                        value == BONUS_UPGRADE_STORE_DISCOUNT_2 ? "100000" :
                                value == BONUS_UPGRADE_STORE_DISCOUNT_3 ? "200000" :
                                        value == BONUS_UPGRADE_STORE_DISCOUNT_4 ? "500000" : "0";

        }
        return "0";
    }

    /**
     * Looks up fine amounts by level alone, without checking a type. Values 1 to 4 give 100000,
     * 200000, 500000 or 1000000, and other values give an empty string.
     */
    public String getFineReduction(int value) {
        return value == BONUS_NO_FINES_1 ? "100000" :
                value == BONUS_NO_FINES_2 ? "200000" :
                        value == BONUS_NO_FINES_3 ? "500000" :
                                value == BONUS_NO_FINES_4 ? "1000000" : "";
    }

    /**
     * Returns the per-level image name, following the layout of getCost. Tiered types use
     * conditionals with a fallback, while mine, discounts, cash and fines use if-chains that fall
     * through. Unknown types give an empty string.
     */
    public String getImage(int type, int value) {
        switch (type) {
            // Unknown speed-up levels fall back to bonus_0053, the same name the close-factory
            // type uses.
            case BONUS_TYPE_SPEED_UP:
                return value == BONUS_SPEED_UP_1 ? "bonus_0001" :
                        value == BONUS_SPEED_UP_5 ? "bonus_0002" :
                                value == BONUS_SPEED_UP_30 ? "bonus_0003" :
                                        value == BONUS_SPEED_UP_60 ? "bonus_0004" :
                                                value == BONUS_SPEED_UP_480 ? "bonus_0005" : "bonus_0053";
            case BONUS_TYPE_SPEED_UP_SALES:
                return value == BONUS_SPEED_UP_SALES_1 ? "bonus_0021" :
                        value == BONUS_SPEED_UP_SALES_5 ? "bonus_0022" :
                                value == BONUS_SPEED_UP_SALES_30 ? "bonus_0023" :
                                        value == BONUS_SPEED_UP_SALES_60 ? "bonus_0024" :
                                                value == BONUS_SPEED_UP_SALES_480 ? "bonus_0025" : "bonus_0053";
            case BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE:
                return value == BONUS_SPEED_UP_FACTORY_UPGRADE_1 ? "bonus_0011" :
                        value == BONUS_SPEED_UP_FACTORY_UPGRADE_5 ? "bonus_0012" :
                                value == BONUS_SPEED_UP_FACTORY_UPGRADE_30 ? "bonus_0013" :
                                        value == BONUS_SPEED_UP_FACTORY_UPGRADE_60 ? "bonus_0014" :
                                                value == BONUS_SPEED_UP_FACTORY_UPGRADE_480 ? "bonus_0015" : "bonus_0053";
            case BONUS_TYPE_SPEED_UP_STORE_UPGRADE:
                return value == BONUS_SPEED_UP_STORE_UPGRADE_1 ? "bonus_0016" :
                        value == BONUS_SPEED_UP_STORE_UPGRADE_5 ? "bonus_0017" :
                                value == BONUS_SPEED_UP_STORE_UPGRADE_30 ? "bonus_0018" :
                                        value == BONUS_SPEED_UP_STORE_UPGRADE_60 ? "bonus_0019" :
                                                value == BONUS_SPEED_UP_STORE_UPGRADE_480 ? "bonus_0020" : "bonus_0053";
            case BONUS_TYPE_INCREASE_STORE:
                return value == BONUS_INCREASE_STORE_5 ? "bonus_0040" :
                        value == BONUS_INCREASE_STORE_10 ? "bonus_0041" :
                                value == BONUS_INCREASE_STORE_15 ? "bonus_0042" : "bonus_0053";
            case BONUS_TYPE_INCREASE_PRODUCTION:
                return value == BONUS_INCREASE_PRODUCTION_1 ? "bonus_0043" :
                        value == BONUS_INCREASE_PRODUCTION_2 ? "bonus_0044" :
                                value == BONUS_INCREASE_PRODUCTION_3 ? "bonus_0045" : "bonus_0053";
            case BONUS_TYPE_INCREASE_PRICE:
                return value == BONUS_INCREASE_PRICE_1 ? "bonus_0046" :
                        value == BONUS_INCREASE_PRICE_2 ? "bonus_0047" :
                                value == BONUS_INCREASE_PRICE_3 ? "bonus_0048" : "bonus_0053";
            case BONUS_TYPE_CLOSE_FACTORY:
                return "bonus_0053";
            case BONUS_TYPE_STOP_PRODUCTION:
                return "bonus_0054";
            // Example: mine level 3 returns bonus_0064 from the factory-discount checks. Mine
            // level 6 passes through both discount cases to the training conditional and gets
            // bonus_0034.
            case BONUS_TYPE_UPGRADE_MINE:
                if (value == BONUS_UPGRADE_MINE)
                    return "bonus_mine_up";
                if (value == BONUS_UPGRADE_MINE_STORE)
                    return "bonus_mine_store";
                // other values fall through to the following types
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_1)
                    return "bonus_0062";
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_2)
                    return "bonus_0063";
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_3)
                    return "bonus_0064";
                if (value == BONUS_UPGRADE_FACTORY_DISCOUNT_4)
                    return "bonus_0065";
            // Store discount images; a miss continues to the training conditional.
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_1)
                    return "bonus_0066";
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_2)
                    return "bonus_0067";
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_3)
                    return "bonus_0068";
                if (value == BONUS_UPGRADE_STORE_DISCOUNT_4)
                    return "bonus_0069";
            // End of the first fall-through chain. Unknown training levels, and anything that
            // falls in from above, get bonus_0034, the manager-ability image.
            case BONUS_TYPE_SPEED_UP_MANAGER_TRAINING:
                return value == BONUS_SPEED_UP_MANAGER_TRAINING_1 ? "bonus_0026" :
                        value == BONUS_SPEED_UP_MANAGER_TRAINING_2 ? "bonus_0027" :
                                value == BONUS_SPEED_UP_MANAGER_TRAINING_3 ? "bonus_0028" :
                                        value == BONUS_SPEED_UP_MANAGER_TRAINING_4 ? "bonus_0029" :
                                                value == BONUS_SPEED_UP_MANAGER_TRAINING_5 ? "bonus_0030" : "bonus_0034";
            case BONUS_TYPE_INCREASE_MANAGER_ABILITY:
                return "bonus_0034";
            case BONUS_TYPE_MORE_MANAGER_TRAINING:
                return "bonus_0031";
            case BONUS_TYPE_MORE_LOAN:
                return "bonus_0033";
            // Cash level 7 falls through the fine checks and lands on the research fallback,
            // bonus_0033.
            case BONUS_TYPE_MORE_CASH:
                if (value == BONUS_MORE_CASH_1)
                    return "bonus_0056";
                if (value == BONUS_MORE_CASH_2)
                    return "bonus_0057";
                if (value == BONUS_MORE_CASH_3)
                    return "bonus_0058";
                if (value == BONUS_MORE_CASH_4)
                    return "bonus_0059";
                if (value == BONUS_MORE_CASH_5)
                    return "bonus_0060";
                if (value == BONUS_MORE_CASH_6)
                    return "bonus_0061";
                // other values fall through to the following types
            case BONUS_TYPE_NO_FINES:
                // Fine images are bonus_0049 to bonus_0052; a miss continues into the research
                // conditional.
                if (value == BONUS_NO_FINES_1)
                    return "bonus_0049";
                if (value == BONUS_NO_FINES_2)
                    return "bonus_0050";
                if (value == BONUS_NO_FINES_3)
                    return "bonus_0051";
                if (value == BONUS_NO_FINES_4)
                    return "bonus_0052";
            // Research levels 1 to 5 map to bonus_0006 to bonus_0010 and other levels to
            // bonus_0033, which is also the more-research and loan image here.
            case BONUS_TYPE_SPEED_UP_RESEARCH:
                return value == BONUS_SPEED_UP_RESEARCH_1 ? "bonus_0006" :
                        value == BONUS_SPEED_UP_RESEARCH_5 ? "bonus_0007" :
                                value == BONUS_SPEED_UP_RESEARCH_30 ? "bonus_0008" :
                                        value == BONUS_SPEED_UP_RESEARCH_60 ? "bonus_0009" :
                                                value == BONUS_SPEED_UP_RESEARCH_480 ? "bonus_0010" : "bonus_0033";
            case BONUS_TYPE_MORE_RESEARCH:
                return "bonus_0033";
            case BONUS_TYPE_GOLD:
                return "bar";
            // Shield levels map to bonus_0070 to bonus_0074; an unknown level gets bonus_exchange,
            // the trading image.
            case BONUS_TYPE_CHALLENGES_SHIELD:
                return value == BONUS_CHALLENGES_SHIELD_1 ? "bonus_0070" :
                        value == BONUS_CHALLENGES_SHIELD_2 ? "bonus_0071" :
                                value == BONUS_CHALLENGES_SHIELD_3 ? "bonus_0072" :
                                        value == BONUS_CHALLENGES_SHIELD_4 ? "bonus_0073" :
                                                value == BONUS_CHALLENGES_SHIELD_5 ? "bonus_0074" : "bonus_exchange";
            case BONUS_TYPE_MORE_TRADING_TRANSACTIONS:
                return "bonus_exchange";
        }
        return "";
    }

    /**
     * Returns one image name per type regardless of level, used by getBonusType and the trading
     * catalogue entry. For tiered types other than the mine, it is the level-1 name from getImage
     * with an _n suffix, e.g. bonus_0001_n for speed-ups. The mine gets bonus_mine, and unknown
     * types get an empty string.
     */
    public String getImageByType(int type) {
        switch (type) {
            case BONUS_TYPE_SPEED_UP:
                return "bonus_0001_n";
            case BONUS_TYPE_SPEED_UP_FACTORY_UPGRADE:
                return "bonus_0011_n";
            case BONUS_TYPE_SPEED_UP_STORE_UPGRADE:
                return "bonus_0016_n";
            case BONUS_TYPE_SPEED_UP_SALES:
                return "bonus_0021_n";
            case BONUS_TYPE_INCREASE_STORE:
                return "bonus_0040_n";
            case BONUS_TYPE_INCREASE_PRODUCTION:
                return "bonus_0043_n";
            case BONUS_TYPE_INCREASE_PRICE:
                return "bonus_0046_n";
            case BONUS_TYPE_CLOSE_FACTORY:
                return "bonus_0053";
            case BONUS_TYPE_STOP_PRODUCTION:
                return "bonus_0054";
            case BONUS_TYPE_UPGRADE_MINE:
                return "bonus_mine";
            case BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT:
                return "bonus_0062_n";
            case BONUS_TYPE_UPGRADE_STORE_DISCOUNT:
                return "bonus_0066_n";
            case BONUS_TYPE_SPEED_UP_MANAGER_TRAINING:
                return "bonus_0026_n";
            case BONUS_TYPE_INCREASE_MANAGER_ABILITY:
                return "bonus_0034";
            case BONUS_TYPE_MORE_MANAGER_TRAINING:
                return "bonus_0031";
            case BONUS_TYPE_MORE_LOAN:
                return "bonus_0032";
            case BONUS_TYPE_MORE_CASH:
                return "bonus_0056_n";
            case BONUS_TYPE_NO_FINES:
                return "bonus_0049_n";
            case BONUS_TYPE_SPEED_UP_RESEARCH:
                return "bonus_0006_n";
            case BONUS_TYPE_MORE_RESEARCH:
                return "bonus_0033";
            case BONUS_TYPE_GOLD:
                return "bar";
            case BONUS_TYPE_CHALLENGES_SHIELD:
                return "bonus_0070_n";
            case BONUS_TYPE_MORE_TRADING_TRANSACTIONS:
                return "bonus_exchange";
        }
        return "";
    }

    /**
     * Returns price increase amounts for levels 1 to 3 (10000, 20000, 30000); other levels give an
     * empty string. Like getFineReduction, it does not check a type.
     */
    public String getPriceIncrease(int value) {
        switch (value) {
            case BONUS_INCREASE_PRICE_1:
                return "10000";
            case BONUS_INCREASE_PRICE_2:
                return "20000";
            case BONUS_INCREASE_PRICE_3:
                return "30000";
        }
        return "";
    }

    /**
     * Returns the shield duration in seconds: levels 1 to 5 give 3600 to 86400, that is 1, 2, 8,
     * 12 and 24 hours. Other levels give 0.
     */
    public int getShieldSeconds(int value) {
        switch (value) {
            case BONUS_CHALLENGES_SHIELD_1:
                return 3600;
            case BONUS_CHALLENGES_SHIELD_2:
                return 7200;
            case BONUS_CHALLENGES_SHIELD_3:
                return 28800;
            case BONUS_CHALLENGES_SHIELD_4:
                return 43200;
            case BONUS_CHALLENGES_SHIELD_5:
                return 86400;
        }
        return 0;
    }

    /**
     * Returns production increase amounts, identical to getPriceIncrease: levels 1 to 3 give
     * 10000, 20000 and 30000, and others give an empty string.
     */
    public String getProductionIncrease(int value) {
        switch (value) {
            case BONUS_INCREASE_PRODUCTION_1:
                return "10000";
            case BONUS_INCREASE_PRODUCTION_2:
                return "20000";
            case BONUS_INCREASE_PRODUCTION_3:
                return "30000";
        }
        return "";
    }

    /**
     * Returns storage increase amounts: levels 1 to 3 give 50000, 100000 and 150000, which are the
     * 5, 10 and 15 suffixes of the level constants times 10000. Others give an empty string.
     */
    public String getStoreIncrease(int value) {
        return value == BONUS_INCREASE_STORE_5 ? "50000" :
                value == BONUS_INCREASE_STORE_10 ? "100000" :
                        value == BONUS_INCREASE_STORE_15 ? "150000" : "";
    }
}
