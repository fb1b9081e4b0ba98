/* Stand-in for the Alipay SDK (com.alipay.sdk.app), not served on Maven: a billing stand-in that never takes money and always answers "not paid". */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's result code for "the user cancelled": the order stays unpaid. */
    private static final String RESULT_NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers the order at once with resultStatus "6001" (not paid), an empty result and a memo
     * saying why. Like the SDK, callers run it off the main thread; the stand-in does not block.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_NOT_PAID);
        result.put("result", "");
        result.put("memo", "Payment not made: this build uses an Alipay stand-in that cannot pay.");
        return result;
    }
}
