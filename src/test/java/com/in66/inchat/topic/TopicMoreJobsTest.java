/*
 * More topic flows: opening a topic through the topic tab's 我创建的话题 group, photo posts picked from
 * the gallery, vote posts, notice and keyword management, renaming a topic and giving it a new
 * cover, chatting with a poster, and a poster's profile. openTopic creates a topic by request and
 * then walks the UI to its feed. pickPhoto goes through the gallery and the photo editor and hands
 * their results back with PeelJobsTest.giveResult. mediaStorePhoto has to run before a gallery
 * opens so the gallery has a photo to show. Results are read back through the topic list, post
 * list and topic info requests.
 */
package com.in66.inchat.topic;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.mainTab;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.bellaza.app.cityparty.main.MainActivity;
import com.in66.cityparty.host.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class TopicMoreJobsTest {
    static final String CHAT = "http://chat.app.example/";
    /**
     * This class's own account, different from the one TopicJobsTest uses.
     */
    static final String ME = "13800002121";
    Host host;
    String token;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        token = Host.signIn(ME).token;
        host = new Host();
    }

    @After
    public void close() {
        host.close();
    }

    /** The row of a RecyclerView that holds a shown text. */
    static View row(Activity a, String text) {
        // The text has to be shown: otherwise shown returns null and the loop below throws.
        View v = shown(a, text);
        // Stops at the RecyclerView's direct child, which is the whole row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    Activity openTopic(String name, String type) throws Exception {
        // Creates the topic by request, then opens it the way a user would: the my-topics group on
        // the topic tab, then the topic's row inside that group.
        Host.post(CHAT + "webview/topic/create", "_token=" + token + "&name=" + name + "&type=" + type);
        Activity main = mainTab(host, MainActivity.TAB_TOPIC);
        await(() -> shown(main, "我创建的话题") != null);
        row(main, "我创建的话题").performClick();
        Activity group = com.in66.cityparty.chat.CityChatTest.follow(host);
        await(() -> shown(group, name) != null);
        // The same 1.1 s pause that TopicJobsTest.openFeed uses comes before the click that opens
        // the feed.
        Thread.sleep(1100);
        row(group, name).performClick();
        Activity feed = com.in66.cityparty.chat.CityChatTest.follow(host);
        // The feed is ready once its list exists and the topic name is shown.
        await(() -> feed.findViewById(R.id.rv_topic_list) != null && shown(feed, name) != null);
        return feed;
    }

    String posts(String name) throws Exception {
        String id = topicId(name);
        return Host.get(CHAT + "api/post/list?topic_id=" + id + "&_token=" + token);
    }

    /** Picks the media store's photo in the gallery, takes the third filter where offered and finishes the editor. */
    public static void pickPhoto(Host host, Activity from) throws Exception {
        Activity gallery = host.follow();
        RecyclerView grid = gallery.findViewById(R.id.gallery_list);
        await(() -> grid.getAdapter().getItemCount() > 2); // the camera cell, the photo, the footer
        // Measures the grid and lays it out at 1080 by 1920 so its children exist. Child 1 is the
        // photo that follows the camera cell.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).findViewById(R.id.item_photo_image).performClick();
        gallery.findViewById(R.id.tv_gallery_next).performClick();
        Activity edit = host.follow();
        RecyclerView filters = edit.findViewById(R.id.edit_photo_hrv_filter);
        filters.measure(0, 0);
        // A 300 px high layout creates the filter cells before the third one, index 2, is clicked.
        filters.layout(0, 0, 1080, 300);
        if (filters.isShown()) { // a topic cover is cropped only
            filters.getChildAt(2).performClick();
        }
        edit.findViewById(R.id.tv_edit_finish).performClick();
        // Results are handed back from the innermost screen outward: first editor to gallery, then
        // gallery to the calling screen.
        com.in66.inchat.yikyak.PeelJobsTest.giveResult(edit, gallery);
        com.in66.inchat.yikyak.PeelJobsTest.giveResult(gallery, from);
    }

    public static void mediaStorePhoto() throws Exception {
        // Writes a 640 by 480 black JPEG named IMG_2.jpg into the Gallery folder. It then
        // registers Gallery as the provider for the media authority so the gallery can list the
        // file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", new java.io.File(com.in66.cityparty.host.Gallery.folder(), "IMG_2.jpg"));
        org.robolectric.Robolectric.setupContentProvider(com.in66.cityparty.host.Gallery.class, "media");
    }

    @Test
    public void photoPostFromGallery() throws Exception {
        mediaStorePhoto();
        Activity feed = openTopic("shots", "0");
        await(() -> feed.findViewById(R.id.iv_topic_post_add_pic_btn) != null); // the input bar comes with the topic's info
        feed.findViewById(R.id.iv_topic_post_add_pic_btn).performClick();
        pickPhoto(host, feed);
        Activity publish = host.follow();
        assertEquals("TopicPublishActivity", publish.getClass().getSimpleName());
        ((android.widget.EditText) publish.findViewById(R.id.publish_et_message)).setText("red sky");
        publish.findViewById(R.id.publish_btn_up).performClick();
        await(() -> posts("shots").contains("red sky"));
        // The first post in the list must carry an image whose URL starts with http, which shows
        // the upload produced an address.
        assertTrue(JSON.parseObject(posts("shots")).getJSONArray("data").getJSONObject(0).getJSONObject("img_obj").getString("url").startsWith("http"));
    }

    String topicId(String name) throws Exception {
        // Id of the first topic returned by the keyword search for the name.
        return JSON.parseObject(Host.get(CHAT + "api/topic/list?keyword=" + name + "&_token=" + token))
                .getJSONArray("data").getJSONObject(0).getString("id");
    }

    String info(String id) throws Exception {
        return Host.get(CHAT + "api/topic/info?topic_id=" + id + "&_token=" + token);
    }

    @Test
    public void votePostNeedsTwoOptions() throws Exception {
        Activity feed = openTopic("picks", "1");
        await(() -> feed.findViewById(R.id.ll_topic_post_vote_show_dialog) != null);
        // Opens the vote dialog, which this type-1 topic's input bar offers.
        feed.findViewById(R.id.ll_topic_post_vote_show_dialog).performClick();
        Host.idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(R.id.et_vote_title)).setText("lunch?");
        ((android.widget.EditText) d.findViewById(R.id.et_vote_content_1)).setText("noodles");
        // With only one option filled, the send is refused with the second error toast, and the
        // dialog stays open for the next option.
        d.findViewById(R.id.tv_send).performClick();
        assertEquals(feed.getString(R.string.topic_post_vote_send_error_2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) d.findViewById(R.id.et_vote_content_2)).setText("rice");
        d.findViewById(R.id.tv_send).performClick();
        await(() -> posts("picks").contains("lunch?"));
        // Both the title and the second option reach the server's post list.
        assertTrue(posts("picks").contains("rice"));
    }

    @Test
    public void manageNoticeAndKeywords() throws Exception {
        Activity feed = openTopic("garden", "0");
        String id = topicId("garden");
        await(() -> feed.findViewById(R.id.iv_manage).isShown());
        feed.findViewById(R.id.iv_manage).performClick();
        Activity manage = host.follow();
        await(() -> manage.findViewById(R.id.keyword_layout).isShown());
        ((android.widget.EditText) manage.findViewById(R.id.et_notice_content)).setText("water daily");
        manage.findViewById(R.id.tv_notice_update).performClick();
        await(() -> info(id).contains("water daily"));
        manage.findViewById(R.id.keyword_layout).performClick();
        Activity keys = host.follow();
        ((android.widget.EditText) keys.findViewById(R.id.topic_key_edit_et_tag)).setText("roses");
        keys.findViewById(R.id.topic_key_edit_tag_add).performClick();
        // Adds roses as a tag, then saves the keyword list.
        keys.findViewById(R.id.tv_save).performClick();
        await(() -> info(id).contains("roses"));
        // Both changes stay together: saving the keywords leaves the notice in place.
        assertTrue(info(id).contains("water daily"));
        assertTrue(info(id).contains("roses"));
        await(() -> host.follow() == manage && shown(manage, "roses") != null); // the manage screen's keyword row
        assertNotNull(shown(manage, "roses"));
    }

    /** Opens the new topic's editor from its manage screen and gives the topic a new name there; the editor stays open. */
    Activity renamed(String topic, String newName) throws Exception {
        Activity feed = openTopic(topic, "0");
        await(() -> feed.findViewById(R.id.iv_manage).isShown());
        feed.findViewById(R.id.iv_manage).performClick();
        Activity manage = host.follow();
        String edit = manage.getString(R.string.topic_manage_edit);
        // the edit button does nothing until the topic's details are back, which fill the notice's owner line
        await(() -> shown(manage, edit) != null && ((TextView) manage.findViewById(R.id.tv_notice_owner)).length() > 0);
        shown(manage, edit).performClick();
        Activity editor = host.follow();
        editor.findViewById(R.id.ll_topic_edit_name).performClick();
        Activity name = host.follow();
        ((EditText) name.findViewById(R.id.et_edit_nickname_edit)).setText(newName);
        name.findViewById(R.id.tv_edit_nickname_save).performClick();
        await(() -> name.isFinishing());
        // Handing the name screen's result to the editor is what puts the new name on the editor.
        com.in66.inchat.yikyak.PeelJobsTest.giveResult(name, editor);
        return editor;
    }

    @Test
    public void editCoverAndName() throws Exception {
        mediaStorePhoto();
        Activity editor = renamed("pond", "lake");
        // The id is looked up by the old name, because only the editor's save below stores the new
        // one.
        String id = topicId("pond");
        assertEquals("lake", ((android.widget.TextView) editor.findViewById(R.id.tv_topic_edit_name)).getText().toString());
        editor.findViewById(R.id.ll_topic_select_avatar).performClick();
        pickPhoto(host, editor);
        // Saving sends the new name and the picked cover together.
        editor.findViewById(R.id.tv_topic_edit_save).performClick();
        await(() -> info(id).contains("\"name\":\"lake\""));
        // After the stored name becomes lake, the cover must also have an http URL.
        assertTrue(JSON.parseObject(info(id)).getJSONObject("data").getJSONObject("cover_img_obj").getString("url").startsWith("http"));
    }

    /** The name editor opened a second time starts from the name just entered. */
    @Test
    public void nameEditorReopensWithNewName() throws Exception {
        Activity editor = renamed("brook", "creek");
        // Waits 1.1 s before opening the name screen a second time.
        Thread.sleep(1100);
        editor.findViewById(R.id.ll_topic_edit_name).performClick();
        Activity again = host.follow();
        // The second name screen must be filled with the name entered before, not the stored one.
        assertEquals("creek", ((EditText) again.findViewById(R.id.et_edit_nickname_edit)).getText().toString());
    }

    @Test
    public void topicGroupListsMyTopics() throws Exception {
        Activity feed = openTopic("hills", "0");
        assertEquals("TopicListActivity", feed.getClass().getSimpleName());
    }

    @Test
    public void chatWithPoster() throws Exception {
        Host.post(CHAT + "webview/topic/create", "_token=" + token + "&name=talks");
        String other = Host.signIn("13800002122").token;
        // The other account finds the topic by keyword and posts in it. ME then signs back in so
        // the token field is current.
        String topicId = JSON.parseObject(Host.get(CHAT + "api/topic/list?keyword=talks&_token=" + other))
                .getJSONArray("data").getJSONObject(0).getString("id");
        Host.post(CHAT + "api/post/createpost", "_token=" + other + "&topic_id=" + topicId + "&desc=say+hi");
        token = Host.signIn(ME).token;
        Activity feed = openTopic("talks", "0");
        await(() -> shown(feed, "say hi") != null);
        // The row's tool layout is the entry that opens a chat with the poster.
        row(feed, "say hi").findViewById(R.id.rl_topic_list_tool_layout).performClick();
        Activity chat = host.follow();
        assertEquals("ChatActivity", chat.getClass().getSimpleName());
    }

    /** The poster's avatar opens their profile, whose post row shows the post's day and opens the post detail. */
    @Test
    public void profilePostRowOpensDetail() throws Exception {
        Activity feed = openTopic("dunes", "0");
        ((EditText) feed.findViewById(R.id.et_topic_post_input)).setText("sand again");
        feed.findViewById(R.id.tv_topic_post_send_btn).performClick();
        await(() -> shown(feed, "sand again") != null);
        // The poster's avatar opens their profile; here that is ME, who just posted.
        row(feed, "sand again").findViewById(R.id.hv_avatar).performClick();
        Activity profile = host.follow();
        await(() -> shown(profile, "sand again") != null);
        View post = row(profile, "sand again");
        // Today's day of the month without a leading zero, such as 7 or 23, which the post's day
        // label must end with.
        String day = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(((TextView) post.findViewById(R.id.tv_user_profile_post_day)).getText().toString().endsWith(day));
        // The profile's post row opens the post detail screen.
        post.findViewById(R.id.ll_user_profile_post_item).performClick();
        assertEquals("PostDetailActivity", host.follow().getClass().getSimpleName());
    }
}
