/*
 * Serialises a list of id-value payloads into one APK Signing Block. Payloads are added with
 * addPayload in the order they will appear. writeApkSigningBlock then sums their lengths, builds
 * the whole block in one heap buffer and writes it to the output in a single call.
 */
package com.dalvotia.walle;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds an APK Signing Block, all little-endian:
 * uint64 size (excludes this field), id-value pairs (uint64 length, uint32 id, value),
 * uint64 size (same value), 16-byte magic "APK Sig Block 42".
 */
class ApkSigningBlock {
    private final List<ApkSigningPayload> payloads = new ArrayList<ApkSigningPayload>();

    public void addPayload(ApkSigningPayload payload) {
        payloads.add(payload);
    }

    /**
     * Writes the whole block and returns its size field; the block spans size + 8 bytes.
     */
    public long writeApkSigningBlock(DataOutput out) throws IOException {
        long pairsLength = 0L;
        for (ApkSigningPayload payload : payloads) {
            // Each pair costs an 8-byte length, a 4-byte id and the bytes remaining in its value
            // buffer.
            pairsLength += 8 + 4 + payload.getByteBuffer().remaining();
        }
        // Pairs, then the second size field and the magic.
        long size = pairsLength + 8 + ApkUtil.APK_SIG_BLOCK_MAGIC.length;
        // The whole block goes into one array, so its total length must fit an int.
        if (size + 8 > Integer.MAX_VALUE) {
            throw new IOException("APK Signing Block too large: " + size);
        }

        ByteBuffer block = ByteBuffer.allocate((int) (size + 8));
        block.order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (ApkSigningPayload payload : payloads) {
            // duplicate() leaves the caller's buffer position untouched.
            ByteBuffer value = payload.getByteBuffer().duplicate();
            // The pair length counts the id as well as the value, so a 4-byte value is written
            // with length 8.
            block.putLong(4 + value.remaining());
            block.putInt(payload.getId());
            block.put(value);
        }
        block.putLong(size);
        block.put(ApkUtil.APK_SIG_BLOCK_MAGIC);
        out.write(block.array(), 0, block.position());
        return size;
    }
}
