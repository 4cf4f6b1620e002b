package com.raldedex.qianhong.api.bean;

import java.util.List;

/**
 "pass": [
 "string"
 ],
 "reject": [
 "string"
 ],
 "review": [
 "string"
 ],
 "spam": 0
 */
public class FilterMsgBean {
    /**
     * Raw List types: elements come back as Object and need casting.
     */
    public List pass;
    public List reject;
    public List review;
    public int spam;
}
