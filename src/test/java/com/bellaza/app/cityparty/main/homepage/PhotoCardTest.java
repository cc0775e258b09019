/*
 * Tests the like, report and delete actions on a photo card. card publishes a photo through the
 * app as the owner and waits until the recommended feed lists it. It then launches the app as the
 * viewer and returns the first photo card on screen. The tests click on that card and read the
 * backend feed to confirm the result. settle, moreDialogItem and clickText are also used by other
 * tests.
 */
package com.bellaza.app.cityparty.main.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.publish.PublishTest;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.in66.cityparty.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PhotoCardTest {

    /** The owner posts a photo through the app; then the viewer signs in and opens the home feed's first card. */
    private static View card(Host host, String owner, String viewer, String desc) throws Exception {
        Backend.start();
        String token = Host.signIn(owner).token;
        // A separate Host publishes, so the host passed in starts fresh for the viewer.
        Host first = new Host();
        PublishTest.pickAndPublish(first, desc);
        // Waits for the backend to list the post under the owner's token, up to about 10 s.
        for (int i = 0; i < 200 && !feed(token).contains(desc); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        first.close();
        Host.signIn(viewer);
        host.launch();
        Activity main = host.follow();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.feed_rv);
        for (int i = 0; i < 200; i++) {
            // Only looks among rows already laid out, without scrolling.
            for (int p = 0; p < rv.getChildCount(); p++) {
                View item = rv.getChildAt(p);
                if (item.findViewById(R.id.feed_item_like_ll) != null) {
                    return item;
                }
            }
            Thread.sleep(50);
            Host.idle();
        }
        throw new AssertionError("no photo card showed");
    }

    static String feed(String token) throws Exception {
        return Host.get(Constants.Link.HOST + "client/feed/rec?_token=" + token);
    }

    /** The card's "more" sheet: the shown dialog that holds its item (another dialog may be up, e.g. loading). */
    static View moreDialogItem() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Checks every shown dialog and skips dismissed ones, until one holds the sheet item.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                View item = d.isShowing() ? d.findViewById(R.id.more_dialog_item_tv) : null;
                if (item != null) {
                    return item;
                }
            }
            Thread.sleep(50);
            Host.idle();
        }
        throw new AssertionError("the more sheet did not show");
    }

    /**
     * A fixed 1.5 s of sleeps and idles with no condition, for asynchronous actions to land.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            Host.idle();
        }
    }

    public static void clickText(View v, String text) {
        // Clicks every matching TextView in the tree, not just the first. contentEquals needs the
        // whole text to match exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    @Test
    public void othersCardIsLikedAndReported() throws Exception {
        Host host = new Host();
        View card = card(host, "13800001805", "13800001806", "Lanterns");
        // Signing in again as the viewer gives a token for the feed check.
        String viewer = Host.signIn("13800001806").token;
        card.findViewById(R.id.feed_item_like_ll).performClick();
        settle();
        // The feed as the viewer sees it must mark the post as liked.
        assertTrue(feed(viewer).contains("\"is_zan\":true"));
        assertEquals("1", ((TextView) card.findViewById(R.id.feed_item_like_count_tv)).getText().toString());
        card.findViewById(R.id.feed_item_more_iv).performClick();
        moreDialogItem().performClick();
        settle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        host.close();
    }

    @Test
    public void ownCardIsDeleted() throws Exception {
        Host host = new Host();
        // Owner and viewer are the same user, so the sheet offers the owner's own actions.
        View card = card(host, "13800001807", "13800001807", "Old photo");
        card.findViewById(R.id.feed_item_more_iv).performClick();
        moreDialogItem().performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        settle();
        // After deletion the post must be gone from the owner's own feed.
        assertFalse(feed(Host.signIn("13800001807").token).contains("Old photo"));
        host.close();
    }
}
