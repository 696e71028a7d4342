package app.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import o3.a_2;
import o3.h_2;

import w2.b_2;
import w2.c_2;

import y2.d_2;

/**
 * Each override only narrows the return type to GlideRequestOptions so chained calls need no cast,
 * and each one delegates straight to super. The casts hold only while super returns an instance of
 * this class. Any other h_2 result throws ClassCastException at the call.
 */
public final class GlideRequestOptions extends h_2 {

    @Override
    public <Y> GlideRequestOptions a0(c_2<Y> option, Y value) {
        return (GlideRequestOptions) super.a0(option, value);
    }

    @Override
    public GlideRequestOptions b0(b_2 key) {
        return (GlideRequestOptions) super.b0(key);
    }

    @Override
    public GlideRequestOptions c0(float multiplier) {
        return (GlideRequestOptions) super.c0(multiplier);
    }

    @Override
    public GlideRequestOptions d0(boolean flag) {
        return (GlideRequestOptions) super.d0(flag);
    }

    @Override
    public GlideRequestOptions g0(w2.g_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.g0(transformation);
    }

    @Override
    public GlideRequestOptions i0(boolean flag) {
        return (GlideRequestOptions) super.i0(flag);
    }

    @Override
    public GlideRequestOptions a(a_2<?> other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions clone() {
        // Copies must keep this type so the narrowed methods stay available on them.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions d(Class<?> cls) {
        return (GlideRequestOptions) super.d(cls);
    }

    @Override
    public GlideRequestOptions e(d_2 strategy) {
        return (GlideRequestOptions) super.e(strategy);
    }

    @Override
    public GlideRequestOptions f(com.bumptech.glide.load.resource.bitmap.a_2 strategy) {

        return (GlideRequestOptions) super.f(strategy);
    }

    @Override
    public GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }

    @Override
    public GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    public GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    @Override
    public GlideRequestOptions S(int width, int height) {
        return (GlideRequestOptions) super.S(width, height);
    }

    @Override
    public GlideRequestOptions T(int resourceId) {
        return (GlideRequestOptions) super.T(resourceId);
    }

    @Override
    public GlideRequestOptions U(Drawable drawable) {
        return (GlideRequestOptions) super.U(drawable);
    }

    @Override
    public GlideRequestOptions W(com.bumptech.glide.h_2 priority) {
        return (GlideRequestOptions) super.W(priority);
    }
}
