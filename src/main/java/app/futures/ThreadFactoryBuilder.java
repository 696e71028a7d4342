package app.futures;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds a {@link ThreadFactory} that names, flags and configures the threads of a backing factory.
 */
public final class ThreadFactoryBuilder {

    /**
     * Each option stays null until it is set. A null option leaves that property of the backing
     * factory's thread untouched.
     */
    public String nameFormat = null;
    public Boolean daemon = null;
    public Integer priority = null;
    public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
    public ThreadFactory backingThreadFactory = null;

    /**
     * Locale.ROOT keeps thread names independent of the device locale, for example digit grouping
     * or non-Latin digits.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    // =============================================================================================
    // Builder Operations
    // =============================================================================================

    /**
     * Sets the format of the thread names given by the built factory. The format is applied with
     * {@link Locale#ROOT} to a counter that starts at 0.
     */
    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        // fail fast if the format is bad or null
        ThreadFactoryBuilder.format(nameFormat, 0);
        // This line runs only after the trial format above succeeded, so an invalid format never
        // reaches build().
        this.nameFormat = nameFormat;
        return this;
    }

    /** Sets the daemon flag for the built ThreadFactory to the boolean value. */
    public ThreadFactoryBuilder setDaemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    /** Returns a new thread factory using the options set on this builder. */
    public ThreadFactory build() {
        // Each call returns a new factory with its own name counter, so two factories built here
        // both start naming at 0.
        return ThreadFactoryBuilder.buildThreadFactory(this);
    }

    // =============================================================================================
    // ThreadFactory Construction
    // =============================================================================================

    public static String formatName(String format, Object[] args) {
        return format(format, args);
    }

    /**
     * Creates a new {@link ThreadFactory} from the options of the given {@link ThreadFactoryBuilder}.
     */
    public static ThreadFactory buildThreadFactory(ThreadFactoryBuilder threadFactoryBuilder) {

        // Step 1 -- all parameters are copied and installed on local variables
        final String nameFormat = threadFactoryBuilder.nameFormat;
        // Options are read once here. Later changes to this builder do not affect factories that
        // were already built.
        final Boolean daemon = threadFactoryBuilder.daemon;
        final Integer priority = threadFactoryBuilder.priority;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = threadFactoryBuilder.uncaughtExceptionHandler;
        // Without a backing factory, threads come from Executors.defaultThreadFactory().
        final ThreadFactory backingThreadFactory = (threadFactoryBuilder.backingThreadFactory != null)
                ? threadFactoryBuilder.backingThreadFactory
                : Executors.defaultThreadFactory();

        // Counter for the thread names, only needed when a name format is set
        final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;

        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = backingThreadFactory.newThread(runnable);
                if (nameFormat != null) {
                    // getAndIncrement is atomic, so concurrent newThread calls get distinct
                    // numbers. With the format "worker-%d" the threads are named worker-0,
                    // worker-1, and so on.
                    thread.setName(formatName(
                            nameFormat,
                            new Object[]{count.getAndIncrement()}));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    thread.setPriority(priority);
                }
                if (uncaughtExceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                }
                return thread;
            }
        };
    }
}
