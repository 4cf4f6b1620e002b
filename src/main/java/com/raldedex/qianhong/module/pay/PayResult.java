/*
 * Wraps the map that Alipay's payV2 call returns, keeping its resultStatus and result entries. A
 * null map, or a missing key, leaves that field null.
 */
package com.raldedex.qianhong.module.pay;

import java.util.Map;

/**
 * 支付宝payV2返回的结果：resultStatus为9000表示支付成功，result为支付结果内容。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
