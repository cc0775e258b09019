/*
 * Robolectric test of inviting a phone contact who is not a user by SMS. It registers
 * FindJobsTest's PhoneBook provider with one contact, grants the contacts permission, and installs
 * an SMS binder service that reports a sending SIM. It then launches the app through its start
 * screen and opens the contacts list from the find screen. After invite and confirm, it reads the
 * last multipart SMS from Robolectric's SmsManager shadow.
 */
package com.in66.inchat.find;

import static com.in66.cityparty.chat.CityChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import com.in66.inchat.find.activity.UCFindUserActivity;
import com.in66.inchat.user.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import standin.server.Backend;

/**
 * Reuses a FindJobsTest instance for its host, its findScreen flow and its teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsInviteTest {
    /**
     * Its close shuts down the host and ends the process state after the test.
     */
    final FindJobsTest find = new FindJobsTest();

    @After
    public void close() throws Exception {
        find.close();
    }

    /** Phone contacts: one who isn't a user gets, once I confirm, an SMS invite that carries my uid. */
    @Test
    public void contactInvitedBySms() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800002380");
        // A single contact whose number belongs to no user, so the row offers an invite.
        FindJobsTest.PhoneBook.people = new String[][] {{"Aunt May", "13900002389"}};
        Robolectric.setupContentProvider(FindJobsTest.PhoneBook.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // a phone that sends SMS: its SMS service names the SIM that sends
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                new com.android.internal.telephony.ISms.Default() {
                    // Reports subscription 1 as the preferred SMS subscription, the SIM that
                    // sends.
                    @Override
                    public int getPreferredSmsSubscription() {
                        return 1;
                    }

                    @Override
                    public android.os.IBinder asBinder() {
                        return new android.os.Binder();
                    }
                });
        find.host.launch(); // the start (through the login screen) loads the settings with the invite text
        // Waits until the start flow has reached the main screen.
        await(() -> find.host.follow() instanceof com.bellaza.app.cityparty.main.MainActivity);
        UCFindUserActivity screen = find.findScreen(me);
        FindJobsTest.header(screen, R.id.find_header_contacts).performClick();
        RecyclerView rv = find.host.follow().findViewById(R.id.contacts_recyclerview);
        // The list polls for matches on the looper's clock, so each check advances it by 200 ms
        // until an invite button appears.
        await(() -> {
            FindJobsTest.later(200);
            return rv.findViewById(R.id.contacts_invite_friend) != null;
        });
        rv.findViewById(R.id.contacts_invite_friend).performClick();
        // The confirm dialog's positive button sends the SMS.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_in_positive).performClick();
        org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sms =
                Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // The destination is the contact's number exactly as stored.
        assertEquals("13900002389", sms.getDestinationAddress());
        // The invite text is split into parts; joined, it must end with my uid as from_uid.
        assertTrue(String.join("", sms.getParts()).endsWith("?from_uid=" + me.id));
    }

}
