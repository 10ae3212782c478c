/*
 * Holds one news item: an action id, a title, a body text and cta text, all set once in the
 * constructor.
 */
package com.galdarix.galdarix.Presentation.news;

public class News {
    public int IDAction;
    public String title;
    public String body;
    public String cta;

    public News(int IDAction, String title, String body, String cta) {
        this.IDAction = IDAction;
        this.title = title;
        this.body = body;
        this.cta = cta;
    }

}
