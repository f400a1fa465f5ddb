/*
 * Image button that toggles the DmmDrawerLayout among the activity's content children. When
 * attached to a window it scans the direct children of android.R.id.content for the first
 * DmmDrawerLayout and keeps it; a click opens the drawer on the side that layout reports or, if
 * that drawer is already visible, locks it closed. The context must be an Activity for the cast in
 * onAttachedToWindow.
 */
package com.galratix.asdk.api.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class DmmMenuButton extends ImageButton implements View.OnClickListener{
    private DmmDrawerLayout mDrawerLayout;

    public DmmMenuButton(Context context) {
        super(context);
        init(null,0);
    }

    public DmmMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DmmMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup contentRoot = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        // Only direct children are checked, so a drawer nested deeper is not found and clicks then
        // do nothing.
        for (int i = 0, size = contentRoot.getChildCount(); i < size; i++) {
            View view = contentRoot.getChildAt(i);
            if (view instanceof DmmDrawerLayout) {
                mDrawerLayout = (DmmDrawerLayout) view;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mDrawerLayout != null) {
            int gravity = mDrawerLayout.getDrawerGravity();
            // Any gravity other than RIGHT is handled as the left drawer.
            if (gravity == Gravity.RIGHT) {
                if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                    // Locking closed shuts a visible drawer and blocks swiping it open again; the
                    // open path unlocks first, so it works even when slideEnabled was false.
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            } else {
                if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        }
    }
}
