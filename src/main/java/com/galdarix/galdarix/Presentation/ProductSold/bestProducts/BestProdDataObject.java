/*
 * Holds one best-product page: image is a drawable resource id passed to setImageResource, and the
 * other three are display strings.
 */
package com.galdarix.galdarix.Presentation.ProductSold.bestProducts;

public class BestProdDataObject {
    public int image;
    public String name;
    public String share;
    public String amount;

    public BestProdDataObject(int image, String name, String share, String amount) {
        this.image = image;
        this.name = name;
        this.share = share;
        this.amount = amount;
    }

}
