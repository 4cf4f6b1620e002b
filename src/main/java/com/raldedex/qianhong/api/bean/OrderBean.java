package com.raldedex.qianhong.api.bean;

import java.io.Serializable;

/**
 "orderStr": "string",
 "payNo": "string",
 "orderId": "string",
 "timeStr": "string",
 "productName": "字符",
 "productCode": "string",
 "payInfo": "string",
 "orderAmount": 0
 */
public class OrderBean implements Serializable{
    public String orderStr;
    public String payNo;
    public String orderId;
    public String timeStr;
    public String productName;
    public String productCode;
    public String payInfo;
    /**
     * A String here, although the sample above shows a number and GetOrderBean uses a double.
     */
    public String orderAmount;
}
