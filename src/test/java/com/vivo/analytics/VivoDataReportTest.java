/*
 * Runs the analytics SDK end to end against a local HTTP server. setUp points the SDK's host
 * property at the server and clears two static singletons by reflection. init then registers a
 * Recorder for the app id, sets its config and inits the SDK. Tests check three sources: answer
 * codes from the callback, requests logged by the server, and rows read straight from the SDK's
 * SQLite file. Some SDK work is delayed on the main looper, so every wait advances and idles that
 * looper while polling in real time.
 */
package com.vivo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.dispatch.DispatcherHolder;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.settings.SwitchConfig;
import com.vivo.analytics.core.settings.UrlProvider;
import com.vivo.analytics.server.LocalAnalyticsServer;
import com.vivo.analytics.single.SingleEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SDK through its public API as com.vivo.im.report calls it. */
@RunWith(RobolectricTestRunner.class)
public class VivoDataReportTest {
    private Context context;

    /** One answer of the SDK. */
    private static final class Answer {
        final int code;
        final String method;
        final List<Event> events;

        Answer(int code, String method, List<Event> events) {
            this.code = code;
            this.method = method;
            // The copy fixes which events the answer lists, so later changes the SDK makes to its
            // own list can't alter what a test asserts; a null list stays null.
            this.events = events != null ? new ArrayList<>(events) : null;
        }
    }

    /**
     * Queues answers from whatever thread the SDK calls back on, so a test can block until the one
     * it expects arrives.
     */
    private static final class Recorder implements Callback {
        final LinkedBlockingQueue<Answer> answers = new LinkedBlockingQueue<>();

        @Override
        public void onRespond(int code, String method, List<Event> events, String msg) {
            answers.add(new Answer(code, method, events));
        }

