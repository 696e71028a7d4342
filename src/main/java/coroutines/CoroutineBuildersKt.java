/*
 * Java-callable entry points for the kotlinx.coroutines builders. async and launch start
 * coroutines in a scope, and withContext runs a suspending block in another context. The $default
 * variants resolve omitted arguments from a bit mask before calling the same BuildersKt functions.
 */
package coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

/**
 * Each method forwards its arguments unchanged to BuildersKt.
 */
public final class CoroutineBuildersKt {
    /**
     * Returns a Deferred whose await yields the block's result. With CoroutineStart.LAZY, the
     * block does not run until start or await is called.
     */
    public static final <T> Deferred<T> async(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        return BuildersKt.async(scope, context, start, block);
    }

    /**
     * mask marks which arguments take their default values, following Kotlin's default-argument
     * convention: bit 0 the context (EmptyCoroutineContext), bit 1 the start (DEFAULT). marker is
     * unused.
     */
    public static Deferred async$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return BuildersKt.async(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    /**
     * Returns the coroutine's Job. Under structured concurrency, a failure in the block cancels
     * the enclosing scope.
     */
    public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt.launch(scope, context, start, block);
    }

    /**
     * Uses the same mask as async$default. For example, mask 3 gives EmptyCoroutineContext and
     * DEFAULT, mask 2 keeps the given context, and mask 0 keeps both arguments.
     */
    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return BuildersKt.launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    /**
     * This is the compiled form of a suspend call: it returns either the block's result or the
     * suspension marker, and in the second case the continuation is resumed later.
     */
    public static final <T> Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
        return BuildersKt.withContext(context, block, continuation);
    }
}
