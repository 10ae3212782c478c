/*
 * Holds one research entry for a server and industry: type, level, IDResearch and subLevel,
 * dateTimeSet and dateTimeToExecute as strings, and a state. Getters cover the industry ids, type,
 * level, IDResearch and subLevel. server, both date-times and state are read through the public
 * fields.
 */
package com.galdarix.galdarix.Model;

public class Research {
    public int server;
    public int IDIndustryType;
    public int IDIndustry;
    public int type;
    public int level;
    public int IDResearch;
    public int subLevel;
    public String dateTimeSet;
    public String dateTimeToExecute;
    public int state;

    public Research(int server, int IDIndustryType, int IDIndustry, int type, int level, int IDResearch, int subLevel, String dateTimeSet, String dateTimeToExecute, int state) {
        this.server = server;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.type = type;
        this.level = level;
        this.IDResearch = IDResearch;
        this.subLevel = subLevel;
        this.dateTimeSet = dateTimeSet;
        this.dateTimeToExecute = dateTimeToExecute;
        this.state = state;
    }

    public int getIDIndustryType() {return IDIndustryType;}
    public int getIDIndustry() {return IDIndustry;}
    public int getType() {return type;}
    public int getLevel() {return level;}
    public int getIDResearch() {return IDResearch;}
    public int getSubLevel() {return subLevel;}
}
