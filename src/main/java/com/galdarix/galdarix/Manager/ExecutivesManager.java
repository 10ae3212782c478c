package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;

import java.math.BigInteger;

/**
 * Executive training, rehire checks and loan setup. Each of them changes cash and notifies
 * FactoriesContext.
 */
public class ExecutivesManager {

    private static final String TAG = "com.galdarix.galdarix.Manager.ExecutivesManager";

    public Context context;

    public ExecutivesManager(Context context){
        this.context = context;
    }

    /**
     * Each call builds a new instance holding the application context.
     */
    public static synchronized ExecutivesManager get(Context context) {
        return new ExecutivesManager(context.getApplicationContext());
    }

    
    /**
     * Trains an executive: charges the training cost and queues the end of the training
     * @param idUser the user
     * @param idExecutive the executive to train
     * @param layout the view used to show alerts
     * @return "ok" on success, an empty string otherwise
     */
    public String Train(int idUser,int idExecutive,View layout) {


        //obtains current server time in string format
        DAOPeople objDAOPeople = DAOPeople.get(context);
        DAOMoney objDAOMoney = DAOMoney.get(context);
        String LocalDateTime = Utilities.getLocalDateTimeNow();
        String strDatePrecomputed = Utilities.getServerDateTimeNow(context, LocalDateTime,false);
        // Without server time, nothing is charged or queued.
        if (strDatePrecomputed == null) {
            //Visualizza l'errore di connessione
            UtilitiesInteraction.showAlert(layout, this.context.getString(R.string.Offline),false);
            return "";
        }



        //Stops if this executive has reached the max ability
        BigInteger Ability = objDAOPeople.getExecutiveAbility(idUser,idExecutive);
        // Checked before cash, so an executive at max ability is never charged.
        if (Ability.compareTo(DAOPeople.MAX_ABILITY)==0){ // if equal to max
            //Max level reached
            UtilitiesInteraction.showAlert(layout, this.context.getString(R.string.MaxLevelReached),false);
            return "";
        }


        //Stops if the user hasn't enough cash
        BigInteger Cash = objDAOMoney.getCash(idUser);
        BigInteger Cost = objDAOPeople.getTrainCostBI(idUser,idExecutive);
        // Equal cash is enough: with cash 100 and cost 100, training proceeds.
        if (Cash.compareTo(Cost)==-1){ // if Cash < Cost
            //Not enough money
            UtilitiesInteraction.showAlert(layout, this.context.getString(R.string.NotEnoughMoney),false);
            return "";
        }


        //Charges the training cost
        objDAOPeople.ChargeTrainingCost(idUser,idExecutive,strDatePrecomputed);

        //Notify the observers that cash changed
        FactoriesContext objFactoriesContext = (FactoriesContext)context.getApplicationContext();
        objFactoriesContext.CashChanged();


        //Create queue message that finishes at the endDate
        DAOQueue objDAOQueue = DAOQueue.get(context);

        //add seconds
        Integer IDPerson = objDAOPeople.getIDPerson(idUser,idExecutive);
        // The training length goes from BigInteger through its text to int. Values above
        // 2147483647 make parseInt throw after the cost has already been charged. For example,
        // 3600 ends one hour after the start.
        String strEndDate = Utilities.addSecond(strDatePrecomputed, Integer.parseInt(String.valueOf(objDAOPeople.getTrainSecondsBI(idUser, idExecutive))));
        // The message starts at the same server time used for the charge.
        objDAOQueue.createNewQueueMessage(idUser, strDatePrecomputed, strEndDate, 11, idExecutive,IDPerson,DAOPeople.HOLIDAY_RELIABILITY);

        return "ok";

    }//end Train


