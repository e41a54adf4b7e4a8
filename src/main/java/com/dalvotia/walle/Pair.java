/*
 * Holds two values. ApkUtil.findApkSigningBlock uses it to return the block buffer together with
 * its file offset, and of is the only way to build one.
 */
package com.dalvotia.walle;

/**
 * An immutable pair of two values.
 */
final class Pair<A, B> {
    private final A first;
    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
