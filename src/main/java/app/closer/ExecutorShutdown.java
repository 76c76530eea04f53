/*
 * Shuts an executor down and blocks until it terminates. It skips the shared ForkJoinPool common
 * pool on SDK levels above 23, and it also skips executors that have already terminated.
 */
package app.closer;

public final class ExecutorShutdown {
    public static void shutdownAndAwait(java.util.concurrent.ExecutorService service) {
        // 在 API 24 以上，公共 ForkJoinPool 不做关闭
        if (android.os.Build.VERSION.SDK_INT > 23
                && service == java.util.concurrent.ForkJoinPool.commonPool()) {
            return;
        }
        if (service.isTerminated()) {
            return;
        }
        service.shutdown();
        boolean interrupted = false;
        boolean terminated = false;
        while (!terminated) {
            try {
                // Waits in one-day slices. A false result just repeats the wait, so the loop only
                // ends on termination.
                terminated = service.awaitTermination(1, java.util.concurrent.TimeUnit.DAYS);
            } catch (InterruptedException e) {
                // The first interrupt escalates to shutdownNow. Later interrupts are swallowed and
                // waiting continues, and the interrupt status is restored once afterwards.
                if (!interrupted) {
                    service.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
