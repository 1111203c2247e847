/*
 * Adds nothing to View but the constructor used when inflating it from XML.
 */
package com.bs.mp3player.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The playing indicator of a song row; the rows only hide it.
 */
public class WaveBar extends View {
    public WaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
