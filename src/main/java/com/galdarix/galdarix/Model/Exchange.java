/*
 * Puts two sets of fields in one class that do not overlap except for type, so which getters
 * return anything depends on the constructor used.
 */
package com.galdarix.galdarix.Model;

/**
 * Either a factory offered on the exchange (first constructor) or one tile of the exchanges
 * grid (second constructor).
 */
public class Exchange {
    public int type;
    public int IDIndustryType;
    public int IDIndustry;
    public int level;
    public int storeLevel;
    public int IDExchange;
    public String description;
    public String industry;
    public String price;
    public int server;
    public int state;
    public String title;
    public String subtitle;
    public String hint;
    public String value;
    public int image;
    /**
     * visible and subtitle have no getters; enabled is read through isEnabled.
     */
    public boolean visible;
    public boolean enabled;

    /**
     * Leaves server, state, the tile texts and image at their defaults and visible and enabled
     * false, so isEnabled is false for every offered factory.
     */
    public Exchange(int type, int IDIndustryType, int IDIndustry, int level, int storeLevel, int IDExchange, String description, String industry, String price) {
        this.type = type;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.level = level;
        this.storeLevel = storeLevel;
        this.IDExchange = IDExchange;
        this.description = description;
        this.industry = industry;
        this.price = price;
    }

    /**
     * Leaves the industry ids, level, storeLevel and IDExchange at 0, and description, industry
     * and price null.
     */
    public Exchange(int server, int state, int type, String title, String subtitle, String hint, String value, int image, boolean visible, boolean enabled) {
        this.server = server;
        this.state = state;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.value = value;
        this.image = image;
        this.visible = visible;
        this.enabled = enabled;
    }

    public int getType() {return type;}
    public String getTitle() {return title;}
    public String getHint() {return hint;}
    public String getValue() {return value;}
    public int getImage() {return image;}
    public boolean isEnabled() {return enabled;}
}
