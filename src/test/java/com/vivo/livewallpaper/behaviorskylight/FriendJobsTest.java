/*
 * Drives the app's account, friends and walk-together features end to end under Robolectric.
 * AppStart brings up the theme app and the wallpaper, the shared app server and a loopback IM
 * server answer the app, and each test acts as the user or as a friend's device, then checks the
 * requests the server received, the windows shown and the commands sent to the wallpaper. setUp
 * makes the user's account before every test, and signIn must come before any screen that needs a
 * logged-in user. Because much of the work runs on other threads or timers, await runs the main
 * looper and waits until a condition holds.
 */
package com.vivo.livewallpaper.behaviorskylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.im.LoopbackTls;
import com.vivo.im.server.ImServer;
import com.unity3d.player.UnityPlayer;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorItemUtils;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.im.api.ImListener;
import com.vivo.livewallpaper.im.manager.ImManager;
import com.vivo.livewallpaper.behaviorskylight.friends.FriendsActivity;
import com.vivo.livewallpaper.behaviorskylight.immersion.beans.StarLightUserBean;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.CommonPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.InviteOvertimeWindow;
import com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.friend.request.FriendsListCallback;
import com.vivo.livewallpaper.friend.request.GetFriendsListRequest;
import com.vivo.livewallpaper.model.PalInfo;
import com.vivo.livewallpaper.partner.CreatePartnerRequest;
import com.vivo.livewallpaper.partner.CreatePartnerV2Request;
import com.vivo.livewallpaper.server.LightmeetServer;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;
import com.vivo.push.e_2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Sign-in, friends, walk-together, invitation and walk-action jobs, from the app's start (see
 * AppStart) against the app server's and the IM server's loopback stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = AppJobsTest.DeviceActivityManager.class)
public class FriendJobsTest {
    // The app's requests keep the server address they read first, so one server serves the class
    // (AppStart.appServer); each test signs in its own accounts.
    private static LightmeetServer server;
    /**
     * Created at the first setUp and reused by every later test, like the app server.
     */
    private static ImServer im;
    /**
     * Counts every account made in the process, so each openID is new even though the shared
     * server keeps the accounts of earlier tests.
     */
    private static int accounts;

