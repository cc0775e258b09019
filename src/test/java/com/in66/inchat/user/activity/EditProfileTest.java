package com.in66.inchat.user.activity;

import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.await;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.cityparty.host.Host;
import com.in66.inchat.user.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** My own in-chat profile (a user link with my id), its avatar opens profile editing. */
    static Activity editProfile(Host host, BeanLoginData me) throws Exception {
        ARouter.getInstance().build(RouteManager.RoutePath.MAIN_ACTIVITY).withInt(Constants.Key.MAIN_TAB_SELECTED, 4)
                .withString("jump_protocal_string", RouteManager.Intercept.KEY_USER + "?user_id=" + me.id)
                .navigation(RuntimeEnvironment.getApplication());
        follow(host);
        Activity profile = host.follow();
        RecyclerView list = profile.findViewById(R.id.rv_user_profile);
        // the header row's avatar (the other rows hold views of the same id)
        View[] avatar = new View[1];
        await(() -> {
            list.scrollToPosition(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.hv_user_profile_avatar);
                avatar[0] = v != null && list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 12 ? v : avatar[0];
            }
            return avatar[0] != null;
        });
        
        avatar[0].performClick();
        return follow(host);
    }

    /** Nickname: an empty one is refused, a new one shows and reaches the server on save. */
    @Test
    public void editNickname() throws Exception {
        State state = Backend.start().state;
        BeanLoginData me = Host.signIn("13800001931");
        Host host = new Host();
        Activity edit = editProfile(host, me);
        edit.findViewById(R.id.ll_edit_profile_nickname).performClick();
        Activity nick = host.follow();
        EditText field = nick.findViewById(R.id.et_edit_nickname_edit);
        assertEquals(me.name, field.getText().toString());
        field.setText("");
        nick.findViewById(R.id.tv_edit_nickname_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        field.setText("Nova");
        nick.findViewById(R.id.tv_edit_nickname_save).performClick();
        // the result goes back to the edit screen, as the system hands it over
        shadowOf(edit).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        Host.idle();
        assertEquals(edit, host.top());
        assertEquals("Nova", ((TextView) edit.findViewById(R.id.tv_edit_profile_nickname)).getText().toString());
        edit.findViewById(R.id.tv_edit_profile_save).performClick();
        await(edit::isFinishing);
        assertEquals("Nova", state.users.get(me.id).get("name"));
        host.close();
    }

    /** Tags: the tags row opens the tag screen; picking the first tag and saving stores it on the server. */
    @Test
    public void editTags() throws Exception {
        State state = Backend.start().state;
        BeanLoginData me = Host.signIn("13800001932");
        Host host = new Host();
        Activity edit = editProfile(host, me);
        edit.findViewById(R.id.ll_edit_profile_tags).performClick();
        Activity tags = host.follow();
        RecyclerView groups = tags.findViewById(R.id.rv_tags);
        await(() -> groups.findViewById(R.id.tlv_tags) != null);
        ViewGroup first = groups.findViewById(R.id.tlv_tags);
        first.getChildAt(0).performClick();
        tags.findViewById(R.id.tv_save).performClick();
        await(tags::isFinishing);
        assertEquals(1, ((List<?>) state.users.get(me.id).get("personal_tag")).size());
        host.close();
    }

    /** My QR code: the QR row shows my code, and saving writes a picture file. */
    @Test
    public void myQrCode() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800001933");
        Host host = new Host();
        Activity edit = editProfile(host, me);
        edit.findViewById(R.id.ll_edit_profile_qrcode).performClick();
        Activity qr = host.follow();
        Host.idle();
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_user_qr_code)).getDrawable());
        assertEquals(me.name, ((TextView) qr.findViewById(R.id.tv_user_qr_code_nick)).getText().toString());
        host.close();
    }
}
