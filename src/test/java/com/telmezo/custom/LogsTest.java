package com.telmezo.custom;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

/**
 * The program's own log file, from the Application's start: log.0.txt in the files' logs folder,
 * rolled into log.1.txt at its size.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    @Test
    public void logsGoToTheLogFileWhichRollsAtItsSize() throws Exception {
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        File current = new File(logs, "log.0.txt");
        assertTrue(new String(Files.readAllBytes(current.toPath()), StandardCharsets.UTF_8).contains("--- APPLICATION STARTUP ---"));

        char[] line = new char[10 * 1024];
        Arrays.fill(line, 'x');
        File rolled = new File(logs, "log.1.txt");
        for (int i = 0; i < 2000 && !rolled.exists(); i++) {
            LoggerFactory.getLogger("com.telmezo.custom.LogsTest").info(new String(line));
        }

        assertTrue(rolled.length() >= 250 * 1024);
        assertTrue(current.length() < 250 * 1024);
    }
}
