/*
 * Exercises the actions on home feed cards against Backend: follow, chat, profile, photo preview,
 * the shared-activity dialog, report, invite and the detail page. Each test seeds data as one
 * user, then signs in as another and launches the app. It finds a card with row, clicks the card's
 * views, and checks either the backend state or the intent of the activity opened next through
 * PublishTest.next. row and main are also used by other tests.
 */
package com.bellaza.app.cityparty.main.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.HomeFeedTest;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.PublishTest;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    /** The first home feed row that holds the given view (scrolled to, past the banner). */
    public static View row(Activity main, int id) throws InterruptedException {
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.feed_rv);
        for (int i = 0; i < 200; i++) {
            // Cycles through positions 0 to 3, so only the first four rows are ever searched. Each
            // pass scrolls there so the holder gets bound.
            int p = i % 4;
            rv.scrollToPosition(p);
            Host.idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            if (h != null && h.itemView.findViewById(id) != null) {
                return h.itemView;
            }
            Thread.sleep(50);
        }
        // Reached after 200 tries, about 10 s of sleeps.
        throw new AssertionError("no such row");
    }

    static boolean follows(String who, String whom) throws Exception {
        // Reads the backend's follow map directly; a user with no entry follows nobody.
        Set<String> s = Backend.start().state.follows.get(who);
        return s != null && s.contains(whom);
    }

    public static Activity main(Host host) throws InterruptedException {
        host.launch();
        return host.follow();
    }

    @Test
    public void photoCardFollowsChatsOpensProfileAndPreview() throws Exception {
        Backend.start();
        BeanLoginData owner = Host.signIn("13800001834");
        FollowedAndActivityTest.post(owner.token, "Harbour+lights");
        BeanLoginData me = Host.signIn("13800001835");
        Host host = new Host();
        Activity main = main(host);
        // The like area marks a photo card, where an activity card is found by
        // feed_item_attend_ll.
        View card = row(main, R.id.feed_item_like_ll);
        TextView watch = (TextView) card.findViewById(R.id.feed_item_watch_tv);
        watch.performClick();
        // Polls the backend for up to about 5 s, since the follow request is asynchronous.
        for (int i = 0; i < 100 && !follows(me.id, owner.id); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertTrue(follows(me.id, owner.id));
        assertEquals("已关注", watch.getText().toString());

        card.findViewById(R.id.feed_item_comment_ll).performClick();
        Activity chat = PublishTest.next(host, main);
        // The chat is opened with the owner as its session, and the card's post is passed along.
        assertEquals(owner.id, chat.getIntent().getStringExtra("sessionId"));
        TopicPeelEntity card0 = (TopicPeelEntity) chat.getIntent().getSerializableExtra("topicData");
        // The '+' in the posted description is a form-encoded space, so the content comes back as
        // 'Harbour lights'.
        assertEquals("Harbour lights", card0.content);

        card.findViewById(R.id.userinfo_ll).performClick();
        Activity profile = PublishTest.next(host, chat);
        assertEquals(owner.id, profile.getIntent().getStringExtra("uid"));

        RecyclerView photos = (RecyclerView) card.findViewById(R.id.feed_item_photo_rv);
        // Measured and laid out by hand, so the nested photo list has a child to click.
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 600);
        photos.getChildAt(0).performClick();
        // Each next call starts from the activity opened before it, chaining chat, profile and
        // preview.
        Activity preview = PublishTest.next(host, profile);
        assertEquals("com.bellaza.lib.cityparty.component.imgpreview.FriendPhotoViewPagerActivity", preview.getClass().getName());
        host.close();
    }

    /** Both went to the same activity: the card says so instead of offering follow, and the dialog names it. */
    @Test
    public void withYouDialogNamesTheSharedActivity() throws Exception {
        Backend.start();
        BeanLoginData owner = Host.signIn("13800001836");
        String act = Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + owner.token + "&name=Kite+day&location=Beach");
        // The create response is JSON carrying the new id at data.act_id.
        String actId = com.alibaba.fastjson.JSON.parseObject(act).getJSONObject("data").getString("act_id");
        Host.post(Constants.Link.HOST + "client/favorite/add", "_token=" + owner.token + "&actId=" + actId);
        FollowedAndActivityTest.post(owner.token, "Kites");
        BeanLoginData me = Host.signIn("13800001837");
        // Both users now favourite the same activity, and the card is expected to show the
        // together view instead of follow.
        Host.post(Constants.Link.HOST + "client/favorite/add", "_token=" + me.token + "&actId=" + actId);
        Host host = new Host();
        View card = row(main(host), R.id.feed_item_like_ll);
        TextView with = (TextView) card.findViewById(R.id.feed_item_join_together_tv);
        assertEquals(View.VISIBLE, with.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.feed_item_watch_tv).getVisibility());
        with.performClick();
        PhotoCardTest.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(HomeFeedTest.shows(dialog, "Kite day"));
        host.close();
    }

    @Test
    public void activityCardFollowsInvitesOpensAndReports() throws Exception {
        Backend.start();
        BeanLoginData organiser = Host.signIn("13800001838");
        Host.post(Constants.Link.HOST + "standin/activity/create", "_token=" + organiser.token + "&name=Salsa+night&location=Hall+2");
        BeanLoginData me = Host.signIn("13800001839");
        Host host = new Host();
        Activity main = main(host);
        View card = row(main, R.id.feed_item_attend_ll);
        card.findViewById(R.id.feed_item_watch_tv).performClick();
        for (int i = 0; i < 100 && !follows(me.id, organiser.id); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertTrue(follows(me.id, organiser.id));

        card.findViewById(R.id.feed_item_more_iv).performClick();
        // The sheet item clicked here leads to the report toast checked below.
        PhotoCardTest.moreDialogItem().performClick();
        PhotoCardTest.settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.feed_item_invite_ll).performClick();
        Activity chat = PublishTest.next(host, main);
        assertEquals(organiser.id, chat.getIntent().getStringExtra("sessionId"));
        assertEquals("Salsa night", ((TopicPeelEntity) chat.getIntent().getSerializableExtra("topicData")).content);

        card.findViewById(R.id.feed_item_show_ll).performClick();
        Activity page = PublishTest.next(host, chat);
        // The detail page is a web view whose URL holds the activity detail path.
        assertTrue(page.getIntent().getStringExtra("webview_url").contains("h5/activity/detail"));
        host.close();
    }
}
