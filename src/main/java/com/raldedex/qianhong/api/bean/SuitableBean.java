/*
 * Holds one suitable entry as an id and name pair.
 */
package com.raldedex.qianhong.api.bean;

public class SuitableBean {
    public String suitableId;
    public String suitableName;
}
