/*
 * Holds one user's indicators for one day as an immutable value. It is filled once through the
 * constructor and read through getters only.
 */
package com.galdarix.galdarix.BackEnd.Model;

/**
 * One day's indicators of a user, as stored in NEW_USER_SITUATIONS and sent to the server. The
 * indicators are integer strings.
 */
public class UserSituation {

    /**
     * Every field is final and there are no setters, so a situation can't change once built.
     */
    private final int IDUser;
    private final int day;
    /**
     * The indicators are kept as strings so they pass to storage and requests without number
     * conversion.
     */
    private final String personalCash;
    private final String EBIT;
    private final String efficiency;
    private final String innovation;
    private final String socialResponsability;
    private final String reputation;
    private final String risk;
    private final String quality;
    private final String luck;

    public UserSituation(int IDUser, int day, String personalCash, String EBIT, String efficiency, String innovation, String socialResponsability, String reputation, String risk, String quality, String luck) {
        this.IDUser = IDUser;
        this.day = day;
        this.personalCash = personalCash;
        this.EBIT = EBIT;
        this.efficiency = efficiency;
        this.innovation = innovation;
        this.socialResponsability = socialResponsability;
        this.reputation = reputation;
        this.risk = risk;
        this.quality = quality;
        this.luck = luck;
    }

    public int getIDUser() { return IDUser; }
    public int getDay() { return day; }
    public String getPersonalCash() { return personalCash; }
    public String getEBIT() { return EBIT; }
    public String getEfficiency() { return efficiency; }
    public String getInnovation() { return innovation; }
    public String getSocialResponsability() { return socialResponsability; }
    public String getReputation() { return reputation; }
    public String getRisk() { return risk; }
    public String getQuality() { return quality; }
    public String getLuck() { return luck; }
}
