/*
 * Decodes raw HTTP response bytes with the async HTTP library's own decoder, before the JSON is
 * parsed.
 */
package hu.belsarel.waiter.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * Turns a response body into the text that is handed to Gson.
 */
public class GsonHelper {

    /**
     * The bridge sends UTF-8; a null body gives null.
     */
    public static String convertStringFromBytes(byte[] bytes) {
        // Uses the same decoder as TextHttpResponseHandler, so bodies read here decode exactly as
        // in that handler's callbacks.
        return TextHttpResponseHandler.getResponseString(bytes, AsyncHttpResponseHandler.DEFAULT_CHARSET);
    }
}
