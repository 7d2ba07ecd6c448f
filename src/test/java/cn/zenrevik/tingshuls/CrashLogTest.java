package cn.zenrevik.tingshuls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.zenrevik.tingshuls.util.FileUtil;
import cn.zenrevik.tingshuls.util.StorageDirs;

@RunWith(AppTestRunner.class)
public class CrashLogTest {

    @Test
    public void installedHandlerWritesTheCrashLogWithTheStackTrace() throws Exception {
        // App.onCreate installed it; uncaughtException would end the process after writing, so
        // the test runs its write step on an exception's stack trace.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Deleted first so listFiles holds only this test's log; the count of 1 below depends on
        // it.
        File dir = new File(StorageDirs.getDirPath(StorageDirs.KWDIR_CRASH));
        FileUtil.deleteRecursively(dir.getPath());

        StringWriter trace = new StringWriter();
        new IllegalStateException("boom in test").printStackTrace(new PrintWriter(trace));
        // saveCrashLog is private, so reflection calls it on the installed handler.
        Method save = CrashHandler.class.getDeclaredMethod("saveCrashLog", String.class);
        save.setAccessible(true);
        save.invoke(handler, trace.toString());

        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.startsWith("CRASH time:"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom in test"));
        // A frame from this test in the file shows the trace was written unchanged.
        assertTrue(log, log.contains("at cn.zenrevik.tingshuls.CrashLogTest."));
    }
}
