/*
 * Rewrites the APK Signing Block of an APK file in place, adding, replacing or removing payloads
 * keyed by integer id. Every public put, putAll and remove overload ends in handleApkSigningBlock,
 * passing a handler that turns the existing id-to-buffer map into a new ApkSigningBlock.
 * handleApkSigningBlock locates the central directory and signing block through ApkUtil and
 * refuses an APK whose block lacks the v2 entry. It then saves every byte from the central
 * directory to end of file, writes the new block at the old block's offset, writes the saved bytes
 * back after it, truncates the file and patches the central directory offset stored in the
 * end-of-central-directory record. useTempFile chooses whether those saved bytes sit in a
 * temporary file beside the APK or in a byte array.
 */
package com.dalvotia.walle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PayloadWriter {

    private PayloadWriter() {
    }

    public static void put(File apkFile, int id, String value) throws IOException, SignatureNotFoundException {
        put(apkFile, id, value, false);
    }

    public static void put(File apkFile, int id, String value, boolean useTempFile) throws IOException, SignatureNotFoundException {
        // The text is stored as its UTF-8 bytes, and the flip leaves position 0 and limit equal to
        // the byte count, so the buffer reads back exactly the encoded string.
        byte[] bValue = value.getBytes("UTF-8");
        ByteBuffer byteBuffer = ByteBuffer.allocate(bValue.length);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(bValue, 0, bValue.length);
        ((Buffer) byteBuffer).flip();
        put(apkFile, id, byteBuffer, useTempFile);
    }

    public static void put(File apkFile, int id, ByteBuffer value) throws IOException, SignatureNotFoundException {
        put(apkFile, id, value, false);
    }

    public static void put(File apkFile, int id, ByteBuffer value, boolean useTempFile) throws IOException, SignatureNotFoundException {
        // A one-entry map lets the single-value path share putAll's merge logic.
        Map<Integer, ByteBuffer> values = new HashMap<Integer, ByteBuffer>();
        values.put(id, value);

        putAll(apkFile, values, useTempFile);
    }

    public static void putAll(File apkFile, final Map<Integer, ByteBuffer> idValues) throws IOException, SignatureNotFoundException {
        putAll(apkFile, idValues, false);
    }

    public static void putAll(File apkFile, final Map<Integer, ByteBuffer> idValues, boolean useTempFile) throws IOException, SignatureNotFoundException {
        handleApkSigningBlock(apkFile, new ApkSigningBlockHandler() {
            @Override
            public ApkSigningBlock handle(Map<Integer, ByteBuffer> oldIdValues) {
                // Map.putAll replaces any existing payload that has the same id, so put both adds
                // and overwrites. A null or empty map still rewrites the block with the old
                // payloads unchanged, and payload order follows HashMap iteration order rather
                // than the original file order.
                if (null != idValues && !idValues.isEmpty()) {
                    oldIdValues.putAll(idValues);
                }
                ApkSigningBlock asb = new ApkSigningBlock();
                for (Map.Entry<Integer, ByteBuffer> entry : oldIdValues.entrySet()) {
                    asb.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
                }
                return asb;
            }
        }, useTempFile);
    }

    public static void remove(File apkFile, int id) throws IOException, SignatureNotFoundException {
        remove(apkFile, id, false);
    }

    public static void remove(File apkFile, final int id, boolean useTempFile) throws IOException, SignatureNotFoundException {
        handleApkSigningBlock(apkFile, new ApkSigningBlockHandler() {
            @Override
            public ApkSigningBlock handle(Map<Integer, ByteBuffer> oldIdValues) {
                ApkSigningBlock asb = new ApkSigningBlock();
                for (Map.Entry<Integer, ByteBuffer> entry : oldIdValues.entrySet()) {
                    // The Integer key is unboxed and compared by value, so removing an id that is
                    // not present rewrites the block with every payload kept.
                    if (entry.getKey() != id) {
                        asb.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
                    }
                }
                return asb;
            }
        }, useTempFile);
    }

    static void handleApkSigningBlock(File apkFile, ApkSigningBlockHandler handler, boolean useTempFile) throws IOException, SignatureNotFoundException {
        RandomAccessFile apk = null;
        FileChannel fc = null;
        try {
            apk = new RandomAccessFile(apkFile, "rw");
            fc = apk.getChannel();

            // The comment length is needed twice: once to find the central directory, and again
            // after the rewrite, where the offset field sits at fileSize - commentLength - 6.
            long commentLength = ApkUtil.getCommentLength(fc);
            // 查找apk的Central Directory的起始偏移位置
            long centralDirOffset = ApkUtil.findCentralDirStartOffset(fc, commentLength);

            // 查找ApkSigningBlock
            Pair<ByteBuffer, Long> pair = ApkUtil.findApkSigningBlock(fc, centralDirOffset);
            ByteBuffer apkSigningBlock = pair.getFirst();
            // apkSigningBlock的起始偏移位置
            long apkSigningBlockOffset = pair.getSecond();

            // This parsed map is handed to the handler, which may modify it, and the block it
            // returns fully replaces the old one.
            Map<Integer, ByteBuffer> oldIdValues = ApkUtil.findIdValues(apkSigningBlock);
            // 不支持没有v2签名的apk（1896449818 为 APK Signature Scheme v2 块的 ID）
            if (null == oldIdValues.get(1896449818)) {
                throw new IOException("No APK Signature Scheme v2 block in APK Signing Block");
            }

            // 处理完ApkSigningPayload的列表
            ApkSigningBlock asb = handler.handle(oldIdValues);

            // 删除oldIdValuePayload，然后将centralDir偏移apkSigninBlock删除的size大小
            if (apkSigningBlockOffset != 0L && centralDirOffset != 0L) {
                // apkSigningBlock在centralDir前面
                byte[] data = null;
                // The bytes from the central directory to end of file (central directory, end
                // record and comment) must be captured before the new block is written. A larger
                // block overwrites the start of that region, and a smaller one leaves a gap that
                // the copy-back closes.
                File tempFile = null;
                // 从centralDir偏移开始读取到文件结束的数据
                apk.seek(centralDirOffset);
                if (useTempFile) {
                    // The temporary file gets a random UUID name in the APK's own directory and is
                    // deleted in the finally block below once its bytes have been copied back.
                    tempFile = new File(apkFile.getParent(), UUID.randomUUID().toString());
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = apk.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        if (fos != null) fos.close();
                    }
                } else {
                    // The in-memory path holds the whole tail in one array sized from the
                    // channel's length.
                    data = new byte[(int) (fc.size() - centralDirOffset)];
                    apk.read(data);
                }
                // 将指针移到apkSigningBlock的开始位置
                fc.position(apkSigningBlockOffset);
                // 写新的apkSigningBlock
                long apkSigningBlockSize = asb.writeApkSigningBlock(apk);

                // The saved tail is written straight after the new block, because the file pointer
                // is left at the block's end.
                if (useTempFile) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(tempFile);
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = fis.read(buffer)) > 0) {
                            apk.write(buffer, 0, len);
                        }
                    } finally {
                        if (fis != null) fis.close();
                        tempFile.delete();
                    }
                } else {
                    apk.write(data);
                }
                // Truncating at the current pointer drops stale trailing bytes when the new block
                // is shorter than the old one.
                apk.setLength(apk.getFilePointer());
                // 更新centralDir偏移字段为新的Central Directory的起始偏移位置
                apk.seek(fc.size() - commentLength - 6L);
                // In the ZIP end-of-central-directory record, the 4-byte little-endian central
                // directory offset is followed by the 2-byte comment length and then the comment,
                // which is why the seek goes to size - commentLength - 6.
                ByteBuffer centralOffsetBuffer = ByteBuffer.allocate(4);
                centralOffsetBuffer.order(ByteOrder.LITTLE_ENDIAN);

                // The expression reduces to apkSigningBlockOffset + apkSigningBlockSize + 8, so 8
                // bytes beyond the size returned by writeApkSigningBlock are counted before the
                // moved central directory. Example: block at 1000 with returned size 392 gives a
                // new offset of 1400.
                centralOffsetBuffer.putInt((int) ((centralDirOffset + apkSigningBlockSize + 8L) - (centralDirOffset - apkSigningBlockOffset)));
                ((Buffer) centralOffsetBuffer).flip();
                apk.write(centralOffsetBuffer.array());
            }
        } finally {
            if (fc != null) fc.close();
            if (apk != null) apk.close();
        }
    }

    /**
     * The handler receives the ids parsed from the current block and returns the complete
     * replacement block. Any payload it leaves out is dropped from the APK.
     */
    interface ApkSigningBlockHandler {
        ApkSigningBlock handle(Map<Integer, ByteBuffer> oldIdValues);
    }
}
