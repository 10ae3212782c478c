/*
 * Holds one KPI row: position index, name, value text, an image id, ranking, trend, description
 * and a flag for ranking use. The two filled constructors set different fields, and the empty one
 * leaves everything at defaults except forRanking.
 */
package com.galdarix.galdarix.Model;

public class Kpi {
    public int index;
    public String kpiName;
    public String kpiValue;
    public int ranking;
    public int image;
    public String trend;
    public String kpiDescription;
    /**
     * Initialised to false, so the empty and five-argument constructors never leave it null. The
     * seven-argument form stores whatever Boolean it receives, null included.
     */
    public Boolean forRanking = Boolean.valueOf(false);

    public Kpi(){}

    public Kpi(int index,
               String kpiName,
               String kpiValue,
               int image,
               int ranking) {
        this.index = index;
        this.kpiName = kpiName;
        this.kpiValue = kpiValue;
        this.image = image;
        this.ranking = ranking;
    }

    public Kpi(int index,
               String kpiName,
               String kpiValue,
               String image,
               String trend,
               String kpiDescription,
               Boolean forRanking) {
        this.index = index;
        this.kpiName = kpiName;
        this.kpiValue = kpiValue;
        // The image arrives as text and is parsed to int. A null or non-numeric string throws
        // NumberFormatException, so the object is never built.
        this.image = Integer.parseInt(image);
        this.trend = trend;
        this.kpiDescription = kpiDescription;
        this.forRanking = forRanking;
    }

    public int getImage() {
        return image;
    }

    public int getIndex() {
        return index;
    }

    public String getKPIDescription() {
        return kpiDescription;
    }

    public String getKPIName() {
        return kpiName;
    }

    public String getKPIValue() {
        return kpiValue;
    }

    public int getRanking() {
        return ranking;
    }

    public String getTrend() {
        return trend;
    }

    public Boolean isForRanking() {
        return forRanking;
    }
}
