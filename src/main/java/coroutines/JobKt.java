package coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

/**
 * Each method forwards to JobKt__JobKt, except cancelFutureOnCancellation, which goes to
 * JobKt__FutureKt.
 */
public final class JobKt {
    public static final CompletableJob Job(Job parent) {
        return JobKt__JobKt.Job(parent);
    }

    /**
     * mask and marker follow Kotlin's default-argument convention and are passed through
     * untouched.
     */
    public static CompletableJob Job$default(Job parent, int mask, Object marker) {
        return JobKt__JobKt.Job$default(parent, mask, marker);
    }

    public static final void cancel(CoroutineContext context, CancellationException cause) {
        JobKt__JobKt.cancel(context, cause);
    }

    public static void cancel$default(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        JobKt__JobKt.cancel$default(context, cause, mask, marker);
    }

    public static final void cancelFutureOnCancellation(CancellableContinuation<?> continuation, Future<?> future) {
        JobKt__FutureKt.cancelFutureOnCancellation(continuation, future);
    }

    public static final DisposableHandle disposeOnCompletion(Job job, DisposableHandle handle) {
        return JobKt__JobKt.disposeOnCompletion(job, handle);
    }

    public static final void ensureActive(CoroutineContext context) {
        JobKt__JobKt.ensureActive(context);
    }

    public static final void cancelChildren(Job job) {
        JobKt__JobKt.cancelChildren(job);
    }
}
