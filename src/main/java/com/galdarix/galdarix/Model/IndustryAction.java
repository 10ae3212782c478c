/*
 * Carries one action's number, type, title, description, five text strings and an image name, all
 * filled in by the constructor. Only IDAction, type, title, description and image have getters.
 * The five text fields are read only through their public fields.
 */
package com.galdarix.galdarix.Model;

public class IndustryAction {
    public int IDAction;
    public int type;
    public String title;
    public String description;
    public String textIndicator;
    public String textRisk;
    public String textCost;
    public String textOpportunity;
    public String textImpact;
    /**
     * Kept as a string, so it is not a resource id and must be resolved before it can be shown.
     */
    public String image;

    public IndustryAction(int IDAction, int type, String title, String description, String textIndicator, String textRisk, String textCost, String textOpportunity, String textImpact, String image) {
        this.IDAction = IDAction;
        this.type = type;
        this.title = title;
        this.description = description;
        this.textIndicator = textIndicator;
        this.textRisk = textRisk;
        this.textCost = textCost;
        this.textOpportunity = textOpportunity;
        this.textImpact = textImpact;
        this.image = image;
    }

    public int getIDAction() {return IDAction;}
    public int getType() {return type;}
    public String getTitle() {return title;}
    public String getDescription() {return description;}
    public String getImage() {return image;}
}
