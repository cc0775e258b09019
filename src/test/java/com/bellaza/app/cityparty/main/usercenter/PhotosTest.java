/*
 * Robolectric tests of the signed-in user's photo rows on the main screen's mine tab. myRow posts
 * a photo for the user through the backend, launches the app, opens the tab and waits until a
 * photo holder is bound in the list. One test clicks that row and expects the photo detail screen
 * with the post's text. The other opens the photo viewer from the row, deletes the photo through
 * the viewer's menu dialog, and then reads the feed straight from the server. Each test starts its
 * own Backend and closes its Host at the end.
 */
package com.bellaza.app.cityparty.main.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.FollowedAndActivityTest;
import com.bellaza.app.cityparty.main.homepage.PhotoCardTest;
import com.bellaza.app.cityparty.main.publish.PublishTest;
import com.bellaza.app.cityparty.main.usercenter.activity.PhotoDetailActivity;
import com.in66.inchat.user.holder.UserPhotoHolder;
import com.bellaza.lib.cityparty.component.imgpreview.FriendPhotoViewPagerActivity;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /** My post, then the main screen's "mine" tab: the post's row in my feed. */
    private static UserPhotoHolder myRow(Host host, BeanLoginData me, String desc) throws Exception {
        // Posting comes before the launch, so the feed the mine tab loads already holds this post.
        FollowedAndActivityTest.post(me.token, desc);
        host.launch();
        Activity main = host.follow();
        main.findViewById(R.id.main_tab_mine).performClick();
        // RecyclerView binds holders only for positions it has laid out, so each poll scrolls to
        // position 1 before asking for its holder; that position is where the test expects the new
        // photo row.
        MyPageTest.await(() -> {
            RecyclerView list = main.findViewById(R.id.usercenter_contain_view);
            if (list != null) {
                list.scrollToPosition(1);
            }
            return list != null && list.findViewHolderForAdapterPosition(1) instanceof UserPhotoHolder;
        });
        // The holder is looked up again after the wait because the lambda's list reference is not
        // kept.
        return (UserPhotoHolder) ((RecyclerView) main.findViewById(R.id.usercenter_contain_view)).findViewHolderForAdapterPosition(1);
    }

    @Test
    public void rowOpensPhotoDetail() throws Exception {
        Backend.start();
        Host host = new Host();
        // The description is form-encoded, with '+' for a space, which is why the screen is
        // checked for "Harbour dusk".
        UserPhotoHolder row = myRow(host, Host.signIn("13800001817"), "Harbour+dusk");
        // The current top is captured before the click so PublishTest.next can find the activity
        // started from it.
        Activity main = host.top();
        row.itemView.performClick();
        Activity detail = PublishTest.next(host, main);
        assertEquals(PhotoDetailActivity.class, detail.getClass());
        MyPageTest.await(() -> MyPageTest.shows(detail.findViewById(R.id.photo_detail_layout), "Harbour dusk"));
        // The check is repeated after the wait so that a wait ending without the text still fails
        // the test here.
        assertTrue(MyPageTest.shows(detail.findViewById(R.id.photo_detail_layout), "Harbour dusk"));
        host.close();
    }

    @Test
    public void ownPhotoIsDeletedFromTheViewer() throws Exception {
        Backend.start();
        Host host = new Host();
        BeanLoginData me = Host.signIn("13800001818");
        UserPhotoHolder row = myRow(host, me, "Old+boat");
        Activity main = host.top();
        // The holder's own handler is called with index 0 rather than a view click; as the next
        // assertion shows, this path leads to the photo viewer and not to the detail screen.
        row.onClick(0);
        Activity viewer = PublishTest.next(host, main);
        assertEquals(FriendPhotoViewPagerActivity.class, viewer.getClass());
        // The function button opens a dialog; the next line clicks its entry with the given text
        // inside the latest dialog's view tree.
        viewer.findViewById(R.id.iv_friend_photo_viewpager_func).performClick();
        PhotoCardTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The viewer finishing is the sign that the delete went through on the client side.
        MyPageTest.await(() -> viewer.isFinishing());
        // The server's feed is read with the same token, and it is passed as the assert message so
        // a failure shows what came back.
        String feed = Host.get(Constants.Link.HOST + "client/my/feed?_token=" + me.token);
        assertFalse(feed, feed.contains("Old boat"));
        host.close();
    }
}
