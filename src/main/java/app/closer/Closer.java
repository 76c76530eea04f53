/*
 * Releases a resource of whatever supported kind it is handed, checking AutoCloseable first, then
 * ExecutorService, then several Android types that use release or recycle. Anything else goes to
 * CloseFallback, which throws. Checked exceptions from close or release are rethrown unchanged
 * rather than wrapped.
 */
package app.closer;

/**
 * 统一关闭 {@link AutoCloseable} 与常见平台回收对象。
 *
 * <p>未知类型转交为 {@linkplain CloseFallback 回退}。
 */
public final class Closer {
    public static void closeQuietly(Object closeable) {
        if (closeable instanceof AutoCloseable) {
            try {
                ((AutoCloseable) closeable).close();
            } catch (Exception e) {
                // rethrowUnchecked never returns normally, and the throw keyword here only
                // satisfies the compiler's flow analysis.
                throw rethrowUnchecked(e);
            }
        } else if (closeable instanceof java.util.concurrent.ExecutorService) {
            java.util.concurrent.ExecutorService service = (java.util.concurrent.ExecutorService) closeable;
            // Blocks until the executor terminates. ExecutorShutdown handles the common pool and
            // interruptions.
            ExecutorShutdown.shutdownAndAwait(service);
        } else if (closeable instanceof android.content.res.TypedArray) {
            ((android.content.res.TypedArray) closeable).recycle();
        } else if (closeable instanceof android.media.MediaMetadataRetriever) {
            try {
                ((android.media.MediaMetadataRetriever) closeable).release();
            } catch (java.io.IOException e) {
                throw rethrowUnchecked(e);
            }
        } else if (closeable instanceof android.media.MediaDrm) {
            ((android.media.MediaDrm) closeable).release();
        } else if (closeable instanceof android.drm.DrmManagerClient) {
            ((android.drm.DrmManagerClient) closeable).release();
        } else if (closeable instanceof android.content.ContentProviderClient) {
            ((android.content.ContentProviderClient) closeable).release();
        } else {
            CloseFallback.reject(closeable);
        }
    }

    /**
     * The cast to T is unchecked, so at runtime the original Throwable, checked or not, is thrown
     * as is. Because T is inferred as RuntimeException at call sites, callers need no throws
     * clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
