/*
 * Lays out a round center button with its menu buttons spaced evenly on a circle around it.
 * Opening, closing and selecting are handed to a MenuController that shares the same button list.
 * A tap on the center button toggles the menu, and a tap on a menu button asks the controller to
 * select it. The controller calls back into this view to swap the center icon when opening or
 * closing starts and to invalidate on each frame. Once a selection's animation ends, it also calls
 * back so the chosen button can go to the item click listener.
 */
package com.ralvalix.circlemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CircleMenu extends ViewGroup implements MenuControllerListener {
    public interface OnItemClickListener {
        void onItemClick(CircleMenuButton menuButton);
    }

    private final CircleMenuButton centerButton;
    /**
     * Menu buttons in the order they were added; this order, not the child order, sets their
     * places on the circle, and the controller animates this same list.
     */
    private final List<CircleMenuButton> buttons = new ArrayList<>();
    private final MenuController controller;
    /**
     * Side of every child in pixels: 56 scaled by screen density, so 112 at density 2.
     */
    private final int buttonSize;
    private OnItemClickListener onItemClickListener;

    public CircleMenu(Context context) {
        this(context, null);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonSize = Math.round(56 * getResources().getDisplayMetrics().density);
        centerButton = new CircleMenuButton(context);
        centerButton.setColor(0xFF3F51B5);
        centerButton.setImageResource(android.R.drawable.ic_input_add);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpened()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        addView(centerButton);
        controller = new MenuController(this, centerButton, buttons);
    }

    public void addButton(final CircleMenuButton button) {
        // Stays hidden until the controller makes every button visible at the start of an opening.
        button.setVisibility(INVISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller ignores this unless the menu is fully open and no animation is
                // running.
                controller.select(button);
            }
        });
        buttons.add(button);
        addView(button, 0); // below the center button, which they come out from
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void openMenu() {
        controller.open();
    }

    public void closeMenu() {
        controller.close();
    }

    public boolean isOpened() {
        return controller.isOpened();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is forced to exactly buttonSize on both axes, whatever its own layout params
        // say.
        int spec = MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Asks for five button sides each way; layout then gives a radius of two sides, so the
        // outer buttons reach the view's edge.
        setMeasuredDimension(resolveSize(buttonSize * 5, widthMeasureSpec),
                resolveSize(buttonSize * 5, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        int half = buttonSize / 2;
        // The radius keeps a whole button inside the view: a 280 px square with 56 px buttons
        // gives center 140, half 28 and radius 112.
        int radius = Math.min(centerX, centerY) - half;
        centerButton.layout(centerX - half, centerY - half, centerX + half, centerY + half);
        for (int i = 0; i < buttons.size(); i++) {
            // Angles start at -π/2, straight up, and grow clockwise because screen y points down.
            // With 7 buttons and the numbers above, button 0 sits at (140, 28). Button 1 is at
            // about -0.673 rad, so x = 140+88 = 228 and y = 140-70 = 70.
            double angle = 2 * Math.PI * i / buttons.size() - Math.PI / 2;
            int x = centerX + (int) Math.round(radius * Math.cos(angle));
            int y = centerY + (int) Math.round(radius * Math.sin(angle));
            buttons.get(i).layout(x - half, y - half, x + half, y + half);
        }
    }

    @Override
    public void onOpenAnimationStart() {
        centerButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    }

    @Override
    public void onOpenAnimationEnd() {
    }

    @Override
    public void onCloseAnimationStart() {
        centerButton.setImageResource(android.R.drawable.ic_input_add);
    }

    @Override
    public void onCloseAnimationEnd() {
    }

    @Override
    public void onSelectAnimationStart(CircleMenuButton selectedButton) {
    }

    @Override
    public void onSelectAnimationEnd(CircleMenuButton selectedButton) {
        // Runs after the select animation has reset the button's scale and before the controller
        // closes the menu.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(selectedButton);
        }
    }

    @Override
    public void redrawView() {
        invalidate();
    }
}
