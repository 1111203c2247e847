// Stand-in for sliding-root-nav, which is not served: the navigation drawer's controls.
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {
    boolean isMenuOpened();

    boolean isMenuClosed();

    void openMenu();

    void closeMenu();

    void setMenuLocked(boolean locked);
}
