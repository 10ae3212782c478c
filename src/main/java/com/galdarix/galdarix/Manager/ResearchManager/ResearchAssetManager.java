/*
 * Maps a research area and a research type to a four-digit code, which is used to build image and
 * title resource names. It also gives a sub-level cap per type and declares ResearchAsset, which
 * holds one research's benefit, cost, duration, two impacts and probability. Every area's constant
 * group reuses the values 1 to 14, so what a type number means depends on the area it is paired
 * with. getIdentifier does the lookup, and getImage and getTitle only add a prefix to its result.
 * Instances keep no state, so any instance gives the same answers.
 */
package com.galdarix.galdarix.Manager.ResearchManager;

import android.content.Context;

import java.math.BigInteger;

public class ResearchAssetManager {

    //---------------------------------Production-----------------------------------------

    public static final int PRODUCTION_ANALYSIS=1;
    /**
     * Production type numbers, paired with area 5 in getIdentifier. No constant exists for 15, but
     * getIdentifier still accepts it.
     */
    public static final int PRODUCTION_PLANNING=2;
    public static final int PRODUCTION_RISK_MANAGEMENT=3;
    public static final int PRODUCTION_PROCESS=4;
    public static final int PRODUCTION_FACTORIES_EFFICIENCY=5;
    public static final int PRODUCTION_TECH_SPECIFICATIONS=6;
    public static final int PRODUCTION_MACHINERY=7;
    public static final int PRODUCTION_TRAINING=8;
    public static final int PRODUCTION_WAY_OF_WORKING=9;
    public static final int PRODUCTION_CONTROLS=10;
    public static final int PRODUCTION_INTERNAL_PROCESS=11;
    public static final int PRODUCTION_SOFTWARE=12;
    public static final int PRODUCTION_ROBOTICS=13;
    public static final int PRODUCTION_CONTINUOUS_IMPROVEMENT=14;

    //---------------------------------Quality----------------------------------------

    public static final int QUALITY_NEEDS_ANALYSIS=1;
    /**
     * Quality type numbers, paired with area 1. They share the values of the other groups, so
     * QUALITY_DESIGN and PRODUCTION_PLANNING are interchangeable in a call.
     */
    public static final int QUALITY_DESIGN=2;
    public static final int QUALITY_RISK_MANAGEMENT=3;
    public static final int QUALITY_INTERNAL_PROCESS=4;
    public static final int QUALITY_RAW=5;
    public static final int QUALITY_TRAINING=6;
    public static final int QUALITY_MACHINES=7;
    public static final int QUALITY_TECH_SPECIFICATIONS=8;
    public static final int QUALITY_WASTE_MANAGEMENT=9;
    public static final int QUALITY_CONTROLS=10;
    public static final int QUALITY_PRODUCT_TEST=11;
    public static final int QUALITY_SOFTWARE=12;
    public static final int QUALITY_SATISFACTION=13;
    public static final int QUALITY_CONTINUOUS_IMPROVEMENT=14;

    //-------------------------------HR-----------------------------------------------

    public static final int HR_ANALYSIS=1;
    /**
     * HR type numbers, paired with area 3.
     */
    public static final int HR_EXPECTATION=2;
    public static final int HR_BENCHMARK=3;
    public static final int HR_ETHIC=4;
    public static final int HR_TALENT=5;
    public static final int HR_WORKLIFE_BALANCE=6;
    public static final int HR_KPI=7;
    public static final int HR_GROWTH=8;
    public static final int HR_LOYALTY=9;
    public static final int HR_ORGA=10;
    public static final int HR_SOFTWARE=11;
    public static final int HR_TRAINING=12;
    public static final int HR_FEEDBACK=13;
    public static final int HR_BOOST=14;

    //-------------------------------Marketing----------------------------------------

    public static final int MARKETING_ANALYSIS=1;
    /**
     * Marketing type numbers, paired with area 2; getIdentifier refers to MAKETING_SALES_ANALYSIS
     * by that exact spelling.
     */
    public static final int MARKETING_TARGET=2;
    public static final int MARKETING_SEGMENTATION=3;
    public static final int MAKETING_SALES_ANALYSIS=4;
    public static final int MARKETING_PLANNING=5;
    public static final int MARKETING_CAMPAIGN=6;
    public static final int MARKETING_KPI=7;
    public static final int MARKETING_AB=8;
    public static final int MARKETING_SOFTWARE=9;
    public static final int MARKETING_PREDICTIVE_ANALYSIS=10;
    public static final int MARKETING_LOYALTY=11;
    public static final int MARKETING_BEHAVIOURAL=12;
    public static final int MARKETING_FEEDBACK=13;
    public static final int MARKETING_CRO=14;

    //-------------------------------Logistic-----------------------------------------

