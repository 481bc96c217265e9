/*
 * Runs a GreenMail SMTP server on a local port and points ErrorReport at it through system
 * properties. It checks the subject and body of two direct reports, then of a crash report sent by
 * the handler that ErrorReport.init installs. The crash part also checks the order: the handler
 * mails first, then passes the same throwable to the default handler set before init.
 */
package oron3.hamilton.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

import oron3.hamilton.AppTestBase;

public class ErrorReportTest extends AppTestBase {
    @Rule
    public final GreenMailRule mail = new GreenMailRule(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    private List<String> mails(int count) throws Exception {
        // Waits up to ten seconds for at least count messages, failing otherwise.
        assertTrue(mail.waitForIncomingEmail(10000, count));
        List<String> texts = new ArrayList<>();
        for (MimeMessage m : mail.getReceivedMessages()) {
            assertEquals("support@reports.example", m.getAllRecipients()[0].toString());
            texts.add(m.getSubject() + "|" + GreenMailUtil.getBody(m).replace("\r\n", "\n"));
        }
        // Natural order makes the indices independent of arrival order; "Crash Report" sorts
        // before "Report".
        texts.sort(null);
        return texts;
    }

    @Test
    public void reportsAndCrashesAreMailedToSupport() throws Exception {
        System.setProperty("oron3.hamilton.smtp.host", "127.0.0.1");
        System.setProperty("oron3.hamilton.smtp.port", String.valueOf(mail.getSmtp().getPort()));

        ErrorReport.sendReport("level 3 froze");
        ErrorReport.sendReport(new IllegalStateException("boom"), "first line", "second line");
        List<String> texts = mails(2);
        assertTrue(texts.get(0), texts.get(0).startsWith("Report from Hamilton ver. 1.0|"));
        assertTrue(texts.get(0), texts.get(0).contains("\nfirst line\nsecond line\n\njava.lang.IllegalStateException: boom"));
        assertTrue(texts.get(1), texts.get(1).contains("level 3 froze\nUnknown User\n\njava.lang.Throwable"));

        // The crash handler mails the stack trace, then hands the crash to the handler that was
        // installed before it, which may end the process.
        final List<Throwable> earlier = new ArrayList<>();
        final int[] mailedBefore = new int[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Counts the mails already received when the crash is handed on; three means the
                // crash mail went out first.
                mailedBefore[0] = mail.getReceivedMessages().length;
                earlier.add(e);
            }
        });
        ErrorReport.init(RuntimeEnvironment.getApplication());
        final RuntimeException crash = new RuntimeException("crashed");
        Thread thread = new Thread() {
            @Override
            public void run() {
                throw crash;
            }
        };
        thread.start();
        // The uncaught-exception handlers run on the dying thread, so after join both have
        // finished.
        thread.join();
        assertSame(crash, earlier.get(0));
        assertEquals(3, mailedBefore[0]);
        texts = mails(3);
        assertTrue(texts.get(0), texts.get(0).startsWith("Crash Report from Hamilton ver. 1.0|java.lang.RuntimeException: crashed"));
    }
}
