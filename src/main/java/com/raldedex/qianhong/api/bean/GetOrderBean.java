package com.raldedex.qianhong.api.bean;

/**
 * "rechargeId": "string",
 "rechargeName": "string",
 "orderType": 0,
 "payNo": "string",
 "orderId": "string",
 "orderStatus": 0,
 "payTime": "string",
 "memberId": "string",
 "payInfo": "string",
 "arrivalTime": "string",
 "payType": 0,
 "orderAmount": 0,
 "callbackTime": "string",
 "createTime": "string",
 "payAccount": "string"
 */

public class GetOrderBean {
    public String rechargeId;
    public String rechargeName;
    /**
     * orderType, orderStatus and payType are primitive ints and read 0 when unset, so a 0 cannot
     * be told apart from a missing value.
     */
    public int orderType;
    public String payNo;
    public String orderId;
    public int orderStatus;
    public String payTime;
    public String memberId;
    public String payInfo;
    public String arrivalTime;
    public int payType;
    public double orderAmount;
    public String callbackTime;
    public String createTime;
    public String payAccount;
}
