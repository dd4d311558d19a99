/*
 * The constructor finds the resultStatus marker and takes the text up to the next closing brace.
 * From "resultStatus={9000};memo={}" it takes "9000". Without the marker the status stays null,
 * and without a closing brace substring throws.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * Reads resultStatus out of Alipay's "resultStatus={9000};memo={...};result={...}" string.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        int start = rawResult.indexOf("resultStatus={");
        if (start >= 0) {
            start += "resultStatus={".length();
            resultStatus = rawResult.substring(start, rawResult.indexOf('}', start));
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
