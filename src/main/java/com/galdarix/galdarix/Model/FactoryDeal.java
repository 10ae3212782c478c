/*
 * Describes one factory deal: the industry type and industry with their level and store level, the
 * users involved, the starting and current price as text, a state and type, and the creation,
 * expiry and closing times.
 */
package com.galdarix.galdarix.Model;

public class FactoryDeal {
    /**
     * closingDateTime, idUser and idUserBuyer have no getters and are read through their public
     * fields.
     */
    public String closingDateTime;
    public String creationDate;
    public String dateTimeExpire;
    public int idDeal;
    public int idIndustry;
    public int idIndustryType;
    public int idUser;
    public int idUserBuyer;
    public int idUserSeller;
    public int level;
    public String priceCurrent;
    public String priceStart;
    public int state;
    public int storeLevel;
    public int type;

    /**
     * Parameters follow alphabetical order rather than meaning, and ten of the fifteen are ints. A
     * swapped pair such as idUserBuyer and idUserSeller compiles without error.
     */
    public FactoryDeal(String closingDateTime, String creationDate, String dateTimeExpire, int idDeal, int idIndustry, int idIndustryType, int idUser, int idUserBuyer, int idUserSeller, int level, String priceCurrent, String priceStart, int state, int storeLevel, int type) {
        this.closingDateTime = closingDateTime;
        this.creationDate = creationDate;
        this.dateTimeExpire = dateTimeExpire;
        this.idDeal = idDeal;
        this.idIndustry = idIndustry;
        this.idIndustryType = idIndustryType;
        this.idUser = idUser;
        this.idUserBuyer = idUserBuyer;
        this.idUserSeller = idUserSeller;
        this.level = level;
        this.priceCurrent = priceCurrent;
        this.priceStart = priceStart;
        this.state = state;
        this.storeLevel = storeLevel;
        this.type = type;
    }

    public String getCreationDate() {return creationDate;}
    public String getDateTimeExpire() {return dateTimeExpire;}
    public int getIdDeal() {return idDeal;}
    public int getIdIndustry() {return idIndustry;}
    public int getIdIndustryType() {return idIndustryType;}
    public int getIdUserSeller() {return idUserSeller;}
    public int getLevel() {return level;}
    public String getPriceCurrent() {return priceCurrent;}
    public String getPriceStart() {return priceStart;}
    public int getState() {return state;}
    public int getStoreLevel() {return storeLevel;}
    public int getType() {return type;}
}
