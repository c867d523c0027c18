/*
 * Checks DebugLogger, which prints every level only while logging is forced or a marker file with
 * the given name exists on external storage. The logger changes its level from a file watcher's
 * thread. Tests therefore poll with waitUntilLogging before checking the lines that follow.
 */
package cz.beldedor.apppackage.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    /** The file watcher reports on its own thread: probes the logger until its level follows. */
    private static void waitUntilLogging(DebugLogger logger, boolean logging) throws InterruptedException {
        // Up to 200 probes 25 ms apart, about five seconds, each checking whether a verbose line
        // got printed.
        for (int i = 0; i < 200; i++) {
            int before = printed("probe").size();
            logger.verbose("probe", "probe");
            if ((printed("probe").size() > before) == logging) {
                return;
            }
            Thread.sleep(25);
        }
        fail("logging never became " + logging);
    }

    @Test
    public void followsTheMarkerFileAppearingAndDisappearing() throws Exception {
        File marker = new File(Environment.getExternalStorageDirectory(), "follow-marker");
        // false means not forced, so output depends on the marker alone.
        DebugLogger logger = new DebugLogger(false, "follow-marker");
        try {
            // Not printed, because the marker does not exist yet.
            logger.verbose("follow", "no marker yet");
            marker.createNewFile();
            waitUntilLogging(logger, true);
            logger.verbose("follow", "marker present");
            logger.debug("follow", "formatted %d", 2);
            marker.delete();
            waitUntilLogging(logger, false);
            // Dropped once the watcher has seen the marker removed.
            logger.error("follow", "marker gone");
        } finally {
            // Repeated in finally so that a failed wait does not leave the marker for later tests.
            marker.delete();
        }

        assertEquals("[marker present, formatted 2]", printed("follow").toString());
    }

    @Test
    public void markerPresentAtStartOrForcedLoggingLogsEverything() throws Exception {
        File marker = new File(Environment.getExternalStorageDirectory(), "marker-at-start");
        marker.createNewFile();
        // The marker is seen at construction, with no wait needed.
        new DebugLogger(false, "marker-at-start").verbose("a", "file at start");
        new DebugLogger(true, "absent-marker").verbose("b", "forced");
        // Neither forced nor marked, so even wtf is dropped.
        new DebugLogger(false, "absent-marker").wtf("c", "neither");
        marker.delete();

        assertEquals("[file at start]", printed("a").toString());
        assertEquals("[forced]", printed("b").toString());
        assertEquals("[]", printed("c").toString());
    }
}
