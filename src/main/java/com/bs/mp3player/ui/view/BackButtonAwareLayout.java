/*
 * Lets a registered listener take over the back key for everything inside this FrameLayout.
 */
package com.bs.mp3player.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its listener when the back key is released.
 */
public class BackButtonAwareLayout extends FrameLayout {
    public interface BackButtonListener {
        void onBackButtonPressed();
    }

    private BackButtonListener listener;

    public BackButtonAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackButtonListener(BackButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With a listener set, both the down and the up back events are consumed here, so children
        // and the default back handling never see them; without a listener, back passes on
        // unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                listener.onBackButtonPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
