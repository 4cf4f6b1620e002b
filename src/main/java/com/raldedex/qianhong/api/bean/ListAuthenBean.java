/*
 * Holds one identity authentication record: card data, front and back images, education and job
 * details, status and attached certificates.
 */
package com.raldedex.qianhong.api.bean;

import java.util.List;

public class ListAuthenBean {
    public Byte cardType;
    public String authenId;
    public String company;
    public Byte memberSex;
    public String imageBack;
    public String realname;
    public String imageFront;
    public String education;
    public int authenStatus; //1 未提交 2 审核中 3 已通过 4未通过
    public String cardNo;
    public String job;
    public String validityDate;
    public Byte foreverFlag;

    /**
     * Null unless assigned; each entry wraps one certificate file.
     */
    public List<Certificates> certificates;
}
