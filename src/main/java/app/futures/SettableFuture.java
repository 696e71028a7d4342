package app.futures;

/**
 * Final concrete future. Over the nested Implementation base it extends, it only makes set and
 * setException public, so the holder can complete it.
 */
public final class SettableFuture<V> extends AbstractListenableFuture.Implementation<V> {

    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
