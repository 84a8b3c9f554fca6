/*
 * Runs the three menu animations over the shared button list and guards them with two flags. The
 * opened flag changes only when an open or close animation ends. The animating flag is true from
 * the start of any animation until its end, so calls to open, close or select made meanwhile are
 * dropped. Each frame asks the listener to redraw, and start and end events are reported to it. A
 * selection grows the chosen button, reports it, then closes the menu.
 */
package com.ralvalix.circlemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.List;

class MenuController {
    /**
     * Length in milliseconds of every open, close and select animation.
     */
    private static final long DURATION = 250;

    private final MenuControllerListener listener;
    private final View centerButton;
    private final List<CircleMenuButton> buttons;
    private boolean opened;
    private boolean animating;

    MenuController(MenuControllerListener listener, View centerButton, List<CircleMenuButton> buttons) {
        this.listener = listener;
        this.centerButton = centerButton;
        this.buttons = buttons;
    }

    boolean isOpened() {
        return opened;
    }

    void open() {
        if (!animating && !opened) {
            move(true);
        }
    }

    void close() {
        if (!animating && opened) {
            move(false);
        }
    }

    void select(final CircleMenuButton button) {
        // A button can be selected only from a fully open, idle menu.
        if (animating || !opened) {
            return;
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.5f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                button.setScaleX(scale);
                button.setScaleY(scale);
                listener.redrawView();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onSelectAnimationStart(button);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                button.setScaleX(1f);
                button.setScaleY(1f);
                // Cleared before close(), which would otherwise return at once because animating
                // is still true, leaving the menu open.
                animating = false;
                // The listener hears of the selection before the close animation begins.
                listener.onSelectAnimationEnd(button);
                close();
            }
        });
        animator.start();
    }

    // progress 0: buttons on the center button, transparent; 1: on their places on the circle
    private void move(final boolean open) {
        animating = true;
        for (CircleMenuButton button : buttons) {
            // Closed buttons are invisible, so they are shown first; on closing they stay visible
            // until the animation ends.
            button.setVisibility(View.VISIBLE);
        }
        ValueAnimator animator = open ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                for (CircleMenuButton button : buttons) {
                    // The offset from the button's laid-out spot to the center button's spot
                    // shrinks as progress rises. With center left 112, button left 200 and
                    // progress 0.25, translationX is (112-200)*0.75 = -66. Positions are read on
                    // every frame, so a new layout is followed.
                    button.setTranslationX((centerButton.getLeft() - button.getLeft()) * (1 - progress));
                    button.setTranslationY((centerButton.getTop() - button.getTop()) * (1 - progress));
                    button.setAlpha(progress);
                }
                listener.redrawView();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (open) {
                    listener.onOpenAnimationStart();
                } else {
                    listener.onCloseAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // isOpened() turns true only here, after the buttons have reached the circle.
                opened = open;
                animating = false;
                if (open) {
                    listener.onOpenAnimationEnd();
                } else {
                    for (CircleMenuButton button : buttons) {
                        // Hidden again so the faded buttons take no taps.
                        button.setVisibility(View.INVISIBLE);
                    }
                    listener.onCloseAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
