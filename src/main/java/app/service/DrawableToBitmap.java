/*
 * Runs one of two suspendable bodies chosen by label. Label 0 turns the held Drawable into a 128
 * by 128 bitmap, and label 1 hands back the held c9.i object unchanged. f builds a fresh instance
 * for the given continuation through k and runs m on it at once, so the stored target and label
 * carry over to every invocation.
 */
package app.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import r5.ae;

public final class DrawableToBitmap extends tb.h_2 implements ac.p_2 {
    /**
     * 0 selects the Drawable body; any other value selects the pass-through body.
     */
    public final int label;
    public final Object result;

    /**
     * target must be a Drawable when label is 0 and a c9.i otherwise, because k and m cast it that
     * way.
     */
    public DrawableToBitmap(Object target, rb.c_2 continuation, int label) {
        super(2, continuation);
        this.label = label;
        this.result = target;
    }

    @Override
    public final rb.c_2 k(Object value, rb.c_2 continuation) {
        // value is ignored; the copy keeps this instance's target and label.
        if (this.label == 0) {
            return new DrawableToBitmap((Drawable) this.result, continuation, 0);
        }
        return new DrawableToBitmap((c9.i) this.result, continuation, 1);
    }

    @Override
    public final Object f(Object receiver, Object continuation) {
        if (this.label == 0) {
            return ((DrawableToBitmap) k((lc.t_2) receiver, (rb.c_2) continuation)).m(ob.m_2.a);
        }
        return ((DrawableToBitmap) k((c9.i) receiver, (rb.c_2) continuation)).m(ob.m_2.a);
    }

    @Override
    public final Object m(Object value) {
        int kind = this.label;
        Object target = this.result;
        switch (kind) {
            case 0:
                ae.b(value);
                Drawable drawable = (Drawable) target;
                Bitmap createBitmap = null;
                // Produces a 128x128 bitmap, scaling an existing one or drawing the drawable into a new one.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable.getBitmap() != null) {
                        // Scales when either side differs: a 256 by 128 bitmap is filtered to 128
                        // by 128, while a bitmap already 128 by 128 is returned as the same
                        // object.
                        if (128 != bitmapDrawable.getBitmap().getWidth() || 128 != bitmapDrawable.getBitmap().getHeight()) {
                            createBitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 128, 128, true);
                        } else {
                            createBitmap = bitmapDrawable.getBitmap();
                        }
                    } else {
                        // With no bitmap, createBitmap stays null, and null is what is returned if
                        // dc.a_2.i returns.
                        dc.a_2.i("bitmap is null");
                    }
                } else {
                    int width = 128;
                    int height = 128;
                    // The current bounds are saved first because drawing needs bounds of
                    // 0,0,128,128. They are restored afterwards so other users of the drawable see
                    // no change.
                    Rect bounds = drawable.getBounds();
                    int left = bounds.left;
                    int top = bounds.top;
                    int right = bounds.right;
                    int bottom = bounds.bottom;
                    createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0, 128, 128);
                    drawable.draw(new Canvas(createBitmap));
                    drawable.setBounds(left, top, right, bottom);
                }
                return createBitmap;
            default:
                ae.b(value);
                // Returns the stored object as given.
                return (c9.i) target;
        }
    }
}
