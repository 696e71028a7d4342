package app.futures;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A Future that can also run registered callbacks, each on the executor given along with it.
 */
public interface ListenableFuture<V> extends Future<V> {

    /**
     * Registers a listener together with the executor to run it on.
     *
     * @param listener the listener to run
     * @param executor the executor to run the listener in
     */
    void addListener(Runnable listener, Executor executor);
}
