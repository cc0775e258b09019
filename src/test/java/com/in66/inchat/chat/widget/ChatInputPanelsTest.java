/*
 * Robolectric tests that drive the chat input's emoji panel, template store and saved-template
 * panel end to end against a local backend, then check the results on the server and in the
 * on-device store. Each test follows the same order. First it seeds the backend and signs in the
 * other user, then the acting user last. Next it opens a chat through chatWith, works the views,
 * and confirms the outcome through wire, the template HTTP API or DBManager. The shared
 * processEnds teardown runs after every test, and ProxiedAsyncHttpClient makes each
 * AsyncHttpClient use the JVM's proxy properties.
 */
package com.in66.inchat.chat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.chat.CityChatTest;
import com.in66.cityparty.host.Host;
import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.constant.Constants;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.loopj.android.http.AsyncHttpClient;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import standin.server.Backend;

/** The chat input's emoji and template panels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatInputPanelsTest.ProxiedAsyncHttpClient.class, instrumentedPackages = "com.loopj.android.http")
public class ChatInputPanelsTest {
    /** The template downloader's AsyncHttpClient takes no JVM proxy settings by itself: it is given them here. */
    @Implements(AsyncHttpClient.class)
    public static class ProxiedAsyncHttpClient {
        /**
         * Robolectric injects here the AsyncHttpClient instance whose constructor is being
         * intercepted.
         */
        @RealObject
        AsyncHttpClient real;

        /**
         * Replaces the no-argument constructor, so the real constructor has to be called
         * explicitly before the client is touched.
         */
        @Implementation
        protected void __constructor__() {
            // Runs the real constructor first; setProxy needs an initialised client, and skipping
            // this would leave the library's fields unset.
            Shadow.invokeConstructor(AsyncHttpClient.class, real);
            // Both proxy properties must be set: Integer.getInteger returns null for a missing
            // key, and unboxing that null for the port throws.
            real.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort"));
        }
    }

    /**
     * Tears down the process state the same way CityChatTest does, so the next test starts from a
     * clean process.
     */
    @After
    public void processEnds() throws Exception {
        new CityChatTest().processEnds();
    }

    /**
     * Builds the peer's profile info from its login data, launches the chat from the message tab,
     * and returns whatever activity CityChatTest.follow brings to the top.
     */
    public static Activity chatWith(Host host, BeanLoginData other) throws Exception {
        BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
        info.id = other.id;
        info.name = other.name;
        LauncherFacade.Chat.launchChatActivity(CityChatTest.messageTab(host), other.id, 0, info, "test");
        return CityChatTest.follow(host);
    }

    /**
     * Polls the user's message list at most ten times and stops as soon as the accumulated replies
     * contain until. The full concatenation is returned, so a failed assertion prints everything
     * received.
     */
    public static String wire(BeanLoginData user, String until) throws Exception {
        String got = "";
        for (int i = 0; i < 10 && !got.contains(until); i++) {
            // The user's id and token go in the query string, so the list read is the receiver's
            // own.
            got += Host.get(Constants.Link.HOST + "wire/getWireList?wait=1000&uid=" + user.id + "&token=" + user.token);
            // Lets the main looper run between polls so the app can keep sending.
            Host.idle();
        }
        return got;
    }

    /** The emoji button loads the server's GIFs into the panel; tapping one sends it to the other user, and it shows on my side. */
    @Test
    public void emojiPanelSendsAGif() throws Exception {
        // Serves a small GIF body at emoji/wave.gif, which becomes the one emoji the panel loads.
        Backend.start().state.files.put("emoji/wave.gif", "GIF89a-wave".getBytes());
        BeanLoginData other = Host.signIn("13800002212");
        // Signed in last as the sender; in these tests the last sign-in is the account whose data
        // the later checks read.
        Host.signIn("13800002211");
        Host host = new Host();
        Activity chat = chatWith(host, other);
        chat.findViewById(R.id.inputview_btn_expression).performClick();
        ViewPager pager = chat.findViewById(R.id.viewpager_expression);
        // The GIFs arrive asynchronously, so the test waits until the pager has at least one page.
        CityChatTest.await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.item_viewpaper_expression_1).performClick();
        // Reads the receiver's side until the GIF's name shows up.
        String got = wire(other, "wave.gif");
        // The message appears as JSON text nested inside the reply, which is why its quotes are
        // backslash-escaped in the expected fragment.
        assertTrue(got, got.contains("\\\"type\\\":\\\"14\\\"") && got.contains("emoji/wave.gif"));
        // The GIF view's parent is the row element whose horizontal position is tested.
        View gif = (View) chat.findViewById(R.id.rv_chat_activity_list).findViewById(R.id.iv_item_chat_msg_gifview).getParent();
        // The element's centre is (left+right)/2, so it lies in the right half when left+right
        // exceeds the parent width. For example, left 600 and right 700 in a 720-wide row give
        // 1300 > 720.
        assertTrue("my GIF sits on the right", gif.getLeft() + gif.getRight() > ((View) gif.getParent()).getWidth());
        host.close();
    }

    /** The template panel's store lists another user's template; "use" downloads it, saves it to my templates and adds it to the panel. */
    @Test
    public void templateStoreDownload() throws Exception {
        // Both the template image and its bubble image get a PNG-typed reply so the download
        // succeeds.
        for (String f : new String[]{"tpl.png", "b1.png"}) {
            Backend.start().route("images.example/" + f, r -> standin.server.Reply.bytes("image/png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        }
        String author = Host.signIn("13800002213").token;
        // The attr JSON is URL-encoded because it travels inside a form body; allow_recommend=1 is
        // set on the author's template, which the store later lists.
        Host.post(Constants.Link.HOST + "api/v130/comic/create-template", "_token=" + author + "&allow_recommend=1&thumb=tpl.png&attr="
                + java.net.URLEncoder.encode("{\"url\":\"tpl.png\",\"width\":4,\"height\":3,\"bubbleInfo\":{\"id\":\"b1\",\"url\":\"b1.png\"}}", "UTF-8"));
        BeanLoginData other = Host.signIn("13800002215");
        // Signed in last, so this is the account whose templates the check reads.
        BeanLoginData me = Host.signIn("13800002214");
        Host host = new Host();
        Activity chat = chatWith(host, other);
        chat.findViewById(R.id.inputview_btn_pre_img).performClick();
        android.support.v7.widget.RecyclerView pics = chat.findViewById(R.id.inputview_rv_pic);
        Host.idle();
        // The panel holds four entries before the download.
        assertEquals(4, pics.getAdapter().getItemCount());
        // The first entry of the picture row opens the store.
        pics.getChildAt(0).performClick();
        Activity store = CityChatTest.follow(host);
        android.support.v7.widget.RecyclerView list = store.findViewById(R.id.template_list_rv);
        // Waits for at least two children, because the clicked entry is the one at index 1.
        CityChatTest.await(() -> list.getChildCount() > 1);
        ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        Host.idle();
        store.findViewById(R.id.template_list_preview_btn_use).performClick();
        // The store closing is the sign that using the template has finished.
        CityChatTest.await(store::isFinishing);
        assertTrue(store.isFinishing());
        String mine = Host.get(Constants.Link.HOST + "api/v130/comic/my-template?_token=" + me.token);
        assertTrue(mine, mine.contains("\"thumb\":\"tpl.png\""));
        Host.idle();
        // The panel has gained exactly one entry, going from 4 to 5.
        assertEquals(5, pics.getAdapter().getItemCount());
        host.close();
    }

    /**
     * Dispatches one synthetic touch at window coordinates through the decor view, so every view's
     * touch handling sees it. The down time is 0 and at is the event time; the event is recycled
     * after use and the looper is idled so posted work runs.
     */
    static void touch(Activity a, int action, float x, float y, long at) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(0, at, action, x, y, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
        Host.idle();
    }

    /** My templates: a fast drag up on the template row opens them; a long press shows the delete buttons; delete removes one here and on the server. */
    @Test
    public void templateDelete() throws Exception {
        // Only the backend is needed; the template is created over HTTP below.
        Backend.start();
        BeanLoginData other = Host.signIn("13800002217");
        BeanLoginData me = Host.signIn("13800002216");
        String made = Host.post(Constants.Link.HOST + "api/v130/comic/create-template", "_token=" + me.token + "&thumb=tpl.png&attr="
                + java.net.URLEncoder.encode("{\"url\":\"tpl.png\",\"width\":4,\"height\":3,\"bubbleInfo\":{\"id\":\"b1\",\"url\":\"b1.png\"}}", "UTF-8"));
        // The new template's id is read from data.template_id, both to wait for the local copy and
        // to check the deletion.
        String id = com.alibaba.fastjson.JSON.parseObject(made).getJSONObject("data").getString("template_id");
        Host host = new Host();
        CityChatTest.messageTab(host); // the main screen syncs my templates into the phone's store
        CityChatTest.await(() -> com.in66.inchat.delegate.im.db.DBManager.getInstance().getChatTemplate(id) != null);
        Activity chat = chatWith(host, other);
        android.support.v7.widget.RecyclerView pics = chat.findViewById(R.id.inputview_rv_pic);
        CityChatTest.await(pics::isShown); // a chat with no messages opens on my templates
        int[] at = new int[2];
        // Window coordinates, the frame touch dispatches in, give the row's centre point.
        pics.getLocationInWindow(at);
        float x = at[0] + pics.getWidth() / 2f, y = at[1] + pics.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        touch(chat, android.view.MotionEvent.ACTION_DOWN, x, y, t);
        touch(chat, android.view.MotionEvent.ACTION_MOVE, x, y - 100, t + 10); // fast: 10000 px/s
        // Carries the drag to the top edge of the window before release.
        touch(chat, android.view.MotionEvent.ACTION_MOVE, x, 0, t + 20);
        touch(chat, android.view.MotionEvent.ACTION_UP, x, 0, t + 30);
        View panel = chat.findViewById(R.id.chat_activity_all_modle);
        // The upward fling has opened the full template panel.
        assertEquals(View.VISIBLE, panel.getVisibility());
        android.support.v7.widget.RecyclerView grid = panel.findViewById(R.id.rv_model_manager);
        Host.idle();
        int before = grid.getAdapter().getItemCount();
        // The last visible template in the grid receives the long press.
        View last = grid.getChildAt(grid.getChildCount() - 1);
        last.performLongClick();
        Host.idle();
        // Fetched again after idling, since the grid may rebind its rows when delete mode starts.
        last = grid.getChildAt(grid.getChildCount() - 1);
        View delete = last.findViewById(R.id.iv_model_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Waits for the template to leave the phone's store before the server and count checks.
        CityChatTest.await(() -> com.in66.inchat.delegate.im.db.DBManager.getInstance().getChatTemplate(id) == null);
        String mine = Host.get(Constants.Link.HOST + "api/v130/comic/my-template?_token=" + me.token);
        assertTrue(mine, !mine.contains(id));
        // One entry fewer than before the delete.
        assertEquals(before - 1, grid.getAdapter().getItemCount());
        host.close();
    }
}
