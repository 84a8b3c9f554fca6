/*
 * Draws a loading indicator: six dots in a row whose sizes pulse in a staggered wave.
 * onCreateAnimators builds one repeating animator per dot that writes its scale into scaleFloats
 * and requests a redraw. draw reads those scales on every frame.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wang.avi.Indicator;

import java.util.ArrayList;

public class MyCustomIndicator extends Indicator {


    public static final float SCALE = 1.0f;

    /**
     * One scale per dot, indexed like the dots; draw and the animators use only indices 0 to 5.
     */
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE,SCALE,SCALE,SCALE,SCALE,SCALE,SCALE,SCALE};


    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The radius comes from the smaller side. For a 100x100 view, r = (100-30)/12 ≈ 5.83. The
        // first center sits at w/2-(5r+15) and the sixth at w/2+5r+15, so six dots with 6 px gaps
        // are centered.
        float radius = (Math.min(getWidth(), getHeight()) - 30f) / 12f;
        float x = getWidth() / 2 - (radius * 5 + 15);
        float y = getHeight() / 2;
        for (int i = 0; i < 6; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i + 6 * i;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        int[] delays = new int[]{120, 240, 360, 450, 550, 650};
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            final int index = i;

            // Each dot shrinks to 30% and back over 650 ms and repeats forever. Start delays from
            // 120 to 650 ms offset the dots to form the wave.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);

            scaleAnim.setDuration(650);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
