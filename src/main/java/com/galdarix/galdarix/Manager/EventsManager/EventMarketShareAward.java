/*
 * Builds a fixed table of market-share event rewards and looks up one entry by finishing position.
 * getAwards creates seven EventAwards, for positions 1 to 7, each holding eight Bonus entries tied
 * to the given event UI id. The first bonus of each position falls from 10000 to 100 as the
 * position gets worse. getAwardByPosition rebuilds the whole table on each call and returns the
 * first entry whose position matches, or null.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import android.util.Log;

import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.EventAwards;

import java.util.ArrayList;
import java.util.List;

public class EventMarketShareAward {
    public static final String TAG_LOG = EventMarketShareAward.class.getSimpleName();
    /**
     * Returns a new list on each call, so callers may change it freely. Going down the positions,
     * the amounts for the codes 21, 5, 6 and 7 shrink. The two code-11 and code-12 entries stay at
     * 5 for every position. Positions 6 and 7 use second arguments 4 and 3 for their code-22 pair
     * instead of 5 and 4.
     */
    public List<EventAwards> getAwards(int IDEventUI) {
        List<EventAwards> awards = new ArrayList<>();
        List<Bonus> bonuses;

        // A new list is created before each position, so every EventAwards keeps its own bonuses
        // and none share a list.
        bonuses = new ArrayList<>();
        bonuses.add(new Bonus(IDEventUI, 21, 1, 10000));
        bonuses.add(new Bonus(IDEventUI, 5, 3, 100));
        bonuses.add(new Bonus(IDEventUI, 6, 3, 100));
        bonuses.add(new Bonus(IDEventUI, 7, 3, 100));
        bonuses.add(new Bonus(IDEventUI, 11, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 12, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 22, 5, 5));
        bonuses.add(new Bonus(IDEventUI, 22, 4, 10));
        awards.add(new EventAwards(1, bonuses));

        bonuses = new ArrayList<>();
        bonuses.add(new Bonus(IDEventUI, 21, 1, 5000));
        bonuses.add(new Bonus(IDEventUI, 5, 3, 50));
        bonuses.add(new Bonus(IDEventUI, 6, 3, 50));
        bonuses.add(new Bonus(IDEventUI, 7, 3, 50));
        bonuses.add(new Bonus(IDEventUI, 11, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 12, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 22, 5, 4));
        bonuses.add(new Bonus(IDEventUI, 22, 4, 8));
        awards.add(new EventAwards(2, bonuses));

        bonuses = new ArrayList<>();
        bonuses.add(new Bonus(IDEventUI, 21, 1, 2500));
        bonuses.add(new Bonus(IDEventUI, 5, 3, 25));
        bonuses.add(new Bonus(IDEventUI, 6, 3, 25));
        bonuses.add(new Bonus(IDEventUI, 7, 3, 25));
        bonuses.add(new Bonus(IDEventUI, 11, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 12, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 22, 5, 3));
        bonuses.add(new Bonus(IDEventUI, 22, 4, 6));
        awards.add(new EventAwards(3, bonuses));

        bonuses = new ArrayList<>();
        bonuses.add(new Bonus(IDEventUI, 21, 1, 1250));
        bonuses.add(new Bonus(IDEventUI, 5, 3, 12));
        bonuses.add(new Bonus(IDEventUI, 6, 3, 12));
        bonuses.add(new Bonus(IDEventUI, 7, 3, 12));
        bonuses.add(new Bonus(IDEventUI, 11, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 12, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 22, 5, 2));
        bonuses.add(new Bonus(IDEventUI, 22, 4, 4));
        awards.add(new EventAwards(4, bonuses));

        bonuses = new ArrayList<>();
        bonuses.add(new Bonus(IDEventUI, 21, 1, 500));
        bonuses.add(new Bonus(IDEventUI, 5, 3, 6));
        bonuses.add(new Bonus(IDEventUI, 6, 3, 6));
        bonuses.add(new Bonus(IDEventUI, 7, 3, 6));
        bonuses.add(new Bonus(IDEventUI, 11, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 12, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 22, 5, 1));
        bonuses.add(new Bonus(IDEventUI, 22, 4, 2));
        awards.add(new EventAwards(5, bonuses));

        bonuses = new ArrayList<>();
        bonuses.add(new Bonus(IDEventUI, 21, 1, 250));
        bonuses.add(new Bonus(IDEventUI, 5, 3, 3));
        bonuses.add(new Bonus(IDEventUI, 6, 3, 3));
        bonuses.add(new Bonus(IDEventUI, 7, 3, 3));
        bonuses.add(new Bonus(IDEventUI, 11, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 12, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 22, 4, 2));
        bonuses.add(new Bonus(IDEventUI, 22, 3, 2));
        awards.add(new EventAwards(6, bonuses));

        bonuses = new ArrayList<>();
        bonuses.add(new Bonus(IDEventUI, 21, 1, 100));
        bonuses.add(new Bonus(IDEventUI, 5, 3, 2));
        bonuses.add(new Bonus(IDEventUI, 6, 3, 2));
        bonuses.add(new Bonus(IDEventUI, 7, 3, 2));
        bonuses.add(new Bonus(IDEventUI, 11, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 12, 4, 5));
        bonuses.add(new Bonus(IDEventUI, 22, 4, 1));
        bonuses.add(new Bonus(IDEventUI, 22, 3, 1));
        awards.add(new EventAwards(7, bonuses));

        return awards;
    }

    /**
     * Scans the seven built entries in order and stops at the first whose position matches. Any
     * position outside 1 to 7 finds no match.
     */
    public EventAwards getAwardByPosition(int IDEventUI, int position) {
        List<EventAwards> awards = getAwards(IDEventUI);
        EventAwards award = null;
        for (int i = 0; i < awards.size(); i++) {
            EventAwards curAward = awards.get(i);
            if (curAward.getPosition() == position) {
                award = curAward;
                Log.d(TAG_LOG, "manageMarketShareEvent getAwardByPosition matched Position " + position);
                break;
            }
        }
        // A null result is logged and returned, so callers must check for it before reading
        // bonuses.
        if (award == null) {
            Log.d(TAG_LOG, "manageMarketShareEvent getAwardByPosition returning null");
        }
        return award;
    }
}
