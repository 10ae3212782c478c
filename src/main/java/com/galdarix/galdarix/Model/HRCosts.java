/*
 * Holds three HR cost figures as BigInteger, which has no upper bound; HRCostNet has no getter and
 * is read through its field.
 */
package com.galdarix.galdarix.Model;

import java.math.BigInteger;

public class HRCosts {
    public BigInteger HRCost;
    public BigInteger HRCostNet;
    public BigInteger HRTaxes;

    public HRCosts(BigInteger HRCost, BigInteger HRCostNet, BigInteger HRTaxes) {
        this.HRCost = HRCost;
        this.HRCostNet = HRCostNet;
        this.HRTaxes = HRTaxes;
    }

    public BigInteger getHRCost() {return HRCost;}
    public BigInteger getHRTaxes() {return HRTaxes;}
}
