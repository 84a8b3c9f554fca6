/*
 * An image button padded by 14 density-scaled pixels on each side, which can be given an oval
 * background in one color and a tooltip for its hint text.
 */
package com.ralvalix.circlemenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

import androidx.appcompat.widget.TooltipCompat;

public class CircleMenuButton extends ImageButton {
    public CircleMenuButton(Context context) {
        super(context);
        int padding = Math.round(14 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setColor(int color) {
        // Each call builds a new oval drawable that replaces the previous background.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        setBackground(background);
    }

    public void setHintText(String hintText) {
        TooltipCompat.setTooltipText(this, hintText);
    }
}
