// Stand-in for Alipay's pay SDK (com.alipay.sdk.app.PayTask, a billing service not rebuilt here).
// payV2 answers unpaid: resultStatus "4000" (payment failed), since no pay service can be reached
// and nobody cancelled; "6001" would report a user's cancel that never happened.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers the failed payment (the app calls it off the main thread, as the SDK needs). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付服务不可用");
        return result;
    }
}
