/*
 * Builds the list of question-and-answer pairs shown as frequently asked questions, reading every
 * subject and answer text from the app's string resources through the stored Context. Callers
 * obtain an instance via get and then call getFAQ, which resolves the strings at call time, so the
 * current locale's resources are used.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;

import com.galdarix.galdarix.Model.FAQ;
import com.galdarix.galdarix.R;

import java.util.ArrayList;
import java.util.List;

public class FAQManager {
    /**
     * Holds the application context supplied by get; getFAQ needs it to resolve each string
     * resource.
     */
    public Context context;

    public FAQManager(Context context){
        this.context = context;
    }

    /**
     * Each call builds a new instance rather than returning a shared one, so synchronized only
     * serializes construction. Passing the application context keeps the manager from holding an
     * Activity.
     */
    public static synchronized FAQManager get(Context context) {
        return new FAQManager(context.getApplicationContext());
    }

    /**
     * Returns a fresh ArrayList on each call, so callers may modify it without affecting later
     * calls. It holds 27 entries in the order they are added: subjects 1 to 18, then 20, then 23
     * to 30. Each entry pairs the FAQSubjectN string with the FAQObjectN string of the same
     * number.
     */
    public List<FAQ> getFAQ() {

        List<FAQ> listeFAQ = new ArrayList<>();

        // Each FAQ is built from the subject string first and the answer text second; keep each
        // pair's numbers matched when adding or removing entries.
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject1), context.getString(R.string.FAQObject1)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject2), context.getString(R.string.FAQObject2)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject3), context.getString(R.string.FAQObject3)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject4), context.getString(R.string.FAQObject4)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject5), context.getString(R.string.FAQObject5)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject6), context.getString(R.string.FAQObject6)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject7), context.getString(R.string.FAQObject7)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject8), context.getString(R.string.FAQObject8)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject9), context.getString(R.string.FAQObject9)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject10), context.getString(R.string.FAQObject10)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject11), context.getString(R.string.FAQObject11)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject12), context.getString(R.string.FAQObject12)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject13), context.getString(R.string.FAQObject13)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject14), context.getString(R.string.FAQObject14)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject15), context.getString(R.string.FAQObject15)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject16), context.getString(R.string.FAQObject16)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject17), context.getString(R.string.FAQObject17)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject18), context.getString(R.string.FAQObject18)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject20), context.getString(R.string.FAQObject20)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject23), context.getString(R.string.FAQObject23)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject24), context.getString(R.string.FAQObject24)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject25), context.getString(R.string.FAQObject25)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject26), context.getString(R.string.FAQObject26)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject27), context.getString(R.string.FAQObject27)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject28), context.getString(R.string.FAQObject28)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject29), context.getString(R.string.FAQObject29)));
        listeFAQ.add(new FAQ(context.getString(R.string.FAQSubject30), context.getString(R.string.FAQObject30)));

        // The list is never empty, because every entry is added unconditionally.
        return listeFAQ;
    }
}
