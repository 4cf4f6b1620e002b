/*
 * Holds one training type: id, name and file reference.
 */
package com.raldedex.qianhong.api.bean;

public class TraintypeBean {
    public String traintypeFile;
    public String traintypeName;
    public String traintypeId;
}
