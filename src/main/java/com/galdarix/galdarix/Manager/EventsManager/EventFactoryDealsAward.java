/*
 * Builds the factory deals reward table from the parallel arrays CASH and UNITS, whose shared
 * length fixes the number of position bands. getAwardByPosition rebuilds the whole table on each
 * call and picks one band from it. EventTradingRawAward inherits these tables unchanged.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.EventAwards;

import java.util.ArrayList;
import java.util.List;

/**
 * Reward table for the factory deals (seller and buyer) event: one EventAwards per position band 1 to 8
 * (EventsManager.getAwardPosition), each with a cash bonus (21) and bonuses 5, 6 and 7, tagged
 * with the given IDEventUI.
 */
public class EventFactoryDealsAward {
    public static final String TAG_LOG = EventFactoryDealsAward.class.getSimpleName();

    /**
     * CASH and UNITS are read with the same index i, so both must keep the same length. Band 1
     * pays 5000 cash and 50 units of each bonus; band 8 pays 30 and 1.
     */
    public static final int[] CASH = {5000, 2500, 1250, 600, 300, 150, 75, 30};
    public static final int[] UNITS = {50, 25, 12, 6, 3, 2, 1, 1};

    public List<EventAwards> getAwards(int IDEventUI) {
        List<EventAwards> awards = new ArrayList<>();
        for (int i = 0; i < CASH.length; i++) {
            List<Bonus> bonuses = new ArrayList<>();
            bonuses.add(new Bonus(IDEventUI, 21, 1, CASH[i]));
            bonuses.add(new Bonus(IDEventUI, 5, 3, UNITS[i]));
            bonuses.add(new Bonus(IDEventUI, 6, 3, UNITS[i]));
            bonuses.add(new Bonus(IDEventUI, 7, 3, UNITS[i]));
            awards.add(new EventAwards(i + 1, bonuses));
        }
        return awards;
    }

    /**
     * Positions outside 1 to 8 return null.
     */
    public EventAwards getAwardByPosition(int IDEventUI, int position) {
        if (position < 1 || position > CASH.length) return null;
        // Position 3 reads index 2, which gives 1250 cash and 12 units of each bonus.
        return getAwards(IDEventUI).get(position - 1);
    }
}
