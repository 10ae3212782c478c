/*
 * Maps one rank position to the list of bonuses it earns; the list is kept by reference, so later
 * changes to it show through getBonusList.
 */
package com.galdarix.galdarix.Model;

import java.util.List;

public class EventAwards {
    public int position;
    public List<Bonus> bonusList;

    public EventAwards(int position, List<Bonus> bonusList) {
        this.position = position;
        this.bonusList = bonusList;
    }

    public int getPosition() {return position;}
    public List<Bonus> getBonusList() {return bonusList;}
}
