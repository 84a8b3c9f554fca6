/*
 * A TextView whose only constructor sets its typeface from the asset fonts/Lato-Regular.ttf, which
 * is read again for each new view.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Lato extends TextView {

    public TextView_Lato(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf"));
    }
}