    public static final int LOGISTIC_ANALYSIS=1;
    /**
     * Logistic type numbers, paired with area 4.
     */
    public static final int LOGISTIC_FLOW_ANALYSIS=2;
    public static final int LOGISTIC_BENCHMARK=3;
    public static final int LOGISTIC_DOCUMENTATION=4;
    public static final int LOGISTIC_STORE=5;
    public static final int LOGISTIC_ROBOTICS=6;
    public static final int LOGISTIC_DISTRIBUTION=7;
    public static final int LOGISTIC_TRANSPORTS=8;
    public static final int LOGISTIC_POST_SALES=9;
    public static final int LOGISTIC_EFFICIENCY=10;
    public static final int LOGISTIC_SOFTWARE=11;
    public static final int LOGISTIC_AI=12;
    public static final int LOGISTIC_IOT=13;
    public static final int LOGISTIC_CONTINUOUS_IMPROVEMENT=14;


    //------------------------------------------------------------------------------------------------------

    public static synchronized ResearchAssetManager get(Context context){
        // Synchronized, yet each call returns a new instance; nothing is stored, so sharing or
        // discarding instances changes nothing.
        return new ResearchAssetManager(context.getApplicationContext());
    }

    /**
     * The context is accepted and dropped; no field is set.
     */
    public ResearchAssetManager(Context appContext) {

    }

    /**
     * Example: getImage(3, HR_TALENT) gives "innovazione_0095". For an unmatched pair the
     * identifier is empty, so only the prefix is returned.
     */
    public String getImage(int areaId, int typeResearch){
        return "innovazione_"+getIdentifier(areaId,typeResearch);
    }

    /**
     * Example: getTitle(2, 4) gives "Research0139", the code for marketing type 4.
     */
    public String getTitle(int areaId, int typeResearch){
        return "Research"+ getIdentifier(areaId,typeResearch);
    }

    /**
     * Codes sit in blocks of 45 per area, taken in the area order 5, 1, 3, 2, 4. Type t maps to
     * the block start plus t minus 1, with starts 1, 46, 91, 136 and 181. Only types 1 to 15 of
     * each block are used. Matched codes are zero-padded to four digits.
     */
    public String getIdentifier(int areaId, int typeResearch){

        // Selects the area block; an area other than 1 to 5 matches no case and falls through to
        // the final return.
        switch (areaId){

            // Production block, codes 0001 to 0015.
            case 5:{

                switch(typeResearch){

                    case PRODUCTION_ANALYSIS: return "0001";
                    case PRODUCTION_PLANNING: return "0002";
                    case PRODUCTION_RISK_MANAGEMENT: return "0003";
                    case PRODUCTION_PROCESS: return "0004";
                    case PRODUCTION_FACTORIES_EFFICIENCY: return "0005";
                    case PRODUCTION_TECH_SPECIFICATIONS: return "0006";
                    case PRODUCTION_MACHINERY: return "0007";
                    case PRODUCTION_TRAINING: return "0008";
                    case PRODUCTION_WAY_OF_WORKING: return "0009";
                    case PRODUCTION_CONTROLS: return "0010";
                    case PRODUCTION_INTERNAL_PROCESS: return "0011";
                    case PRODUCTION_SOFTWARE: return "0012";
                    case PRODUCTION_ROBOTICS: return "0013";
                    case PRODUCTION_CONTINUOUS_IMPROVEMENT: return "0014";
                    // No group names type 15, yet every area maps it, so each area has fifteen
                    // codes.
                    case 15: return "0015";

                }

            }break;

            // Quality block, starting at 0046, 45 after the production start.
            case 1:{

                switch (typeResearch){
                    case QUALITY_NEEDS_ANALYSIS: return "0046";
                    case QUALITY_DESIGN: return "0047";
                    case QUALITY_RISK_MANAGEMENT: return "0048";
                    case QUALITY_INTERNAL_PROCESS: return "0049";
                    case QUALITY_RAW: return "0050";
                    case QUALITY_TRAINING: return "0051";
                    case QUALITY_MACHINES: return "0052";
                    case QUALITY_TECH_SPECIFICATIONS: return "0053";
                    case QUALITY_WASTE_MANAGEMENT: return "0054";
                    case QUALITY_CONTROLS: return "0055";
                    case QUALITY_PRODUCT_TEST: return "0056";
                    case QUALITY_SOFTWARE: return "0057";
                    case QUALITY_SATISFACTION: return "0058";
                    case QUALITY_CONTINUOUS_IMPROVEMENT: return "0059";
                    case 15: return "0060";

                }

            }break;

            // HR block, codes 0091 to 0105.
            case 3:{

                switch (typeResearch){
                    case HR_ANALYSIS: return "0091";
                    case HR_EXPECTATION: return "0092";
                    case HR_BENCHMARK: return "0093";
                    case HR_ETHIC: return "0094";
                    case HR_TALENT: return "0095";
                    case HR_WORKLIFE_BALANCE: return "0096";
                    case HR_KPI: return "0097";
                    case HR_GROWTH: return "0098";
                    case HR_LOYALTY: return "0099";
                    case HR_ORGA: return "0100";
                    case HR_SOFTWARE: return "0101";
                    case HR_TRAINING: return "0102";
                    case HR_FEEDBACK: return "0103";
                    case HR_BOOST: return "0104";
                    case 15: return "0105";
                }

            }break;

            // Marketing block, codes 0136 to 0150.
            case 2:{

                switch (typeResearch){
                    case MARKETING_ANALYSIS: return "0136";
                    case MARKETING_TARGET: return "0137";
                    case MARKETING_SEGMENTATION: return "0138";
                    case MAKETING_SALES_ANALYSIS: return "0139";
                    case MARKETING_PLANNING: return "0140";
                    case MARKETING_CAMPAIGN: return "0141";
                    case MARKETING_KPI: return "0142";
                    case MARKETING_AB: return "0143";
                    case MARKETING_SOFTWARE: return "0144";
                    case MARKETING_PREDICTIVE_ANALYSIS: return "0145";
                    case MARKETING_LOYALTY: return "0146";
                    case MARKETING_BEHAVIOURAL: return "0147";
                    case MARKETING_FEEDBACK: return "0148";
                    case MARKETING_CRO: return "0149";
                    case 15: return "0150";

                }

            }break;

            // Logistic block, codes 0181 to 0195.
            case 4:{

                switch (typeResearch){
                    case LOGISTIC_ANALYSIS: return "0181";
                    case LOGISTIC_FLOW_ANALYSIS: return "0182";
                    case LOGISTIC_BENCHMARK: return "0183";
                    case LOGISTIC_DOCUMENTATION: return "0184";
                    case LOGISTIC_STORE: return "0185";
                    case LOGISTIC_ROBOTICS: return "0186";
                    case LOGISTIC_DISTRIBUTION: return "0187";
                    case LOGISTIC_TRANSPORTS: return "0188";
                    case LOGISTIC_POST_SALES: return "0189";
                    case LOGISTIC_EFFICIENCY: return "0190";
                    case LOGISTIC_SOFTWARE: return "0191";
                    case LOGISTIC_AI: return "0192";
                    case LOGISTIC_IOT: return "0193";
                    case LOGISTIC_CONTINUOUS_IMPROVEMENT: return "0194";
                    case 15: return "0195";

                }

            }break;

        }

        // Reached when the area is outside 1 to 5 or the type is outside 1 to 15. No inner switch
        // has a default, and each area block ends with break.
        return "";
    }

