/*
 * Holds one id-value pair for ApkSigningBlock, which reads the id and the buffer's remaining bytes
 * when it writes the block.
 */
package com.dalvotia.walle;

import java.nio.ByteBuffer;

/**
 * One id-value pair of the APK Signing Block.
 */
class ApkSigningPayload {
    private final int id;
    /**
     * The buffer is stored as given. Moving its position or limit before the block is written
     * changes which bytes are written.
     */
    private final ByteBuffer buffer;

    ApkSigningPayload(int id, ByteBuffer buffer) {
        this.id = id;
        this.buffer = buffer;
    }

    public int getId() {
        return id;
    }

    /**
     * The value bytes are those between the buffer's position and limit.
     */
    public ByteBuffer getByteBuffer() {
        return buffer;
    }
}
