/*
 * Works out loan terms for a server: an interest rate scaled by an executive's level, the daily
 * installment for a borrowed amount, and the maximum that may be borrowed from cash and last-day
 * revenue. It also lists pending installments stored as queued messages. All money values are
 * BigInteger with fixed-point scaling by GeneralSettings.ESPONENTIAL_FACTOR, and every division
 * truncates toward zero.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.GeneralSettings;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class LoanManager {

    public static final int MAX_LOANS = 2;
    /**
     * Number of days a loan is split over; getLoanInstallment divides the amount by it.
     */
    public static final BigInteger LOAN_DAYS = new BigInteger("14");
    public static final Integer iLOAN_DAYS = 14;
    /**
     * These values are public instance fields, so each new instance from get starts with them.
     */
    public BigInteger baseRate = new BigInteger("5000000");
    public BigInteger loanCeiling = new BigInteger("100000000000");
    public BigInteger returnFactor = new BigInteger("500000");
    public BigInteger LOAN_FISCAL_PERIOD = new BigInteger("2");

    public Context context;

    public LoanManager(Context context){
        this.context = context;
    }

    public static synchronized LoanManager get(Context context) {
        return new LoanManager(context.getApplicationContext());
    }

    public class Installment{
        public int idQueue;
        public BigInteger amount;
        public String dateTimeToPay;
        public String loanDateTime;

        public Installment(int idQueue, BigInteger amount, String dateTimeToPay, String loanDateTime) {
            this.idQueue = idQueue;
            this.amount = amount;
            this.dateTimeToPay = dateTimeToPay;
            this.loanDateTime = loanDateTime;
        }

        public BigInteger getAmount() {
            return amount;
        }

        public String getDateTimeToPay() {
            return dateTimeToPay;
        }

        public int getIDQueue() {
            return idQueue;
        }

        public String getLoanDateTime() {
            return loanDateTime;
        }
    }

    /**
     * Computes baseRate * (2F - level) / F, where F is ESPONENTIAL_FACTOR and level is the
     * executive level read with argument 5. A level of F gives baseRate, and a level of 0 gives
     * twice baseRate.
     */
    public BigInteger getLoanRate(int server){
        DAOPeople daoPeople = DAOPeople.get(context);

        BigInteger loanPersonLevel = daoPeople.getExecutiveLevel(server,5);
        BigInteger loanPercentageFactor = GeneralSettings.ESPONENTIAL_FACTOR.subtract(loanPersonLevel);
        BigInteger referenceInterest = GeneralSettings.ESPONENTIAL_FACTOR.add(loanPercentageFactor);
        BigInteger rampLoanRate = this.baseRate.multiply(referenceInterest).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        return rampLoanRate;
    }

    /**
     * Adds interest to the daily share: share * rate / F / ESPONENTIAL_HUNDRED * 2. Truncation at
     * each division can drop small amounts; an amount of 1400 gives a share of 100 before
     * interest.
     */
    public BigInteger getLoanInstallment(BigInteger amount, BigInteger loanRate){
        BigInteger rampInstallament = amount.divide(LOAN_DAYS);
        rampInstallament = rampInstallament.add(rampInstallament.multiply(loanRate).divide(GeneralSettings.ESPONENTIAL_FACTOR).divide(GeneralSettings.ESPONENTIAL_HUNDRED).multiply(LOAN_FISCAL_PERIOD));
        return rampInstallament;
    }

    /**
     * The game limit is loanCeiling minus cash, and the revenue limit is the last-day return *
     * returnFactor / F. With positive cash only the revenue limit is returned; otherwise the
     * larger of the two is returned.
     */
    public BigInteger getLoanMaxAmount(int server){
        DAOMoney daoMoney = DAOMoney.get(context);
        BigInteger cash = daoMoney.getCash(server);
        BigInteger loanMaxByGame = Helpers.multiplyBigInteger("-1",cash).add(loanCeiling);
        BigInteger lastdayreturn = daoMoney.getCompanyLastDayReturn(server);
        BigInteger loanMaxByFatturati = lastdayreturn.multiply(returnFactor).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        // BigInteger.compareTo returns exactly -1, 0 or 1, so comparing with 1 means strictly
        // greater.
        if (cash.compareTo(BigInteger.ZERO)==1){
            return loanMaxByFatturati;
        }else if(loanMaxByFatturati.compareTo(loanMaxByGame)==1){
            return loanMaxByFatturati;
        }else{
            return loanMaxByGame;
        }
    }

    /**
     * Reads every queued message of type 17 for the server and maps each row to an Installment.
     * The amount is parsed from a string, and the two timestamps are kept as the stored strings.
     */
    public List<Installment> getInstallments(int server){
        Cursor cursor = DAOQueue.get(context).getMessagesByType(server, 17);
        List<Installment> listInstallment = new ArrayList<>();
        while(cursor.moveToNext()) {
            int idQueue = cursor.getInt(cursor.getColumnIndex("IDQueue"));
            BigInteger amount = new BigInteger(cursor.getString(cursor.getColumnIndex("Amount")));
            String dateTimeToPay = cursor.getString(cursor.getColumnIndex("DateTimeToExecute"));
            String loanDatetime = cursor.getString(cursor.getColumnIndex("DateTimeSet"));
            listInstallment.add(new Installment(idQueue,amount,dateTimeToPay,loanDatetime));
        }
        cursor.close();
        return listInstallment;
    }
}
