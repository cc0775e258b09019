/*
 * Pairs a type string with a name string, with no behavior.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanAppCommentReportType {

    public String type;
    public String name;
}
