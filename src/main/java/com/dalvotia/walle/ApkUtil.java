/*
 * Locates an APK's signing block and splits it into id-value pairs. findIdValue runs the steps in
 * order, and each step needs the value returned by the one before. getCommentLength finds the EOCD
 * record at the end of the file, and findCentralDirStartOffset reads the Central Directory offset
 * from it. findApkSigningBlock reads the block that must end exactly at that offset and checks its
 * magic and both size fields, and findIdValues walks its pairs. All reads go through readFully
 * with absolute positions, so the channel's own position is never used.
 */
package com.dalvotia.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the ZIP end-of-central-directory (EOCD) record and the APK Signing Block.
 * All ZIP and block fields are little-endian.
 */
final class ApkUtil {

    /**
     * These 16 magic bytes end every block, and ApkSigningBlock writes them too.
     */
    static final byte[] APK_SIG_BLOCK_MAGIC = {
            'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ', 'B', 'l', 'o', 'c', 'k', ' ', '4', '2'
    };

    private static final int EOCD_MAGIC = 0x06054b50;
    /**
     * The EOCD record is 22 bytes without its comment, and the comment length is a uint16. The
     * record therefore starts between 22 and 22 + 65535 bytes before the end of the file.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_LENGTH = 0xffff;
    // Second size field plus magic: the last 24 bytes of the block.
    private static final int BLOCK_FOOTER_SIZE = 8 + 16;

    private ApkUtil() {
    }

    /**
     * Returns the length of the EOCD comment, scanning back from the end for the EOCD record
     * whose comment reaches exactly to the end of the file.
     */
    public static long getCommentLength(FileChannel fc) throws IOException {
        long archiveSize = fc.size();
        if (archiveSize < EOCD_MIN_SIZE) {
            throw new IOException("File too short to be a ZIP archive");
        }
        // A short file limits the search; in a 30-byte file only comment lengths 0 to 8 are tried.
        long maxCommentLength = Math.min(archiveSize - EOCD_MIN_SIZE, MAX_COMMENT_LENGTH);
        long eocdWithEmptyCommentStart = archiveSize - EOCD_MIN_SIZE;
        ByteBuffer buf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer shortBuf = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        // The shortest comment is tried first. A candidate counts only when its stored comment
        // length equals its distance to the end, which rejects magic bytes that occur inside a
        // comment. In a 1000-byte file with a 10-byte comment, the record is found at 968.
        for (long commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            long eocdStart = eocdWithEmptyCommentStart - commentLength;
            if (readInt(fc, eocdStart, buf) == EOCD_MAGIC) {
                // The uint16 comment length field sits at offset 20 of the record.
                ((Buffer) shortBuf).clear();
                readFully(fc, eocdStart + 20, shortBuf);
                int actual = shortBuf.getShort(0) & 0xffff;
                if (actual == commentLength) {
                    return actual;
                }
            }
        }
        throw new IOException("ZIP End of Central Directory record not found");
    }

    /**
     * Returns the Central Directory start offset, the uint32 at offset 16 of the EOCD record.
     */
    public static long findCentralDirStartOffset(FileChannel fc, long commentLength) throws IOException {
        // The EOCD start is recomputed from the comment length, and 16 is added to reach the
        // field. With a 1000-byte file and a 10-byte comment, the field is read at 984.
        long offsetField = fc.size() - commentLength - EOCD_MIN_SIZE + 16;
        ByteBuffer buf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        // The mask turns the uint32 into a non-negative long, so offsets at or above 2^31 do not
        // come out negative.
        return readInt(fc, offsetField, buf) & 0xffffffffL;
    }

