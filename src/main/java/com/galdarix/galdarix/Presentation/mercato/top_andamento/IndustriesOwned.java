/*
 * Holds the data for one owned-industry page: the type and industry ids, which are passed on to
 * pick its image, its name, the number of factories owned and the earnings variation as a
 * BigInteger.
 */
package com.galdarix.galdarix.Presentation.mercato.top_andamento;

import java.math.BigInteger;

public class IndustriesOwned {
    public int IDIndustryType;
    public int IDIndustry;
    public String industryName;
    public int factoriesOwned;
    /**
     * CustomPageAdapter calls signum() on this value to choose red or green, so it must not be
     * null.
     */
    public BigInteger ebitVar;

    public IndustriesOwned(int IDIndustryType, int IDIndustry, String industryName, int factoriesOwned, BigInteger ebitVar) {
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.industryName = industryName;
        this.factoriesOwned = factoriesOwned;
        this.ebitVar = ebitVar;
    }

    public int getIDIndustryType() {return IDIndustryType;}
    public int getIDIndustry() {return IDIndustry;}
    public String getIndustryName() {return industryName;}
    public int getFactoriesOwned() {return factoriesOwned;}
    public BigInteger getEbitVar() {return ebitVar;}
}
