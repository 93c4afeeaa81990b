/*
 * Runs the log service over shadowed local sockets and checks the logging pipeline end to end,
 * with a local HttpServer receiving reports. The tests cover DLog lines written into size-limited
 * rotating files, report zips uploaded as multipart forms, failed reports saved and retried, the
 * service's framed socket protocol and the retry queue's limits. The server starts once for the
 * class, and its address is passed through a system property. freshProcess resets the static
 * report timestamp, LogConsts.logConfig and the upload list before every test, so results do not
 * depend on test order.
 */
package mvc.volley.com.volleymvclib.com.common.log;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.cn.zalrevo.Waits;
import com.cn.zalrevo.stub.ShadowLocalServerSocket;
import com.cn.zalrevo.stub.ShadowLocalSocket;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mvc.volley.com.volleymvclib.com.common.log.entity.ProtocolStruct;
import mvc.volley.com.volleymvclib.com.common.log.entity.ReportParamsData;
import mvc.volley.com.volleymvclib.com.common.log.entity.RequestEntity;
import mvc.volley.com.volleymvclib.com.common.log.server.ConfigRequestHandler;
import mvc.volley.com.volleymvclib.com.common.log.server.LogRequestHandler;
import mvc.volley.com.volleymvclib.com.common.log.server.LogService;
import mvc.volley.com.volleymvclib.com.common.log.server.ReportRequestHandler;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, shadows = {ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class LogServiceTest {
    // The server thread appends while the test thread reads, hence a copy-on-write list. status is
    // volatile for the same reason and sets the HTTP code the server answers with.
    static final List<String> uploads = new CopyOnWriteArrayList<>();
    static volatile int status = 200;
    static HttpServer server;
    static int port;

    @BeforeClass
    public static void startServer() throws IOException {
        server = serve(0);
        port = server.getAddress().getPort();
        // Points the system property volleymvclib.log.report at this server's /mobile/report
        // context.
        System.setProperty("volleymvclib.log.report", "http://127.0.0.1:" + port + "/mobile/report");
    }

    @Before
    public void freshProcess() throws Exception {
        Field lastCheck = ReportRequestHandler.class.getDeclaredField("timeStamp");
        lastCheck.setAccessible(true);
        // Sets timeStamp on the report handler singleton to 0 by reflection, so a value left by an
        // earlier test does not carry over.
        lastCheck.setLong(ReportRequestHandler.Instance, 0);
        LogConsts.logConfig = null;
        uploads.clear();
    }

    static HttpServer serve(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/mobile/report", ex -> {
            // Each upload is kept as its Content-Type and body. ISO-8859-1 maps every byte to one
            // char, so binary zip data survives and the ASCII form parts can be searched.
            uploads.add(ex.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
            // The body always says err_code 200, even while status is set to 500.
            byte[] ok = "{\"err_code\":200}".getBytes();
            ex.sendResponseHeaders(status, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        s.start();
        return s;
    }

    /** The text of the files in dir, "" while it does not exist; a file rotated away meanwhile is skipped. */
    static String read(File dir) {
        StringBuilder text = new StringBuilder();
        for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
            try {
                text.append(new String(Files.readAllBytes(f.toPath())));
            } catch (NoSuchFileException e) {
                // deleted by the service's rotation after the listing
            } catch (IOException e) {
                // The exception is rethrown unchecked so that read can be called inside a wait
                // lambda.
                throw new UncheckedIOException(e);
            }
        }
        return text.toString();
    }

    @Test
    public void logLinesGoThroughTheServiceIntoRotatingFilesAndReportUploadsOrIsRetried() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(LogService.getInstance().start());
        DLog.init(ctx, false);
        DLog.openImgoLog();
        // In LogConfig the first value is the maximum log file size and the third the minimum
        // retry interval, as the protocol test's 4096 and 10 show. A 300-byte limit makes forty
        // lines span several files.
        DLog.setConfig(new LogConfig(300, 3, 30));
        for (int i = 0; i < 40; i++) {
            DLog.d("Log", "line " + i);
        }
        DLog.i("Log", "info last");
        DLog.e("Log", new IllegalStateException("boom"), " error last");
        File logDir = new File(LogConsts.LOG_ROOT_DIR, "logfile");
        // The error line shows the exception's toString followed directly by the message, and
        // every line ends with CR LF.
        Waits.until(() -> read(logDir).contains("E/[(common)/Log]: java.lang.IllegalStateException: boom error last\r\n"));
        String text = read(logDir);
        assertTrue(text.contains("D/[(common)/Log]: line 39\r\n"));
        assertTrue(text.contains("I/[(common)/Log]: info last\r\n"));
        assertFalse(text.contains("line 0\r\n")); // 300-byte files rotate, only the newest 2 stay
        assertEquals(2, logDir.list().length);

        for (int i = 1; i <= 6; i++) {
            DLog.addPlayHistory(ctx, i, "v" + i);
        }
        DLog.report(ctx, new ReportParamsData(Collections.singletonMap("uid", "u1")));
        File zipDir = new File(LogConsts.LOG_ROOT_DIR, "zip");
        Waits.until(() -> uploads.size() == 1 && zipDir.list().length == 0); // uploaded zip is deleted
        String body = uploads.get(0);
        assertTrue(body.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"appLog\"; filename=\"") && body.contains("_log.txt"));
        assertTrue(body.contains("name=\"uid\"") && body.contains("u1"));
        // Six play entries were added. v1, the oldest, is missing from the upload, while v2 and v6
        // are present.
        assertTrue(body.contains("videoid:v2;") && body.contains("videoid:v6;") && !body.contains("videoid:v1;"));

        server.stop(0);
        // With the server stopped, this upload fails and the report is saved to the report
        // directory.
        DLog.report(ctx, new ReportParamsData(null));
        File reportDir = new File(LogConsts.LOG_ROOT_DIR, "report");
        Waits.until(() -> reportDir.list() != null && reportDir.list().length == 1);
        assertEquals(1, zipDir.list().length); // kept for the retry

        // The server is restarted on the same port so that the address in the system property
        // still reaches it.
        server = serve(port);
        // A wifi connection triggers the retry of the saved report. Both directories are empty
        // once it has been uploaded.
        DLog.onWifiConnect();
        Waits.until(() -> uploads.size() == 2 && reportDir.list().length == 0 && zipDir.list().length == 0);
        assertTrue(uploads.get(1).contains("name=\"appLog\""));
    }

    @Test
    public void aStartWithSeveralLogFilesWritesOnAfterTheNewest() throws Exception {
        DLog.init(RuntimeEnvironment.getApplication(), false);
        File logDir = new File(LogConsts.LOG_ROOT_DIR, "logfile");
        logDir.mkdirs();
        for (int i = 1; i <= 5; i++) {
            Files.write(new File(logDir, i + "_log.txt").toPath(), ("old " + i).getBytes());
        }
        Field handler = LogRequestHandler.class.getDeclaredField("Instance"); // the service's process starts anew
        handler.setAccessible(true);
        // With the singleton cleared, start() creates a new handler, which must pick up the five
        // files already on disk.
        handler.set(null, null);
        assertTrue(LogService.getInstance().start());
        DLog.openImgoLog();
        DLog.setConfig(new LogConfig(4, 3, 30)); // the old files are full
        DLog.i("Log", "after start");
        // "old 5" is 5 bytes, over the 4-byte limit, so the new line goes to 6_log.txt and
        // 5_log.txt keeps its content.
        File next = new File(logDir, "6_log.txt");
        Waits.until(() -> read(logDir).contains("I/[(common)/Log]: after start\r\n") && next.exists());
        assertEquals("old 5", new String(Files.readAllBytes(new File(logDir, "5_log.txt").toPath())));
    }

    @Test
    public void serviceAnswersEachFrameAndHangsUpAtAnOutOfStepOne() throws Exception {
        assertTrue(LogService.getInstance().start());
        LogConfig config = new LogConfig(4096, 5, 10);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frames.write(new RequestEntity(config.getProtocolStruct(), config.toByteArray()).toByteArray());
        // Three frames go out in one write: a valid config request, a request with command byte 99
        // and no body, and seven zero bytes.
        frames.write(new RequestEntity(new ProtocolStruct((byte) 99, 0), null).toByteArray());
        frames.write(new byte[7]); // eof is not -1
        LocalSocket socket = new LocalSocket();
        socket.connect(new LocalSocketAddress(LogService.SOCKET_FILE_NAME));
        socket.getOutputStream().write(frames.toByteArray());
        byte[] replies = socket.getInputStream().readAllBytes(); // until the service hangs up
        socket.close();
        // The config answer is 9 bytes and each error reply 7, so the replies start at 0, 9 and
        // 16.
        assertEquals(9 + 7 + 7, replies.length);
        assertEquals(LogConsts.CMD_RESPONSE_LOG, replies[0]);
        assertEquals(LogConsts.CMD_RESPONSE_ERROR_NO_HANDLE, replies[9]);
        assertEquals(LogConsts.CMD_RESPONSE_ERROR_PROTOCOL_EXCEPTION, replies[16]);
        // The config frame was applied, so its 4096-byte file size is now in effect.
        assertEquals(4096, LogConsts.getMaxLogFileSize());
        LogConsts.logConfig = null;
        ConfigRequestHandler.Instance.initConfig(); // the saved config comes back on the next start
        // 10 is the third value of the config sent, read back after logConfig was cleared.
        assertEquals(10, LogConsts.getMinFeedbackRetryInteval());
    }

    @Test
    public void retryDropsReportsOverTheLimitAndKeepsRejectedOnes() throws Exception {
        DLog.init(RuntimeEnvironment.getApplication(), false);
        File reportDir = new File(LogConsts.LOG_ROOT_DIR, "report");
        reportDir.mkdirs();
        File stale = saveReport(reportDir, "a", 4); // default limit is 3 retries
        File rejected = saveReport(reportDir, "b", 0);
        int before = uploads.size();
        // A 500 status makes b's upload fail. It is reset in finally so later tests get 200 again.
        status = 500;
        try {
            ReportRequestHandler.Instance.checkFailedRequestQueue();
            // Waits until b's single upload has arrived, a's zip is deleted, and the directory
            // holds one report that is not b.report.
            Waits.until(() -> uploads.size() == before + 1 && !stale.exists() && reportDir.list().length == 1
                    && !new File(reportDir, "b.report").exists());
        } finally {
            status = 200;
        }
        assertTrue(rejected.exists());
        File kept = reportDir.listFiles()[0];
        ReportParamsData data = ReportParamsData.unmarshall(Files.readAllBytes(kept.toPath()));
        assertEquals(1, data.getRetryTime());
        // The remaining report belongs to b: it was re-saved with its retry count raised from 0 to
        // 1, and b's zip is left in place.
        assertEquals(rejected.getPath(), data.getFilePath());
    }

    static File saveReport(File dir, String name, int retryTime) throws IOException {
        // The one-byte zip goes into the log root, the parent of dir. The .report file holds a
        // serialized ReportParamsData that points at the zip with the given retry count.
        File zip = new File(dir.getParent(), name + ".zip");
        Files.write(zip.toPath(), new byte[] {1});
        ReportParamsData data = new ReportParamsData(null);
        data.setFilePath(zip.getPath());
        data.setRetryTime(retryTime);
        Files.write(new File(dir, name + ".report").toPath(), data.toByteArray());
        return zip;
    }
}
