/*
 * Holds one bill entry; the three deposit amounts stay at zero unless assigned.
 */
package com.raldedex.qianhong.api.bean;

public class BillWalletBean {
    public String billType;
    public String createTime;
    public double incomeDeposit = 0.0;
    public double consumeDeposit = 0.0;
    public double balanceDeposit = 0.0;
}
