/*
 * Adds nothing to ImageButton beyond the constructor used by XML inflation, so layouts can name it
 * as its own type.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** Button that shows an icon. */
public class IconButton extends ImageButton {
    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
