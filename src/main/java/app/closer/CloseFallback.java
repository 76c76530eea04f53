/*
 * Rejects any object passed to it by throwing an IllegalArgumentException with no message.
 */
package app.closer;

/**
 * 未知类型兜底点：拒绝处置。
 */
public final class CloseFallback {
    public static void reject(Object closeable) {
        throw new IllegalArgumentException();
    }
}
