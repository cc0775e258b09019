/*
 * Response bean holding a list of serializable records with user id, avatar and name.
 */
package com.in66.inchat.find.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class BeanUserInfo extends BaseBean {

    public List<BeanDataUserInfo> data;

    public static class BeanDataUserInfo implements Serializable {

        public String user_id;
        public String avatar;
        public String name;

        /**
         * The hash uses only user_id, so user_id must be non-null before an instance is hashed.
         */
        @Override
        public int hashCode() {
            return user_id.hashCode();
        }
    }


}