    /**
     * The cap depends only on type, not area. Types up to 4 get 10, including zero and negatives;
     * types 5 to 10 get 15; types above 10 get 20. Summed over types 1 to 15 this is 4×10 + 6×15 +
     * 5×20 = 230.
     */
    public int getMaxSubLevel(int type){

        if(type<=4)
            return 10;
        else if(type<=10)
            return 15;
        else
            return 20;
    }

    //---------------------------------------Class for research------------------------------------------

    public static class ResearchAsset{

        /**
         * Every ResearchAsset field is public and non-final, so callers can read or change values
         * without the getters, even after construction.
         */
        public String benefit;

        /**
         * Int companion to benefit; no range is checked.
         */
        public int assetBenefit;

        /**
         * Cost is held as text rather than a number, so callers must parse it for any arithmetic.
         */
        public String cost;

        /**
         * BigInteger allows durations beyond the range of long; the constructor stores whatever it
         * is given, null included.
         */
        public BigInteger secondsDuration;

        /**
         * impact1 and impact2 each form a triple of a text, an int and a value text, stored side
         * by side.
         */
        public String impact1;

        public int assetImpact1;

        public String valueImpact1;

        public String impact2;

        public int assetImpact2;

        public String valueImpact2;

        /**
         * Stored exactly as passed; no bounds are enforced.
         */
        public int probability;

        /**
         * Assigns all eleven arguments in order with no checks. valueImpact1 and impact2 are
         * adjacent Strings, so swapping them at a call site still compiles.
         */
        public ResearchAsset(String benefit, int assetBenefit, String cost, BigInteger secondsDuration, String impact1, int assetImpact1, String valueImpact1, String impact2, int assetImpact2, String valueImpact2, int probability){

            this.benefit=benefit;
            this.assetBenefit=assetBenefit;
            this.cost=cost;
            this.secondsDuration=secondsDuration;
            this.impact1=impact1;
            this.assetImpact1=assetImpact1;
            this.valueImpact1=valueImpact1;
            this.impact2=impact2;
            this.assetImpact2=assetImpact2;
            this.valueImpact2=valueImpact2;
            this.probability=probability;
        }

        /**
         * Getters return fields directly. String and BigInteger are immutable, so a returned value
         * cannot alter the asset, though the public fields still can be changed.
         */
        public int getAssetBenefit() {
            return assetBenefit;
        }

        public int getAssetImpact1() {
            return assetImpact1;
        }

        public int getAssetImpact2() {
            return assetImpact2;
        }

        public String getBenefit() {
            return benefit;
        }

        public String getCost() {
            return cost;
        }

        public String getImpact1() {
            return impact1;
        }

        public String getImpact2() {
            return impact2;
        }

        public int getProbability() {
            return probability;
        }

        public BigInteger getSecondsDuration() {
            return secondsDuration;
        }

        public String getValueImpact1() {
            return valueImpact1;
        }

        public String getValueImpact2() {
            return valueImpact2;
        }
    }



    /**
     * A fixed count that ignores the area and type tables above; it is not derived from
     * getMaxSubLevel.
     */
    public int getTotalLevels(){
        return 633;

    }


}
