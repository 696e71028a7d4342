package app.futures;

/**
 * Final concrete future. It adds no members to the nested Implementation base it extends.
 */
public final class SettableFuture<V> extends AbstractListenableFuture.Implementation<V> {
}
