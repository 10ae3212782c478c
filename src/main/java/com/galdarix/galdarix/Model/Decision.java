/*
 * Links a factory to one decision through IDFactoryDecision and carries the decision's category,
 * description, expiry time, state, the choice made and when it was made.
 */
package com.galdarix.galdarix.Model;

public class Decision {
    public int IDFactory;
    public int IDDecision;
    public int IDFactoryDecision;
    public String category;
    public String description;
    /**
     * expireTime and dateTimeChoice are kept as text, so any comparison of times needs parsing
     * first.
     */
    public String expireTime;
    /**
     * State and Choice are capitalised, unlike the other fields. Choice is read through getChoice,
     * while State, IDDecision and category have no getters.
     */
    public int State;
    public int Choice;
    public String dateTimeChoice;

    public Decision(int IDFactory, int IDDecision, int IDFactoryDecision, String category, String description, String expireTime, int State, int Choice, String dateTimeChoice) {
        this.IDFactory = IDFactory;
        this.IDDecision = IDDecision;
        this.IDFactoryDecision = IDFactoryDecision;
        this.category = category;
        this.description = description;
        this.expireTime = expireTime;
        this.State = State;
        this.Choice = Choice;
        this.dateTimeChoice = dateTimeChoice;
    }

    public int getIDFactory() {return IDFactory;}
    public int getIDFactoryDecision() {return IDFactoryDecision;}
    public String getDescription() {return description;}
    public String getExpireTime() {return expireTime;}
    public int getChoice() {return Choice;}
    public String getDateTimeChoice() {return dateTimeChoice;}
}
