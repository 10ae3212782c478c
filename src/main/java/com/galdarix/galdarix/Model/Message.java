/*
 * Holds one message row for a server: its id, the target association, the other user, the text,
 * its creation date-time as a string, and a state. Every field is public and also has a getter,
 * and the constructor copies its eight arguments without checks.
 */
package com.galdarix.galdarix.Model;

public class Message {
    public int server;
    public int IDMessage;
    public int IDAssociationTo;
    public int IDUserOther;
    /**
     * received is an int flag; nothing here limits it to particular values.
     */
    public int received;
    public String message;
    public String creationDateTime;
    public int state;

    public Message(int server, int IDMessage, int IDAssociationTo, int IDUserOther, int received, String message, String creationDateTime, int state) {
        this.server = server;
        this.IDMessage = IDMessage;
        this.IDAssociationTo = IDAssociationTo;
        this.IDUserOther = IDUserOther;
        this.received = received;
        this.message = message;
        this.creationDateTime = creationDateTime;
        this.state = state;
    }

    public int getServer() {return server;}
    public int getIDMessage() {return IDMessage;}
    public int getIDAssociationTo() {return IDAssociationTo;}
    public int getIDUserOther() {return IDUserOther;}
    public int getReceived() {return received;}
    public String getMessage() {return message;}
    public String getCreationDateTime() {return creationDateTime;}
    public int getState() {return state;}
}
