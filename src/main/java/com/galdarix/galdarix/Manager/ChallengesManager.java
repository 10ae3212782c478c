/*
 * Maps a challenge number to the name of its icon drawable, which is returned as a string.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;

public class ChallengesManager {


	public synchronized static ChallengesManager get(Context c){

		// The call's result is discarded, so the context only needs to be non-null; the instance
		// holds no state.
		c.getApplicationContext();
		return new ChallengesManager();
	}

    public String getChallengeDrawable(Integer ChallengeKeyIndustryNumber) {

        // Switching on the Integer unboxes it, so null throws NullPointerException; any unlisted
        // number gets "icon_sabotage".
        switch (ChallengeKeyIndustryNumber) {

            case 3: return "icon_strike";
            case 4: return "icon_fakenews";
            case 5: return "icon_quality";
            case 6: return "icon_people_minus_marketing";
            case 7: return "icon_people_minus_logistic";
            case 8: return "icon_people_minus_operating";
            case 10: return "icon_people_minus_financial";
            case 14: return "icon_spy";
            case 15: return "icon_ladro_products";
            case 16: return "icon_employees";
            case 17: return "icon_ladro_dollars";
            default:  return "icon_sabotage";
        }

    }
}
