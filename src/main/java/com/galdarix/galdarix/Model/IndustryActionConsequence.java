/*
 * Describes one consequence, tied to a group, an industry type and an industry, with its time,
 * effect type, asset, value, seconds, impact and gravity. The constructor sets those eleven fields
 * only. The five text fields stay null until a caller assigns them directly, so their getters
 * return null until then.
 */
package com.galdarix.galdarix.Model;

public class IndustryActionConsequence {
    public int IDGroup;
    public int IDConsequence;
    public int IDIndustryType;
    public int IDIndustry;
    public int time;
    public int effectType;
    public int asset;
    /**
     * value and seconds are kept as strings, while impact and gravity are ints.
     */
    public String value;
    public String seconds;
    public int impact;
    public int gravity;
    public String textIndicator;
    public String textRisk;
    public String textCost;
    public String textOpportunity;
    public String textImpact;

    public IndustryActionConsequence(int IDGroup, int IDConsequence, int IDIndustryType, int IDIndustry, int time, int effectType, int asset, String value, String seconds, int impact, int gravity) {
        this.IDGroup = IDGroup;
        this.IDConsequence = IDConsequence;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.time = time;
        this.effectType = effectType;
        this.asset = asset;
        this.value = value;
        this.seconds = seconds;
        this.impact = impact;
        this.gravity = gravity;
    }

    public int getIDGroup() {return IDGroup;}
    /**
     * Returns the seconds string, not the int time field; time can be read only through its public
     * field.
     */
    public String getTime() {return seconds;}
    public int getEffectType() {return effectType;}
    public int getAsset() {return asset;}
    public String getValue() {return value;}
    public int getImpact() {return impact;}
    public String getTextIndicator() {return textIndicator;}
    public String getTextRisk() {return textRisk;}
    public String getTextCost() {return textCost;}
    public String getTextOpportunity() {return textOpportunity;}
    public String getTextImpact() {return textImpact;}
}
