/*
 * Holds a wallet's deposit and frozen amounts with its last time.
 */
package com.raldedex.qianhong.api.bean;

public class GetWalletBean {
    public String part_member;
    public double walletDeposit;
    public double walletFrozen;
    public String lastTime;
    public String member_id;
}
