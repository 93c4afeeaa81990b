/*
 * Tests UpdateManger's self-update flow end to end, with a local server and Robolectric dialogs.
 * One handler counts hits per path and serves checkReply on /check and the same random 60 KiB
 * payload on every other path. /hold.apk blocks until the hold latch opens, so a test can keep a
 * download in flight while it sends pushes or checks. Each test resets the singleton to IdleState,
 * points checkUrl at the server and attaches a HomeUpdateEventHandler. It then drives manuCheck,
 * pushMsgArrive or a BackDownloadState, clicks dialog buttons, and waits for the install intent or
 * a retry prompt. Whether a download is accepted depends on the md5 in the config.
 */
package mvc.volley.com.volleymvclib.com.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.zalrevo.Waits;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import mvc.volley.com.volleymvclib.R;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;
import mvc.volley.com.volleymvclib.com.common.thread.ThreadManager;
import mvc.volley.com.volleymvclib.com.common.update.dialog.UpdateProgressDialog;
import mvc.volley.com.volleymvclib.com.common.update.dialog.UpdateSelectionDialog;
import mvc.volley.com.volleymvclib.com.common.update.download.DownloadInfoDB;
import mvc.volley.com.volleymvclib.com.common.update.download.DownloadTask;
import mvc.volley.com.volleymvclib.com.common.update.entity.DownloadRecord;
import mvc.volley.com.volleymvclib.com.common.update.entity.UpdateConfig;
import mvc.volley.com.volleymvclib.com.common.update.handler.HomeUpdateEventHandler;
import mvc.volley.com.volleymvclib.com.common.update.state.BackDownloadState;
import mvc.volley.com.volleymvclib.com.common.update.state.IdleState;
import mvc.volley.com.volleymvclib.com.common.update.utils.UpdateUtils;

