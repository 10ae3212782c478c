/*
 * Translates text into the device's default language through the AWS Translate async client, using
 * shared fields as a polling handshake. init starts a background task that fetches credentials
 * from AuthManager into the credentials field, which Translate later uses to build its client.
 * Translate allows one request at a time, guarded by translationInProgress. The callback stores
 * the result in translatedText, and getTranslatedText returns it and clears the flag once the text
 * is non-empty. Since get returns a new instance on each call, init, Translate and
 * getTranslatedText must all be called on the same instance to share this state.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.translate.AmazonTranslateAsyncClient;
import com.amazonaws.services.translate.model.TranslateTextRequest;
import com.amazonaws.services.translate.model.TranslateTextResult;
import com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class TranslatorManager {

    /**
     * Empty means no result yet; only onSuccess sets a non-empty value.
     */
    public String translatedText = "";
    /**
     * Set when a request starts and cleared only by onError or by getTranslatedText reading a
     * non-empty result, so a finished translation blocks new ones until it is read.
     */
    public boolean translationInProgress = false;
    public Context context;
    /**
     * Stays null until the init task's doInBackground has run.
     */
    public AWSCredentials credentials;

    public TranslatorManager(Context context) {

        this.context = context;
    }

    public static synchronized TranslatorManager get(Context context) {
        return new TranslatorManager(context.getApplicationContext());
    }


    /**
     * Returns false and does nothing while a request is pending. Otherwise it returns true as soon
     * as the request is sent, before any result exists.
     */
    public boolean Translate(String text) {

        Log.d("com.galdarix.galdarix.Manager.TranslatorManager", "Translate translationInProgress " + translationInProgress);

        if (translationInProgress) {

            return false;

        } else {

            // Clears the previous result so polling callers see an empty string until the new
            // callback arrives.
            translatedText = "";
            translationInProgress = true;


            AmazonTranslateAsyncClient client = new AmazonTranslateAsyncClient(credentials);

            // The source language "auto" lets the service detect it. The target is the ISO code of
            // the default locale, e.g. "it" when the device locale is Italian.
            TranslateTextRequest translateTextRequest = new TranslateTextRequest()
                    .withText(text)
                    .withSourceLanguageCode("auto")
                    .withTargetLanguageCode(Locale.getDefault().getLanguage());

            AsyncHandler<TranslateTextRequest, TranslateTextResult> handler = new AsyncHandler<TranslateTextRequest, TranslateTextResult>() {
                @Override
                public void onSuccess(TranslateTextRequest translateTextRequest, TranslateTextResult translateTextResult) {

                    Log.d("com.galdarix.galdarix.Manager.TranslatorManager", "Translator - Original Text: " + translateTextRequest.getText());
                    Log.d("com.galdarix.galdarix.Manager.TranslatorManager", "Translator - Translated Text: " + translateTextResult.getTranslatedText());
                    Log.d("com.galdarix.galdarix.Manager.TranslatorManager", "Translator - getDisplayLanguage " + Locale.getDefault().getLanguage());

                    // The in-progress flag is left set here; it is cleared when getTranslatedText
                    // first sees this text.
                    translatedText = translateTextResult.getTranslatedText();


                }

                @Override
                public void onError(Exception e) {

                    Log.e("com.galdarix.galdarix.Manager.TranslatorManager", "Error occurred in translating the text: " + e.getLocalizedMessage());
                    // Only the flag is reset on error; translatedText stays empty, so polling
                    // callers keep getting an empty string.
                    translationInProgress = false;

                }
            };

            client.translateTextAsync(translateTextRequest, handler);
        }

        return true;
    }

    /**
     * Meant to be polled after Translate. It returns an empty string while the request is pending
     * or after an error.
     */
    public String getTranslatedText() {

        if (!translatedText.equals("")) {
            translationInProgress = false;
        }

        return translatedText;
    }


    public void init() {

        TranslatorManager.TranslateInitTask task = new TranslatorManager.TranslateInitTask(this.context);
        // The string argument is not read by doInBackground.
        task.execute("ACTION_FOR_INIT");

    }

    /**
     * An inner, non-static class, so doInBackground can write the enclosing instance's credentials
     * field.
     */
    public class TranslateInitTask extends AsyncTask<String, Void, String> {

        public TranslateInitTask(Context context) {

            WeakReference<Context> weakReference = new WeakReference<Context>(
                    context);

        }

        @Override
        public String doInBackground(String... params) {

            // Runs on the AsyncTask background thread, so the credential fetch does not block the
            // UI thread.
            AuthManager authManager = AuthManager.get(context);
            credentials = authManager.getCredentialProvider().getCredentials();

            return "ok";

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

}
