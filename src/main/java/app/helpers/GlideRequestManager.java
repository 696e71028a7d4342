/*
 * Extends Glide's RequestManager so that the builders it hands out are GlideRequestBuilder. as
 * constructs the builder directly. The base class's asBitmap, asDrawable, downloadOnly and load
 * methods build through as, and that is why their results can be cast. setRequestOptions makes
 * sure the stored default options are GlideRequestOptions.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;

import java.io.File;

import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends com.bumptech.glide.RequestManager {
    public GlideRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * glide and context are inherited fields. Passing this lets the builder's requests follow this
     * manager's lifecycle.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * The base applies a bitmap decode option to the builder from as, and the apply override keeps
     * the GlideRequestBuilder type.
     */
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<File> downloadOnly() {
        return (GlideRequestBuilder<File>) super.downloadOnly();
    }

    /**
     * Each load overload goes through asDrawable, so the loaded type is Drawable unless the caller
     * uses as or asBitmap first.
     */
    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String str) {
        return (GlideRequestBuilder<Drawable>) super.load(str);
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
        // Options of another RequestOptions type are merged into a new GlideRequestOptions first, so only
        // GlideRequestOptions reach super.setRequestOptions from here.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }
}
