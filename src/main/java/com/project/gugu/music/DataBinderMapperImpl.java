/*
 * Turns a layout resource id and its inflated root view into the matching generated binding for
 * the three data-binding layouts of the app. The static SparseIntArray translates resource ids
 * into small local constants. getDataBinder switches on those constants and checks the root view's
 * tag before constructing the Impl class. Layouts not in the table yield null.
 */
package com.project.gugu.music;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.project.gugu.music.databinding.AdItemNormalListLayoutBindingImpl;
import com.project.gugu.music.databinding.BaseListFragBindingImpl;
import com.project.gugu.music.databinding.ItemCollectGroupLayoutBindingImpl;

/**
 * Maps each data-binding layout to its binding, checking the root tag of the processed layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ADITEMNORMALLISTLAYOUT = 1;

  private static final int LAYOUT_BASELISTFRAG = 2;

  private static final int LAYOUT_ITEMCOLLECTGROUPLAYOUT = 3;

  /**
   * Capacity 3, one slot per layout constant below; it is filled once in the static block before
   * any lookup can run.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.project.gugu.music.R.layout.ad_item_normal_list_layout, LAYOUT_ADITEMNORMALLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.project.gugu.music.R.layout.base_list_frag, LAYOUT_BASELISTFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.project.gugu.music.R.layout.item_collect_group_layout, LAYOUT_ITEMCOLLECTGROUPLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, and every local constant is at least 1, so
    // 0 means the layout is not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The data-binding build step tags the processed root view, e.g. "layout/base_list_frag_0";
      // a missing tag means the view did not come from a processed layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADITEMNORMALLISTLAYOUT: {
          // The tag must match exactly, so a tag from a different layout throws instead of
          // building a binding over the wrong view tree.
          if ("layout/ad_item_normal_list_layout_0".equals(tag)) {
            return new AdItemNormalListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_item_normal_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BASELISTFRAG: {
          if ("layout/base_list_frag_0".equals(tag)) {
            return new BaseListFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_list_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLLECTGROUPLAYOUT: {
          if ("layout/item_collect_group_layout_0".equals(tag)) {
            return new ItemCollectGroupLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_collect_group_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }
}
