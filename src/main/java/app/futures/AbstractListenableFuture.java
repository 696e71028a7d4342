/*
 * Guava's AbstractFuture already supplies addListener, so it satisfies ListenableFuture; the
 * nested abstract class is a further base.
 */
package app.futures;

import com.google.common.util.concurrent.AbstractFuture;

public abstract class AbstractListenableFuture<V> extends AbstractFuture<V> implements ListenableFuture<V> {

    public abstract static class Implementation<V> extends AbstractListenableFuture<V> { }
}
