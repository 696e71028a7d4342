package app.futures;

import futurebase.FutureBase;

/**
 * Base for futures that accept listeners. Concrete futures extend the nested Implementation class
 * rather than this one.
 */
public abstract class AbstractListenableFuture<V> extends FutureBase implements ListenableFuture<V> {

    /**
     * SettableFuture extends this nested class, not the outer abstract class.
     */
    public abstract static class Implementation<V> extends AbstractListenableFuture<V> { }
}