    /**
     * Returns the whole APK Signing Block (little-endian, position 0) and its start offset.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fc, long centralDirOffset)
            throws IOException, SignatureNotFoundException {
        // The smallest block: size, no pairs, size, magic.
        if (centralDirOffset < 8 + BLOCK_FOOTER_SIZE || centralDirOffset > fc.size()) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block");
        }
        // The footer is the 24 bytes just before the Central Directory: the second size field,
        // then the magic at offset 8.
        ByteBuffer footer = ByteBuffer.allocate(BLOCK_FOOTER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        readFully(fc, centralDirOffset - BLOCK_FOOTER_SIZE, footer);
        for (int i = 0; i < APK_SIG_BLOCK_MAGIC.length; i++) {
            if (footer.get(8 + i) != APK_SIG_BLOCK_MAGIC[i]) {
                throw new SignatureNotFoundException("No APK Signing Block before Central Directory");
            }
        }
        long sizeInFooter = footer.getLong(0);
        // The size excludes the first 8-byte field, so it is at least the footer size. size + 8
        // must also fit an int for the single allocation below.
        if (sizeInFooter < BLOCK_FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        // A size of 40 means 48 bytes ending at the Central Directory, so a Central Directory at
        // 5000 puts the block at 4952.
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN);
        readFully(fc, blockOffset, block);
        long sizeInHeader = block.getLong(0);
        // Both copies of the size must agree, or the bytes are not taken as a block.
        if (sizeInHeader != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ: "
                    + sizeInHeader + " vs " + sizeInFooter);
        }
        // readFully leaves the buffer's position at its limit. findIdValues slices by absolute
        // index and capacity, so it does not depend on that position.
        return Pair.of(block, blockOffset);
    }

    /**
     * Returns the id-value pairs of the block, in file order. Each value is a slice of the block.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        // The pairs lie between the first size field and the footer.
        ByteBuffer pairs = sliceLe(block, 8, block.capacity() - BLOCK_FOOTER_SIZE);
        // LinkedHashMap keeps file order. A repeated id replaces the earlier value but keeps the
        // key's first position.
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<Integer, ByteBuffer>();
        int entry = 0;
        while (pairs.hasRemaining()) {
            entry++;
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of pair #" + entry);
            }
            long length = pairs.getLong();
            // The length covers the 4-byte id plus the value, so it is at least 4 and cannot run
            // past the pairs region. A length of 12 gives an 8-byte value.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("Bad length of pair #" + entry + ": " + length);
            }
            int id = pairs.getInt();
            int valueStart = pairs.position();
            // length is no more than the remaining bytes, which fit an int, so the cast cannot
            // overflow.
            int valueEnd = valueStart + (int) length - 4;
            // Each value is a view sharing the block's backing array, not a copy.
            idValues.put(id, sliceLe(pairs, valueStart, valueEnd));
            ((Buffer) pairs).position(valueEnd);
        }
        return idValues;
    }

    /**
     * Returns the value stored under id in the APK's signing block, or null when absent.
     */
    static ByteBuffer findIdValue(File apk, int id) throws IOException, SignatureNotFoundException {
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            fc = raf.getChannel();
            long commentLength = getCommentLength(fc);
            long centralDirOffset = findCentralDirStartOffset(fc, commentLength);
            Pair<ByteBuffer, Long> pair = findApkSigningBlock(fc, centralDirOffset);
            // A missing id yields null from the map; every other failure reaches the caller as an
            // exception.
            return findIdValues(pair.getFirst()).get(id);
        } finally {
            // The channel is closed before the file, and both are closed even when a step throws.
            if (fc != null) fc.close();
            if (raf != null) raf.close();
        }
    }

    // Returns the bytes [start, end) of buf as a little-endian buffer with position 0.
    private static ByteBuffer sliceLe(ByteBuffer buf, int start, int end) {
        // The duplicate has its own position and limit, so the source buffer's markers stay
        // unchanged. slice starts in big-endian order, which is why the order is set again.
        ByteBuffer dup = buf.duplicate();
        ((Buffer) dup).limit(end);
        ((Buffer) dup).position(start);
        return dup.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    private static int readInt(FileChannel fc, long position, ByteBuffer buf) throws IOException {
        ((Buffer) buf).clear();
        readFully(fc, position, buf);
        return buf.getInt(0);
    }

    private static void readFully(FileChannel fc, long position, ByteBuffer buf) throws IOException {
        // A FileChannel read may return fewer bytes than asked for, so the loop repeats and
        // advances the file position by each count read.
        while (buf.hasRemaining()) {
            int n = fc.read(buf, position);
            // A negative count means the file ended before the buffer was filled.
            if (n < 0) {
                throw new IOException("Unexpected end of file at " + position);
            }
            position += n;
        }
    }
}
