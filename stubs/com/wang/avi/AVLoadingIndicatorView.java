/* Stand-in for com.wang.avi (AVLoadingIndicatorView library, not served here): a view that draws the Indicator
   named by its layout attribute app:indicatorName (a class name) and runs it while the view is attached. */
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;

/**
 * Reads only indicatorName, so the library's color and size attributes have no effect here.
 */
public class AVLoadingIndicatorView extends View {
    private final Indicator indicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
        String name = a.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        a.recycle();
        try {
            // Needs a full class name, unlike the library, which also accepts a bare indicator
            // name and keeps a default when the attribute is absent.
            indicator = (Indicator) Class.forName(name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("indicatorName " + name, e);
        }
        indicator.setCallback(this);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        indicator.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        indicator.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        indicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
