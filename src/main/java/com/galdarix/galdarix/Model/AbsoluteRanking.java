/*
 * Row of the server's absolute ranking: user id and name, position, personal cash as a string and
 * a selectedRanking value. All are set once in the constructor and read through plain getters.
 */
package com.galdarix.galdarix.Model;

public class AbsoluteRanking {
    /**
     * A boxed Integer, so it may be null.
     */
    public Integer IDUser;
    public String user;
    public int position;
    public String personalCash;
    public int selectedRanking;

    public AbsoluteRanking(Integer IDUser, String user, int position, String personalCash, int selectedRanking) {
        this.IDUser = IDUser;
        this.user = user;
        this.position = position;
        this.personalCash = personalCash;
        this.selectedRanking = selectedRanking;
    }

    public Integer getIDUser() {return IDUser;}
    public String getUser() {return user;}
    public int getPosition() {return position;}
    public String getPersonalCash() {return personalCash;}
    public int getSelectedRanking() {return selectedRanking;}
}
