/*
 * Sign-in view response for one activity: its details and links, verification code, sign-in status
 * and the watched users.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanSignView extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public String act_id;// 活动id
        public String act_name;// 活动名称
        public String act_img_url; // 活动banner图URL
        public String act_start_time;
        public String act_url; // 活动详情页 URL
        public String join_qrcode_url; // 邀请朋友参加二维码图片URL
        public String join_verif_code;// 核实码
        public String act_biz_contact;// 活动客服微信
        public String act_sign_status;// 签到状态
        /**
         * Same element type that UserCenterQrFriendListAdapter.setData accepts.
         */
        public List<BeanWatchedUser> watched_users;

    }
}
