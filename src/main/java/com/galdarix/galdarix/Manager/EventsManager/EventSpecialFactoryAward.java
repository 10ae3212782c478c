/*
 * Builds the special factories reward table from the CASH and UNITS bands, scaled by a factor
 * derived from the industry type. Each call returns freshly built lists. getAwardByPosition builds
 * the whole table before picking one band.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.EventAwards;

import java.util.ArrayList;
import java.util.List;

/**
 * Reward table for the special factories event: one EventAwards per position band 1 to 8
 * (EventsManager.getAwardPosition), each with a cash bonus (21) and bonuses 5, 6 and 7, tagged
 * with the given IDEventUI. Special industry types 4 to 7 multiply the base values by 1 to 4.
 */
public class EventSpecialFactoryAward {
    public static final String TAG_LOG = EventSpecialFactoryAward.class.getSimpleName();

    public static final int[] CASH = {10000, 5000, 2500, 1250, 500, 250, 100, 50};
    public static final int[] UNITS = {100, 50, 25, 12, 6, 3, 2, 1};

    public List<EventAwards> getAwards(int IDEventUI, int industryType) {
        // Type 4 gives factor 1 and type 7 gives 4. Any type of 4 or less gives 1, and there is no
        // upper cap, so type 9 gives 6.
        int factor = Math.max(1, industryType - 3);
        List<EventAwards> awards = new ArrayList<>();
        for (int i = 0; i < CASH.length; i++) {
            List<Bonus> bonuses = new ArrayList<>();
            // For industryType 6 at band 2, cash is 5000 * 3 = 15000 and each unit bonus is 50 * 3
            // = 150.
            bonuses.add(new Bonus(IDEventUI, 21, 1, CASH[i] * factor));
            bonuses.add(new Bonus(IDEventUI, 5, 3, UNITS[i] * factor));
            bonuses.add(new Bonus(IDEventUI, 6, 3, UNITS[i] * factor));
            bonuses.add(new Bonus(IDEventUI, 7, 3, UNITS[i] * factor));
            awards.add(new EventAwards(i + 1, bonuses));
        }
        return awards;
    }

    /**
     * Positions outside 1 to 8 return null.
     */
    public EventAwards getAwardByPosition(int IDEventUI, int position, int industryType) {
        if (position < 1 || position > CASH.length) return null;
        return getAwards(IDEventUI, industryType).get(position - 1);
    }
}
