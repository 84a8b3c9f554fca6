/*
 * Callbacks that report the start and end of open, close and button-select animations, plus a
 * request to redraw the view.
 */
package com.ralvalix.circlemenu;

interface MenuControllerListener {
    void onOpenAnimationStart();

    void onOpenAnimationEnd();

    void onCloseAnimationStart();

    void onCloseAnimationEnd();

    void onSelectAnimationStart(CircleMenuButton selectedButton);

    void onSelectAnimationEnd(CircleMenuButton selectedButton);

    void redrawView();
}
