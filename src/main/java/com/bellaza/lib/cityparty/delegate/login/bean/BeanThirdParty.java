/*
 * Third-party account link: source id, type key and real name.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanThirdParty {
    public String source_id;
    public String type; // '1' or '2'（第三方登录对应key）
    public String real_name;
}
