package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;

/**
 * Questa classe gestisce le operazioni sulla tabella PEOPLE del database
 * contente i dati relativi alle persone che possono essere o meno assunte
 * come manager dal giocatore.
 */

public class DAOPeople {
    public final static Integer HOLIDAY_HOURS = 24;
    /**
     * 60 × 60 × 24 = 86400 seconds, the same period as HOLIDAY_HOURS.
     */
    public final static Integer HOLIDAY_SECONDS = 60 * 60 * 24;
    /**
     * il valore di riliabilità perso ogni giorno.
     */
    public final static BigInteger EVERY_DAY_RELIABILITY = new BigInteger("-20000");
    // 1150000 salario + 15%
    public final static BigInteger SALARY_INCREASE = new BigInteger("1150000");
    //Incremento di fedeltà dopo un aumento di stipendio
    public final static BigInteger SALARY_INCREASE_RELIABILITY = new BigInteger("50000");
    // incremento di fedeltà dopo un giorno di vacanza.
    public final static BigInteger HOLIDAY_RELIABILITY = new BigInteger("100000");
    // il valore massimo consentito per l'affidabilità di un dirigente.
    public final static BigInteger MAX_RELIABILITY = new BigInteger("1000000");
    // il valore massimo consentito per l'abilità di un dirigente.
    public final static BigInteger MAX_ABILITY = new BigInteger("1000000");
    // quantità di abilità guadagnata ogni periodo di aggiornamento nel training.
    public final static BigInteger TRAIN_INCREASE_ABILITY = new BigInteger("10000");
    // aumento dell'abilità del dirigente dopo ogni nuova azione.
    public final static BigInteger ACTION_CHANGE_ABILITY = new BigInteger("10000");
    // costo necessario per una sessione di training per ogni livello attuale del dirigente
    public final static BigInteger TRAIN_COST_PER_LEVEL = new BigInteger("100000000");
    // secondi di attesa per una sessione di training per ogni livello attuale del dirigente
    public final static BigInteger TRAIN_SECONDS_TO_WAIT_PER_LEVEL = new BigInteger("90");
    public final static int TYPE_PEOPLE_TO_HIRE = 1;
    public final static int TYPE_MANAGEMENT = 2;
    public final static int PERSON_HR = 1;
    public final static int PERSON_MARKETING = 2;
    public final static int PERSON_LOGISTIC = 3;
    public final static int PERSON_OPERATIONS = 4;
    public final static int PERSON_CFO = 5;
    public final static int PERSON_SECURITY = 6;
    public final static int PERSON_QUALITY = 7;
    public final static int PERSON_INNOVATION = 8;
    // La persona è disponibile per essere assunta.
    public final static int PERSON_STATE_AVAILABLE = 0;
    // La persona non è disponibile perchè è già stata assunta.
    public final static int PERSON_STATE_UNAVAILABLE = 1;
    // Il dirigente è in vacanza.
    public final static int PERSON_STATE_VACATION = 2;
    public final static String logTag = DAOPeople.class.getSimpleName();
    public final static int TEMPORARY_PERIOD = 3;
    /**
     * 604800 seconds is 7 × 86400, a period of seven days.
     */
    public final static int SECONDS_TO_WAIT_AFTER_DISMISS = 604800;

    public Context context;

    public DAOPeople(Context context) {
        this.context = context;
    }

    /**
     * A new instance is returned on every call, holding the application context rather than the
     * caller's.
     */
    public static synchronized DAOPeople get(Context context) {
        return new DAOPeople(context.getApplicationContext());
    }

    /**
     * questo metodo consente di concedere al dirigente una vacanza. La vacanza viene registrata
     * facendo diventare la riga del dirigente in vacanza e quindi disattiva per un periodo di tempo.
     *
     * @param server id del server del giocatore
     * @param role   ruolo del dirigente da mandare in vacanza
     */
    public void AllowExecutiveHoliday(Integer server, Integer role) {
        // Setting the vacation state makes getActiveExecutive skip this executive and stops level
        // changes after actions until TerminateExecutiveHoliday.
        DBManager db = DBManager.getInstance(context);
        ContentValues cv = new ContentValues();
        cv.put("State", PERSON_STATE_VACATION);
        db.UpdateData("EXECUTIVES", cv, "Server = " + server + " AND Role = " + role);
    }

    /**
     * Dedurre il costo del trainig del dirigente.
     *
     * @param idServer id del server del giocatore.
     * @param role     ruolo del dirigente.
     * @param time     momento nel quale il messaggio di costo viene inserito nella coda.
     */
    public void ChargeTrainingCost(int idServer, int role, String time) {
        // The cost comes from the current level, so it is computed from the level at the moment of
        // this call.
        BigInteger trainCost = getTrainCostBI(idServer, role);
        DAOMoney daoMoney = DAOMoney.get(context);
        // The same amount is both taken from cash and recorded as an "other cost" entry at the
        // given time.
        daoMoney.UpdateCash(idServer, trainCost, 1);
        daoMoney.UpdateOtherCosts(idServer, 46, 0, 0, "Training", String.valueOf(trainCost), time);
    }

    /**
     * aumenta lo stipendio del dirigente.
     *
     * @param server id del server del giocatore
     * @param role   ruolo del dirigente
     */
    public void ExecutiveIncreaseSalary(Integer server, Integer role) {
        DBManager db = DBManager.getInstance(context);
        // prendi attuale valore
        Cursor cExecutive = getExecutive(server, role);
        // The salary is read through getExecutive, so any state is accepted. It must be numeric,
        // not "-".
        String strSalary = Helpers.readFirstStringAndClose(cExecutive, "Salary");
        // aumenta salario del 15%
        BigInteger tmp = new BigInteger(strSalary).multiply(SALARY_INCREASE).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        // aggiorna stipendio nel DB
        ContentValues cv = new ContentValues();
        // Multiplying before dividing keeps precision; the result is truncated by integer
        // division. SALARY_INCREASE is a scaled 1.15 factor relative to ESPONENTIAL_FACTOR.
        cv.put("Salary", String.valueOf(tmp));
        db.UpdateData("EXECUTIVES", cv, "Server = " + server + " AND Role = " + role);
    }

