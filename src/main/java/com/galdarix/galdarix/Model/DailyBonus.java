/*
 * Describes the bonus for one day on a server: an asset number, its value as text and a creation
 * date.
 */
package com.galdarix.galdarix.Model;

public class DailyBonus {
    public int server;
    public int day;
    public int asset;
    public String value;
    public String creationDate;

    /**
     * Leaves every int at 0 and both strings null, so a bonus built this way needs its fields set
     * before getValue or getCreationDate return anything.
     */
    public DailyBonus() {
    }

    public DailyBonus(int server, int day, int asset, String value, String creationDate) {
        this.server = server;
        this.day = day;
        this.asset = asset;
        this.value = value;
        this.creationDate = creationDate;
    }

    public int getServer() {return server;}
    public int getDay() {return day;}
    public int getAsset() {return asset;}
    public String getValue() {return value;}
    public String getCreationDate() {return creationDate;}
}
