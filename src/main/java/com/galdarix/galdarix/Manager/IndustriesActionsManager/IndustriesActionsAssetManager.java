/*
 * Maps industry action types, groups, consequence assets and table rows to display strings and
 * resource names through the context held by each instance. Titles and descriptions come back as
 * resource names checked with Resources.getIdentifier, not as resolved text. The two
 * state-description methods, by contrast, return resolved strings. Their switches number the same
 * five areas in different orders, so a type code valid for one does not mean the same area in the
 * other.
 */
package com.galdarix.galdarix.Manager.IndustriesActionsManager;

import android.content.Context;

import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.UtilitiesDecisions;

/**
 * Texts and images of the industry actions. Action types: 1 operations, 2 HR, 3 marketing,
 * 4 logistic, 5 quality. Title and description of an action group are the string resources
 * names "IndustryAction" + group + "Title" / "Description" (the type's Claim name when missing); its image is
 * the drawable "industry_action_" + type.
 */
public class IndustriesActionsAssetManager {

    /**
     * get passes the application context here, so an instance built that way holds no activity
     * reference.
     */
    public Context context;

    public static synchronized IndustriesActionsAssetManager get(Context context) {
        return new IndustriesActionsAssetManager(context.getApplicationContext());
    }

    public IndustriesActionsAssetManager(Context context) {
        this.context = context;
    }

    public String getTitle(int type, int idGroup) {
        return getStringByName("IndustryAction" + idGroup + "Title", type);
    }

    public String getDescription(int type, int idGroup) {
        return getStringByName("IndustryAction" + idGroup + "Description", type);
    }

    public String getImage(int type, int idGroup) {
        return "industry_action_" + type;
    }

    /**
     * Consequence assets use the decision asset codes (DAODecisions.ASSET_*).
     */
    public String getConsequenceDescription(int asset) {
        return UtilitiesDecisions.getAssetDescription(context, asset);
    }

    /**
     * The research areas, numbered as ResearchAssetManager numbers their trees: 1 quality, 2 marketing,
     * 3 HR, 4 logistic, 5 production.
     */
    public String getIndustryActionStateDescription(int type) {
        switch (type) {
            case 1: return context.getString(R.string.ClaimQuality);
            case 2: return context.getString(R.string.ClaimMarketing);
            case 3: return context.getString(R.string.ClaimHR);
            case 4: return context.getString(R.string.ClaimLogistic);
            case 5: return context.getString(R.string.ClaimOperations);
            default: return context.getString(R.string.notavaialable);
        }
    }

    /**
     * The industry state of each action type (INDUSTRY_ACTIONS_STATE columns).
     */
    public String getIndustryAssetDescription(int type) {
        switch (type) {
            case 1: return context.getString(R.string.ClaimOperations);
            case 2: return context.getString(R.string.ClaimHR);
            case 3: return context.getString(R.string.ClaimMarketing);
            case 4: return context.getString(R.string.ClaimLogistic);
            case 5: return context.getString(R.string.ClaimQuality);
            default: return context.getString(R.string.notavaialable);
        }
    }

    /**
     * Executive ability (scaled by ESPONENTIAL_FACTOR, 1000000 = 100) needed for the actions of a
     * detail row: 0 for the first row, then 30 more for each row, up to 90.
     */
    public String getMinimumLevelRequired(int row) {
        // Row 1 or lower gives 0, row 2 gives 300000 and row 4 or beyond gives 900000, because the
        // step count is clamped to the range 0 to 3.
        return String.valueOf(Math.min(Math.max(row - 1, 0), 3) * 300000);
    }

    /** Callers look the returned name up as a string resource. */
    public final String getStringByName(String name, int type) {
        // getIdentifier returns 0 when the app package has no string resource of that name, and a
        // 0 selects the fallback name below.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        String[] names = {"notavaialable", "ClaimOperations", "ClaimHR", "ClaimMarketing", "ClaimLogistic", "ClaimQuality"};
        // A type outside 1 to 5 falls to index 0, "notavaialable". Type 2 with a missing resource
        // yields "ClaimHR".
        return id != 0 ? name : names[type >= 1 && type <= 5 ? type : 0];
    }
}
