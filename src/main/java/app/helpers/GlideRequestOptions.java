/*
 * Subclasses Glide's RequestOptions so that option chains keep the GlideRequestOptions type, and
 * GlideRequestManager.setRequestOptions wraps any other options in one of these before storing
 * them. Each override calls the base method, which records the option and returns the options
 * object, and then narrows the type. The class adds no fields, so its whole state is the inherited
 * option set.
 */
package app.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Each override only narrows the return type to GlideRequestOptions so chained calls need no cast,
 * and each one delegates straight to super. The casts hold only while super returns an instance of
 * this class. Any other RequestOptions result throws ClassCastException at the call.
 */
public final class GlideRequestOptions extends RequestOptions {

    /**
     * The value type is bound to the option through Y, so the compiler rejects a mismatched pair.
     */
    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    /**
     * Changing the key changes the cache key, so older cached entries are no longer matched.
     */
    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * The multiplier must lie between 0 and 1, or Glide throws IllegalArgumentException. For
     * example, 0.25 on a 400x400 target decodes at 100x100.
     */
    @Override
    public GlideRequestOptions sizeMultiplier(float multiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Unlike the optional variants, this transformation is required, so a resource type that
     * cannot take it fails instead of being skipped.
     */
    @Override
    public GlideRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Used by GlideRequestManager to copy foreign options into a fresh instance. Values set in
     * other overwrite those already here.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }

    /**
     * After this call, each further change is applied to a copy, and the locked original stays
     * unchanged.
     */
    @Override
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * The copy keeps this runtime class, which lets the cast succeed.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    /**
     * Sets which data, source or transformed, the disk cache keeps.
     */
    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {

        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * Applies only where a center-crop transformation exists for the resource type, and leaves
     * other types untouched.
     */
    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * Sets a fixed pixel size that replaces the size measured from the target.
     */
    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * The resource-id and drawable overloads reset each other, so whichever is called last wins.
     */
    @Override
    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }
}
