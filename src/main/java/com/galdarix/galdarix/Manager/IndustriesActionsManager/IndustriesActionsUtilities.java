/*
 * Expands an industry action's value string: a value beginning with the marker "#LASTDAYRETURN*"
 * is replaced by a figure computed from the last day's return, and any other value comes back
 * unchanged.
 */
package com.galdarix.galdarix.Manager.IndustriesActionsManager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.GeneralSettings;

import java.math.BigInteger;

public class IndustriesActionsUtilities {

    private static final String TAG = "com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsUtilities";
    public Context context;

    public IndustriesActionsUtilities(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on each call, holding the application context rather than the caller's
     * context; synchronized only serialises this construction.
     */
    public static synchronized IndustriesActionsUtilities get(Context context) {

        return new IndustriesActionsUtilities(context.getApplicationContext());
    }


    /**
     * actionValue must be non-empty, since its first character is taken with substring(0, 1), and
     * a value starting with '#' must be at least 15 characters long, or substring(0, 15) throws
     * StringIndexOutOfBoundsException.
     */
    public String decodeValue(String actionValue, BigInteger lastDayReturn) {

        DAOMoney daoMoney = DAOMoney.get(context);

        String valuePrevix = actionValue.substring(0,1);

        Log.d(TAG,"decodeValue - Value " + actionValue);

        if (valuePrevix.equals("#")) {

            valuePrevix = actionValue.substring(0,15);

            Log.d(TAG, "decodeValue - valuePrevix " + valuePrevix);

            if (valuePrevix.equals("#LASTDAYRETURN*")) {

                String LastDayReturnPercent = actionValue.substring(15, actionValue.length());

                Log.d(TAG,"decodeValue - LastDayReturnPercent " + LastDayReturnPercent);

                // The text after the 15-character marker must parse as a decimal integer. For
                // example, "#LASTDAYRETURN*50" with lastDayReturn 1000 gives 1000 × 50 = 50000,
                // divided by GeneralSettings.ESPONENTIAL_FACTOR and truncated toward zero by
                // BigInteger.divide.
                actionValue= String.valueOf(lastDayReturn.multiply(new BigInteger(LastDayReturnPercent)).divide(GeneralSettings.ESPONENTIAL_FACTOR));
            }
        }

        return actionValue;
    }

}
