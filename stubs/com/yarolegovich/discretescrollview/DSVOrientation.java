package com.yarolegovich.discretescrollview;

/** Stand-in for com.yarolegovich.discretescrollview.DSVOrientation (not served by any registry): only horizontal is used. */
public enum DSVOrientation {
    HORIZONTAL
}
