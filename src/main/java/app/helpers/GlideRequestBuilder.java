package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.j_2;

import java.io.File;

import o3.a_2;

import w2.b_2;

import y2.d_2;

/**
 * Every override delegates to super and casts the result to GlideRequestBuilder so chained calls
 * keep this type. The generic part of each cast is unchecked: only the raw class is verified at
 * runtime, and a wrong TranscodeType surfaces later, where a result is used. A builder of another
 * j_2 subclass throws ClassCastException here.
 */
public class GlideRequestBuilder<TranscodeType>
        extends j_2<TranscodeType> {
    /**
     * Arguments are passed unchanged. GlideRequestManager.a calls this with its own fields and
     * requested class.
     */
    public GlideRequestBuilder(c_2 glide, com.bumptech.glide.k_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(o3.g_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.j0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(a_2<?> other) {
        return (GlideRequestBuilder<TranscodeType>) super.a(other);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy must also be a GlideRequestBuilder for the cast to succeed.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d(Class<?> cls) {
        return (GlideRequestBuilder<TranscodeType>) super.d(cls);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(d_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.e(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(com.bumptech.glide.load.resource.bitmap.a_2 strategy) {

        return (GlideRequestBuilder<TranscodeType>) super.f(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> w0(o3.g_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.w0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> x0(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.x0(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> y0(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.y0(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> z0(Object o) {
        return (GlideRequestBuilder<TranscodeType>) super.z0(o);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> A0(String str) {
        return (GlideRequestBuilder<TranscodeType>) super.A0(str);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M() {
        return (GlideRequestBuilder<TranscodeType>) super.M();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder<TranscodeType>) super.N();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> P() {
        return (GlideRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.S(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.T(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.U(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W(h_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.W(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> a0(w2.c_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(b_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(multiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g0(w2.g_2<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.g0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(flag);
    }
}
