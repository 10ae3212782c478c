/*
 * Holds a factory type as text with an amount and an image string; only type has a getter.
 */
package com.galdarix.galdarix.Model;

public class FactoryNew {
    public String type;
    public int amount;
    public String image;

    public FactoryNew(String type, int amount, String image) {
        this.type = type;
        this.amount = amount;
        this.image = image;
    }

    public String getType() {return type;}
}