    /**
     * Determine if cv can be hired
     * @param idUser the user
     * @param idExecutive the executive to check
     * @param dateTimeNow the current date and time
     * @return the result of the check
     */
    public CanHire canHire(int idUser, int idExecutive,String dateTimeNow) {
        String strDateTimeDismiss;
        DAOPeople objDAOPeople = DAOPeople.get(context);
        Cursor dbCursor = objDAOPeople.getPerson(idUser, idExecutive);
        // An executive with no person row cannot be hired.
        if (dbCursor.getCount() == 0) {

            dbCursor.close();
            return new CanHire(false,"",0);
        } else{
            dbCursor.moveToFirst();
            strDateTimeDismiss = dbCursor.getString(dbCursor.getColumnIndex("Dismiss"));
            dbCursor.close();

            //Se Dismiss is null allora lo vuoi
            if (strDateTimeDismiss == null) return new CanHire(true,"",0);

            // An empty dismiss date counts the same as never dismissed.
            if (strDateTimeDismiss.equals("")) {
                return new CanHire(true,"",0);
            }

            //Compara le date controllando che siano maggiore di 7 giorni (in sencondi)
            int secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(dateTimeNow), Utilities.ConvertToDate(strDateTimeDismiss));
            // Hiring is refused below 604800 seconds. Three days gives 259200, which is refused
            // and returned so the caller can show it. Exactly seven days is allowed.
            Log.d(TAG, "CanHire strDateTimeDismiss " + strDateTimeDismiss);
            Log.d(TAG, "CanHire secondsDifference " + secondsDifference);
            //7 days * 24 hours * 3600 seconds
            if (secondsDifference < 604800) return new CanHire(false,strDateTimeDismiss,secondsDifference);

            //Altrimenti lo vuoi
            return new CanHire(true,"",0);

        }
    }

    /**
     * Set loan
     * @param cashAmount the amount added to the cash
     * @param loanAmountString the loan amount
     * @param recurrenceData the recurrence of the loan payments
     * @param view the view used to show alerts
     */
    public void setLoan(String cashAmount, String loanAmountString,String recurrenceData,View view) {

        // Both writes use the id from getActiveServer, not a user passed in.
        DAOUsers objDAOUsers = DAOUsers.get(this.context);
        DAOMoney objDAOMoney = DAOMoney.get(this.context);

        // prende l'importo del finanziamento
        BigInteger bloanValue = new BigInteger(loanAmountString);
        // Both amounts are parsed before any check, so text that is not an integer throws even
        // when offline.
        BigInteger bcashAmount = new BigInteger(cashAmount);


        // A null or empty recurrence is reported as offline, and nothing is written.
        if (recurrenceData == null || recurrenceData.equals("")) {
            //Not connected
            UtilitiesInteraction.showAlert(view, context.getString(R.string.Offline), false);
            return;
        }

        if (bloanValue.compareTo(BigInteger.ZERO) == 0) {
            //No value selected
            UtilitiesInteraction.showAlert(view, context.getString(R.string.PleaseSelectAmount), false);
            return;
        }


            /*Registra SUBITO la recurrence del finanziamento*/
        objDAOMoney.SetRecursivePayments(objDAOUsers.getActiveServer(), bloanValue, LoanManager.iLOAN_DAYS, recurrenceData);

            /*Aggiorna la liquidità*/
        objDAOMoney.UpdateCash(objDAOUsers.getActiveServer(), bcashAmount, 0);

            /*Segnala che qualcosa è cambiato in termini di liquidità*/
        FactoriesContext objFactoriesContext = (FactoriesContext)this.context.getApplicationContext();
        objFactoriesContext.CashChanged();

        UtilitiesInteraction.showAlert(view, context.getString(R.string.LoanAsked), true);
    }


    /**
     * Contains informations after checking if a dismissed executive can be hired
     * (at least 7 days since dismissed has elapsed)
     */
    public class CanHire {

        public boolean hireAllowed;
        public String dateTimeDismiss;
        public int secondsDifference;


        /**
         * dateTimeDismiss is empty and secondsDifference is 0 unless the seven-day rule refused
         * the hire.
         */
        public CanHire(boolean hireAllowed, String dateTimeDismiss,int secondsDifference) {

            this.hireAllowed = hireAllowed;
            this.dateTimeDismiss =dateTimeDismiss;
            this.secondsDifference = secondsDifference;
        }

        /**
         * This is a method named like the class, not a constructor, because it declares a return
         * type.
         */
        public boolean CanHire(){
            return hireAllowed;
        }

        public String getDateTimeDismiss() {
            return dateTimeDismiss;
        }

        public int getSecondsDifference() {
            return secondsDifference;
        }
    }
}
