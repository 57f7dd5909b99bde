/*
 * Binds the play-queue layout: a LinearLayout root holding one SwipeMenuRecyclerView. inflate
 * always inflates without attaching, then adds the view to the parent itself. bind then looks up
 * the recycler view by id.
 */
package com.project.gugu.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public final class LayoutPlayQueueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeMenuRecyclerView playlistRecyclerView;

  private LayoutPlayQueueBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeMenuRecyclerView playlistRecyclerView) {
    this.rootView = rootView;
    this.playlistRecyclerView = playlistRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params. If
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.layout_play_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayQueueBinding bind(@NonNull View rootView) {
    int id;
    // On success the binding is returned inside the labeled block; the break is the only way out
    // to the error path below.
    missingId: {
      id = R.id.playlist_recycler_view;
      SwipeMenuRecyclerView playlistRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (playlistRecyclerView == null) {
        break missingId;
      }

      // The cast requires the given root view to be a LinearLayout.
      return new LayoutPlayQueueBinding((LinearLayout) rootView, playlistRecyclerView);
    }
    // The message gives the full resource name of the missing id, as looked up from the root
    // view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
