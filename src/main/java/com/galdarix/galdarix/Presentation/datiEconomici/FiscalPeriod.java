/*
 * Holds one fiscal period's figures as public fields with matching getters; the period is a
 * number, while EBIT and taxes are kept as text, exactly as given to the constructor.
 */
package com.galdarix.galdarix.Presentation.datiEconomici;

public class FiscalPeriod {
    public int fiscalPeriod;
    public String EBIT;
    public String taxes;

    public FiscalPeriod(int fiscalPeriod, String EBIT, String taxes) {
        this.fiscalPeriod = fiscalPeriod;
        this.EBIT = EBIT;
        this.taxes = taxes;
    }

    public int getFiscalPeriod() {return fiscalPeriod;}
    public String getEBIT() {return EBIT;}
    public String getTaxes() {return taxes;}
}
