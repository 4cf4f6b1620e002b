/*
 * Holds the file of one certificate, used as an entry of ListAuthenBean.certificates.
 */
package com.raldedex.qianhong.api.bean;

public class Certificates {
    public String certificateFile;
}
