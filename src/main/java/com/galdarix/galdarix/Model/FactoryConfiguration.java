/*
 * Holds the settings of one factory, identified by IDFactory: the time and cost of the next
 * upgrade and store upgrade, the ability impact, hourly production, store capacity and employee
 * count.
 */
package com.galdarix.galdarix.Model;

public class FactoryConfiguration {
    public int IDFactory;
    /**
     * Times and costs are kept as text, so comparing durations or adding costs needs parsing
     * first.
     */
    public String timeUpgrade;
    public String costUpgrade;
    public String timeUpgradeStore;
    public String costUpgradeStore;
    public String abilityImpact;
    public String productionPerHour;
    public String storeCapacity;
    public int employees;

    /**
     * Eight of the nine arguments are strings given in field order, so swapping timeUpgrade with
     * costUpgrade, or the two store values, compiles without complaint. employees is the only int
     * and comes last.
     */
    public FactoryConfiguration(int IDFactory, String timeUpgrade, String costUpgrade, String timeUpgradeStore, String costUpgradeStore, String abilityImpact, String productionPerHour, String storeCapacity, int employees) {
        this.IDFactory = IDFactory;
        this.timeUpgrade = timeUpgrade;
        this.costUpgrade = costUpgrade;
        this.timeUpgradeStore = timeUpgradeStore;
        this.costUpgradeStore = costUpgradeStore;
        this.abilityImpact = abilityImpact;
        this.productionPerHour = productionPerHour;
        this.storeCapacity = storeCapacity;
        this.employees = employees;
    }

    public int getIDFactory() {return IDFactory;}
    public String getTimeUpgrade() {return timeUpgrade;}
    public String getCostUpgrade() {return costUpgrade;}
    public String getTimeUpgradeStore() {return timeUpgradeStore;}
    public String getCostUpgradeStore() {return costUpgradeStore;}
    public String getAbilityImpact() {return abilityImpact;}
    public String getProductionPerHour() {return productionPerHour;}
    public String getStoreCapacity() {return storeCapacity;}
    public int getEmployees() {return employees;}
}
