package cz.beldedor.apppackage.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugLoggerTest {

    private static List<String> printed(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The file watcher reports on its own thread: waits for the logger's notice of the change. */
    private static void waitForNotice(String notice) throws InterruptedException {
        for (int i = 0; i < 200 && !printed("Debug logging").contains(notice); i++) {
            Thread.sleep(25);
        }
        assertTrue(notice, printed("Debug logging").contains(notice));
    }

    @Test
    public void appDebugLoggerFollowsTheMarkerFile() throws Exception {
        RuntimeEnvironment.getApplication();
        File marker = new File(Environment.getExternalStorageDirectory(), "devuser-debug");
        try {
            LogTags.busTag.verbose("no marker yet");
            marker.createNewFile();
            waitForNotice("Forced debug logging.");
            LogTags.busTag.verbose("marker present");
            LogTags.busTag.debug("formatted %d", 2);
            marker.delete();
            waitForNotice("Disabled debug logging.");
            LogTags.busTag.error("marker gone");
        } finally {
            marker.delete();
        }

        assertEquals("[marker present, formatted 2]", printed("bus").toString());
    }

    @Test
    public void markerPresentAtStartOrForcedLoggingLogsEverything() throws Exception {
        File marker = new File(Environment.getExternalStorageDirectory(), "marker-at-start");
        marker.createNewFile();
        new DebugLogger(false, "marker-at-start").verbose("a", "file at start");
        new DebugLogger(true, "absent-marker").verbose("b", "forced");
        new DebugLogger(false, "absent-marker").wtf("c", "neither");
        marker.delete();

        assertEquals("[file at start]", printed("a").toString());
        assertEquals("[forced]", printed("b").toString());
        assertEquals("[]", printed("c").toString());
    }
}
