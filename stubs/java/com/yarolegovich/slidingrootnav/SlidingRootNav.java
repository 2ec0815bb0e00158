// Stand-in for SlidingRootNav's SlidingRootNav (com.yarolegovich.slidingrootnav), a sliding drawer UI
// library: the injected menu, opened and closed in code or by the toolbar toggle.
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {
    void openMenu();

    void closeMenu();

    boolean isMenuOpened();
}
