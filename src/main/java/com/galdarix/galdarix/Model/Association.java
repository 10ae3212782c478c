/*
 * Snapshot of an association: its ids, state, type, subType and level, the texts, score and cash
 * as strings, member count, HQLevel, a data string and the update time. The two constructors fill
 * different id sets, so what a caller can read depends on which one built the object.
 */
package com.galdarix.galdarix.Model;

public class Association {
    public int server;
    /**
     * Has no getter; only the first constructor sets it, and otherwise it stays 0.
     */
    public int IDAssociationLocal;
    public int IDAssociation;
    public int state;
    public int type;
    public int subType;
    public int level;
    public String name;
    public String description;
    /**
     * score and cash are kept as strings, so callers parse them before doing arithmetic.
     */
    public String score;
    public String slogan;
    public String cash;
    public int users;
    public int HQLevel;
    /**
     * Stored as given; its content is not read in this class.
     */
    public String associationData;
    public String dateTimeUpdate;
    public int IDIndustryType;
    public int IDIndustry;

    /**
     * This form leaves IDIndustryType and IDIndustry at 0, so their getters return 0.
     */
    public Association(int server, int IDAssociationLocal, int IDAssociation, int state, int type, int subType, int level, String name, String description, String score, String slogan, String cash, int users, int HQLevel, String associationData, String dateTimeUpdate) {
        this.server = server;
        this.IDAssociationLocal = IDAssociationLocal;
        this.IDAssociation = IDAssociation;
        this.state = state;
        this.type = type;
        this.subType = subType;
        this.level = level;
        this.name = name;
        this.description = description;
        this.score = score;
        this.slogan = slogan;
        this.cash = cash;
        this.users = users;
        this.HQLevel = HQLevel;
        this.associationData = associationData;
        this.dateTimeUpdate = dateTimeUpdate;
    }

    /**
     * This form leaves IDAssociationLocal at 0 and sets the industry ids.
     */
    public Association(int server, int IDAssociation, int state, int type, int subType, int level, String name, String description, String score, String slogan, String cash, int users, int HQLevel, String associationData, String dateTimeUpdate, int IDIndustryType, int IDIndustry) {
        this.server = server;
        this.IDAssociation = IDAssociation;
        this.state = state;
        this.type = type;
        this.subType = subType;
        this.level = level;
        this.name = name;
        this.description = description;
        this.score = score;
        this.slogan = slogan;
        this.cash = cash;
        this.users = users;
        this.HQLevel = HQLevel;
        this.associationData = associationData;
        this.dateTimeUpdate = dateTimeUpdate;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
    }

    public int getServer() {return server;}
    public int getIDAssociation() {return IDAssociation;}
    public int getState() {return state;}
    public int getType() {return type;}
    public int getSubType() {return subType;}
    public int getLevel() {return level;}
    public String getName() {return name;}
    public String getDescription() {return description;}
    public String getScore() {return score;}
    public String getSlogan() {return slogan;}
    public String getCash() {return cash;}
    public int getUsers() {return users;}
    public int getHQLevel() {return HQLevel;}
    public String getAssociationData() {return associationData;}
    public String getDateTimeUpdate() {return dateTimeUpdate;}
    public int getIDIndustryType() {return IDIndustryType;}
    public int getIDIndustry() {return IDIndustry;}
}
