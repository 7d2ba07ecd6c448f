package cn.zenrevik.tingshuls.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import cn.zenrevik.tingshuls.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CharsetAndDigestTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * FileOutputStream.write(int) keeps only the low 8 bits of each value.
     */
    private String file(int... bytes) throws Exception {
        File f = dir.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int b : bytes) {
                out.write(b);
            }
        }
        return f.getPath();
    }

    @Test
    public void byteOrderMarksNameTheirCharset() throws Exception {
        assertEquals("UTF-8", FileUtil.detectCharset(file(0xEF, 0xBB, 0xBF, 'a', 'b')));
        // Both byte orders of the two-byte mark give "Unicode".
        assertEquals("Unicode", FileUtil.detectCharset(file(0xFF, 0xFE, 'a', 0, 'b', 0)));
        assertEquals("Unicode", FileUtil.detectCharset(file(0xFE, 0xFF, 0, 'a', 0, 'b')));
        // No mark: non-ASCII bytes after ASCII text give GBK.
        assertEquals("GBK", FileUtil.detectCharset(file('a', 'b', 0xC4, 0xE3)));
    }

    @Test
    public void threadsHashingAtOnceEachGetTheirOwnDigest() throws Exception {
        // Long inputs, 12000 and 12600 characters, so the two threads' hashing overlaps.
        final String[] words = {"第一集".repeat(4000), "another chapter title".repeat(600)};
        final byte[][] expected = new byte[2][];
        for (int i = 0; i < 2; i++) {
            // Expected digests hash getBytes() in the default charset, the same bytes Md5Util.md5
            // must hash.
            expected[i] = MessageDigest.getInstance("md5").digest(words[i].getBytes());
        }
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<?>[] runs = new Future<?>[2];
        for (int i = 0; i < 2; i++) {
            final int w = i;
            runs[i] = pool.submit(new Callable<Void>() {
                @Override
                public Void call() {
                    // 2000 rounds each; digest state shared between threads would mix the two
                    // inputs and fail an assertion.
                    for (int n = 0; n < 2000; n++) {
                        assertArrayEquals(expected[w], Md5Util.md5(words[w]));
                    }
                    return null;
                }
            });
        }
        for (Future<?> run : runs) {
            // get() rethrows a worker's assertion failure, wrapped, so it fails the test.
            run.get();
        }
        pool.shutdown();
    }
}
