/*
 * Groups five score components as doubles: completeness, factory level, store level, research and
 * management area.
 */
package com.galdarix.galdarix.Model;

public class FactoriesScore {
    public double completeness;
    public double factoriesLevel;
    public double storesLevel;
    public double research;
    public double managementArea;

    /**
     * All five arguments are double, so their order must match the fields. Nothing here combines
     * them into a total or limits their range.
     */
    public FactoriesScore(double completeness, double factoriesLevel, double storesLevel, double research, double managementArea) {
        this.completeness = completeness;
        this.factoriesLevel = factoriesLevel;
        this.storesLevel = storesLevel;
        this.research = research;
        this.managementArea = managementArea;
    }

    public double getCompleteness() {return completeness;}
    public double getFactoriesLevel() {return factoriesLevel;}
    public double getStoresLevel() {return storesLevel;}
    public double getResearch() {return research;}
    public double getManagementArea() {return managementArea;}
}
