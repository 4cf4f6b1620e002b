package com.raldedex.qianhong.api.bean;

/**
 * 三方登录验证成功后进行绑定，交给前台，由前台组成下面参数请求服务端的接口<br/>
 * 请求参数：unionid、nickname、gender(male=0|female=1)、headimgurl、lang(cn)、city、province、country、expires_time、third_type(1=微信|2=微博|3=QQ)
 */
public class ThirdLoginBindLoginBean {
}
