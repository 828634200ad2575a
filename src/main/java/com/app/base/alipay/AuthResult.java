/*
 * Takes resultStatus and result from Alipay's auth result map, then scans the &-separated result
 * text for its result_code pair, optionally stripping surrounding quotes. A null map or a missing
 * result leaves the remaining fields null.
 */
package com.app.base.alipay;

import java.util.Map;

/**
 * 支付宝授权结果：result 为 key=value&key=value，取出 result_code
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // If result_code appears more than once, the last one wins; for example,
        // success=true&result_code=200 gives 200.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // length > 1 keeps a lone quote from being stripped, where substring(1, 0) would
                // throw; "200" in quotes becomes 200.
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
