/*
 * Holds only a page number, which starts at zero unless set.
 */
package com.raldedex.qianhong.api.bean;

public class PageBean {
    public int pageNo = 0;

}
