package com.bellaza.lib.comm.socialwechat;

public final class R {
    public static final class string{
        public static final int sociaowechat_text_hint_no_weixin_client = 2131231356;
        public static final int sociaowechat_text_hint_no_qq_client = 2131231354;
        public static final int sociaowechat_text_hint_no_weibo_client = 2131231355;
        public static final int sociaowechat_text_sso_cancel = 2131231357;
        public static final int sociaowechat_text_sso_error_get_user_messsage_falure = 2131231358;
        public static final int sociaowechat_text_sso_wrong = 2131231359; 
    }
}
