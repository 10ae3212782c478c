/*
 * Holds one bonus on a server: its id, type, an optional category, image and description text,
 * cost, amount, owned count and a generic flag. The six constructors each fill a different subset
 * of these fields. Any field a constructor skips keeps Java's default of 0, null or false, so a
 * getter on such an object returns that default rather than a real value. Nothing changes after
 * construction except through the public fields.
 */
package com.galdarix.galdarix.Model;

public class Bonus {

    public int server;
    public int idBonus;
    public int type;
    public String image;
    public String description;
    public int cost;
    public int amount;
    public int owned;
    public boolean generic;
    public int category;

    /**
     * Takes idBonus before type, while every later overload takes type first, so argument order
     * must be checked per overload. Cost, amount and category stay 0.
     */
    public Bonus(int server,
                 int idBonus,
                 int type,
                 String image,
                 String description,
                 int owned,
                 boolean generic)
    {
        this.server = server;
        this.idBonus = idBonus;
        this.type = type;
        this.image = image;
        this.description = description;
        this.owned = owned;
        this.generic = generic;
    }

    /**
     * Adds category as the second argument, ahead of type and idBonus. Cost and amount stay 0.
     */
    public Bonus(int server,
                 int category,
                 int type,
                 int idBonus,
                 String image,
                 String description,
                 int owned,
                 boolean generic)
    {
        this.server = server;
        this.idBonus = idBonus;
        this.type = type;
        this.category = category;
        this.image = image;
        this.description = description;
        this.owned = owned;
        this.generic = generic;
    }

    /**
     * Differs from the four-int overload further down only by the trailing generic flag. Image and
     * description stay null.
     */
    public Bonus(int server, int type, int idBonus, int owned, boolean generic) {
        this.server = server;
        this.idBonus = idBonus;
        this.type = type;
        this.owned = owned;
        this.generic = generic;
    }

    /**
     * Sets cost but leaves owned at 0 and generic false. The next overload is the same plus
     * amount.
     */
    public Bonus(int server,
                 int type,
                 int idBonus,
                 String image,
                 String description,
                 int cost)
    {
        this.server = server;
        this.idBonus = idBonus;
        this.type = type;
        this.image = image;
        this.description = description;
        this.cost = cost;
    }

    /**
     * The only constructor that sets amount. Owned, category and generic keep their defaults.
     */
    public Bonus(int server,
                 int type,
                 int idBonus,
                 String image,
                 String description,
                 int cost,
                 int amount)
    {
        this.server = server;
        this.idBonus = idBonus;
        this.type = type;
        this.image = image;
        this.description = description;
        this.cost = cost;
        this.amount = amount;
    }

    /**
     * Sets only server, type, id and owned, so generic stays false and image and description stay
     * null.
     */
    public Bonus(int server, int type, int idBonus, int owned) {
        this.server = server;
        this.type = type;
        this.idBonus = idBonus;
        this.owned = owned;
    }

    public int getAmount(){return amount;}
    public int getCategory(){return category;}
    public int getCost(){return cost;}
    public String getDescription(){return description;}
    public int getIDBonus(){return idBonus;}
    public String getImage(){return image;}
    public int getOwned(){return owned;}
    public int getServer(){return server;}
    public int getType(){return type;}
    public boolean isGeneric() {return generic;}
}
