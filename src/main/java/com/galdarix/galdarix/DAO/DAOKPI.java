/*
 * Keeps one KPI row per server in the KPI table, with one column per indicator, and values stored
 * as decimal text. updateKPI reads a column through getKPIValue, combines it with a delta as a
 * BigInteger and writes the result back. It does nothing when the row or column is missing. The
 * decision counters feed getDecisionsStats, which turns them into a scaled ratio. getName and
 * getHint map KPI ids to string resources, and decodeKPI maps ids to column names.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

import java.math.BigInteger;

public class DAOKPI {

    /**
     * KPI ids used by the name, hint and column lookups, not column names themselves.
     */
    public static final int KPI_EBIT = 1;
    public static final int KPI_PERSONAL_CASH = 2;
    public static final int KPI_EFFICIENCY = 3;
    public static final int KPI_INNOVATION = 4;
    public static final int KPI_REPUTATION = 5;
    public static final int KPI_QUALITY = 6;
    public static final int KPI_SOCIAL_RESPONSABILITY = 7;
    public static final int KPI_RISK = 8;
    public static final int KPI_LUCK = 9;
    public static final int KPI_DECISIONS = 10;

    public Context context;

    public DAOKPI(Context c) {
        context = c;
        // Obtains a DAOUsers for this context and discards the reference.
        DAOUsers.get(context);
    }

    public static synchronized DAOKPI get(Context context) {
        return new DAOKPI(context.getApplicationContext());
    }

    public void UpdateFiscalPeriodKPI() {
    }


    /**
     * Adds 1 to DecisionTaken, the numerator used by getDecisionsStats.
     */
    public void decisionTakenGoUp(Integer server) {

        updateKPI(server, "DecisionTaken", String.valueOf(1));

    }

    /**
     * Adds 1 to DecisionTotal, the denominator used by getDecisionsStats.
     */
    public void decisionTotalGoUp(Integer server) {

        updateKPI(server, "DecisionTotal", String.valueOf(1));

    }

    /**
     * Maps an id to its KPI column name for getKPIValue and updateKPI. EBIT, personal cash,
     * decisions and unknown ids map to the empty string.
     */
    public String decodeKPI(Integer iKPI) {

        String sTmp = "";

        switch (iKPI) {
        case KPI_EFFICIENCY:
                sTmp = "Efficiency";
                break;
            case KPI_INNOVATION:
                sTmp = "Innovation";
                break;
            case KPI_REPUTATION:
                sTmp = "Reputation";
                break;
            case KPI_QUALITY:
                sTmp = "Quality";
                break;
            case KPI_SOCIAL_RESPONSABILITY:
                sTmp = "SocialResponsability";
                break;
            case KPI_RISK:
                sTmp = "Risk";
                break;
            case KPI_LUCK:
                sTmp = "Luck";
                break;
            default:
                sTmp = "";
                break;
        }

        return sTmp;
    }

    /**
     * Both counters are scaled by ESPONENTIAL_FACTOR, which cancels out in the division, so the
     * result is taken × ESPONENTIAL_HUNDRED / total, truncated. For example, 3 taken out of 4
     * gives 3 × ESPONENTIAL_HUNDRED / 4. A zero total returns "0" instead of dividing.
     */
    public String getDecisionsStats(Integer server) {

        String decisionTaken = getKPIValue( server, "DecisionTaken");
        String decisionTotal = getKPIValue( server, "DecisionTotal");

        BigInteger decisionTakenBD = new BigInteger(decisionTaken).multiply(GeneralSettings.ESPONENTIAL_FACTOR);
        BigInteger decisionTotalBD = new BigInteger(decisionTotal).multiply(GeneralSettings.ESPONENTIAL_FACTOR);

        if (decisionTotalBD.compareTo(BigInteger.ZERO) == 0) {

            return String.valueOf(BigInteger.ZERO);

        }

        BigInteger finalInt = decisionTakenBD.multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(decisionTotalBD);

        return String.valueOf(finalInt);
    }


	public String getHint(int kpiId) {
		return switch (kpiId) {
			case KPI_EFFICIENCY -> context.getString(R.string.EfficiencyHint);
			case KPI_INNOVATION -> context.getString(R.string.InnovationHint);
			case KPI_REPUTATION -> context.getString(R.string.ReputationHint);
			case KPI_QUALITY -> context.getString(R.string.QualityHint);
			case KPI_SOCIAL_RESPONSABILITY -> context.getString(R.string.SocialResponsabilityHint);
			case KPI_RISK -> context.getString(R.string.RiskHint);
			case KPI_LUCK -> context.getString(R.string.LuckHint);
			case KPI_DECISIONS -> context.getString(R.string.DecisionsHint);
			default -> "";
		};
	}


    /**
     * Returns the stored text of one KPI column for the server's first row. Null is returned both
     * for an unknown column name and when the server has no row.
     */
    public String getKPIValue(Integer server, String KPI) {

        DBManager db = DBManager.getInstance(context);

        String sWhere = "";
        sWhere = Helpers.concatInteger("Server = ", server);

        Cursor csrKPI = db.getData("KPI", null, sWhere, null, null, null, null);
        csrKPI.moveToFirst();

        // The column check runs first, so a bad KPI name yields null even when the row exists.
        if (csrKPI.getColumnIndex(KPI) == -1) {
            csrKPI.close();
            return null;
        }

        int iCount = csrKPI.getCount();
        if(iCount == 0) {
            csrKPI.close();
            return null;
        } else {
            String bdValue = Helpers.readStringAndClose(csrKPI, KPI);
            return bdValue;
        }
    }
    public String getName(Integer iKPI) {

        return switch (iKPI) {
			case KPI_EBIT -> context.getString(R.string.EBIT);
			case KPI_PERSONAL_CASH -> context.getString(R.string.PersonalCash);
			case KPI_EFFICIENCY -> context.getString(R.string.Efficiency);
			case KPI_INNOVATION -> context.getString(R.string.Innovation);
			case KPI_REPUTATION -> context.getString(R.string.Reputation);
			case KPI_QUALITY -> context.getString(R.string.Quality);
			case KPI_SOCIAL_RESPONSABILITY -> context.getString(R.string.SocialResponsability);
			case KPI_RISK -> context.getString(R.string.Risk);
			case KPI_LUCK -> context.getString(R.string.Luck);
			case KPI_DECISIONS -> context.getString(R.string.Decisions);
			default -> "";
		};
	}

    /**
     * True when at least one KPI row exists for the server.
     */
    public boolean isInitialized(int server) {

		DBManager db = DBManager.getInstance(context);
		String sWhere = "";
		sWhere = Helpers.concatIntSuffix("Server = ", server);

		Cursor csrKPI = db.getData("KPI", null, sWhere, null, null, null, null);

		int iCount = csrKPI.getCount();
		csrKPI.close();
        return iCount > 0;
    }

    /**
     * The value string is the change, and it is combined with the stored number through
     * Helpers.addBigInteger before the result is written back as text. It returns early without
     * writing when getKPIValue gives null.
     */
    public void updateKPI(int server, String KPI, String value) {

        DBManager db = DBManager.getInstance(context);
        String sRowId = Helpers.concatIntSuffix("Server = ", server);

        String kpiValue = getKPIValue(server, KPI);
        if (kpiValue == null) {
            return;
        }
        BigInteger kpi = Helpers.addBigInteger(value, new BigInteger(kpiValue));

        ContentValues cvValues = new ContentValues();
        cvValues.put(KPI, String.valueOf(kpi));
        db.UpdateData("KPI", cvValues, sRowId);
    }

    /**
     * Applies a change of -100 to SocialResponsability. For example, a stored 250 becomes 150.
     */
    public void updateKPIDismissFactory(Integer server) {
        updateKPI(server, "SocialResponsability", "-100");
    }

    public void updateKPIRestartProduction(Integer server) {
        updateKPI(server, "SocialResponsability", "10");
    }

    public void updateKPIStopProduction(Integer server) {
        updateKPI(server, "SocialResponsability", "-50");
    }

    /**
     * Applies a change of -10000000 to Efficiency.
     */
    public void updateKPIStopUpgrade(Integer server) {
        updateKPI(server, "Efficiency", "-10000000");
    }

}
