/*
 * Builds a small zip with an APK Signing Block spliced in before its central directory. It then
 * checks that PayloadWriter can add and remove a payload under ChannelReader.CHANNEL_KEY, that
 * both ChannelReader and WalleChannelReader read it, and that the zip stays readable after each
 * write. buildApk copies the zip bytes, inserts the block in front of the central directory and
 * moves the EOCD's central-directory offset by the block's size. assertZipReadable checks that
 * offset again after every change. WalleChannelReader works from the context, so the application's
 * sourceDir is pointed at the built file first.
 */
package com.dalvotia.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WalleTest {

    /**
     * This is the id of the APK Signature Scheme v2 pair. PayloadWriter.put needs a pair with this
     * id in the block, as the second test shows.
     */
    private static final int V2_ID = 0x7109871a;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void putReadAndRemoveChannel() throws Exception {
        File apk = buildApk(V2_ID);
        Context context = RuntimeEnvironment.getApplication();
        // WalleChannelReader.getChannel(context) reads the file at sourceDir, so it must name the
        // test APK before the reads below.
        context.getApplicationInfo().sourceDir = apk.getAbsolutePath();

        PayloadWriter.put(apk, ChannelReader.CHANNEL_KEY, "{\"channel\":\"ch01\"}");
        assertEquals("ch01", ChannelReader.get(apk).getChannel());
        assertEquals("ch01", WalleChannelReader.getChannel(context));
        assertZipReadable(apk);

        PayloadWriter.remove(apk, ChannelReader.CHANNEL_KEY);
        assertNull(ChannelReader.get(apk));
        // With no payload, ChannelReader.get gives null while the context-level reader answers
        // "unknown".
        assertEquals("unknown", WalleChannelReader.getChannel(context));
        assertZipReadable(apk);
    }

    @Test
    public void putWithoutV2BlockThrows() throws Exception {
        // Any id other than V2_ID leaves the block without a v2 entry, so put must throw an
        // IOException instead of writing.
        File apk = buildApk(0x12345678);
        try {
            PayloadWriter.put(apk, ChannelReader.CHANNEL_KEY, "{\"channel\":\"ch01\"}");
            fail("expected IOException");
        } catch (IOException expected) {
            // No APK Signature Scheme v2 entry in the block.
        }
    }

    // A two-entry zip with an APK Signing Block holding one pair (id, 3 bytes) before its central directory.
    private File buildApk(int pairId) throws IOException {
        File zip = tmp.newFile();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        zos.putNextEntry(new ZipEntry("a.txt"));
        zos.write("hello".getBytes("UTF-8"));
        zos.putNextEntry(new ZipEntry("b/c.txt"));
        zos.write("world".getBytes("UTF-8"));
        zos.close();

        byte[] data = Files.readAllBytes(zip.toPath());
        int eocd = data.length - 22; // no archive comment
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // In the EOCD record, bytes 16 to 19 hold the little-endian start offset of the central
        // directory.
        int cd = in.getInt(eocd + 16);

        byte[] value = {1, 2, 3};
        // The size field counts everything after itself: the pair's 8-byte length, its 4-byte id
        // and 3-byte value, then the trailing 8-byte size and the 16-byte magic. That gives
        // 8+4+3+8+16 = 39, and the buffer adds 8 for the leading size field, making 47 bytes.
        long size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length covers the id and the value: 4 + 3 = 7.
        block.putLong(size).putLong(4 + value.length).putInt(pairId).put(value);
        // The block ends with a second copy of the size and then the 16-byte magic, placed
        // directly before the central directory.
        block.putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));

        ByteBuffer out = ByteBuffer.allocate(data.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The new file is the entries, then the block, then the unchanged central directory and
        // EOCD.
        out.put(data, 0, cd).put(block.array()).put(data, cd, data.length - cd);
        // The EOCD now sits 47 bytes later, and its offset field is rewritten to cd + 47 so that
        // it still points at the central directory.
        out.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        Files.write(zip.toPath(), out.array());
        return zip;
    }

    // The EOCD offset must point at a central directory header, and entries must read back.
    private static void assertZipReadable(File apk) throws IOException {
        // The offset is read from a comment-less EOCD at the very end, the layout buildApk
        // produced.
        ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(apk.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int cd = buf.getInt(buf.capacity() - 22 + 16);
        // 0x02014b50 is the zip signature of a central directory file header.
        assertEquals(0x02014b50, buf.getInt(cd));
        ZipFile zf = new ZipFile(apk);
        try {
            InputStream is = zf.getInputStream(zf.getEntry("b/c.txt"));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[64];
            int n;
            // The loop stops on -1 at end of stream.
            while ((n = is.read(b)) > 0) {
                bos.write(b, 0, n);
            }
            assertEquals("world", bos.toString("UTF-8"));
        } finally {
            zf.close();
        }
    }
}
