/*
 * Stores one FAQ entry as two strings, subject and object, exactly as they were given.
 */
package com.galdarix.galdarix.Model;

public class FAQ {
    public String subject;
    public String object;

    public FAQ(String subject, String object) {
        this.subject = subject;
        this.object = object;
    }

    public String getSubject() {return subject;}
    public String getObject() {return object;}
}
