// Stand-in for com.ruffian.library's RTextView (not served by any registry): a TextView whose
// icon is drawn above its text at the size set, with a settable normal text colour.
package com.ruffian.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {
    private Drawable icon;
    private int iconWidth;
    private int iconHeight;

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView setIconNormal(Drawable icon) {
        this.icon = icon;
        applyIcon();
        return this;
    }

    public RTextView setTextColorNormal(int color) {
        setTextColor(color);
        return this;
    }

    public void setIconWidth(int width) {
        iconWidth = width;
        applyIcon();
    }

    public void setIconHeight(int height) {
        iconHeight = height;
        applyIcon();
    }

    private void applyIcon() {
        if (icon != null) {
            icon.setBounds(0, 0, iconWidth > 0 ? iconWidth : icon.getIntrinsicWidth(),
                    iconHeight > 0 ? iconHeight : icon.getIntrinsicHeight());
        }
        setCompoundDrawables(null, icon, null, null);
    }
}
