/*
 * Holds one mine row: server, mine id, raw id, level, store level, stored amount and state, with
 * optional production fields. One constructor fills the first seven fields and the other fills all
 * ten. Every field has a getter.
 */
package com.galdarix.galdarix.Model;

public class Mine {
    public int server;
    public int IDMine;
    public int IDRaw;
    public int level;
    public int storeLevel;
    /**
     * stored and storeCapacity are strings, so any arithmetic on them needs parsing first.
     */
    public String stored;
    public int state;
    public int productionPerHour;
    public String storeCapacity;
    public String lastDateTimeProd;

    /**
     * Leaves productionPerHour at 0 and storeCapacity and lastDateTimeProd null, so those getters
     * return defaults for mines built this way.
     */
    public Mine(int server, int IDMine, int IDRaw, int level, int storeLevel, String stored, int state) {
        this.server = server;
        this.IDMine = IDMine;
        this.IDRaw = IDRaw;
        this.level = level;
        this.storeLevel = storeLevel;
        this.stored = stored;
        this.state = state;
    }

    /**
     * Fills all ten fields; the first seven arguments match the short constructor in order.
     */
    public Mine(int server, int IDMine, int IDRaw, int level, int storeLevel, String stored, int state, int productionPerHour, String storeCapacity, String lastDateTimeProd) {
        this.server = server;
        this.IDMine = IDMine;
        this.IDRaw = IDRaw;
        this.level = level;
        this.storeLevel = storeLevel;
        this.stored = stored;
        this.state = state;
        this.productionPerHour = productionPerHour;
        this.storeCapacity = storeCapacity;
        this.lastDateTimeProd = lastDateTimeProd;
    }

    public int getServer() {return server;}
    public int getIDMine() {return IDMine;}
    public int getIDRaw() {return IDRaw;}
    public int getLevel() {return level;}
    public int getStoreLevel() {return storeLevel;}
    public String getStored() {return stored;}
    public int getState() {return state;}
    public int getProductionPerHour() {return productionPerHour;}
    public String getStoreCapacity() {return storeCapacity;}
    public String getLastDateTimeProd() {return lastDateTimeProd;}
}
