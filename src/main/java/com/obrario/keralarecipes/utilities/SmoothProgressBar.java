/*
 * Creates a horizontal ProgressBar in code by passing the platform's horizontal style as the
 * default style attribute, then makes it indeterminate so it animates without any progress value.
 */
package com.obrario.keralarecipes.utilities;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A thin horizontal progress bar that runs without a known end (indeterminate).
 */
public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
