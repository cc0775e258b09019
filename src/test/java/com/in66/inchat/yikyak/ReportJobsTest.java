/*
 * Checks report flows against the Backend's own log: reporting a peel and a comment from their
 * long-press dialogs, muting an anonymous chat from its settings, and a refused mute. Setup has a
 * second user post a named peel with a comment and an anonymous peel, then signs in the acting
 * user and keeps its login data for the reporter id. Each report test reaches the reason screen,
 * taps a reason and then searches state.log for a line that starts with the expected record.
 */
package com.in66.inchat.yikyak;

import static com.in66.inchat.topic.TopicJobsTest.await;
import static com.in66.inchat.topic.TopicJobsTest.mainTab;
import static com.in66.inchat.topic.TopicJobsTest.shown;
import static com.in66.inchat.yikyak.PeelJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.bellaza.app.cityparty.main.MainActivity;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.in66.cityparty.host.Host;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.topic.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.Backend;
import standin.server.State;

/** Report reasons for a peel and a comment (long press, "举报"), and muting an anonymous chat from its settings. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    static final String CHAT = PeelJobsTest.CHAT;
    /**
     * The Backend's state; its log holds the text lines that the assertions search.
     */
    State state;
    Host host;
    /**
     * The acting user's login data; its id is the reporter id expected in the log.
     */
    BeanLoginData me;

    @Before
    public void start() throws Exception {
        state = Backend.start().state;
        String other = Host.signIn("13800001941").token;
        String peel = JSON.parseObject(Host.post(CHAT + "api/v200/peel/add", "_token=" + other
                + "&content=quiet+street&_gps=121.47,31.23&is_anonymous=0")).getJSONObject("data").getString("peel_id");
        Host.post(CHAT + "api/v138/peel-comment/add", "_token=" + other + "&peel_id=" + peel + "&content=nice+spot&is_anonymous=0");
        Host.post(CHAT + "api/v200/peel/add", "_token=" + other + "&content=who+am+i&_gps=121.47,31.23&is_anonymous=1");
        me = Host.signIn("13800001942");
        host = new Host();
    }

    @After
    public void close() {
        host.close();
    }

    /** On the report screen, the first reason is tapped; the server keeps a report of that kind. */
    void reportWithFirstReason(String kind) throws Exception {
        // The report screen is the one the caller's click has just started.
        Activity report = host.follow();
        RecyclerView reasons = report.findViewById(R.id.rv_report_reason);
        // Lets the reasons list bind its rows before a row is looked up.
        Host.idle();
        // findViewById on the list returns the first row with that id, so this taps the first
        // reason.
        reasons.findViewById(R.id.rl_report_reason).performClick();
        // The expected reason text is entry 0 of the report_reason array.
        String reason = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.report_reason)[0];
        String rec = "report {kind=" + kind + ", id=";
        await(report::isFinishing);
        // The log line starts with the kind, then the target id, then by and reason; one line must
        // match both the prefix and the reporter-with-reason part.
        assertTrue(state.log.stream().anyMatch(l -> l.startsWith(rec) && l.contains("by=" + me.id + ", reason=" + reason)));
    }

    @Test
    public void peelAndCommentReported() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "quiet street") != null);
        row(main, "quiet street").performLongClick();
        Host.idle();
        // On another user's peel, the report-or-delete option opens the report screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_report_delete).performClick();
        reportWithFirstReason("peel");

        // The same peel is opened again, this time to report its comment.
        row(main, "quiet street").performClick();
        Activity detail = host.follow();
        await(() -> shown(detail, "nice spot") != null);
        Thread.sleep(1100);   // Launcher drops a second start of the report screen within 1 s
        row(detail, "nice spot").performLongClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_report_delete).performClick();
        reportWithFirstReason("peel-comment");
    }

    /** An anonymous peel's chat, its settings' complaint: the one reason mutes the chat on the server. */
    @Test
    public void anonymousChatMuted() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        await(() -> shown(main, "who am i") != null);
        row(main, "who am i").findViewById(R.id.tv_peel_list_chat).performClick();
        await(() -> host.follow() != main);
        Activity chat = host.top();
        chat.findViewById(R.id.iv_chat_activity_title_right).performClick();
        // The title's right button opens a popup window, and its settings entry is taken from
        // Robolectric's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chat_activity_menu_tv_set).performClick();
        Activity settings = host.follow();
        settings.findViewById(R.id.rl_complain_group).performClick();
        Activity report = host.follow();
        RecyclerView reasons = report.findViewById(R.id.rv_report_reason);
        Host.idle();
        // The mute report offers exactly one reason.
        assertEquals(1, reasons.getAdapter().getItemCount());
        reasons.findViewById(R.id.rl_report_reason).performClick();
        // The mute record names the session id from the chat screen's intent, with the acting user
        // as reporter.
        String rec = "report {type=mute, target_id=" + chat.getIntent().getStringExtra("sessionId") + ", reporter_id=" + me.id;
        await(report::isFinishing);
        assertTrue(state.log.stream().anyMatch(l -> l.startsWith(rec)));
        // On success the toast shows the report_succ_never_receive_the_message text.
        assertEquals(report.getString(R.string.report_succ_never_receive_the_message), ShadowToast.getTextOfLatestToast());
    }

    /** Muting a chat the user is not in: the server refuses, its message shows and the reason screen stays. */
    @Test
    public void muteOfAnUnknownChatIsRefused() throws Exception {
        Activity main = mainTab(host, MainActivity.TAB_PEEL);
        LauncherFacade.Report.launcherReportUser(main, "99999", true);   // as an anonymous chat's settings do
        Activity report = host.follow();
        Host.idle();
        report.findViewById(R.id.rl_report_reason).performClick();
        // The toast shows the server's refusal text.
        await(() -> "会话不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("会话不存在", ShadowToast.getTextOfLatestToast());
        // The reason screen stays open, and no mute line is logged.
        assertTrue(!report.isFinishing() && state.log.stream().noneMatch(l -> l.startsWith("report {type=mute")));
    }
}
