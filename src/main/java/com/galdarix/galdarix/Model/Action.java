/*
 * Holds one action between two users, with two constructors for two uses. The ten-argument form
 * fills the texts, costs, availability and industry name. The five-argument form sets only the
 * type, both users and the target industry ids.
 */
package com.galdarix.galdarix.Model;

/**
 * available is the flag getAction is given; the five-argument form carries the industry a
 * challenge targets.
 */
public class Action {
    /**
     * The ids are boxed Integers and may be null.
     */
    public Integer type;
    public Integer IDUserFrom;
    public Integer IDUserTo;
    public String description;
    public String claim;
    public String keyFactor;
    public String impacts;
    public String costs;
    public boolean available;
    /**
     * industryName has no getter; callers read the public field.
     */
    public String industryName;
    public Integer IDIndustryType;
    public Integer IDIndustry;

    public Action(Integer type, Integer IDUserFrom, Integer IDUserTo, String description, String claim, String keyFactor, String impacts, String costs, boolean available, String industryName) {
        this.type = type;
        this.IDUserFrom = IDUserFrom;
        this.IDUserTo = IDUserTo;
        this.description = description;
        this.claim = claim;
        this.keyFactor = keyFactor;
        this.impacts = impacts;
        this.costs = costs;
        this.available = available;
        this.industryName = industryName;
    }

    /**
     * Fields this form does not set keep Java defaults: the strings stay null and available stays
     * false, so isAvailable returns false.
     */
    public Action(Integer type, Integer IDUserFrom, Integer IDUserTo, Integer IDIndustryType, Integer IDIndustry) {
        this.type = type;
        this.IDUserFrom = IDUserFrom;
        this.IDUserTo = IDUserTo;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
    }

    public Integer getType() {return type;}
    public Integer getIDUserFrom() {return IDUserFrom;}
    public Integer getIDUserTo() {return IDUserTo;}
    public String getDescription() {return description;}
    public String getClaim() {return claim;}
    public String getKeyFactor() {return keyFactor;}
    public String getImpacts() {return impacts;}
    public String getCosts() {return costs;}
    public boolean isAvailable() {return available;}
    public Integer getIDIndustryType() {return IDIndustryType;}
    public Integer getIDIndustry() {return IDIndustry;}
}