    private Application app;
    private String me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppStart.appServer();
        if (im == null) {
            // The IM server uses the loopback TLS context, and @ConscryptMode OFF keeps the JVM's
            // own TLS provider for the app's side of that connection.
            im = new ImServer(LoopbackTls.serverContext());
        }
        // Every test gets a fresh user account, for example "Me00000000000003" when it is the
        // third account made.
        me = account("Me");
    }

    /** A new account on the server, with a 16-character openID as the app expects. */
    private static String account(String nickname) {
        // "%-12s" pads the nickname with spaces to 12 characters and "%04d" appends the count,
        // then spaces become zeros: the first account, Ann, gives "Ann0000000000001"; nicknames
        // longer than 12 characters are not cut and give longer IDs.
        String openId = String.format("%-12s%04d", nickname, ++accounts).replace(' ', '0');
        server.addAccount(openId, nickname, "", 1);
        return openId;
    }

    /** The app runs on the device; the account app signs the user in. */
    private WallpaperService.Engine signIn() throws Exception {
        AppStart.themeApp(1).applyWallpaper(BehaviorProvider.class.getName(), 1);
        WallpaperService.Engine engine = AppStart.startWallpaper(LiveWallpaperService.class);
        // This override must come after startWallpaper, which points the dispatcher at a dead
        // loopback port; set earlier, it would be overwritten and IM sign-in would get no answer.
        ShadowSystemProperties.override("com.vivo.im.dispatcher_url", im.dispatcherUrl());
        BBKAccountManager.getInstance().signIn(me, "token-" + me, null);
        // Once logged in, the app fetches its friend list; a refused login sets the login status.
        await("the server answers the app's login", () -> !sent(me, "/lightmeet/friend/query").isEmpty()
                || ReflectionHelpers.<Integer>getField(engine, "loginStatus") != 0);
        return engine;
    }

    @Test
    public void signInLogsInToTheServerAndToIm() throws Exception {
        // signIn waits only for the server login; IM sign-in follows it, so it is awaited
        // separately.
        signIn();
        await("the app signs in to IM", () -> im.isOnline(me));
    }

    @Test
    public void loginFromASecondDeviceIsRefusedWithTheOtherDevice() throws Exception {
        // A login from another device named X9 is recorded first, so the app's own login is
        // refused; 0 is the server's answer to that first login.
        assertEquals(0, server.login(me, "other-device", "X9", false));
        WallpaperService.Engine engine = signIn();
        // -2 is the status the engine keeps for this refusal, along with the other device's name
        // and the account's nickname, and IM is never signed in.
        assertEquals(-2, (int) ReflectionHelpers.<Integer>getField(engine, "loginStatus"));
        assertEquals("X9", ReflectionHelpers.getField(engine, "loginDeviceName"));
        assertEquals("Me", ReflectionHelpers.getField(engine, "loginNickName"));
        assertFalse(im.isOnline(me));
    }

    @Test
    public void friendsScreenListsTheFriendsAndDeletesOne() throws Exception {
        String ann = account("Ann");
        String bob = account("Bob");
        server.befriend(me, ann);
        server.befriend(me, bob);
        signIn();
        Activity screen = AppStart.openScreen(new Intent(app, FriendsActivity.class));
        await("the screen lists both friends", () -> rowOf(screen, "Ann") != null && rowOf(screen, "Bob") != null);

        // A long press asks for confirmation, and the dialog's positive button confirms the
        // deletion.
        rowOf(screen, "Ann").performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the server deletes the friend", () -> !sent(me, "/lightmeet/friend/delete").isEmpty());
        // Asked again from the server, the list holds only Bob, so the deletion reached it.
        assertEquals(List.of(bob), friendsOf(me));
    }

    @Test
    public void walkTogetherFromTheFriendsScreenInvitesTheFriend() throws Exception {
        String ann = account("Ann");
        server.befriend(me, ann);
        signIn();
        Activity screen = AppStart.openScreen(new Intent(app, FriendsActivity.class));
        await("the screen lists the friend", () -> rowOf(screen, "Ann") != null);

        // The row's walk-together button opens a request window over the screen; the idle lets it
        // appear so find can reach its OK button.
        rowOf(screen, "Ann").findViewById(R.id.item_friend_button_3).performClick();
        idle();
        find(R.id.light_working_request_ok).performClick();
        await("the app invites the friend", () -> !sent(me, "/lightmeet/create_partner/v2").isEmpty());
        Map<String, String> sent = sent(me, "/lightmeet/create_partner/v2").get(0);
        // The invitation carries the user's openID and the friend's as partnerID.
        assertEquals(me, sent.get("openID"));
        assertEquals(ann, sent.get("partnerID"));
    }

    @Test
    public void invitationPushShowsTheInviterAndAcceptingRepliesYes() throws Exception {
        String ann = account("Ann");
        server.befriend(me, ann);
        signIn();
        // Ann's device invites the user, and the push service tells this device.
        new CreatePartnerV2Request(app, ann, me).start();
        await("Ann's invitation reaches the server", () -> !sent(ann, "/lightmeet/create_partner/v2").isEmpty());
        // The message names the app's package, the invite action, the user as selfId and Ann as
        // targetId; the app must post one notification for it.
        e_2.a(app).sendMessage("{\"id\":\"com.vivo.livewallpaper.behaviorskylight\","
                + "\"action\":\"skylight_request_accompany\",\"selfId\":\"" + me + "\",\"targetId\":\"" + ann + "\"}");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        await("the invitation is posted", () -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Ann"));

        // Sending the notification's content intent opens the invitation window, and the idle lets
        // it appear before find looks for its button.
        notification.contentIntent.send();
        idle();
        find(R.id.check_invite_ok).performClick();
        await("the app accepts", () -> !sent(me, "/lightmeet/create_partner/result").isEmpty());
        Map<String, String> reply = sent(me, "/lightmeet/create_partner/result").get(0);
        assertEquals(ann, reply.get("partnerID"));
        // Accepting replies with Ann as the partner and a result of "1".
        assertEquals("1", reply.get("result"));
    }

    @Test
    public void eachInvitationNotificationOpensItsOwnInviter() throws Exception {
        String ann = account("Ann");
        String bob = account("Bob");
        server.befriend(me, ann);
        server.befriend(me, bob);
        signIn();
        for (String inviter : List.of(ann, bob)) {
            e_2.a(app).sendMessage("{\"id\":\"com.vivo.livewallpaper.behaviorskylight\","
                    + "\"action\":\"skylight_request_accompany\",\"selfId\":\"" + me + "\",\"targetId\":\"" + inviter + "\"}");
        }
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        await("both invitations are posted", () -> shadowOf(notifications).size() == 2);
        // Each notification must open a window naming its own inviter, checked against the
        // notification text; cancelling closes each window before the next one opens.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            notification.contentIntent.send();
            idle();
            String inviter = ((TextView) find(R.id.invite_friend_name)).getText().toString();
            assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(inviter));
            find(R.id.check_invite_cancle).performClick();
            idle();
        }
    }

    @Test
    public void expiredInvitationSaysWhetherItExpiredInTheMorningOrAfternoon() {
        // An invitation expiring at 9:30 must end with the morning wording and one at 15:30 with
        // the afternoon wording, each followed by a full stop.
        assertTrue(expiryText(9).endsWith(app.getString(R.string.overtime_morning) + "."));
        assertTrue(expiryText(15).endsWith(app.getString(R.string.overtime_afternoon) + "."));
    }

    /** The text of the window that an invitation expiring today at this hour and half past opens. */
    private String expiryText(int hour) {
        Calendar expiry = Calendar.getInstance();
        expiry.set(Calendar.HOUR_OF_DAY, hour);
        expiry.set(Calendar.MINUTE, 30);
        StarLightUserBean invitation = new StarLightUserBean();
        invitation.setUserName("Ann");
        // 86400000 ms is 24 hours, so the invitation is dated one day before today's expiry time;
        // marked as expired, it opens the overtime window.
        invitation.setInviteTime(expiry.getTimeInMillis() - 86400000L);
        invitation.setExpired(true);
        InviteOvertimeWindow window = new InviteOvertimeWindow();
        window.setData(new CommonPresenter());
        window.setData(invitation);
        idle();
        String text = ((TextView) find(R.id.check_invite_overtime_content)).getText().toString();
        find(R.id.overtime_has_konown).performClick();
        idle();
        return text;
    }

    @Test
    public void partnersActionDuringAWalkRestoredAtSignInPlaysOnTheWallpaper() throws Exception {
        String ann = account("Ann");
        server.befriend(me, ann);
        // The user walks with Ann: the server pairs them; after sign-in the device asks for its partner.
        new CreatePartnerRequest(app, ann, me, false).start();
        await("Ann's walk reaches the server", () -> !sent(ann, "/lightmeet/create_partner").isEmpty());
        signIn();
        await("the wallpaper walks with the partner", () -> AppJobsTest.sent().stream().anyMatch(m -> m.startsWith("APIAccompany")));
        // Clears the commands recorded so far, leaving only those that follow Ann's action.
        UnityPlayer.SENT_MESSAGES.clear();

        // Ann's device sends her action 2, as its ActionSender does.
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        // Ann signs in to the same IM server through the app's ImManager; the result code is
        // queued and must be 0 within 10 seconds, while a timeout gives null and fails.
        ImManager.getInstance(app).signIn(ann, "token-" + ann, (code, reason) -> answers.add(code));
        assertEquals(0, answers.poll(10, TimeUnit.SECONDS));
        // The action is a style bean turned into JSON and sent inside a Send_actionStyle message
        // from Ann to the user; both acknowledgement callbacks ignore their answers.
        String action = GsonUtil.bean2Json(EditorItemUtils.createStyleOnlineBean(100, 2));
        ImManager.getInstance(app).sendMessage(ann, me, new JSONObject().put("type", "Send_actionStyle")
                .put("actionStyle", action).toString(), new ImListener.AckListener() {
                    @Override
                    public void onAck(long serverMsgId) {
                    }

                    @Override
                    public void onAckDetail(long code, String msg) {
                    }
                });
        await("the wallpaper plays Ann's action", () -> AppJobsTest.sent().stream().anyMatch(m -> m.startsWith("APIPlayDoubleAction")));
    }

    /** The requests on this path that the account's device sent. */
    private static List<Map<String, String>> sent(String openId, String path) {
        List<Map<String, String>> sent = new ArrayList<>();
        // server.received returns the parameters of every request to the path, from all tests'
        // accounts, so they are filtered by the openID parameter, keeping the server's order.
        for (Map<String, String> params : server.received(path)) {
            if (openId.equals(params.get("openID"))) {
                sent.add(params);
            }
        }
        return sent;
    }

    /** The friends the server lists for the account, asked for as the app asks. */
    private List<String> friendsOf(String openId) throws InterruptedException {
        BlockingQueue<List<String>> answer = new LinkedBlockingQueue<>();
        // Success yields the friends' openIDs, failure yields a single "failed <code>" entry so an
        // assertion shows the code, and no answer within 10 seconds returns null.
        new GetFriendsListRequest(app, openId, new FriendsListCallback() {
            @Override
            public void onSuccess(ArrayList<UserInfoEntry> list, int frequency, int polling) {
                List<String> ids = new ArrayList<>();
                for (UserInfoEntry entry : list) {
                    ids.add(entry.getOpenId());
                }
                answer.add(ids);
            }

            @Override
            public void onFailure(int code) {
                answer.add(List.of("failed " + code));
            }
        }).start();
        return answer.poll(10, TimeUnit.SECONDS);
    }

    /** The friend row that shows this name, or null. */
    private static View rowOf(Activity screen, String name) {
        ViewGroup list = screen.findViewById(R.id.friends_list);
        // Only the list's current child views are searched, so a friend is found only once a row
        // for them has been laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_friend_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A view of the windows the app shows over the screen or the wallpaper. */
    private static View find(int id) {
        // Windows are searched from the last added, so a view in the newest window wins over the
        // same id further down; when no window has it, the test fails.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's threads and main-thread timers run until the condition holds (20 s at most). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Each of up to 400 rounds moves the main looper's clock by 100 ms, running its timers,
        // then sleeps 50 ms of real time for the app's other threads; the condition is checked
        // once more at the end, so a failure names what was awaited.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void friendsScreenShowsAFriendAddedWhileItIsOpen() throws Exception {
        String ann = account("Ann");
        server.befriend(me, ann);
        signIn();
        Activity screen = AppStart.openScreen(new Intent(app, FriendsActivity.class));
        await("the screen lists the friend", () -> rowOf(screen, "Ann") != null);

        // Bob is added on the server only, after the screen has loaded; the screen must find him
        // through its own periodic query, which the clock steps in await let run.
        server.befriend(me, account("Bob"));
        await("the screen's poll lists the new friend", () -> rowOf(screen, "Bob") != null);
    }

    @Test
    public void friendsScreenKeepsTheFriendsItLoadedForItsNextStart() throws Exception {
        String ann = account("Ann");
        server.befriend(me, ann);
        signIn();
        AppStart.openScreen(new Intent(app, FriendsActivity.class));
        await("the screen keeps the friend it loaded", () -> {
            // The list is read from the app's data store rather than from the screen, and stays
            // null until the screen has stored one.
            List<PalInfo> kept = BehaviorDataStore.getInstance().getTempList();
            return kept != null && kept.stream().anyMatch(friend -> ann.equals(friend.getVivoId()));
        });
    }
}
