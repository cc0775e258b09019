/*
 * Fills a feed item's user block (avatar, talent badge, name, gender icon, age, location and job)
 * from one BeanUserInfo. It also makes the whole view open that user's profile on click. Optional
 * texts are hidden when empty, so the layout collapses around missing fields.
 */
package com.bellaza.app.cityparty.main.homepage.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.lib.cityparty.delegate.headview.view.HeadView;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserInfo;

public class UserInfoFillUtil {
    public static void fillUserInfo(final View rootView, final BeanUserInfo user) {
        // A null user changes nothing and sets no click listener, so the view keeps whatever it
        // showed before.
        if(user!=null) {
            HeadView headView = (HeadView) rootView.findViewById(R.id.feed_item_user_hv);
            TextView tvName = (TextView) rootView.findViewById(R.id.feed_item_name_tv);
            ImageView ivGender = (ImageView) rootView.findViewById(R.id.feed_item_gender_iv);
            TextView tvAge = (TextView) rootView.findViewById(R.id.feed_item_age_tv);
            TextView tvLoc = (TextView) rootView.findViewById(R.id.feed_item_loc_tv);
            TextView tvProfession = (TextView) rootView.findViewById(R.id.feed_item_profession_tv);

            if (user != null) {
                headView.setHeadIcon(user.avatar);
                // Only user_group "1" gets the talent badge; any other value, null included, gets
                // none, because equals is called on the literal.
                if ("1".equals(user.user_group)) {
                    headView.setVipIcon(HeadView.TYPE.TALENT);
                } else {
                    headView.setVipIcon(HeadView.TYPE.NONE);
                }
                tvName.setText(user.name);
                // Codes 0 and 2 both get the female icon and 1 the male icon; any other code
                // leaves the image view as it was.
                switch (user.gender_code) {
                    case 0:
                        ivGender.setImageResource(R.drawable.cityparty_female_icon);
                        break;
                    case 1:
                        ivGender.setImageResource(R.drawable.cityparty_male_icon);
                        break;
                    case 2:
                        ivGender.setImageResource(R.drawable.cityparty_female_icon);
                        break;
                }
                // Age is shown untrimmed with the 岁 suffix, e.g. "25" becomes "25岁". Location and
                // work are trimmed only for the emptiness test, and the original text is what gets
                // displayed.
                if (user.age != null && !TextUtils.isEmpty(user.age)) {
                    tvAge.setVisibility(View.VISIBLE);
                    tvAge.setText(user.age + "岁");
                } else {
                    tvAge.setVisibility(View.GONE);
                }
                if (user.location != null && !TextUtils.isEmpty(user.location.trim())) {
                    tvLoc.setVisibility(View.VISIBLE);
                    tvLoc.setText(user.location);
                } else {
                    tvLoc.setVisibility(View.GONE);
                }
                if (user.work != null && !TextUtils.isEmpty(user.work.trim())) {
                    tvProfession.setVisibility(View.VISIBLE);
                    tvProfession.setText(user.work);
                } else {
                    tvProfession.setVisibility(View.GONE);
                }
            }

            // The listener captures this call's user, so rebinding replaces it; each click is
            // passed to VdsAgent before the profile for user.id is launched.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LauncherFacade.User.launcherUserProfile(rootView.getContext(), user.id);
                }
            });
        }
    }
}
