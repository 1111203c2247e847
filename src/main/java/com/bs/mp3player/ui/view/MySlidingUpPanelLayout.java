/*
 * Adds only the XML-inflation constructor to the library's SlidingUpPanelLayout, so all of its
 * behaviour comes from the parent class.
 */
package com.bs.mp3player.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The main screen's sliding panel: the mini bar, which slides up into the player.
 */
public class MySlidingUpPanelLayout extends SlidingUpPanelLayout {
    public MySlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
