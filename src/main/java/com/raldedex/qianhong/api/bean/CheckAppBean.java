/*
 * Holds app update data: package, update message and version string.
 */
package com.raldedex.qianhong.api.bean;

public class CheckAppBean {
    public String apk;
    public String updateMsg;
    public String version;
}
