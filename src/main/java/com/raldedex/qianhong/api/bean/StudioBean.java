package com.raldedex.qianhong.api.bean;

public class StudioBean {
    public String studioId;
    public String studioContent;//工作间介绍
    public String title;//名称，用于分享给好友时的标题
    public String studioName;//工作间名称
    public String studioAvatar;//工作间封面
    public String studioStatus;
    /**
     * As text "10" sorts before "9", so parse studioSort and the counters before ordering by them.
     */
    public String studioSort;//排序编号
    public String studioView;//访问次数
    public String studioPraise;//点赞次数
    public String studioReply;//留言次数
    public String studioShare;//分享次数
    public String createTime;

    public String url;//用于分享的链接

}