    /**
     * licenzia il dirigente.
     *
     * @param server  id del server
     * @param role    ruolo del dirigente da licenziare
     * @param fail    flag che indica se il licenziamento è causato da un fallimento estremo
     * @param curTime data attuale
     */
    public void FireExecutive(Integer server, Integer role, Boolean fail, String curTime) {
        // IDPerson is read before initializeExecutives blanks the row, which sets IDPerson to 0.
        // Reading it later would update the wrong PEOPLE row.
        Integer IDPerson = getIDPerson(server, role);
        DAOQueue daoQueue = DAOQueue.get(context);
        // Both branches read ability, reliability and salary before initializeExecutives, because
        // that call overwrites them with the "-" placeholders. Only the non-fail branch also
        // lowers Luck and sends a notice.
        if (fail) {
            // E' stato licenziato per un fallimento.
            // prendi attuale valore di abilità
            String strLevel = String.valueOf(getExecutiveAbility(server, role));
            // prendi valore di affidabilità salvato dell'impiegato ora licenziato.
            // Se non ha valore, bisogna mettere quello di partenza.
            String strReliability = String.valueOf(getExecutiveReliability(server, role));
            // Questo aggioramento è per quando l'entry del DB è stata fatta con valori nulli.
            UpdatePeople(server, IDPerson, strLevel, getExecutiveSalary(server, role), strReliability);
            // Type 8 is the daily salary message queued by PayExecutive. Removing it stops any
            // further payments for this role.
            daoQueue.DeleteMessages(server, 8, role);
            daoQueue.DeleteMessages(server, 10, role);
            daoQueue.DeleteMessages(server, 11, role);
            // Portare i valori ad uno stato nullo.
            initializeExecutives(server, role);
            // segna la persona come non disponibile e registra il licenziamento.
            setPeopleState(server, IDPerson, PERSON_STATE_UNAVAILABLE);
            // The dismiss time is stored on the PEOPLE row, so it stays after the EXECUTIVES row
            // for the role is reset.
            updateDismissDateTime(server, IDPerson, curTime);
        } else {
            // E' stato licenziato per un altro tipo di motivo.
            // Ogni attività deve essere interrotta da essere eseguita.
            // Sia quelle attuali che quelle che devono ancora venire.
            daoQueue.DeleteMessages(server, 8, role);
            daoQueue.DeleteMessages(server, 10, role);
            daoQueue.DeleteMessages(server, 11, role);
            // prendi attuale valore di abilità
            String strLevel = String.valueOf(getExecutiveAbility(server, role));
            // Name, surname and role text are read here because after initializeExecutives they
            // are "-".
            String strFirstName = getExecutiveName(server, role);
            String strLastName = getExecutiveSurname(server, role);
            String strRole = getRoleDescription(role);
            Log.d(logTag, "FireExecutive - strLevel " + strLevel);
            // prendi attuale valore di affidabilità
            String strReliability = String.valueOf(getExecutiveReliability(server, role));
            Log.d(logTag, "FireExecutive - strReliability " + strReliability);
            // Questo aggioramento è per quando l'entry del DB è stata fatta con valori nulli.
            UpdatePeople(server, IDPerson, strLevel, getExecutiveSalary(server, role), strReliability);
            // Svuotare i valori per il dirigente.
            initializeExecutives(server, role);
            // segna la persona come non disponibile e registra il licenziamento.
            setPeopleState(server, IDPerson, PERSON_STATE_UNAVAILABLE);
            updateDismissDateTime(server, IDPerson, curTime);
            // riduce il KPI "Luck" dell'affidabilità del dirigente licenziato.
            DAOKPI daoKPI = DAOKPI.get(context);
            // The Luck KPI is lowered by the full reliability of the fired executive, passed as a
            // negated delta. For example, a reliability of 300000 is sent as "-300000".
            String strOldAff = String.valueOf((new BigInteger(strReliability)).multiply(new BigInteger("-1")));
            daoKPI.updateKPI(server, "Luck", strOldAff);
            DAONotices daoNotices = DAONotices.get(context);
            StringBuilder sbTitle = new StringBuilder();
            Helpers.appendResAndTwoStrings(context, R.string.FireNotificationStart, sbTitle, " ", strRole);
            String strTitle = Helpers.appendResString(context, R.string.FireNotificationEnd, sbTitle.append(" "));
            String strDescription = Helpers.appendResString(context, R.string.FireNotificationDescription,
                    new StringBuilder().append(strFirstName).append(" ").append(strLastName).append(" "));
            daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, curTime, strTitle, strDescription);
            NotificationsManager.get(context).sendNotificationIfNecessary(server, 4, curTime);
        }
    }

    /**
     * nuovo dirigente, dal momento in cui il DB lo rende disponibile nell'entry
     * ridirigere l'operazione ad un nuovo processo.
     *
     * @param server        id del server
     * @param IDPerson      id della persona in modo da recuperare i dati.
     * @param role          ruolo della persona.
     * @param applyContract flags che indica se il messaggio deve partire dalla settimana successiva.
     * @param curTime       data attuale in modo da definire qualsiasi costo attuale e le tempistiche
     */
    public void NewExecutive(Integer server, Integer IDPerson, Integer role, boolean applyContract, String curTime) {
        // This only updates the existing EXECUTIVES row for the role, so it relies on
        // initializeExecutives having created it.
        DBManager localDB = DBManager.getInstance(context);
        String strWhere = Helpers.concatIntegers("Server = ", server, " AND Role = ", role);
        // prendi le informazioni della perssona assunta.
        Cursor cPeople = getPeople(server, IDPerson);
        String strName = Helpers.readFirstString(cPeople, "Name");
        // These reads rely on the cursor already having been moved to the first row by
        // readFirstString. The last read closes it.
        String strSurname = cPeople.getString(cPeople.getColumnIndex("Surname"));
        String strGender = cPeople.getString(cPeople.getColumnIndex("Gender"));
        Integer age = Helpers.getIntColumn(cPeople, "Age");
        String strLevel = cPeople.getString(cPeople.getColumnIndex("Level"));
        String strPic = cPeople.getString(cPeople.getColumnIndex("Picture"));
        String strSalary = cPeople.getString(cPeople.getColumnIndex("Salary"));
        String strReliability = Helpers.readStringAndClose(cPeople, "Reliability");
        // applica la tabella RUOLI EXECUTIVE
        ContentValues cv1 = new ContentValues();
        cv1.put("IDPerson", IDPerson);
        cv1.put("Role", role);
        cv1.put("Name", strName);
        cv1.put("Gender", strGender);
        cv1.put("Surname", strSurname);
        cv1.put("Age", age);
        cv1.put("Level", strLevel);
        cv1.put("Picture", strPic);
        cv1.put("Salary", strSalary);
        cv1.put("Reliability", strReliability);
        // State is set to available before payments are scheduled, so getActiveExecutive finds the
        // new executive at once.
        cv1.put("State", PERSON_STATE_AVAILABLE);
        // PayExecutive reads the salary from PEOPLE, not from the row written here.
        localDB.UpdateData("EXECUTIVES", cv1, strWhere);
        // programma i pagamenti giornalieri del dirigente.
        PayExecutive(server, IDPerson, role, applyContract, curTime);
        EventConstructionsManager.get(context).manageManagementHiring(server, role);
    }

    /**
     * metodo che inserisce nella coda i messaggi di costo giornalieri del dirigente
     * e registra la data di fine contratto.
     *
     * @param server        id del server
     * @param IDPerson      id della persona in modo da recuperare i dati.
     * @param role          ruolo della persona.
     * @param applyContract flags che indica se il messaggio deve parire dalla settimana successiva.
     * @param curTime       data attuale in modo da definire qualsiasi costo attuale e le tempistiche
     */
    public void PayExecutive(Integer server, Integer IDPerson, Integer role, boolean applyContract, String curTime) {
        DAOQueue daoQueue = DAOQueue.get(context);
        BigInteger msgCost;
        BigInteger tmp;
        // The weekly salary is split into seven daily messages. Integer division drops the
        // remainder, for example 1000 / 7 = 142 per day.
        BigInteger seven = new BigInteger(String.valueOf(7));
        // recupera il salario della persona assunta da usare come costo giornaliero da una settimana di salario.
        tmp = get(context).getPeopleSalaryBI(server, IDPerson);
        // calcola il costo giornaliero
        msgCost = tmp.divide(seven);
        // The empty value would only be stored if the loop never ran. That cannot happen while
        // startDay is below 21.
        String endContractTime = "";
        int startDay = 0;
        // Without the contract delay the loop runs i = 0..20: 21 messages at +24h up to +504h.
        // With it, i = 6..20: 15 messages, the first at +168h.
        if (applyContract) {
            // si parte dal settimo giorno.
            startDay = 6;
        }
        // Lancia solo i messaggi per i prossimi 21 giorni.
        for (int i = startDay; i < 21; i++) {
            // Recupera l'effettiva ora del messaggio.
            int hourDif = (i + 1) * 24;
            // endContractTime is always the last message time, curTime + 504 hours, because the
            // loop always ends at i = 20. getStartContract relies on this.
            endContractTime = Utilities.addHour(curTime, hourDif);
            daoQueue.createNewQueueMessage(server, curTime, endContractTime, 8, role, IDPerson, msgCost);
            Helpers.logInt("PayExecutive - day ", i, logTag);
        }
        // applica il tempo di fine per il giocatore.
        DBManager db = DBManager.getInstance(context);
        String strWhere = Helpers.concatIntegers("Server = ", server, " AND Role = ", role);
        // EndContract is the time of the last queued payment, not a separate contract length.
        Helpers.updateRecord("EndContract", endContractTime, db, "EXECUTIVES", strWhere);
    }

    /**
     * questo metodo è in grado di terminare il contratto del dirigente
     * al recupero di tutte le informazioni del dirigente (ID entry, ruolo).
     *
     * @param server  id del server del giocatore.
     * @param cResult il risultato del messaggio della coda.
     */
    public void TerminateExecutiveContract(Integer server, Cursor cResult) {
        // recupera il ruolo executive.
        cResult.moveToFirst();
        // Role and IDPerson come from the queue message, not from the current EXECUTIVES row. The
        // cursor is closed here, so the caller must not use it again.
        Integer role = cResult.getInt(cResult.getColumnIndex("Role"));
        Integer IDPerson = cResult.getInt(cResult.getColumnIndex("IDPerson"));
        cResult.close();
        // prendi attuale valore di abilità
        String strLevel = String.valueOf(getExecutiveAbility(server, role));
        // prendi valore di riliabilità dell'impiegato licenziato.
        // se non ha il valore, devono essere assegnati valori di partenza.
        String strReliability = String.valueOf(getExecutiveReliability(server, role));
        // L'update dei valori di esecutivi lasciati liberi.
        UpdatePeople(server, IDPerson, strLevel, getExecutiveSalary(server, role), strReliability);
        // Unlike FireExecutive, no queue messages are deleted and no dismiss time is recorded
        // here.
        initializeExecutives(server, role);
        // segna la persona come non disponibile.
        setPeopleState(server, IDPerson, PERSON_STATE_UNAVAILABLE);
    }

    /**
     * toglie uno stato di vacanza dallo stato del diriggente.
     *
     * @param server id del server
     * @param role   ruolo del dirigente prendendo la vacanza.
     */
    public void TerminateExecutiveHoliday(Integer server, Integer role) {
        DBManager db = DBManager.getInstance(context);
        ContentValues cv = new ContentValues();
        // Returning to available makes the executive visible again to getActiveExecutive and to
        // the level updates.
        cv.put("State", PERSON_STATE_AVAILABLE);
        db.UpdateData("EXECUTIVES", cv, "Server = " + server + " AND Role = " + role);
    }

    /**
     * aggiorna il livello del dirigente dopo il training, se è attivo o in vacanza.
     *
     * @param idServer id del server
     * @param role     ruolo che fa training
     */
    public void TrainExecutive(Integer idServer, Integer role) {
        // The state is read twice, with two separate queries. A vacation state passes this check,
        // and UpdateExecutiveLevelAfterTrain accepts it as well.
        if (getExecutiveState(idServer, role) == PERSON_STATE_AVAILABLE ||
                getExecutiveState(idServer, role) == PERSON_STATE_VACATION) {
            // aggiorna il livello di abilità del dirigente
            UpdateExecutiveLevelAfterTrain(idServer, role);
        }
    }

    /**
     * Ogni volta che il dirigente esegue una nuova azione, l'abilità cambia del valore indicato.
     * Solo se il dirigente è ancora disponibile.
     *
     * @param server id del server
     * @param role   ruolo del dirigente che esegue l'azione.
     */
    public void UpdateExecutiveLevelAfterAction(Integer server, Integer role, BigInteger accoppiamento) {
        // Actions change the level only for an available executive. Vacation and blank rows are
        // left unchanged.
        if (getExecutiveState(server, role) == PERSON_STATE_AVAILABLE) {
            DBManager localDB = DBManager.getInstance(context);
            ContentValues cv = new ContentValues();
            // rispettivo ruolo del dirigente utilizzato da fare training.
            BigInteger tmp = getExecutiveLevel(server, role);
            tmp = tmp.add(accoppiamento);
            // A result above MAX_ABILITY is discarded rather than capped. For example, 995000 +
            // 10000 = 1005000 keeps 995000, while exactly 1000000 is stored.
            if (tmp.compareTo(MAX_ABILITY) == 1) {
                return;
            }
            // aggiorna il livello di abilità del dirigente.
            cv.put("Level", (tmp.toString()));
            // aggiorna il database
            localDB.UpdateData("EXECUTIVES", cv, "Server = " + server + " AND Role = " + role);
        }
    }

    /**
     * quando il training è stato completato, l'abilità del dirigente aumenta.
     * Solo se il dirigente è ancora disponibile o in vacanza.
     *
     * @param server id del server
     * @param role   ruolo del dirigente ha fatto il training.
     */
    public void UpdateExecutiveLevelAfterTrain(Integer server, Integer role) {
        int state = getExecutiveState(server, role);
        if (state == PERSON_STATE_AVAILABLE || state == PERSON_STATE_VACATION) {
            DBManager localDB = DBManager.getInstance(context);
            ContentValues cv = new ContentValues();
            //rispettivo ruolo del dirigente usato per fare training.

            BigInteger tmp = getExecutiveAbility(server, role);
            tmp = tmp.add(TRAIN_INCREASE_ABILITY);
            // Same rule as after an action: 995000 + 10000 is not written at all. 990000 + 10000
            // reaches exactly MAX_ABILITY and is stored.
            if (tmp.compareTo(MAX_ABILITY) == 1) {
                return;
            }
            // aggiorna il livello di abilità dell'esecutivo.
            cv.put("Level", (tmp.toString()));
            // aggiorna il database
            localDB.UpdateData("EXECUTIVES", cv, "Server = " + server + " AND Role = " + role);
        }
    }

    /**
     * valori relativi entrano rendendo valori di riliabilità come BigInteger
     * Il valore massimo non può superare MAX_RELIABILITY.
     *
     * @param idServer     id del serverdel giocatore.
     * @param role         ruolo del dirigente.
     * @param strDelta     incremento/decremento da considerare nell'affidabilità.
     */
    public void UpdateExecutiveReliability(Integer idServer, Integer role, String strDelta) {
        // strDelta must be a plain integer string; a negative value lowers reliability. Only the
        // upper bound MAX_RELIABILITY is enforced.
        BigInteger tmp = new BigInteger(strDelta);
        BigInteger reliability = getExecutiveReliability(idServer, role);
        // A current reliability of exactly zero leaves the row unchanged, whatever the delta.
        if (reliability.compareTo(BigInteger.ZERO) == 0) {
            return;
        }
        tmp = reliability.add(tmp);
        String strReliability;
        // Values above the cap are stored as MAX_RELIABILITY. For example, 990000 + 50000 =
        // 1040000 is stored as 1000000.
        if (tmp.compareTo(MAX_RELIABILITY) == 1) {
            // reliability è più grande di max reliability.
            strReliability = String.valueOf(MAX_RELIABILITY);
        } else {
            strReliability = String.valueOf(tmp);
        }
        DBManager localDB = DBManager.getInstance(context);
        ContentValues cv2 = new ContentValues();
        cv2.put("Reliability", strReliability);
        String strWhere = Helpers.concatIntegers("Server = ", idServer, " AND Role = ", role);
        localDB.UpdateData("EXECUTIVES", cv2, strWhere);
    }

    /**
     * aggiorna la tabella PEOPLE fornendo i nuovi valori relativi alla persona.
     *
     * @param server         id del server
     * @param IDPerson       id della persona
     * @param level          nuovo valore per il livello
     * @param salary         valore del nuovo salario della persona
     * @param strReliability valore della nuova affidabilità della persona.
     */
    public void UpdatePeople(Integer server, Integer IDPerson, String level, String salary, String strReliability) {
        ContentValues cv = new ContentValues();
        cv.put("Level", level);
        cv.put("Salary", salary);
        cv.put("Reliability", strReliability);
        String strWhere = "Server = " + server + " AND IDPerson = " + IDPerson;
        DBManager localDB = DBManager.getInstance(context);
        localDB.UpdateData("PEOPLE", cv, strWhere);
    }

    /**
     * Recuperare il livello configurato per uno specifico ruolo.
     *
     * @param idServer id del server
     * @param role     ruolo del quale si richiede il valore.
     * @return BigInteger il valore configurato.
     */
    public final BigInteger getConfiguredLevel(Integer idServer, Integer role) {
        String strLevel = "";
        DAOConfiguration localDB = DAOConfiguration.get(context);
        // role must be one of PERSON_HR..PERSON_INNOVATION (1..8). Any other value leaves strLevel
        // unset before the BigInteger conversion.
        switch (role) {
            // HR, operations, CFO, security, quality and innovation levels do not depend on
            // idServer. Only marketing and logistic use it.
            case PERSON_HR:
                strLevel = localDB.getHRLevel();
                break;
            case PERSON_MARKETING:
                strLevel = localDB.getMarketingLevel(idServer);
                break;
            case PERSON_LOGISTIC:
                strLevel = localDB.getLogisticLevel(idServer);
                break;
            case PERSON_OPERATIONS:
                strLevel = localDB.getOperationsLevel();
                break;
            case PERSON_CFO:
                strLevel = localDB.getFinancialLevel();
                break;
            case PERSON_SECURITY:
                strLevel = localDB.getSecurityLevel();
                break;
            case PERSON_QUALITY:
                strLevel = localDB.getQualityLevel();
                break;
            case PERSON_INNOVATION:
                strLevel = localDB.getInnovationLevel();
                break;
        }
        return new BigInteger(strLevel);
    }

    /**
     * solo il dirigente attivo.
     *
     * @param server id del server
     * @param role   richiesta del ruolo executive (chiave di una singola colonna)
     * @return Cursor cursor contenente l'entry perfetta.
     */
    public Cursor getActiveExecutive(Integer server, Integer role) {
        // Unlike getExecutive, this query filters on State and has no side effects. The cursor may
        // be empty and must be closed by the caller.
        DBManager db = DBManager.getInstance(context);
        StringBuilder sb = new StringBuilder();
        sb.append("Server = ").append(server).append(" AND Role = ").append(role).append(" AND State = ");
        sb.append(PERSON_STATE_AVAILABLE);
        String strWhere = sb.toString();
        return db.getData("EXECUTIVES", null, strWhere, null, null, null, null);
    }

    /**
     * età della persona
     *
     * @param server id del server
     * @return età della persona
     */
    public int getAge(Integer server, Integer role) {
        Cursor cPeople = getExecutive(server, role);
        return Helpers.readFirstIntAndClose(cPeople, "Age");
    }


    /**
     * recupera la data di fine contratto con il dirigente attuale
     *
     * @param server id del server
     * @param role   ruolo del dirigente dal quale si richiede la data del contratto
     * @return String data di fine contratto.
     */
    public String getEndContract(Integer server, Integer role) {
        DBManager db = DBManager.getInstance(context);
        String whereClause = Helpers.concatIntegers("Server = ", server, " AND Role = ", role);
        Cursor c = db.getData("EXECUTIVES", null, whereClause, null, null, null, null);
        String b = Helpers.readFirstStringAndClose(c, "EndContract");
        return b;
    }

    /**
     * recupera l'entry di uno specifico dirigente data la chiave della tubella (server/role)
     *
     * @param server id del server
     * @param role   ruolo del dirigente
     * @return Cursor cursor contenente l'entry ideale.
     */
    public Cursor getExecutive(Integer server, Integer role) {
        Helpers.logInt("Executives Adapter sanitizeExecutive Role ", role, logTag);
        DBManager dbManager = DBManager.getInstance(context);
        // Only a row in PERSON_STATE_AVAILABLE whose Level is "-" gets its State changed to
        // PERSON_STATE_UNAVAILABLE. Rows in other states are left as they are.
        String str = Helpers.newBuilderWithFiveParts("Server = ", server, " AND Role = ", role, " AND STATE = ").append(PERSON_STATE_AVAILABLE).toString();
        Cursor cursor = dbManager.getData("EXECUTIVES", null, str, null, null, null, null);
        int count = Helpers.logCountAndReturn(cursor, Helpers.newBuilderFromString("Executives Adapter sanitizeExecutive count "), logTag);
        // With no available row there is nothing to check, but the unfiltered query below still
        // runs.
        if (count == 0) {
            cursor.close();
        } else {
            String strLevel = Helpers.readFirstString(cursor, "Level");
            int State = cursor.getInt(cursor.getColumnIndex("State"));
            Helpers.logConcatenated("Executives Adapter sanitizeExecutive strLevel ", strLevel, logTag);
            Log.d(logTag, "Executives Adapter sanitizeExecutive State " + State);
            cursor.close();
            // "-" is the placeholder written by initializeExecutives for an empty role.
            if (strLevel.equals("-")) {
                // Un dirigente attivo senza livello viene segnato come non disponibile.
                ContentValues cv = new ContentValues();
                cv.put("State", PERSON_STATE_UNAVAILABLE);
                dbManager.UpdateData("EXECUTIVES", cv, str);
            }
        }
        // The cursor returned has no State filter, so callers see the row for the role in any
        // state, including vacation and blank. The caller must close it.
        DBManager dbManager1 = DBManager.getInstance(context);
        String strWHere1 = Helpers.concatIntegers("Server = ", server, " AND Role = ", role);
        Cursor cursor2 = dbManager1.getData("EXECUTIVES", null, strWHere1, null, null, null, null);
        return cursor2;

    }

    /**
     * recupera il valore attuale per l'abilità di uno specifico dirigente
     *
     * @param idServer id del server
     * @param role     ruolo del dirigente
     * @return BigInteger valore per l'abilità del dirigente.
     */
    public BigInteger getExecutiveAbility(Integer idServer, Integer role) {
        Cursor cExecutives = getExecutive(idServer, role);
        String strLevel = "";
        strLevel = Helpers.readFirstStringAndClose(cExecutives, "Level");
        // An empty role counts as 0 ability here. getExecutiveLevel instead falls back to the
        // configured level.
        if (strLevel.equals("-")) // no executive
        {
            return new BigInteger("0"); // abilità del dirigente non attiva.
        } else {
            return new BigInteger(strLevel);
        }
    }

    /**
     * recupeare il valore di entry data l'ID della persona assunta.
     *
     * @param server   id del server
     * @param IDPerson ID della persona mostrata nella RECCOLTA
     * @return Cursore che punta all'entry delle EXECUTIVE (può essere Nulla)
     */

    public Cursor getExecutiveByID(Integer server, Integer IDPerson) {
        DBManager localDB = DBManager.getInstance(context);
        String strWhere = Helpers.concatIntegers("Server = ", server, " AND IDPerson = ", IDPerson);
        return localDB.getData("EXECUTIVES", null, strWhere, null, null, null, null);
    }

    /**
     * recupera il valore attuale del livello di uno specifico dirigente se esiste.
     * * se no, recupera il valore di partenza.
     *
     * @param server id del server
     * @param role   ruolo dell'esecutivo
     * @return BigInteger valore del livello del dirigente
     */
    public BigInteger getExecutiveLevel(Integer server, Integer role) {
        Cursor cursor = getExecutive(server, role);
        String strLevel;
        cursor.moveToFirst();
        int numOfRows = cursor.getCount();
        // The configured level is returned when there is no row, when the executive is not
        // available, or when Level is "-". Only an available executive with a numeric Level
        // returns its own value.
        if (numOfRows > 0) {
            if (getExecutiveState(server, role) == PERSON_STATE_AVAILABLE) {
                strLevel = Helpers.readFirstStringAndClose(cursor, "Level");
                if (strLevel.equals("-")) // no executive
                {
                    return getConfiguredLevel(server, role); // valore di partenza.
                } else {
                    return new BigInteger(strLevel);
                }
            } else {
                cursor.close();
                return getConfiguredLevel(server, role); // valore di partenza.

            }
        } else {
            cursor.close();
            return getConfiguredLevel(server, role); // valore di partenza.
        }
    }

    /**
     * recuperare il valore attuale del nome di uno specifico dirigente
     *
     * @param server id del server
     * @param role   ruolo dell'esecutivo
     * @return String valore del nome del dirigente.
     */
    public String getExecutiveName(Integer server, Integer role) {
        Cursor cursor = getExecutive(server, role);
        return Helpers.readFirstStringAndClose(cursor, "Name");
    }

    /**
     * recupera il valore attuale di affidabilità di uno specifico dirigente
     *
     * @param idServer Id del server
     * @param role     Ruolo del dirigente
     * @return BigInteger valore dell'affidabilità del dirigente.
     */
    public BigInteger getExecutiveReliability(Integer idServer, Integer role) {
        String strLevel = "";
        Cursor c = getExecutive(idServer, role);
        // For an empty role the configured level is returned as the starting reliability.
        strLevel = Helpers.readFirstStringAndClose(c, "Reliability");
        if (strLevel.equals("-")) // no executive
        {
            return getConfiguredLevel(idServer, role); // valore di partenza.
        } else {
            return new BigInteger(strLevel);
        }
    }

    /**
     * recupera il valore attuale del salario per uno specifico dirigente if exists.
     *
     * @param server id del server
     * @param role   ruolo del dirigente
     * @return String valore del salario del dirigente.
     */
    public String getExecutiveSalary(Integer server, Integer role) {
        Cursor cursor = getExecutive(server, role);
        String strSalary = "";
        // Both a missing row and a "-" placeholder give "0". This lets FireExecutive and
        // TerminateExecutiveContract store it into PEOPLE safely.
        if (cursor.getCount() == 0) {
            cursor.close();
            return "0";
        } else { // executive sicuro esiste.
            strSalary = Helpers.readFirstString(cursor, "Salary");
            if (strSalary.equals("-")) { // no executive
                cursor.close();
                return "0";
            } else {
                cursor.close();
                return strSalary;
            }
        }
    }

    /**
     * recupera il valore dello stato di uno specifico dirigente
     *
     * @param server giusto l'id del server
     * @param role   ruolo del diregente
     * @return int valore di stato del dirigente.
     */
    public int getExecutiveState(Integer server, Integer role) {
        Cursor c = getExecutive(server, role);
        return Helpers.readFirstIntAndClose(c, "State");
    }

    /**
     * recupera il valore attuale del cognome di uno specifico dirigente
     *
     * @param server id del server
     * @param role   ruolo del dirigente
     * @return String valore del cognome del dirigente.
     */
    public String getExecutiveSurname(Integer server, Integer role) {
        Cursor cursor = getExecutive(server, role);
        return Helpers.readFirstStringAndClose(cursor, "Surname");
    }

    /**
     * Ottenere tutti gli executive
     *
     * @param idServer id a cui il manager appartiene
     */
    public Cursor getExecutives(int idServer) {
        DBManager localDB = DBManager.getInstance(context);
        String strWhere = "Server = " + idServer;
        Cursor c = localDB.getData("EXECUTIVES", null, strWhere, null, null, null, null);
        return c;
    }

    /**
     * recuperare il genere di uno specifico executive
     *
     * @param idServer id del server
     * @param role     ruolo dell'esecutivo da recuperare.
     * @return String genere del dirigente.
     */
    public String getGender(int idServer, int role) {
        Cursor cursor = getExecutive(idServer, role);
        cursor.moveToFirst();
        return Helpers.readStringAndClose(cursor, "Gender");
    }

    /**
     * recupera l'ID della persona (in modo che non cambi) che è stato assunto
     * in uno specifico ruolo.
     *
     * @param idServer id del server
     * @param role     ruolo del dirigente
     * @return Integer ID nelle persone converte in integer value
     */
    public Integer getIDPerson(Integer idServer, Integer role) {
        // -1 is returned when no row exists for the role. An empty row that was reset returns 0,
        // the IDPerson written by initializeExecutives.
        Integer idPeople = -1;
        Cursor cursor = getExecutive(idServer, role);
        if (cursor.getCount() == 0) {
            cursor.close();
            return idPeople;
        } else { // executive esiste sicuro.
            cursor.moveToFirst();
            idPeople = cursor.getInt(cursor.getColumnIndex("IDPerson"));
            cursor.close();
            return idPeople;
        }
    }

    /**
     * recupera l'entry della persona che vuole essere assunta, corrispondente al server player id
     *
     * @param server   id del server
     * @param IDPerson ID della persona da recuperare
     * @return Cursor cursor contenente l'entry idea.
     */
    public Cursor getPeople(Integer server, Integer IDPerson) {
        String strWhere = Helpers.concatIntegers("Server = ", server, " AND IDPerson = ", IDPerson);
        DBManager localDB = DBManager.getInstance(context);
        return localDB.getData("PEOPLE", null, strWhere, null, null, null, null);
    }

    /**
     * Recupera il valore attuale per il livello delle informazioni della persona.
     * Prendi il livello, moltiplicalo per 100 e dividi per il valore esponenziale.
     *
     * @param server   id del server
     * @param IDPerson id della persona in modo da recuperare i dati.
     * @return String contenente il calcolo del livello essendo una frazione di un valore interno specifico.
     */
    public String getPeopleLevel(Integer server, Integer IDPerson) {
        Cursor cPeople = getPeople(server, IDPerson);
        String strLevel = Helpers.readFirstString(cPeople, "Level");
        // in questo modo il valore sarà presentato come percentuale.
        BigInteger tmp = new BigInteger(strLevel).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        cPeople.close();
        return String.valueOf(tmp);
    }

    /**
     * Recupera il nome dell'esecutivo/persona.
     *
     * @param server   id del server
     * @param IDPerson id della persona in modo da recuperare i dati.
     * @return String contenente il nome della persona
     */
    public String getPeopleName(Integer server, Integer IDPerson) {
        Cursor cursor = getPeople(server, IDPerson);
        return Helpers.readFirstStringAndClose(cursor, "Name");
    }

    /**
     * recupera l'immagine della persona
     *
     * @param server   id del server
     * @param IDPerson è l'id della persona da recuperare
     * @return Stringa contenente il nome dell'immagine della persona
     */
    public String getPeoplePicture(int server, int IDPerson) {
        Cursor cPeople = getPeople(server, IDPerson);
        // With no PEOPLE row, a fixed placeholder image name is returned instead of reading from
        // an empty cursor.
        if (cPeople.getCount() == 0) {
            cPeople.close();
            return "peopleplaceholder";
        } else { // in teoria la persona esiste sicuro
            return Helpers.readFirstStringAndClose(cPeople, "Picture");
        }
    }

    /**
     * Recupera il valore attuale per il livello di affidabilità delle informazioni della persona.
     * Prendi l'affidabilità, moltiplicalo per 100 e dividi per il valore esponenziale.
     *
     * @param server   id del server
     * @param IDPerson id della persona in modo da recuperare i dati.
     * @return String contenente il calcolo del livello essendo una frazione di un valore interno specifico.
     */
    public String getPeopleReliability(Integer server, Integer IDPerson) {
        Cursor cPeople = getPeople(server, IDPerson);
        String reliability = Helpers.readFirstStringAndClose(cPeople, "Reliability");
        // This is the same percentage scaling as getPeopleLevel: multiply by ESPONENTIAL_HUNDRED,
        // then divide by ESPONENTIAL_FACTOR.
        BigInteger tmp = new BigInteger(reliability).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        return String.valueOf(tmp);
    }

    /**
     * Recupera il valore BigInteger del salario della persona da assumere.
     *
     * @param server   id del server
     * @param IDPerson id della persona in modo da recupera i dati di quella persona (in parte).
     * @return BigInteger contenente il salario dell'impiegato/persona
     */
    public BigInteger getPeopleSalaryBI(Integer server, Integer IDPerson) {
        Cursor cPeople = getPeople(server, IDPerson);
        String strSalary = "";
        strSalary = Helpers.readFirstString(cPeople, "Salary");
        BigInteger startingSalary = new BigInteger(strSalary);
        cPeople.close();
        return startingSalary;
    }

    /**
     * Recupera il valore del cognome dalla persona.
     *
     * @param server   id del server
     * @param IDPerson id della persona in modo da recuperare i dati.
     * @return String contenente il cognome dell'impiegato/persona
     */
    public String getPeopleSurname(Integer server, Integer IDPerson) {
        Cursor cursor = getPeople(server, IDPerson);
        return Helpers.readFirstStringAndClose(cursor, "Surname");
    }

    /**
     * recupera le persone di un ruolo dalla tabella persone, ordinate per cognome.
     *
     * @param server id del server
     * @return Cursor cursor contenente le entry ideali.
     */
    public Cursor getPeopleToHire(Integer server, int role) {
        DBManager localDB = DBManager.getInstance(context);
        Cursor cursor = localDB.getData("PEOPLE", null, "Server = " + server + " AND Role = " + role, null, null, null,
                "Surname ASC");
        return cursor;
    }

    /**
     * facendo riferimento all'entry multipla , recupera una entry singola.
     *  @param server   id del server
     * @param IDPerson id della persona che vogliamo assumere
     * @return entry
     */
    public Cursor getPerson(int server, int IDPerson) {
        DBManager localDB = DBManager.getInstance(context);
        String strWhere = Helpers.concatFour("Server = ", server, " AND IDPerson = ", IDPerson);
        return localDB.getData("PEOPLE", null, strWhere, null, null, null, null);
    }

    /**
     * recuperare un vero e proprio string con la descrizione del ruolo per il caso particolare.
     *
     * @param role ruolo per la quale bisogna richiedere l'entry.
     * @return String descrizione del ruolo espressa in lingua umana.
     */
    public String getRoleDescription(Integer role) {
        String strRole = "";
        switch (role) {
            case PERSON_HR:
                strRole = context.getString(R.string.PersonHR);
                break;
            case PERSON_MARKETING:
                strRole = context.getString(R.string.PersonMarketing);
                break;
            case PERSON_LOGISTIC:
                strRole = context.getString(R.string.PersonLogistic);
                break;
            case PERSON_OPERATIONS:
                strRole = context.getString(R.string.PersonOperations);
                break;
            case PERSON_CFO:
                strRole = context.getString(R.string.PersonFinancial);
                break;
            case PERSON_SECURITY:
                strRole = context.getString(R.string.PersonSecurity);
                break;
            case PERSON_QUALITY:
                strRole = context.getString(R.string.PersonQuality);
                break;
            case PERSON_INNOVATION:
                strRole = context.getString(R.string.PersonInnovation);
                break;
        } // switch
        return strRole;
    }

    /**
     * recuperare la data di inizio conratto basata sulla end con 3 settimane indietro.
     *  @param server id del server
     * @param role   ruolo del dirigente
     * @return String start contract date
     */
    public String getStartContract(Integer server, Integer role) {
        // This goes back 3 × 7 × 24 = 504 hours from EndContract. That is the same offset
        // PayExecutive uses for the last payment, so the result is the time the payments were
        // scheduled from.
        String strContract = "";
        DBManager db = DBManager.getInstance(context);
        String strWhere = Helpers.concatIntegers("Server = ", server, " AND Role = ", role);
        Cursor c = db.getData("EXECUTIVES", null, strWhere, null, null, null, null);
        c.moveToFirst();
        // This assumes a row exists for the server and role. The column is read without checking
        // the count.
        strContract = c.getString(c.getColumnIndex("EndContract"));
        c.close();
        // il contrato va indietro di 3 settimane.
        strContract = Utilities.addHour(strContract, -7 * 24 * 3);
        return strContract;
    }

    /**
     * Dedurre il costo del trainig in base al livello del dirigente, formattato.
     *
     * @param server id del server
     * @param role   ruolo del dirigente/trainer
     * @return String contenente il costo del training formattato.
     */
    public String getTrainCost(Integer server, Integer role) {
        return Utilities.formatDecimal(String.valueOf(getTrainCostBI(server, role)));
    }

    /**
     * Dedurre il costo del training sulla base delle cifre BigInteger
     *
     * @param server id del server
     * @param role   ruolo del dirigente/trainer
     * @return BigInteger contenente il costo del trainig.
     */
    public BigInteger getTrainCostBI(Integer server, Integer role) {
        String strLevel = "";
        Cursor cExecutives = getExecutive(server, role);
        strLevel = Helpers.readFirstStringAndClose(cExecutives, "Level");
        if (strLevel.equals("-")) { // non esiste un dirigente
            return new BigInteger("0");
        } else {
            BigInteger tmp = new BigInteger(strLevel).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR);
            // moltiplica il livello attualte del dirigente per il costo del livello.
            tmp = tmp.multiply(TRAIN_COST_PER_LEVEL);
            // The level is first scaled to a percentage, then priced per point. For example, a
            // scaled level of 50 costs 50 × 100000000 = 5000000000. An empty role costs 0.
            return tmp;
        }
    }

    /**
     * Dedurre il tempo di attesa secondo l'attuale livello del dirigente.
     *
     * @param server id del server
     * @param role   ruolo del dirigente/trainer
     * @return BigInteger contenente il tempo di attesa per il training
     */
    public BigInteger getTrainSecondsBI(Integer server, Integer role) {
        Cursor cExecutives = getExecutive(server, role);
        String strLevel = Helpers.readFirstString(cExecutives, "Level");
        // Level must be numeric here; no "-" case is handled. A scaled level of 50 waits 50 × 90 =
        // 4500 seconds.
        BigInteger tmp = new BigInteger(strLevel).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        // moltiplica il livello attuale del dirigente per i secondi di attesa per livello.
        tmp = tmp.multiply(TRAIN_SECONDS_TO_WAIT_PER_LEVEL);
        cExecutives.close();
        return tmp;
    }

    /**
     * Dedurre il tempo di attesa secondo l'attuale livello del dirigente.
     * */

    public String getTrainTime(Integer server, Integer role) {
        String trainSeconds = String.valueOf(getTrainSecondsBI(server, role));
        return Utilities.getSimpleTime(context, trainSeconds);
    }

    /**
     * svuota la riga del dirigente per il ruolo, inserendola se non esiste.
     *
     * @param server id del server
     * @param role   ruolo del dirigente da inizializzare.
     */
    public void initializeExecutives(Integer server, int role) {
        DBManager localDB = DBManager.getInstance(context);
        ContentValues cv = new ContentValues();
        cv.put("Server", server);
        // IDPerson 0 and every text column set to "-" mark the role as empty. The getters check
        // for "-" to detect this.
        Helpers.addIntegerAndInt(cv, "IDPerson", 0, role, "Role");
        cv.put("Gender", "-");
        cv.put("Name", "-");
        cv.put("Surname", "-");
        cv.put("Age", 0);
        cv.put("Level", "-");
        cv.put("Picture","");
        cv.put("EndContract", "");
        cv.put("Salary", "-");
        cv.put("Reliability", "-");
        cv.put("State", PERSON_STATE_UNAVAILABLE);
        // getExecutive's returned cursor ignores State, so this count finds an existing row even
        // when it is unavailable or on vacation. This prevents a second row for the same server
        // and role.
        Cursor cursor = getExecutive(server, role);
        int numOfRows = cursor.getCount();
        cursor.close();
        // Exactly one EXECUTIVES row per server and role is kept. It is inserted once and updated
        // afterwards.
        if (numOfRows == 0) {
            localDB.InsertNewRow("EXECUTIVES", cv);
        } else {
            localDB.UpdateData("EXECUTIVES", cv, "Server = " + server + " AND Role = " + role);
        }
    }

    /**
     * modifica lo stato della persona in modo che possa o meno essere scelto come dirigente
     *
     * @param server id del server
     * @param IDPerson id della persona da assumere
     * @param state stato di modifica del persone.
     */

    public void setPeopleState(Integer server, Integer IDPerson, Integer state) {
        String strWhere = Helpers.concatIntegers("Server = ", server, " AND IDPerson = ", IDPerson);
        ContentValues cv = new ContentValues();
        cv.put("State", state);
        DBManager localDB = DBManager.getInstance(context);
        localDB.UpdateData("PEOPLE", cv, strWhere);
    }

    /**
     * aggiorna il tempo di licenziamento per quella determinata persona.
     *
     * @param server   id del server
     * @param IDPerson id persona che è stata licenziata
     * @param dismissTime quando la persona è stata licenziata.
     */

    public void updateDismissDateTime(Integer server, Integer IDPerson, String dismissTime) {
        DBManager localDB = DBManager.getInstance(context);
        ContentValues cv2 = new ContentValues();
        String strWhere = Helpers.concatIntegers("Server = ", server, " AND IDPerson = ", IDPerson);
        // The dismiss time is stored as given, in the same string format that Utilities.addHour
        // works with.
        cv2.put("Dismiss", dismissTime);
        localDB.UpdateData("PEOPLE", cv2, strWhere);
    }
}
