/*
 * Links one user to an association on a server, with the user's role, join time, donations string
 * and a data string, all set in the constructor.
 */
package com.galdarix.galdarix.Model;

public class AssociationUser {
    public int server;
    /**
     * IDAssociation and donations are public fields with no getters; callers read them directly.
     */
    public int IDAssociation;
    public int IDUser;
    public int role;
    public String dateTimeJoin;
    public String donations;
    public String associationUserData;

    public AssociationUser(int server, int IDAssociation, int IDUser, int role, String dateTimeJoin, String donations, String associationUserData) {
        this.server = server;
        this.IDAssociation = IDAssociation;
        this.IDUser = IDUser;
        this.role = role;
        this.dateTimeJoin = dateTimeJoin;
        this.donations = donations;
        this.associationUserData = associationUserData;
    }

    public int getServer() {return server;}
    public int getIDUser() {return IDUser;}
    public int getRole() {return role;}
    public String getDateTimeJoin() {return dateTimeJoin;}
    public String getAssociationUserData() {return associationUserData;}
}
