// Stand-in for the Amazon Translate result (see AmazonTranslateAsyncClient).
package com.amazonaws.services.translate.model;

public class TranslateTextResult {
    private final String translatedText;
    /**
     * The target code has no getter here.
     */
    private final String targetLanguageCode;

    public TranslateTextResult(String translatedText, String targetLanguageCode) {
        this.translatedText = translatedText;
        this.targetLanguageCode = targetLanguageCode;
    }

    public String getTranslatedText() {
        return translatedText;
    }
}