/** A caller's self-update: check, prompt, download with progress and md5, install through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UpdateMangerTest {
    /**
     * Filled in setUp from Random(7), so it holds the same bytes on every run and md5 stays
     * stable.
     */
    private final byte[] apk = new byte[60 * 1024];
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Blocks /hold.apk requests and the busy pool task; tearDown opens it so no thread stays
     * stuck.
     */
    private final CountDownLatch hold = new CountDownLatch(1);
    /**
     * Volatile because the server's threads read it while the test thread changes it between
     * checks.
     */
    private volatile String checkReply;
    private HttpServer server;
    private String base, md5;
    private HomeUpdateEventHandler handler; // the manager holds its listener weakly
    private UpdateManger manger;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(apk);
        // BigInteger with signum 1 reads the digest as positive, and %032x keeps leading zeros,
        // which gives the 32-digit lowercase hex form.
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            try {
                // Only this path waits; every other request is answered at once.
                if (path.equals("/hold.apk")) hold.await();
                byte[] body = path.equals("/check") ? checkReply.getBytes("UTF-8") : apk;
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } catch (Exception ignored) {
            }
            ex.close();
        });
        // With the default executor, all exchanges run on one dispatcher thread, so a blocked
        // /hold.apk would stall every later request; a cached pool gives each its own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // FileProvider caches its roots statically, but each Robolectric test has its own data dir
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // Clearing the cache makes the provider read its paths again for this test's files
        // directory.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        manger = UpdateManger.getInstance();
        // The singleton keeps its state between tests, so it is reset to idle before each one.
        manger.setState(new IdleState(manger));
        manger.checkUrl = base + "/check";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new HomeUpdateEventHandler(activity);
        // The handler is kept in a field so that the weak reference stays alive.
        manger.setListener(handler);
    }

    @After
    public void tearDown() {
        // Releases any request still waiting on hold before the server stops.
        hold.countDown();
        server.stop(0);
    }

    /**
     * The config points the download at this server path and carries the expected md5 and the
     * payload's true size.
     */
    private String config(String version, String path, String md5) {
        return "{\"title\":\"New version\",\"content\":\"Fixes\",\"version\":\"" + version
                + "\",\"downloadUrl\":\"" + base + path + "\",\"md5\":\"" + md5 + "\",\"size\":" + apk.length + "}";
    }

    /** Serves the config on the check URL, checks, and accepts the prompt. */
    private void checkAndAccept(String version, String path, String md5) {
        checkReply = "{\"retCode\":0,\"UpdateConfig\":" + config(version, path, md5) + "}";
        manger.manuCheck();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateSelectionDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Fixes", ((TextView) prompt.findViewById(R.id.dialog_body)).getText().toString());
        // Clicking the sure button accepts the update, which starts the download.
        prompt.findViewById(R.id.dialog_sure_btn).performClick();
    }

    /**
     * The install hand-off is expected as ACTION_VIEW with the APK MIME type and a content: URI
     * from the FileProvider.
     */
    private Intent awaitInstall() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // The one-slot array lets the polling lambda keep the intent it found.
        Waits.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("content", started[0].getData().getScheme());
        return started[0];
    }

    @Test
    public void acceptedUpdateDownloadsWithProgressAndInstalls() {
        checkAndAccept("2.0", "/app.apk", md5);
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        awaitInstall();
        Waits.until(() -> !progress.isShowing());
        // The progress bar reached 100 before the dialog closed.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress_progressbar)).getProgress());
        // The file is saved as files/update/update_<md5>.apk at full length.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/update_" + md5 + ".apk");
        assertEquals(apk.length, saved.length());
    }

    @Test
    public void pushDuringDownloadRestartsOnlyForNewerConfig() throws Exception {
        // The held download carries a wrong md5, so it can never be the file that gets installed.
        checkAndAccept("1.9", "/hold.apk", "0123456789abcdef0123456789abcdef");
        Waits.until(() -> hits.containsKey("/hold.apk"));
        // 1.8 is older than 1.9 and must be ignored, so /old.apk is never requested.
        manger.pushMsgArrive(config("1.8", "/old.apk", md5));
        manger.pushMsgArrive(config("1.10", "/app.apk", md5)); // newer: parts compare as numbers
        // Gives the manager time to handle both pushes before the held download is released.
        Thread.sleep(300);
        hold.countDown();
        // Installed from the 1.10 download; /app.apk is fetched exactly once.
        assertTrue(awaitInstall().getData().getPath().endsWith("update_" + md5 + ".apk"));
        assertNull(hits.get("/old.apk"));
        assertEquals(1, (int) hits.get("/app.apk"));
    }

    @Test
    public void backOnAnUpdateDialogCancelsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger cancels = new AtomicInteger();
        IUserChoiceListener listener = new IUserChoiceListener() {
            public void sure() {
            }

            public void cancel() {
                cancels.incrementAndGet();
            }
        };
        for (Dialog dialog : new Dialog[] {new UpdateSelectionDialog(activity, "New version", "Fixes", null, null, listener),
                new UpdateProgressDialog(activity, "New version", "Fixes", null, 0, listener)}) {
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            // Down then up is a full back press; each dialog must close and call cancel once, so
            // the total is 2.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(2, cancels.get());
    }

    /** Puts the manager in the background (wifi only) download of a config. */
    private void backDownload(String version, String path, String md5) {
        BackDownloadState state = new BackDownloadState(manger);
        manger.setState(state);
        // The config is parsed from the same JSON the server would send, and it goes straight to
        // the state.
        state.handleMsg(UpdateConfig.valueOf(config(version, path, md5)), null);
    }

    @Test
    public void backgroundDownloadTakesOnlyANewerPushAndAcceptedOffWifiDownloadsInFront() {
        backDownload("2.0", "/old.apk", md5); // off wifi: waits for it
        // 1.0 is older than 2.0 and ignored; 3.0 is newer and replaces the pending config.
        manger.pushMsgArrive(config("1.0", "/old.apk", md5));
        manger.pushMsgArrive(config("3.0", "/app.apk", md5));
        // While the background download waits, manuCheck is expected to prompt for the pending
        // config, which is now 3.0.
        manger.manuCheck();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateSelectionDialog);
        assertEquals("3.0", manger.getUpdateConfig().getVersion());
        // Accepting off wifi downloads in front: /app.apk is fetched once and installed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        assertTrue(awaitInstall().getData().getPath().endsWith("update_" + md5 + ".apk"));
        assertEquals(1, (int) hits.get("/app.apk"));
        Application app = RuntimeEnvironment.getApplication();
        // No receiver for CONNECTIVITY_ACTION is left, so the background state's wait for wifi was
        // removed.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void cancelAfterTheBackgroundDownloadFailedLeavesTheManagerAnswering() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On wifi, the background download starts at once; here it is held, and its md5 is wrong.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        backDownload("2.0", "/hold.apk", "0123456789abcdef0123456789abcdef");
        manger.manuCheck();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateSelectionDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Releasing hold lets the held download finish while the prompt is still open.
        hold.countDown();
        Waits.until(() -> manger.getState() instanceof IdleState); // the download failed its md5
        // Cancelling the stale prompt after that failure must not block the next check, which has
        // to show a new dialog.
        prompt.findViewById(R.id.dialog_cancel_btn).performClick();
        checkReply = "{\"retCode\":0,\"UpdateConfig\":" + config("2.0", "/app.apk", md5) + "}";
        manger.manuCheck();
        Waits.until(() -> ShadowDialog.getLatestDialog() != prompt);
    }

    @Test
    public void wrongMd5FailsTheDownloadAndRetryDownloadsAgain() {
        // A wrong md5 fails the download and brings up a retry prompt with the failure text.
        checkAndAccept("2.0", "/app.apk", "0123456789abcdef0123456789abcdef");
        // isShowing is also required, since the accepted prompt is the same dialog type and may
        // still be the latest one.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateSelectionDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("下载失败，请问是否重试？", ((TextView) retry.findViewById(R.id.dialog_body)).getText().toString());
        retry.findViewById(R.id.dialog_sure_btn).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateSelectionDialog
                && ShadowDialog.getLatestDialog() != retry && ShadowDialog.getLatestDialog().isShowing());
        // The retry fetched the file a second time, failed again, and installed nothing.
        assertEquals(2, (int) hits.get("/app.apk"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTaskStartedTwiceOrStoppedBeforeItsWorkerRunsDownloadsOnce() throws Exception {
        // the shared pool is busy until hold opens, so each task's worker waits its turn
        java.lang.reflect.Field field = ThreadManager.class.getDeclaredField("mPool");
        field.setAccessible(true);
        Object shared = field.get(ThreadManager.getInstance());
        ExecutorService busy = Executors.newSingleThreadExecutor();
        busy.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Swapped in through reflection and restored in finally, so later tests get the original
        // pool back.
        field.set(ThreadManager.getInstance(), busy);
        try {
            File dir = RuntimeEnvironment.getApplication().getFilesDir();
            AtomicBoolean done = new AtomicBoolean();
            DownloadTask stopped = new DownloadTask(UpdateUtils.createDownloadRecord(base + "/old.apk",
                    new File(dir, "old.apk").getPath(), md5), null);
            assertTrue(stopped.start());
            // Stopped before its queued worker runs, so this task never requests /old.apk.
            assertTrue(stopped.stop());
            DownloadTask task = new DownloadTask(UpdateUtils.createDownloadRecord(base + "/app.apk",
                    new File(dir, "app.apk").getPath(), md5), new DownloadTask.IDownloadTaskListener() {
                public void onProgress(DownloadRecord record) {
                }

                public void onFinish(DownloadRecord record) {
                    done.set(true);
                }

                public void onError(DownloadRecord record, int errorno) {
                }
            });
            assertTrue(task.start());
            // A second start on a task already started returns false, and the file is still
            // fetched only once.
            assertFalse(task.start());
            hold.countDown();
            Waits.until(done::get);
            assertNull(hits.get("/old.apk"));
            assertEquals(1, (int) hits.get("/app.apk"));
        } finally {
            field.set(ThreadManager.getInstance(), shared);
            busy.shutdown();
        }
    }

    @Test
    public void downloadRecordsAreStoredAndReadBack() {
        // A record is stored and read back by its id, and the URL and complete size survive the
        // round trip.
        DownloadInfoDB db = DownloadInfoDB.getInstance(RuntimeEnvironment.getApplication());
        DownloadRecord record = new DownloadRecord();
        record.setRecordId("r1");
        record.setDownloadUrl(base + "/app.apk");
        record.setCompleteSize(4096);
        assertTrue(db.add(record));
        DownloadRecord read = db.getRecord("r1");
        assertEquals(base + "/app.apk", read.getDownloadUrl());
        assertEquals(4096, read.getCompleteSize());
    }
}
