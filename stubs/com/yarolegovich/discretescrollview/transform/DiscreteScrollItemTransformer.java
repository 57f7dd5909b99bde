package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in for com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer (not served by
 * any registry). position is the item's distance from the centre in item sizes, -1 to 1 (0 = current).
 */
public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);
}
