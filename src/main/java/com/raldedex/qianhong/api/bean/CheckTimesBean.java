/*
 * Holds a free count, which is zero unless set, and a baidu string.
 */
package com.raldedex.qianhong.api.bean;

public class CheckTimesBean {

    public int freeCount = 0;

    public String baidu;
}
