/*
 * Robolectric tests of the find screen's jobs: user search, phone-contact matching and SMS
 * invites, group creation, face-to-face codes and the radar's location check. findScreen reaches
 * the screen the way a user does, routing the main screen to the user's own profile and then
 * tapping its friends count. header reads the search, contacts, group or radar entry from the
 * list's first row. PhoneBook is a contacts provider whose rows come from a static array that each
 * test fills before registering it. The host field and the static helpers are shared with
 * RadarTest and SmsInviteTest, which build their own FindJobsTest.
 */
package com.in66.inchat.find;

import static com.in66.cityparty.chat.CityChatTest.await;
import static com.in66.cityparty.chat.CityChatTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.find.activity.UCFindUserActivity;
import com.in66.inchat.user.R;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import standin.server.Backend;
import standin.server.State;

/**
 * Each instance owns one Host, which close shuts down before ending the process state.
 */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {
    /**
     * Base address of the chat backend used for direct API calls.
     */
    static final String CHAT = com.in66.inchat.lib.constant.Constants.Link.HOST;
    Host host = new Host();

    /**
     * The host is closed before the shared process teardown.
     */
    @After
    public void close() throws Exception {
        host.close();
        new CityChatTest().processEnds();
    }

    /** My own profile (a link to my user page handed to the main screen), then its friends count: the find screen. */
    UCFindUserActivity findScreen(BeanLoginData me) throws Exception {
        // Tab 4 of the main screen is opened with a jump link to my own user page, so the main
        // screen forwards to the profile.
        ARouter.getInstance().build(RouteManager.RoutePath.MAIN_ACTIVITY).withInt(Constants.Key.MAIN_TAB_SELECTED, 4)
                .withString("jump_protocal_string", RouteManager.Intercept.KEY_USER + "?user_id=" + me.id)
                .navigation(RuntimeEnvironment.getApplication());
        // the main screen, then the profile it routes to from a worker thread, then the profile's data
        for (int i = 0; i < 200 && (host.follow() == null || host.top().findViewById(R.id.tv_user_profile_follow) == null); i++) {
            // Up to 200 rounds of 50 ms, about ten seconds, idling the looper each time until the
            // profile's follow count is on screen.
            Thread.sleep(50);
            Host.idle();
        }
        // The follow count opens the find screen, which is returned.
        host.top().findViewById(R.id.tv_user_profile_follow).performClick();
        return (UCFindUserActivity) host.follow();
    }

    /**
     * The list's first child is the header row; idling first ensures it has been laid out.
     */
    static View header(Activity find, int id) {
        RecyclerView rv = find.findViewById(R.id.find_recyclerview);
        Host.idle();
        return rv.getChildAt(0).findViewById(id);
    }

    /** The find screen lists my friends; its search finds a user by name and opens a stranger's profile. */
    @Test
    public void searchFindsUser() throws Exception {
        Backend.start();
        BeanLoginData friend = Host.signIn("13800002201");
        BeanLoginData stranger = Host.signIn("13800002202");
        BeanLoginData me = Host.signIn("13800002200");
        // Makes the friend a friend of mine before the screen loads its list.
        Host.post(CHAT + "api/v200/user/add-friend", "_token=" + me.token + "&uid=" + friend.id);
        UCFindUserActivity find = findScreen(me);
        RecyclerView rv = find.findViewById(R.id.find_recyclerview);
        await(() -> texts(rv).contains(friend.name));
        assertTrue(texts(rv), texts(rv).contains(friend.name));
        header(find, R.id.transition_common_search_bar).performClick();
        Host.idle();
        EditText box = find.findViewById(R.id.transition_common_search_box);
        // An empty search is refused with a toast instead of a request.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(find.getString(R.string.find_search_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        box.setText(stranger.name);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = find.findViewById(R.id.find_search_recycleview);
        await(() -> texts(found).contains(stranger.name));
        assertTrue(texts(found), texts(found).contains(stranger.name));
        Thread.sleep(1100); // a person takes a moment to pick the row (the app ignores a second profile start within 1 s)
        // Clicks only the row carrying the stranger's name, because the list may hold other rows.
        for (int i = 0; i < found.getChildCount(); i++) {
            if (texts(found.getChildAt(i)).contains(stranger.name)) {
                found.getChildAt(i).performClick();
            }
        }
        Activity profile = host.follow();
        // The opened profile got the stranger's id as its uid extra.
        assertEquals(stranger.id, profile.getIntent().getStringExtra("uid"));
    }

    /** A search retyped before its answer came lists only the new text's user. */
    @Test
    public void searchRetypedWhileLoading() throws Exception {
        Backend.start();
        BeanLoginData first = Host.signIn("13800002203");
        BeanLoginData second = Host.signIn("13800002204");
        BeanLoginData me = Host.signIn("13800002205");
        UCFindUserActivity find = findScreen(me);
        header(find, R.id.transition_common_search_bar).performClick();
        Host.idle();
        EditText box = find.findViewById(R.id.transition_common_search_box);
        // Two searches are sent back to back, so the first answer can arrive after the second was
        // typed.
        box.setText("13800002203");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("13800002204");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = find.findViewById(R.id.find_search_recycleview);
        await(() -> texts(found).contains(second.name));
        for (int i = 0; i < 10; i++) { // both answers in
            Thread.sleep(100);
            Host.idle();
        }
        // The first number's user must be absent even after both answers have been processed.
        assertFalse(texts(found), texts(found).contains(first.name));
    }

    /** The phone's contacts as the contacts provider gives them: one user of the app, one who isn't. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Rows as {display name, number}. The array is static so a test can fill it before the
         * provider instance is created.
         */
        static String[][] people = {};

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A null projection means all columns; these three are supplied.
            if (columns == null) { // every column
                columns = new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            }
            MatrixCursor c = new MatrixCursor(columns);
            for (int i = 0; i < people.length; i++) {
                Object[] row = new Object[columns.length];
                for (int k = 0; k < columns.length; k++) {
                    // The number column takes field 1 and the name column field 0; every other
                    // column, _ID included, gets i + 1. With all three columns, row 0 is {1, first
                    // name, first number}.
                    row[k] = columns[k].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? people[i][1]
                            : columns[k].equals(ContactsContract.Contacts.DISPLAY_NAME) ? people[i][0] : i + 1;
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Only query is served; the other operations return nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Find screen, "phone contacts": the contacts go up, the one who is a user is listed and added as a friend. */
    @Test
    public void contactsMatchedAndAdded() throws Exception {
        State state = Backend.start().state;
        BeanLoginData friend = Host.signIn("13800002211");
        BeanLoginData me = Host.signIn("13800002210");
        // The first number carries spaces yet still matches the friend's sign-in number, which the
        // assertion below shows; the second number belongs to no user.
        PhoneBook.people = new String[][] {{"Old Pal", "138 0000 2211"}, {"Aunt May", "13900002219"}};
        // Registered under the contacts authority so the app's contact queries reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        UCFindUserActivity find = findScreen(me);
        header(find, R.id.find_header_contacts).performClick();
        Activity contacts = host.follow();
        RecyclerView rv = contacts.findViewById(R.id.contacts_recyclerview);
        // the screen polls for the matches once a second (the upload's polling_interval)
        await(() -> {
            // Each check advances the main looper's clock by 200 ms, so the screen's one-second
            // polling gets to run.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return texts(rv).contains("Aunt May");
        });
        // The rows' texts are joined with "|": the matched user's name, the contact name and the
        // add label lead, and the non-user also appears.
        assertTrue(texts(rv), texts(rv).startsWith(friend.name + "|Old Pal|" + contacts.getString(R.string.find_contacts_add) + "|") && texts(rv).contains("Aunt May"));
        rv.getChildAt(0).findViewById(R.id.contacts_save_friend).performClick();
        // Waits until the backend's friend set for me holds the friend.
        await(() -> state.set(state.friends, me.id).contains(friend.id));
        assertTrue(state.set(state.friends, me.id).contains(friend.id));
    }

    /** Without the contacts permission the screen asks for it instead of uploading. */
    @Test
    public void contactsWithoutPermission() throws Exception {
        // No contacts permission is granted in this test.
        Backend.start();
        BeanLoginData me = Host.signIn("13800002212");
        UCFindUserActivity find = findScreen(me);
        header(find, R.id.find_header_contacts).performClick();
        Activity contacts = host.follow();
        View ask = contacts.findViewById(R.id.contacts_layout_no_permission);
        await(() -> ask.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ask.getVisibility());
        // The add-friend layout stays hidden while the permission request shows.
        assertEquals(View.GONE, contacts.findViewById(R.id.contacts_layout_add_friend).getVisibility());
    }

    /**
     * Moves the main looper's clock forward by ms milliseconds and runs whatever becomes due.
     */
    static void later(int ms) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Find screen, "start a group chat": confirming with nobody picked is refused; picking the friend opens the group chat. */
    @Test
    public void groupFromFindScreen() throws Exception {
        Backend.start();
        BeanLoginData friend = Host.signIn("13800002221");
        BeanLoginData me = Host.signIn("13800002220");
        // A friend is needed for the picker to offer someone.
        Host.post(CHAT + "api/v200/user/add-friend", "_token=" + me.token + "&uid=" + friend.id);
        UCFindUserActivity find = findScreen(me);
        header(find, R.id.find_header_group).performClick();
        Activity pick = host.follow();
        RecyclerView rv = pick.findViewById(R.id.find_recyclerview);
        await(() -> texts(rv).contains(friend.name));
        View ok = pick.findViewById(R.id.transition_common_navigation_bar_right);
        ok.performClick();
        // Confirming with no one picked gives the choose tip as a toast.
        assertEquals(pick.getString(R.string.find_choose_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        rv.getChildAt(1).performClick(); // below the face-to-face header
        ok.performClick();
        Activity chat = CityChatTest.follow(host);
        // The group is looked up by the chat's sessionId extra to check that the friend is a
        // member.
        String query = Host.get(CHAT + "im/group/query?_token=" + me.token + "&group_id=" + chat.getIntent().getStringExtra("sessionId"));
        assertTrue(query, query.contains(friend.name));
    }

    /** The group picker's face-to-face header: the same four digits typed by two people list both; entering opens their group. */
    @Test
    public void faceToFaceCode() throws Exception {
        Backend.start();
        BeanLoginData other = Host.signIn("13800002231");
        // The other user joins code 2468 on the server first, so my entry of the same code finds
        // them.
        Host.get(CHAT + "api/chat/checkfacegroup?group_code=2468&_token=" + other.token);
        BeanLoginData me = Host.signIn("13800002230");
        UCFindUserActivity find = findScreen(me);
        // The face-to-face screen needs a location fix.
        com.in66.inchat.locationbased.LocationListsTest.deviceFix(31.23, 121.47);
        header(find, R.id.find_header_group).performClick();
        Activity pick = host.follow();
        RecyclerView list = pick.findViewById(R.id.find_recyclerview);
        Host.idle();
        // The first row of the picker is the face-to-face header.
        list.getChildAt(0).performClick();
        Activity face = host.follow();
        RecyclerView keys = face.findViewById(R.id.rv_user_find_face_to_face_key_board);
        for (int key : new int[] {1, 3, 5, 7}) { // the pad's "2", "4", "6", "8"
            // The pad is idled before each key so its rows are laid out.
            Host.idle();
            keys.getChildAt(key).performClick();
        }
        RecyclerView people = face.findViewById(R.id.rv_user_find_face_to_face_user_info);
        await(() -> texts(people).contains(other.name) && texts(people).contains(me.name));
        assertTrue(texts(people), texts(people).contains(other.name) && texts(people).contains(me.name));
        // Entering the group opens its chat, which is then looked up on the server.
        face.findViewById(R.id.tv_user_find_face_to_face_enter).performClick();
        Activity chat = CityChatTest.follow(host);
        String query = Host.get(CHAT + "im/group/query?_token=" + me.token + "&group_id=" + chat.getIntent().getStringExtra("sessionId"));
        assertTrue(query, query.contains(me.name));
    }

    /** Radar and face-to-face need a location fix: without one a dialog says so and its button closes the screen. */
    @Test
    public void radarWithoutLocation() throws Exception {
        Backend.start();
        BeanLoginData me = Host.signIn("13800002242");
        // a process that has had no fix yet (the tests before share the static)
        com.bellaza.lib.comm.framework.location.LocationService.sLastLatLongPoint.latitude = 0;
        // Both coordinates are zeroed; with no fix, the radar shows its dialog.
        com.bellaza.lib.comm.framework.location.LocationService.sLastLatLongPoint.longitude = 0;
        UCFindUserActivity find = findScreen(me);
        header(find, R.id.find_header_rader).performClick();
        Activity radar = host.follow();
        // Robolectric's latest dialog is the one the radar screen opened.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        d.findViewById(R.id.dialog_in_negative).performClick();
        // The dialog's negative button finishes the radar screen.
        assertTrue(radar.isFinishing());
    }
}
