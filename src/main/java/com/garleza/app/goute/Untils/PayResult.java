/*
 * Copies the three known keys from the raw result map into fields and ignores all other keys; a
 * null map leaves every field null.
 */
package com.garleza.app.goute.Untils;

import java.util.Map;

/**
 * 描述：支付宝 payV2 返回结果的解析（resultStatus、result、memo）
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        // Keys are matched exactly, so a key with different letter case is ignored.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if ("resultStatus".equals(key)) {
                resultStatus = entry.getValue();
            } else if ("result".equals(key)) {
                result = entry.getValue();
            } else if ("memo".equals(key)) {
                memo = entry.getValue();
            }
        }
    }

    /**
     * 结果码，如 9000 成功、8000 处理中、4000 失败、6001 用户取消、6002 网络错误
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
