/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge), not served on Maven: handler for page messages that name no registered handler. */
package com.github.lzyzsd.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHandler implements BridgeHandler {

    /** Tells the page that no named handler took its message, echoing the data it sent. */
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function == null) {
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("handled", false);
            answer.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            // put() only fails on non-finite numbers, which are not used here.
        }
        function.onCallBack(answer.toString());
    }
}
