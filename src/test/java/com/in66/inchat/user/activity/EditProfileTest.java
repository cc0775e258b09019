package com.in66.inchat.user.activity;

import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.await;
import static com.bellaza.app.cityparty.main.usercenter.MyPageTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import com.in66.inchat.user.R;
import com.in66.inchat.topic.activity.EditPhotoFilterTest;
import com.in66.inchat.topic.activity.GalleryActivity;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import javax.imageio.ImageIO;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** My own in-chat profile (a user link with my id), its avatar opens profile editing. */
    static Activity editProfile(Host host, BeanLoginData me) throws Exception {
        return openEdit(host, ChatProfileTest.profile(host, me));
    }

    /** The own profile's header avatar opens profile editing. */
    static Activity openEdit(Host host, Activity profile) throws Exception {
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
        host.follow();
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

    private static void tap(View wheel, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** School, constellation, city and birthday from their pickers: saved on the server and shown when editing again. */
    @Test
    public void schoolConstellationCityBirthday() throws Exception {
        State state = Backend.start().state;
        BeanLoginData me = Host.signIn("13800001934");
        Host host = new Host();
        Activity edit = editProfile(host, me);
        edit.findViewById(R.id.ll_edit_profile_school).performClick();
        Activity school = host.follow();
        ((EditText) school.findViewById(R.id.et_select_school)).setText("浙江");
        RecyclerView rows = school.findViewById(R.id.rv_select_school);
        await(() -> rows.findViewById(R.id.rl_select_school) != null);
        rows.findViewById(R.id.rl_select_school).performClick();
        host.follow();
        edit.findViewById(R.id.ll_edit_profile_constell).performClick();
        // a tap on the sign below the centre makes it current: it shows large, the one it left small
        com.in66.inchat.delegate.widget.wheel.WheelView signs = ShadowDialog.getLatestDialog().findViewById(R.id.wv_constellation);
        ViewGroup signRows = (ViewGroup) signs.getChildAt(0);
        Host.idle();
        tap(signs, signRows.getChildAt(0).getHeight() * 3.5f);
        TextView now = signRows.getChildAt(3).findViewById(R.id.tempValue);
        assertEquals("金牛座", now.getText().toString());
        assertTrue(now.getTextSize() > ((TextView) signRows.getChildAt(2).findViewById(R.id.tempValue)).getTextSize());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_constellation_sure).performClick();
        edit.findViewById(R.id.ll_edit_profile_birthday).performClick();
        Host.idle();
        // the chosen year stands out in its wheel, the ones around it don't
        StringBuilder large = new StringBuilder();
        for (View row : ((com.in66.inchat.delegate.widget.wheel.AbstractWheelTextAdapter) ((com.in66.inchat.delegate.widget.wheel.WheelView)
                ShadowDialog.getLatestDialog().findViewById(R.id.wv_birth_year)).getViewAdapter()).getTestViews()) {
            large.append(((TextView) row).getTextSize() > 20 * row.getResources().getDisplayMetrics().scaledDensity ? ((TextView) row).getText() : "");
        }
        assertEquals("1995", large.toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_birthday_sure).performClick();
        edit.findViewById(R.id.ll_edit_profile_address).performClick();
        TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cityparty_dialog_area_sure);
        await(sure::isEnabled);
        sure.performClick();
        String city = ((TextView) edit.findViewById(R.id.tv_edit_profile_address)).getText().toString();
        edit.findViewById(R.id.tv_edit_profile_save).performClick();
        await(edit::isFinishing);
        Map<String, Object> u = state.users.get(me.id);
        String saved = "浙江大学|金牛座|1995-01-01|" + city;
        assertEquals(saved, u.get("education") + "|" + u.get("constellation") + "|" + u.get("birthday") + "|" + u.get("address"));
        Activity again = openEdit(host, host.top());
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.tv_edit_profile_school, R.id.tv_edit_profile_constellation, R.id.tv_edit_profile_birthday, R.id.tv_edit_profile_address}) {
            shown.append(shown.length() > 0 ? "|" : "").append(((TextView) again.findViewById(id)).getText());
        }
        assertEquals(saved, shown.toString());
        host.close();
    }

    /** Avatar: the row opens the gallery (request 102); its edited photo goes up through the upload service on save, and the server keeps it. */
    @Test
    public void avatarUpload() throws Exception {
        State state = Backend.start().state;
        BeanLoginData me = Host.signIn("13800001935");
        Host host = new Host();
        Activity edit = editProfile(host, me);
        edit.findViewById(R.id.ll_edit_profile_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(102, pick.requestCode);
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(edit.getCacheDir(), "a.jpg");
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // the gallery's editor answers as EditPhotoFilterTest shows
        shadowOf(edit).receiveResult(pick.intent, 4098, new Intent().putExtra("_saved_photo__edit_photo_infopath", photo.getPath()));
        edit.findViewById(R.id.tv_edit_profile_save).performClick();
        await(edit::isFinishing);
        String avatar = (String) state.users.get(me.id).get("avatar");
        byte[] sent = state.files.entrySet().stream().filter(e -> avatar.endsWith(e.getKey())).findFirst().get().getValue();
        assertEquals(900, ImageIO.read(new ByteArrayInputStream(sent)).getWidth());   // compressed to the fixed width
        host.close();
    }

    /** A picked photo that can't be read: saving shows "上传失败", sends nothing and keeps the screen. */
    @Test
    public void unreadableAvatarIsNotSent() throws Exception {
        State state = Backend.start().state;
        BeanLoginData me = Host.signIn("13800001936");
        Host host = new Host();
        Activity edit = editProfile(host, me);
        edit.findViewById(R.id.ll_edit_profile_avatar).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        String gone = new File(edit.getCacheDir(), "gone.jpg").getPath();
        shadowOf(edit).receiveResult(pick, 4098, new Intent().putExtra("_saved_photo__edit_photo_infopath", gone));
        edit.findViewById(R.id.tv_edit_profile_save).performClick();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(state.log.stream().noneMatch(l -> l.startsWith("profile " + me.id + " updated")));
        host.close();
    }

    /** Area: the province and city picked for the address reach the server on save. */
    @Test
    public void pickedAreaSavesProvinceAndCity() throws Exception {
        State state = Backend.start().state;
        BeanLoginData me = Host.signIn("13800001937");
        Host host = new Host();
        Activity edit = editProfile(host, me);
        edit.findViewById(R.id.ll_edit_profile_address).performClick();
        TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cityparty_dialog_area_sure);
        await(sure::isEnabled);
        sure.performClick();
        String[] area = ((TextView) edit.findViewById(R.id.tv_edit_profile_address)).getText().toString().split(" ");
        edit.findViewById(R.id.tv_edit_profile_save).performClick();
        await(edit::isFinishing);
        Map<String, Object> u = state.users.get(me.id);
        assertEquals(area[0] + "|" + area[1], u.get("province") + "|" + u.get("city"));
        host.close();
    }

    static void saveQr(Activity qr) {
        qr.findViewById(R.id.iv_qr_code_save).performClick();
        ArrayList<View> item = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(item, "保存二维码到相册", View.FIND_VIEWS_WITH_TEXT);
        item.get(0).performClick();
    }

    /** My QR code: the QR row shows my code; saving to the gallery writes a picture and enters it in the media store. */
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
        saveQr(qr);
        assertEquals("未找到sd卡", ShadowToast.getTextOfLatestToast());   // no storage mounted: nothing is written
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device's media store takes the row with its file path, as for this app's target SDK 28
        Robolectric.setupContentProvider(EditPhotoFilterTest.NoMediaStore.class, MediaStore.AUTHORITY);
        saveQr(qr);
        // the picture is written, then entered in the media store, where the gallery finds it
        ContentValues entry = shadowOf(qr.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(qr.findViewById(R.id.ll_user_qr_code).getWidth(), ImageIO.read(new File(entry.getAsString("_data"))).getWidth());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功保存到 "));
        host.close();
    }
}
