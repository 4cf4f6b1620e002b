/*
 * Wraps a CoachBean with course size, fan size and a follow flag.
 */
package com.raldedex.qianhong.api.bean;

public class CoachDetailsBean {

    public CoachBean trainer;
    public String courseSize;
    public String fansSize;
    public String isFollow;
}
