/*
 * Holds one announcement between the user and IDUserOther, with its texts, creation time, state,
 * action, URL and image type. The short constructor is for a message-only announcement.
 */
package com.galdarix.galdarix.Model;

public class Announcement {
    public int server;
    public int IDAnnouncement;
    public int IDUserOther;
    public int received;
    public String subject;
    public String message;
    public String creationDateTime;
    public int state;
    public int action;
    public String URL;
    public int imageType;

    public Announcement(int server, int IDAnnouncement, int IDUserOther, int received, String subject, String message, String creationDateTime, int state, int action, String URL, int imageType) {
        this.server = server;
        this.IDAnnouncement = IDAnnouncement;
        this.IDUserOther = IDUserOther;
        this.received = received;
        this.subject = subject;
        this.message = message;
        this.creationDateTime = creationDateTime;
        this.state = state;
        this.action = action;
        this.URL = URL;
        this.imageType = imageType;
    }

    /**
     * Fields this form does not set keep Java defaults: subject and URL stay null, and action and
     * imageType stay 0.
     */
    public Announcement(int server, int IDAnnouncement, int IDUserOther, int received, String message, String creationDateTime, int state) {
        this.server = server;
        this.IDAnnouncement = IDAnnouncement;
        this.IDUserOther = IDUserOther;
        this.received = received;
        this.message = message;
        this.creationDateTime = creationDateTime;
        this.state = state;
    }

    public int getServer() {return server;}
    public int getIDAnnouncement() {return IDAnnouncement;}
    public int getIDUserOther() {return IDUserOther;}
    public int getReceived() {return received;}
    public String getSubject() {return subject;}
    public String getMessage() {return message;}
    public String getCreationDateTime() {return creationDateTime;}
    public int getState() {return state;}
    public int getAction() {return action;}
    public String getURL() {return URL;}
    public int getImageType() {return imageType;}
}
