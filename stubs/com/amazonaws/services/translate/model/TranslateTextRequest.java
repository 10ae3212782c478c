// Stand-in for the Amazon Translate request (see AmazonTranslateAsyncClient).
package com.amazonaws.services.translate.model;

import com.amazonaws.AmazonWebServiceRequest;

public class TranslateTextRequest extends AmazonWebServiceRequest {
    private String text;
    private String sourceLanguageCode;
    private String targetLanguageCode;

    public TranslateTextRequest withText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Stored only; no getter reads it back, unlike the library's request.
     */
    public TranslateTextRequest withSourceLanguageCode(String code) {
        this.sourceLanguageCode = code;
        return this;
    }

    public TranslateTextRequest withTargetLanguageCode(String code) {
        this.targetLanguageCode = code;
        return this;
    }

    public String getText() {
        return text;
    }

    public String getTargetLanguageCode() {
        return targetLanguageCode;
    }
}
