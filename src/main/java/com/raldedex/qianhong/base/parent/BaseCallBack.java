/*
 * Callback pair reporting success or failure with an untyped payload.
 */
package com.raldedex.qianhong.base.parent;

public interface BaseCallBack {
    public void onSuccess(Object object);
    public void onFailure(Object object);
}
