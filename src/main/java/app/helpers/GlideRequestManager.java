package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c_2;

import java.io.File;

import o3.h_2;

public class GlideRequestManager extends com.bumptech.glide.k_2 {
    public GlideRequestManager(c_2 glide, l3.l_2 lifecycle, l3.q_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // Creates this project's builder type. The casts in the methods below hold only if the
        // superclass builds its requests through this method.
        return new GlideRequestBuilder<>(g, this, resourceClass, h);
    }

    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> d() {
        return (GlideRequestBuilder<Drawable>) super.d();
    }

    @Override
    public GlideRequestBuilder<File> m() {
        return (GlideRequestBuilder<File>) super.m();
    }

    @Override
    public GlideRequestBuilder<Drawable> q(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.q(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> r(File file) {
        return (GlideRequestBuilder<Drawable>) super.r(file);
    }

    @Override
    public GlideRequestBuilder<Drawable> s(String str) {
        return (GlideRequestBuilder<Drawable>) super.s(str);
    }

    @Override
    public void x(h_2 options) {
        // Options of another h_2 type are merged into a new GlideRequestOptions first, so only
        // GlideRequestOptions reach super.x from here.
        if (options instanceof GlideRequestOptions) {
            super.x(options);
        } else {
            super.x(new GlideRequestOptions().a(options));
        }
    }
}