        /** The next answer with a code in [from, to]; the SDK's delayed work runs as the clock moves. */
        Answer await(int from, int to) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                // Each empty 50 ms poll moves the main looper 200 ms ahead so delayed SDK work
                // runs, and answers outside the range are dropped. For example, await(300) with
                // 100 and then 300 queued skips the 100 and returns the 300; it fails after 10 s
                // of wall time.
                Answer a = answers.poll(50, TimeUnit.MILLISECONDS);
                if (a == null) {
                    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                } else if (a.code >= from && a.code <= to) {
                    return a;
                }
            }
            throw new AssertionError("no answer " + from + ".." + to);
        }

        Answer await(int code) throws InterruptedException {
            return await(code, code);
        }
    }

    private LocalAnalyticsServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalAnalyticsServer();
        // Set before any init, so the URLs the SDK builds point at the local server.
        System.setProperty(UrlProvider.HOST_PROPERTY, server.getUrl());
        // The SDK keeps one dispatcher per process; each test starts a new one on its own app.
        reset(DispatcherHolder.class, "dispatcher");
        // Cleared for the same reason, so no settings from an earlier test remain in it.
        reset(SwitchConfig.class, "instance");
    }

    @After
    public void tearDown() {
        System.clearProperty(UrlProvider.HOST_PROPERTY);
        server.stop();
    }

    private static void reset(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        // A null receiver works only because the field is static; a renamed field throws
        // NoSuchFieldException and fails setUp.
        f.set(null, null);
    }

    private Recorder init(String appId, Config config) throws InterruptedException {
        Recorder recorder = new Recorder();
        // The callback and config go in before initBySDK, so the init answer, code 100, and the
        // config's effect both reach this recorder.
        VivoDataReport.getInstance().registerCallback(appId, recorder);
        VivoSDKTracker.setConfig(appId, config);
        VivoDataReport.getInstance().initBySDK(context, appId, "1.0");
        return recorder;
    }

    private static SingleEvent event(String eventId, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), "0", params);
    }

    /** The rows (event id, data) of the app's single-event table. */
    private List<String[]> rows(String appId) {
        // The single-event database is named after the main app id (the first app inited here).
        File file = context.getDatabasePath("vivo_data_153-single");
        List<String[]> rows = new ArrayList<>();
        // A missing database file counts as zero rows, so awaitRows can start polling before the
        // SDK has created it.
        if (!file.exists()) {
            return rows;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // sqlite_master is checked first because selecting from a table the SDK hasn't created
        // would throw; a missing table also counts as zero rows.
        try (Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE name=?", new String[]{"event" + appId})) {
            if (!t.moveToFirst()) {
                // This early return closes the database itself, since the finally below covers
                // only the second query.
                db.close();
                return rows;
            }
        }
        // Only data_type=1 rows are read, each as event id, data and origin_type, which the tests
        // index as [0], [1] and [2].
        try (Cursor c = db.rawQuery("SELECT event_id, data, origin_type FROM event" + appId + " WHERE data_type=1", null)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        } finally {
            db.close();
        }
        return rows;
    }

    @Test
    public void initAnswersWith100() throws Exception {
        Answer answer = init("153", new Config.Builder().setIdentifiers(0).build()).await(100);
        assertEquals("init", answer.method);
    }

    @Test
    public void delayedEventIsStoredAsRow() throws Exception {
        Recorder recorder = init("153", new Config.Builder().setIdentifiers(0).build());
        recorder.await(100);
        VivoDataReport.getInstance().onSingleDelayEventBySDK("153", event("00001|153", "room", "r1"));
        Answer saved = recorder.await(300);
        assertTrue(saved.method, saved.method.endsWith("onDelayEvent"));
        List<String[]> rows = rows("153");
        assertEquals(1, rows.size());
        assertEquals("00001|153", rows.get(0)[0]);
        // A substring check is used because the stored data is JSON whose other fields and key
        // order aren't fixed here.
        assertTrue(rows.get(0)[1], rows.get(0)[1].contains("\"room\":\"r1\""));
        assertEquals("11", rows.get(0)[2]);
    }

    @Test
    public void immediateEventTakesImmediatePath() throws Exception {
        Recorder recorder = init("153", new Config.Builder().setIdentifiers(0).build());
        recorder.await(100);
        VivoDataReport.getInstance().onSingleImemediateEventBySDK("153", event("00002|153", "k", "v"));
        Answer sent = recorder.await(200);
        assertTrue(sent.method, sent.method.endsWith("onImmediateEvent"));
        assertEquals("00002|153", sent.events.get(0).getEventId());
        List<LocalAnalyticsServer.Upload> uploads = server.getUploads();
        assertEquals(1, uploads.size());
        assertEquals("/report/single/imd", uploads.get(0).path);
        assertTrue(uploads.get(0).body, uploads.get(0).body.contains("\"eventId\":\"00002|153\""));
        assertEquals(0, rows("153").size());
    }

    /** Waits until the app's table holds count events. */
    private void awaitRows(String appId, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each round moves the main looper 200 ms and sleeps 20 ms, so both looper-scheduled and
        // background work advance. After 10 s of wall time the assertion fails and reports the
        // current count.
        while (rows(appId).size() != count) {
            assertTrue("rows: " + rows(appId).size(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Common start for the batch tests: two delayed events are stored and none has been uploaded
     * yet.
     */
    private Recorder initWithTwoDelayedEvents() throws Exception {
        Recorder recorder = init("153", new Config.Builder().setIdentifiers(0).build());
        recorder.await(100);
        VivoDataReport.getInstance().onSingleDelayEventBySDK("153", event("00006|153", "k", "1"));
        VivoDataReport.getInstance().onSingleDelayEventBySDK("153", event("00007|153", "k", "2"));
        awaitRows("153", 2);
        return recorder;
    }

    @Test
    public void delayedEventsGoUpInOneBatchOnManualReport() throws Exception {
        Recorder recorder = initWithTwoDelayedEvents();
        // Nothing has gone up yet, so the one upload counted below can only come from the manual
        // report.
        assertEquals(0, server.getUploads().size());
        VivoSDKTracker.manualReport("153");
        // await(200) skips other codes still queued, such as the 300s from storing both events.
        assertEquals("manualReport", recorder.await(200).method);
        List<LocalAnalyticsServer.Upload> uploads = server.getUploads();
        assertEquals(1, uploads.size());
        assertEquals("/report/single/delay", uploads.get(0).path);
        assertTrue(uploads.get(0).body.contains("00006|153") && uploads.get(0).body.contains("00007|153"));
        // The rows are removed after a successful upload, but not necessarily before the answer
        // arrives, hence the wait.
        awaitRows("153", 0);
    }

    @Test
    public void failedUploadKeepsRowsUntilLaterUpload() throws Exception {
        // The server answers every upload "0" until switched to "1"; the SDK reports these as 209
        // and 200.
        server.setUploadAnswer("0");
        Recorder recorder = initWithTwoDelayedEvents();
        VivoSDKTracker.manualReport("153");
        recorder.await(209);
        assertEquals(2, rows("153").size());
        server.setUploadAnswer("1");
        // A manual report while the failed upload is still being put back is ignored: ask again.
        boolean sent = false;
        long end = System.currentTimeMillis() + 10000;
        while (!sent && System.currentTimeMillis() < end) {
            VivoSDKTracker.manualReport("153");
            long round = System.currentTimeMillis() + 500;
            Answer a;
            // Each round reads answers for up to 500 ms and drops all but a 200. Once the round's
            // time is up, the timeout is zero or negative and poll returns only an answer already
            // queued, or null.
            while (!sent && (a = recorder.answers.poll(round - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                sent = a.code == 200;
            }
        }
        assertTrue("not sent again", sent);
        awaitRows("153", 0);
        List<LocalAnalyticsServer.Upload> uploads = server.getUploads();
        // Two uploads are expected, the failed one and its repeat; equal bodies once startTime
        // values are stripped show the same events went up again.
        assertEquals(2, uploads.size());
        // The regex deletes each startTime pair such as "startTime":"123", because that value may
        // differ between attempts.
        assertEquals(uploads.get(0).body.replaceAll("\"startTime\":\"\\d+\"", ""),
                uploads.get(1).body.replaceAll("\"startTime\":\"\\d+\"", ""));
    }

    @Test
    public void failedImmediateEventIsSentAgainByRetry() throws Exception {
        // The server turns retry on (every 5 s, the shortest period) for this event id.
        server.setConfig("{\"retry\":1,\"rtyTimes\":5,\"rtyCount\":3,\"events\":[{\"id\":\"00010|153\",\"rty\":1}]}");
        // Uploads fail until switched, so the immediate event is answered 209 and then kept as a
        // row.
        server.setUploadAnswer("0");
        Recorder recorder = init("153", new Config.Builder().setIdentifiers(0).build());
        recorder.await(100);
        VivoDataReport.getInstance().onSingleImemediateEventBySDK("153", event("00010|153", "k", "v"));
        recorder.await(209);
        awaitRows("153", 1);
        server.setUploadAnswer("1");
        // No further call is made here: the row goes when the SDK's own retry uploads it. Each
        // awaitRows round moves the looper 200 ms, so a 5 s period passes after 25 rounds.
        awaitRows("153", 0);
        List<LocalAnalyticsServer.Upload> uploads = server.getUploads();
        // Exactly two uploads: the failed first try and one retry, which took the immediate path
        // again.
        assertEquals(2, uploads.size());
        assertEquals("/report/single/imd", uploads.get(1).path);
        assertTrue(uploads.get(1).body.contains("00010|153"));
    }

    @Test
    public void serverConfigForbidsEvent() throws Exception {
        server.setConfig("{\"vid\":7,\"events\":[{\"id\":\"00008|153\",\"forbid\":true}]}");
        Recorder recorder = init("153", new Config.Builder().setIdentifiers(0).build());
        recorder.await(100);
        VivoDataReport.getInstance().onSingleDelayEventBySDK("153", event("00008|153", "k", "v"));
        VivoDataReport.getInstance().onSingleDelayEventBySDK("153", event("00009|153", "k", "v"));
        // A single row whose id is 00009|153 shows the forbidden event was dropped while the other
        // was kept.
        awaitRows("153", 1);
        assertEquals("00009|153", rows("153").get(0)[0]);
        // A single config request across init and both events shows the config was fetched once,
        // not per event.
        assertEquals(1, server.getConfigRequests());
    }

    @Test
    public void secondAppIdIsKeptApart() throws Exception {
        Recorder first = init("153", new Config.Builder().setIdentifiers(0).build());
        first.await(100);
        // A second app id inits into the same SDK without displacing the first, and each recorder
        // gets only its own app's answers.
        Recorder second = init("154", new Config.Builder().setIdentifiers(0).build());
        second.await(100);
        VivoDataReport.getInstance().onSingleDelayEventBySDK("153", event("00003|153", "k", "v"));
        VivoDataReport.getInstance().onSingleDelayEventBySDK("154", event("00003|154", "k", "v"));
        assertEquals("00003|153", first.await(300).events.get(0).getEventId());
        assertEquals("00003|154", second.await(300).events.get(0).getEventId());
        // rows() opens the file named after the first app for both ids, so the two apps keep
        // separate tables in one database.
        assertEquals(1, rows("153").size());
        assertEquals("00003|153", rows("153").get(0)[0]);
        assertEquals(1, rows("154").size());
        assertEquals("00003|154", rows("154").get(0)[0]);
    }

    @Test
    public void eventOverMaxLengthIsRefusedWith403() throws Exception {
        Recorder recorder = init("153", new Config.Builder().setIdentifiers(0).build());
        recorder.await(100);
        StringBuilder big = new StringBuilder();
        // Grows by 10 characters while the length is at most 25000, ending at 25010, which puts
        // the event over the SDK's length limit.
        while (big.length() <= 25000) {
            big.append("0123456789");
        }
        VivoDataReport.getInstance().onSingleDelayEventBySDK("153", event("00004|153", "big", big.toString()));
        Answer refused = recorder.await(403);
        assertEquals("00004|153", refused.events.get(0).getEventId());
    }

    @Test
    public void uploadOffWifiIsRefusedWith401ForWifiOnlyApp() throws Exception {
        // Once a config came from the server, its net type rules; here it says Wi-Fi only too.
        server.setConfig("{\"netType\":1}");
        Recorder recorder = init("155", new Config.Builder().setIdentifiers(0).setOnlyWifiReport(true).build());
        recorder.await(100);
        VivoDataReport.getInstance().onSingleDelayEventBySDK("155", event("00005|155", "k", "v"));
        // Waiting for 300 confirms the event is stored before the manual report tries to upload
        // it.
        recorder.await(300);
        VivoSDKTracker.manualReport("155");
        // Off Wi-Fi, the manual report is refused with 401 instead of uploading.
        assertEquals("manualReport", recorder.await(401).method);
    }
}
