/*
 * Response bean of the same shape as the login package's BeanSmsCodeInfo: data holds
 * voice_code_text over BaseBean's fields.
 */
package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanSmsCodeInfo extends  BaseBean {

    public BeanSmsCodeData data;

    public static class BeanSmsCodeData{
        public String voice_code_text;//语音验证码转文字的文本，供客户端显示用
    }
}
