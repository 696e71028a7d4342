package app.futures;

import java.util.concurrent.Executor;

public final class DirectExecutors {

    /**
     * Returns Guava's shared direct executor rather than creating a new executor on each call.
     */
    public static Executor directExecutor() {
        return com.google.common.util.concurrent.MoreExecutors.directExecutor();
    }
}
