/*
 * Pairs an earning with its fees and the resulting value, all as strings. The class computes
 * nothing, so value holds whatever the caller passes in.
 */
package com.galdarix.galdarix.Model;

/**
 * value is the net earning: the earning less the fees.
 */
public class CertificateEconomics {
    public String earning;
    public String fees;
    public String value;

    public CertificateEconomics(String earning, String fees, String value) {
        this.earning = earning;
        this.fees = fees;
        this.value = value;
    }

    public String getEarning() {return earning;}
    public String getFees() {return fees;}
    public String getValue() {return value;}
}
