/*
 * Represents one user in a ranking with a name, position, market share and personal cash; userName
 * has no getter.
 */
package com.galdarix.galdarix.Model;

public class Entrepreneurs {
    /**
     * IDUser and position are boxed Integer, so they can be null; assigning a null one to an int
     * unboxes it and throws NullPointerException.
     */
    public Integer IDUser;
    public String userName;
    public Integer position;
    public String marketShare;
    public String personalCash;

    public Entrepreneurs(Integer IDUser, String userName, Integer position, String marketShare, String personalCash) {
        this.IDUser = IDUser;
        this.userName = userName;
        this.position = position;
        this.marketShare = marketShare;
        this.personalCash = personalCash;
    }

    public Integer getIDUser() {return IDUser;}
    public Integer getPosition() {return position;}
    public String getMarketShare() {return marketShare;}
    public String getPersonalCash() {return personalCash;}
}
