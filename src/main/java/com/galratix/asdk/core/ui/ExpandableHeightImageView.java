/*
 * A NetworkImageView that sets its height from its measured width times the image's aspect ratio.
 */
package com.galratix.asdk.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 幅に合わせて、画像の縦横比のまま高さを伸ばすNetworkImageView
 */
public class ExpandableHeightImageView extends NetworkImageView {

    public ExpandableHeightImageView(Context context) {
        super(context);
    }

    public ExpandableHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // A drawable with no intrinsic width reports -1, and a width of 0 would divide by zero. In
        // both cases the height from super.onMeasure is kept.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = getMeasuredWidth();
            // The integer math rounds down. A width of 300 with a 200 by 100 image gives
            // 300*100/200 = 150.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }
}
