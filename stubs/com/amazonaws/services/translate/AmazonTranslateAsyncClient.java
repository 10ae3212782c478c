// Stand-in for the Amazon Translate async client. Plain local stand-in: no translation service is
// reached; the text comes back unchanged, tagged with the requested target language, through the
// handler on the calling thread.
package com.amazonaws.services.translate;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.translate.model.TranslateTextRequest;
import com.amazonaws.services.translate.model.TranslateTextResult;

public class AmazonTranslateAsyncClient {
    public AmazonTranslateAsyncClient(AWSCredentials credentials) {
    }

    /**
     * Returns nothing, unlike the library, which returns a Future of the result.
     */
    public void translateTextAsync(TranslateTextRequest request, AsyncHandler<TranslateTextRequest, TranslateTextResult> handler) {
        handler.onSuccess(request, new TranslateTextResult(request.getText(), request.getTargetLanguageCode()));
    }
}
