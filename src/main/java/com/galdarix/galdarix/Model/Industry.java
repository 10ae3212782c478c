/*
 * Pairs the numeric industryType and industry with a name string and a trend string. The
 * constructor stores all four unchecked, and each field also has a getter.
 */
package com.galdarix.galdarix.Model;

public class Industry {
    public int industryType;
    public int industry;
    public String industryName;
    public String trend;

    public Industry(int industryType, int industry, String industryName, String trend) {
        this.industryType = industryType;
        this.industry = industry;
        this.industryName = industryName;
        this.trend = trend;
    }

    public int getIndustryType() {return industryType;}
    public int getIndustry() {return industry;}
    public String getIndustryName() {return industryName;}
    public String getTrend() {return trend;}
}
