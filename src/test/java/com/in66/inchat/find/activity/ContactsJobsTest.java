/*
 * End-to-end Robolectric test: one account posts a peel, and a second account that is its friend
 * opens that peel from the main screen's peel tab. From the detail screen's settings dialog it
 * shares the peel to the friend list and sends it with a note. Setup goes through Backend sign-ins
 * and direct Host requests, and the UI steps walk the activities that Host follows. The result is
 * read back by polling the other account's wire list. The await, mainTab and shown helpers come
 * from TopicJobsTest.
 */
package com.in66.inchat.find.activity;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.mainTab;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import com.in66.inchat.topic.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

/** Sharing to the app's own friends, and inviting a phone contact by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    /**
     * Base address that each request path is appended to directly, so it has to end with a slash.
     */
    static final String CHAT = "http://chat.app.example/";

    @Test
    public void sharePeelToFriendSendsItInChat() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002241");
        // The peel's _gps is longitude first, at the same point that mainTab writes as the
        // device's last fix.
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other.token + "&content=lanterns+tonight&_gps=121.47,31.23&is_anonymous=0");
        BeanLoginData me = Host.signIn("13800002242");
        // Makes the other account my friend, so it is listed on the contacts screen that the share
        // opens.
        Host.post(CHAT + "api/v200/user/add-friend", "_token=" + me.token + "&uid=" + other.id);
        Host host = new Host();
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "lanterns tonight") != null);
        View row = shown(main, "lanterns tonight");
        // Climbs from the text view to the direct child of the RecyclerView, so the click lands on
        // the list row rather than on the text inside it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = host.follow();
        await(() -> detail.findViewById(R.id.tv_peel_detail_setting).isShown());
        detail.findViewById(R.id.tv_peel_detail_setting).performClick();
        // Idling lets the settings dialog appear before the latest dialog is read.
        Host.idle();
        java.util.ArrayList<View> item = new java.util.ArrayList<>();
        // The share entry is found by its label in the dialog's window, and its parent is clicked
        // so the click reaches the entry's container.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(item,
                detail.getString(R.string.bussiness_friend_share_banana), View.FIND_VIEWS_WITH_TEXT);
        ((View) item.get(0).getParent()).performClick();
        await(() -> host.follow() instanceof UCContactsListActivity);
        Activity contacts = host.top();
        await(() -> shown(contacts, other.name) != null);
        ((View) shown(contacts, other.name).getParent()).performClick();
        // Clicking the friend's row opens a send dialog, and its note field and send button are
        // reached by id within that dialog.
        Host.idle();
        android.app.Dialog send = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.et_invite)).setText("look at this");
        send.findViewById(R.id.tv_send).performClick();
        // The message is checked on the receiver's side, by fetching the wire list with the other
        // account's id and token.
        String wire = CHAT + "wire/getWireList?uid=" + other.id + "&token=" + other.token;
        String got = "";
        // Runs up to 50 rounds of a 100 ms sleep plus an idle, about five seconds, and stops as
        // soon as the note appears. If the note never appears, got keeps the last response, and
        // the assertion prints it.
        for (int i = 0; i < 50 && !got.contains("look at this"); i++) {
            Thread.sleep(100);
            Host.idle();
            got = Host.get(wire);
        }
        // Both the typed note and the peel's text must be in the wire, showing that the share
        // carried the peel and not only the note.
        assertTrue(got, got.contains("look at this") && got.contains("lanterns tonight"));
        host.close();
    }
}
