package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A login-option button: its label with an icon before it, in a row of the height setup gives. */
public class SplashSubBtnTextView extends FrameLayout {
    public TextView textView;

    public SplashSubBtnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setup(String text, int gravity, int icon, int height) {
        textView.setText(text);
        textView.setGravity(gravity);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        getLayoutParams().height = height;
        requestLayout();
    }
}
