package com.bellaza.lib.comm.socialqq;

/** interface R which reference to the generated class of R in mainproject. */
public final class R {

    public static final class string {
        /** r.string.socialqq_text_hint_no_qq_client. */
        public static final int socialqq_text_hint_no_qq_client = 2131231351;

    }

}
