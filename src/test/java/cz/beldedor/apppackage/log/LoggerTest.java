/*
 * Checks the app's logging. Logger passes each call on a tag to every registered LogSink, with the
 * arguments left unformatted. AndroidLogger filters by level, formats only when arguments are
 * given, splits long messages and shortens tags before printing through android.util.Log, which
 * Robolectric's ShadowLog records. ShadowLog is cleared before each test, so only that test's
 * lines are compared.
 */
package cz.beldedor.apppackage.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import cz.beldedor.apppackage.logging.LogTags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * A new logger per test, so it starts at its default level, which the expected output shows to
     * be WARN.
     */
    private final AndroidLogger logger = new AndroidLogger();

    @Before
    public void clearStartupLogs() {
        ShadowLog.clear();
    }

    private static List<String> printed() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // item.type is the int priority, so expected lines are built as Log.WARN + " t: ...".
            lines.add(item.type + " " + item.tag + ": " + item.msg);
        }
        return lines;
    }

    @Test
    public void appLoggerFansOutToEveryRegisteredSink() {
        // Creating the application registers its sinks with Logger, so the crash-log sink also
        // sees the message checked below.
        RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<>();
        // Sinks stay registered with the static Logger; this one records only warn calls, with the
        // arguments unformatted.
        Logger.addLogger(new LogSink() {
            public void verbose(String tag, String message, Object... args) { }
            public void debug(String tag, String message, Object... args) { }
            public void warn(String tag, String message, Object... args) {
                seen.add(tag + " " + message + " " + Arrays.toString(args));
            }
            public void error(String tag, String message, Object... args) { }
            public void wtf(String tag, String message, Object... args) { }
        });
        // FirebaseCrash.loggedLines is static and grows across tests, so only lines after this
        // index are searched.
        int before = FirebaseCrash.loggedLines.size();

        LogTags.busTag.warn("fan-out %s", "LoggerTest");

        assertEquals("[bus fan-out %s [LoggerTest]]", seen.toString());
        // The sinks AppPackageApplication registered get the same message.
        assertTrue(FirebaseCrash.loggedLines.subList(before, FirebaseCrash.loggedLines.size())
                .contains("W/bus: fan-out LoggerTest"));
    }

    @Test
    public void androidLoggerPrintsAtOrAboveItsLevelAndFormatsOnlyWithArguments() {
        // Dropped as below WARN; the "100%" message with no arguments prints as is, and "%d%%"
        // with 5 becomes "5% formatted".
        logger.debug("t", "below the default WARN");
        logger.warn("t", "100% literal");
        logger.error("t", "%d%% formatted", 5);
        logger.setLevel(AndroidLogger.LogLevel.VERBOSE);
        logger.verbose("t", "now verbose");
        // NONE silences even wtf, so exactly three lines are expected.
        logger.setLevel(AndroidLogger.LogLevel.NONE);
        logger.wtf("t", "silenced");

        assertEquals(Arrays.asList(Log.WARN + " t: 100% literal", Log.ERROR + " t: 5% formatted",
                Log.VERBOSE + " t: now verbose"), printed());
    }

    @Test
    public void longMessagesAreSplitAtLineBreaksAndEvery4000Chars() {
        char[] line = new char[9000];
        Arrays.fill(line, 'x');
        // Expected: "first" (5), the 9000-char line cut into 4000, 4000 and 1000, an empty line
        // from the doubled break, then "last" (4).
        logger.warn("t", "first\n" + new String(line) + "\n\nlast");

        List<String> lengths = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Lines of x are reduced to their length plus "x"; other lines keep their length
            // followed by their text.
            lengths.add(item.msg.length() + (item.msg.startsWith("x") ? "x" : item.msg));
        }
        assertEquals("[5first, 4000x, 4000x, 1000x, 0, 4last]", lengths.toString());
    }

    @Test
    public void tagsAreShortenedTo23Chars() {
        String[] tags = {"com.example.app.ui.MainActivity", "cz.beldedor.apppackage.app.main.DetailActivity",
                "org.example.AVeryLongClassNameBeyondTheLimit", "NoDotsButFarTooLongForAnAndroidTag",
                "a.b.c.d.e.f.g.h.i.j.k.l.m", "aaaaaaaaaaaa.bbbbbbbbbbbb", "fits.in.the.limit"};
        for (String tag : tags) {
            logger.warn(tag, "m");
        }

        List<String> shortened = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            shortened.add(item.tag);
        }
        // In these results, segments before the class name become their first letter plus "*", and
        // leading segments fold into a single "*" while the tag is still over 23. A lone name over
        // 23 keeps 22 chars plus "*", and "fits.in.the.limit" (17) is unchanged.
        assertEquals(Arrays.asList("*.e*.a*.u*.MainActivity", "*.a*.m*.DetailActivity",
                "AVeryLongClassNameBeyo*", "NoDotsButFarTooLongFor*", "*.g.h.i.j.k.l.m",
                "a*.bbbbbbbbbbbb", "fits.in.the.limit"), shortened);
    }
}
