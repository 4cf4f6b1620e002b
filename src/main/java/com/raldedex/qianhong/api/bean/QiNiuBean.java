/*
 * Holds upload settings: bucket, expiry and privacy flag, per-media domains and an upload token,
 * all as strings.
 */
package com.raldedex.qianhong.api.bean;

public class QiNiuBean {
    public String bucketName;
    public String upExpireSeconds;
    public String privateFlag;

    public String imageDomain;
    public String audioDomain;
    public String videoDomain;
    public String thumbDomain;
    public String domainOfBucket;
    public String fileDomain;

    public String upToken;
}
