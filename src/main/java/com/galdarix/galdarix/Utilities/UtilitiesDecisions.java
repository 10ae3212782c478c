/*
 * Maps a decision asset code to its display text through a single switch. Each code picks a string
 * resource, and the text is read at the end. Named DAODecisions constants cover the first codes,
 * and bare numbers 26 to 42 cover the rest.
 */
package com.galdarix.galdarix.Utilities;

import android.content.Context;

import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.R;

/**
 * Texts of the decision assets (DAODecisions.ASSET_*).
 */
public class UtilitiesDecisions {

    public static String getAssetDescription(Context context, int asset) {
        int res;
        // Case labels must be compile-time constants and distinct, so an ASSET_ constant that
        // shares a value with another label, or with 26 to 42, stops the build.
        switch (asset) {
            case DAODecisions.ASSET_PRODUCTION: res = R.string.Production; break;
            case DAODecisions.ASSET_CASH: res = R.string.Cash; break;
            case DAODecisions.ASSET_EFFICIENCY: res = R.string.Efficiency; break;
            case DAODecisions.ASSET_LOANS: res = R.string.Loan; break;
            case DAODecisions.ASSET_LOGISTIC_COST: res = R.string.Logistic; break;
            case DAODecisions.ASSET_PRODUCT_PRICE: res = R.string.Price; break;
            case DAODecisions.ASSET_REPUTATION: res = R.string.Reputation; break;
            case DAODecisions.ASSET_RISK: res = R.string.Risk; break;
            case DAODecisions.ASSET_SOCIAL_RESPONSABILITY: res = R.string.SocialResponsability; break;
            case DAODecisions.ASSET_TAXES: res = R.string.Taxes; break;
            case DAODecisions.ASSET_UPGRADE: res = R.string.Upgrade; break;
            case DAODecisions.ASSET_INNOVATION: res = R.string.Innovation; break;
            case DAODecisions.ASSET_QUALITY: res = R.string.Quality; break;
            case DAODecisions.ASSET_EXECUTIVES: res = R.string.Executives; break;
            case DAODecisions.ASSET_STORE_CAPACITY: res = R.string.Store; break;
            case DAODecisions.ASSET_HR_COST: res = R.string.AssetHRCost; break;
            case DAODecisions.ASSET_RAW_COST: res = R.string.AssetRawCost; break;
            case DAODecisions.ASSET_UTILITIES_COST: res = R.string.AssetUtilitiesCost; break;
            // 26 to 30: the industry's states (INDUSTRY_ACTIONS_STATE), 31 a production stop, 32 the sales speed.
            case 26: res = R.string.AssetProductionState; break;
            case 27: res = R.string.AssetHRState; break;
            case 28: res = R.string.AssetMarketingState; break;
            case 29: res = R.string.AssetLogisticState; break;
            case 30: res = R.string.AssetQualityState; break;
            case 31: res = R.string.AssetProductionStop; break;
            case 32: res = R.string.AssetSalesSpeed; break;
            // 33 to 42: cost and success of each industry action type (IndustriesActionsManager.getCostAsset, getProbability).
            case 33: res = R.string.AssetOperationsActionsCost; break;
            // The pairs run cost then success for each action type. Odd codes from 33 to 41 are
            // costs and the even code after each is its success, so 35 and 36 both belong to
            // quality.
            case 34: res = R.string.AssetOperationsActionsSuccess; break;
            case 35: res = R.string.AssetQualityActionsCost; break;
            case 36: res = R.string.AssetQualityActionsSuccess; break;
            case 37: res = R.string.AssetMarketingActionsCost; break;
            case 38: res = R.string.AssetMarketingActionsSuccess; break;
            case 39: res = R.string.AssetHRActionsCost; break;
            case 40: res = R.string.AssetHRActionsSuccess; break;
            case 41: res = R.string.AssetLogisticActionsCost; break;
            case 42: res = R.string.AssetLogisticActionsSuccess; break;
            // Any other code, negative or unknown, falls back to the not-available text rather
            // than failing.
            default: res = R.string.notavaialable; break;
        }
        // getString resolves the resource for the context's configuration, so the text follows the
        // language the app currently shows.
        return context.getString(res);
    }
}
