/*
 * Holds one award setting per type and server, with dateTimeCalc kept as text exactly as it was
 * given.
 */
package com.galdarix.galdarix.Model;

public class AwardCFG {
    public int type;
    public int server;
    public String dateTimeCalc;

    public AwardCFG(int type, int server, String dateTimeCalc) {
        this.type = type;
        this.server = server;
        this.dateTimeCalc = dateTimeCalc;
    }

    public int getType() {return type;}
    public String getDateTimeCalc() {return dateTimeCalc;}
}
