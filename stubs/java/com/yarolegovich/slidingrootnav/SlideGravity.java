// Stand-in for SlidingRootNav's SlideGravity (com.yarolegovich.slidingrootnav), a sliding drawer UI
// library: the side the menu opens from.
package com.yarolegovich.slidingrootnav;

public enum SlideGravity {
    LEFT, RIGHT
}
