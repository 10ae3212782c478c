/*
 * Pairs a list of chart Entry points with an int type. The constructor keeps the caller's list
 * itself, so later changes to that list show here.
 */
package com.galdarix.galdarix.Model;

import java.util.ArrayList;
import com.github.mikephil.charting.data.Entry;

public class TradingStats {
    public ArrayList<Entry> entries;
    public int type;

    public TradingStats(ArrayList<Entry> entries, int type) {
        this.entries = entries;
        this.type = type;
    }

    public ArrayList<Entry> getEntries() {return entries;}
}
