package app.futures;

import java.util.concurrent.Executor;

public final class DirectExecutors {

    /**
     * Returns the shared INSTANCE held by a_2 rather than creating a new executor on each call.
     */
    public static Executor directExecutor() {
        return com.google.common.util.concurrent.a_2.INSTANCE;
    }
}
