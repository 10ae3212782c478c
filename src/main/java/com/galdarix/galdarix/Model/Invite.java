/*
 * Holds an invite row: server, association, user and role, two user name strings and the invite
 * date-time kept as text. The fields are public and set through the constructor; there are no
 * getters.
 */
package com.galdarix.galdarix.Model;

public class Invite {
    public int server;
    public int IDAssociation;
    public int IDUser;
    public int role;
    public String userName;
    public String userName2;
    public String dateTimeInvite;

    public Invite(int server, int IDAssociation, int IDUser, int role, String userName, String userName2, String dateTimeInvite) {
        this.server = server;
        this.IDAssociation = IDAssociation;
        this.IDUser = IDUser;
        this.role = role;
        this.userName = userName;
        this.userName2 = userName2;
        this.dateTimeInvite = dateTimeInvite;
    }

}
