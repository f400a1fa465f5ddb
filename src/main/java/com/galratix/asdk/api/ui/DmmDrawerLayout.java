/*
 * DrawerLayout whose swipe can be switched off from XML through the slideEnabled attribute, and
 * which reports its drawer side from the navigation view Util finds. With slideEnabled false the
 * drawer is locked closed from construction, so it only opens through code that unlocks it first,
 * as DmmMenuButton does.
 */
package com.galratix.asdk.api.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;

import com.galratix.asdk.R;
import com.galratix.asdk.core.util.Util;

public class DmmDrawerLayout extends DrawerLayout {
    private boolean isSlideEnabled = true;

    public DmmDrawerLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public DmmDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DmmDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray array =
                getContext().obtainStyledAttributes(attrs, R.styleable.DmmDrawerLayout, defStyle, 0);
        // Defaults to true when the attribute is absent or attrs is null.
        isSlideEnabled = array.getBoolean(R.styleable.DmmDrawerLayout_slideEnabled, true);
        if (!isSlideEnabled) {
            setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        }
        array.recycle();
    }

    public boolean isSlideEnabled() {
        return isSlideEnabled;
    }

    public int getDrawerGravity() {
        final DmmNavigationView navi = Util.getNavigationView(this);
        // Falls back to the left side when no navigation view is found.
        return navi != null ? navi.getLayoutGravity() : Gravity.LEFT;
    }

}
