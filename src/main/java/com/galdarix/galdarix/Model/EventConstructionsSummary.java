/*
 * Summarises construction events for a server and type in two forms. One is a count of items in a
 * given state. The other is a progress view with completed and total, description texts, an image,
 * hints and a take flag.
 */
package com.galdarix.galdarix.Model;

public class EventConstructionsSummary {
    public int server;
    public int type;
    public int state;
    public int count;
    public int completed;
    public int total;
    public String description;
    public String image;
    public String hint;
    public String hintMore;
    public String bonusDescription;
    public boolean take;

    /**
     * Leaves completed and total at 0, every text null and take false, so isTake is false for
     * every summary built here.
     */
    public EventConstructionsSummary(int server, int type, int state, int count) {
        this.server = server;
        this.type = type;
        this.state = state;
        this.count = count;
    }

    /**
     * Leaves state and count at 0. server and hintMore are stored but have no getters, so they are
     * read through their public fields.
     */
    public EventConstructionsSummary(int server, int type, int completed, int total, String description, String image, String hint, String hintMore, String bonusDescription, boolean take) {
        this.server = server;
        this.type = type;
        this.completed = completed;
        this.total = total;
        this.description = description;
        this.image = image;
        this.hint = hint;
        this.hintMore = hintMore;
        this.bonusDescription = bonusDescription;
        this.take = take;
    }

    public int getType() {return type;}
    public int getState() {return state;}
    public int getCount() {return count;}
    public int getCompleted() {return completed;}
    public int getTotal() {return total;}
    public String getDescription() {return description;}
    public String getImage() {return image;}
    public String getHint() {return hint;}
    public String getBonusDescription() {return bonusDescription;}
    public boolean isTake() {return take;}
}
