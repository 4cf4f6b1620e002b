/*
 * Holds a member's wallet and cash record, each in a nested static class, with the card and cash
 * flags kept as strings.
 */
package com.raldedex.qianhong.api.bean;

public class MemberBillInfoBean {

    public MemebrWalletBean memebrWallet;
    public String isCard;
    public String isCash;
    public MemberCashBean memberCash;


    /**
     * Wallet deposit and frozen amount; lastTime is a long here, unlike the string in
     * GetWalletBean.
     */
    public static class MemebrWalletBean {
        public String memberId;
        public String partMember;
        public double walletDeposit;
        public double walletFrozen;
        public long lastTime;
    }

    /**
     * Cash record with the amount as a double and the status as an int.
     */
    public static class MemberCashBean {
        public String memberId;
        public String realname;
        public String bankName;
        public long createTime;
        public int cashStatus;
        public String cashId;
        public double cashTotal;
        public String payAccount;
        public String partMember;
    }
}
