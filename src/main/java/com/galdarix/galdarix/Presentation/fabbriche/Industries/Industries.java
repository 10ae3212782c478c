/*
 * Holds one industry row as plain public fields: its type and id, name, the count of factories
 * owned, and the money figures kept as strings. Industries_page reads these to fill its list, and
 * the setters let the owned count and the figures change in place.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Industries;

public class Industries {
    public int industryType;
    public int industry;
    public String name;
    /**
     * Number of factories owned; Industries_page shows it as the middle value of the row.
     */
    public int owned;
    /**
     * Earnings are stored as text, and the list passes them through Utilities.formatDecimal and a
     * currency formatter before showing them.
     */
    public String earnings;
    public String lastEarnings;
    public String infrastructuresCost;
    public String fastAction;
    public String iconURI;

    public Industries(int industryType, int industry, String name, int owned, String earnings, String lastEarnings, String infrastructuresCost, String fastAction, String iconURI) {
        this.industryType = industryType;
        this.industry = industry;
        this.name = name;
        this.owned = owned;
        this.earnings = earnings;
        this.lastEarnings = lastEarnings;
        this.infrastructuresCost = infrastructuresCost;
        this.fastAction = fastAction;
        this.iconURI = iconURI;
    }

    /**
     * The name, fastAction and iconURI fields have no accessors and are read directly.
     */
    public int getIndustryType() {return industryType;}
    public int getIndustry() {return industry;}
    public int getOwned() {return owned;}
    public String getEarnings() {return earnings;}
    public String getLastEarnings() {return lastEarnings;}
    public String getInfrastructuresCost() {return infrastructuresCost;}
    public void setOwned(int owned) {this.owned = owned;}
    public void setEarnings(String earnings) {this.earnings = earnings;}
    public void setLastEarnings(String lastEarnings) {this.lastEarnings = lastEarnings;}
    public void setInfrastructuresCost(String infrastructuresCost) {this.infrastructuresCost = infrastructuresCost;}
}
