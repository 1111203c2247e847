// Stand-in for sliding-root-nav, which is not served: inject() lays the menu layout over the
// activity's content, hidden; openMenu shows it and closeMenu hides it. The lock is kept; as the
// stand-in has no drag gesture, it changes nothing else.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private boolean opened;
    private boolean locked;
    private int menuLayout;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.opened = opened;
        return this;
    }

    public SlidingRootNavBuilder withMenuLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle state) {
        // The bundle is ignored, whereas the library restores from it whether the menu was open.
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layout) {
        this.menuLayout = layout;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View menu = LayoutInflater.from(activity).inflate(menuLayout, content, false);
        content.addView(menu);
        Menu nav = new Menu(menu);
        nav.setMenuLocked(locked);
        if (opened)
            nav.openMenu();
        else
            nav.closeMenu();
        return nav;
    }

    private static class Menu implements SlidingRootNav {
        private final View menu;
        private boolean locked;

        Menu(View menu) {
            this.menu = menu;
        }

        @Override
        public boolean isMenuOpened() {
            return menu.getVisibility() == View.VISIBLE;
        }

        @Override
        public boolean isMenuClosed() {
            return !isMenuOpened();
        }

        @Override
        public void openMenu() {
            // Shows the menu at once, whereas the library slides the content aside with an
            // animation.
            menu.setVisibility(View.VISIBLE);
        }

        @Override
        public void closeMenu() {
            menu.setVisibility(View.GONE);
        }

        @Override
        public void setMenuLocked(boolean locked) {
            this.locked = locked;
        }
    }
}
