/*
 * Java-callable wrappers over kotlinx.coroutines job helpers. They create a completable job,
 * cancel the job in a context, tie a Future or a handle to cancellation or completion, check that
 * a context is still active and cancel a job's children. The $default variants resolve omitted
 * arguments from a mask first.
 */
package coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

/**
 * Each method forwards to JobKt__JobKt, except cancelFutureOnCancellation, which goes to
 * kotlinx.coroutines.JobKt.
 */
public final class JobKt {
    /**
     * The new job becomes a child of parent. A null parent makes it a root job.
     */
    public static final CompletableJob Job(Job parent) {
        return kotlinx.coroutines.JobKt.Job(parent);
    }

    /**
     * mask and marker follow Kotlin's default-argument convention: bit 0 set means no parent.
     * marker is unused.
     */
    public static CompletableJob Job$default(Job parent, int mask, Object marker) {
        return kotlinx.coroutines.JobKt.Job((mask & 1) != 0 ? null : parent);
    }

    public static final void cancel(CoroutineContext context, CancellationException cause) {
        kotlinx.coroutines.JobKt.cancel(context, cause);
    }

    /**
     * Bit 1 (value 2) stands for the second parameter, the cause. For example, mask 2 cancels with
     * a null cause, so the default CancellationException is used.
     */
    public static void cancel$default(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        kotlinx.coroutines.JobKt.cancel(context, (mask & 2) != 0 ? null : cause);
    }

    /**
     * The future is cancelled when the continuation is cancelled.
     */
    public static final void cancelFutureOnCancellation(CancellableContinuation<?> continuation, Future<?> future) {
        kotlinx.coroutines.JobKt.cancelFutureOnCancellation(continuation, future);
    }

    /**
     * The handle is disposed when the job completes.
     */
    public static final DisposableHandle disposeOnCompletion(Job job, DisposableHandle handle) {
        return kotlinx.coroutines.JobKt.disposeOnCompletion(job, handle);
    }

    /**
     * Throws CancellationException if the context's Job is no longer active. A context without a
     * Job passes.
     */
    public static final void ensureActive(CoroutineContext context) {
        kotlinx.coroutines.JobKt.ensureActive(context);
    }

    /**
     * The null cause means the children get a default CancellationException, while the job itself
     * stays active.
     */
    public static final void cancelChildren(Job job) {
        kotlinx.coroutines.JobKt.cancelChildren(job, (CancellationException) null);
    }
}
