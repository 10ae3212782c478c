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
            default: res = R.string.notavaialable; break;
        }
        return context.getString(res);
    }
}
