/*
 * Checks the crash-log sink the application registers. It keeps a "letter/tag: message" line for
 * every level, and from warn upward it also reports a Throwable with the same text.
 */
package cz.beldedor.apppackage.logging;

import static org.junit.Assert.assertEquals;

import com.google.firebase.crash.FirebaseCrash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FirebaseLoggerTest {

    @Test
    public void appFirebaseLoggerKeepsEveryLineAndReportsFromWarn() {
        RuntimeEnvironment.getApplication();
        // FirebaseCrash's lists are static and shared by all tests, so only entries after these
        // indexes count.
        int lines = FirebaseCrash.loggedLines.size();
        int reports = FirebaseCrash.reports.size();

        LogTags.busTag.verbose("v %s", "FirebaseLoggerTest");
        // No arguments, so the percent sign stays literal.
        LogTags.busTag.debug("100% as is");
        LogTags.busTag.warn("w");
        LogTags.busTag.error("e %d", 1);
        LogTags.busTag.wtf("a");

        // Earlier tests' applications may have registered sinks in this process as well.
        Set<String> logged = new LinkedHashSet<>(FirebaseCrash.loggedLines.subList(lines, FirebaseCrash.loggedLines.size()));
        // wtf is logged with the letter A.
        assertEquals("[V/bus: v FirebaseLoggerTest, D/bus: 100% as is, W/bus: w, E/bus: e 1, A/bus: a]",
                logged.toString());
        List<String> reported = new ArrayList<>();
        for (Throwable report : FirebaseCrash.reports.subList(reports, FirebaseCrash.reports.size())) {
            // Duplicates come from several registered sinks; the order of first appearance is
            // kept.
            if (!reported.contains(report.getMessage())) {
                reported.add(report.getMessage());
            }
        }
        assertEquals("[W/bus: w, E/bus: e 1, A/bus: a]", reported.toString());
    }
}
