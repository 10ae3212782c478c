/*
 * Bundles the net cost, fees and total cost of a certificate purchase as three strings; nothing in
 * this class checks that the total equals net plus fees.
 */
package com.galdarix.galdarix.Model;

public class CertificateCost {
    public String netCost;
    public String fees;
    public String totalCost;

    public CertificateCost(String netCost, String fees, String totalCost) {
        this.netCost = netCost;
        this.fees = fees;
        this.totalCost = totalCost;
    }

    public String getNetCost() {return netCost;}
    public String getFees() {return fees;}
    public String getTotalCost() {return totalCost;}
}
