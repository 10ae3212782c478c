/*
 * Plain record of a server, industry type and industry, with an int type and value. All five
 * fields are public, set by the constructor, and have no getters.
 */
package com.galdarix.galdarix.Model;

public class IndustryState {
    public int server;
    public int IDIndustryType;
    public int IDIndustry;
    public int type;
    public int value;

    public IndustryState(int server, int IDIndustryType, int IDIndustry, int type, int value) {
        this.server = server;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.type = type;
        this.value = value;
    }

}
