/*
 * Base fragment for local-media lists that ties a LocalMusicViewModel to a recycler view inside a
 * status layout. In onActivityCreated it builds the view model, gives it this fragment's
 * LoaderManager, sets the layout manager and then calls onSubscribe, which subclasses extend to
 * observe their items. Every onResume calls loadData again. A delete that needs a system
 * confirmation comes back as an IntentSender from the view model; the fragment launches it, and a
 * confirmed result tells the view model to finish the pending delete. It also builds the swipe
 * menu and the delete dialog that subclasses share.
 */
package com.project.gugu.music.mvvm.ui.local.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.databinding.BaseListFragBinding;
import com.project.gugu.music.mvvm.ui.fragment.base.VMBaseStatusFragment;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.LocalMusicViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.utils.YYConstants;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

public class  LocalListFragment extends VMBaseStatusFragment {
    protected static final String TAG = "LocalFolderFragment";
    protected static final boolean DEBUG = false;
    /**
     * Set in onActivityCreated and null before it, so subclasses must not use it earlier.
     */
    protected LocalMusicViewModel mViewModel;
    /**
     * Created once in onCreateContentView and kept, so a later view creation reuses the same
     * binding and recycler view.
     */
    protected BaseListFragBinding mBinding;

    /**
     * Subclasses may override this to change the list layout; it is applied once, in
     * onActivityCreated.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new MyLinearLayoutManager(getContext());
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup container) {
        // Inflates only on the first call; afterwards the old binding and its root view are
        // returned again.
        if (mBinding == null) {
            mBinding = BaseListFragBinding.inflate(layoutInflater, container, false);
        }
        mBinding.setLifecycleOwner(this);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupStatusLayoutManager(mContentView);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the one passed to startIntentSenderForResult below. Only an
        // accepted confirmation (RESULT_OK) lets the pending deletion go ahead.
        if (resultCode == Activity.RESULT_OK && requestCode == YYConstants.DELETE_PERMISSION_REQ_CODE) {
            mViewModel.deletePendingMusic();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupStatusLayoutManager(mContentView);
        // The view model is scoped to this fragment, so each list fragment gets its own instance
        // and its own items.
        mViewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance(getActivity().getApplication()))
                .get(LocalMusicViewModel.class);

        // Handed over here, before the first loadData, which onResume calls after this callback.
        mViewModel.setLoaderManager(LoaderManager.getInstance(this));

        mBinding.recyclerView.setLayoutManager(getLayoutManager());

        // Called last, once the view model exists; subclass overrides add their items observer
        // here.
        onSubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is queried again each time the fragment resumes, not only on first display.
        loadData();
    }

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        // The view model emits an IntentSender when deleting needs a system confirmation. The
        // answer comes back in onActivityResult with DELETE_PERMISSION_REQ_CODE.
        mViewModel.getPermissionNeededForDelete().observe(getViewLifecycleOwner(), pendingIntent -> {
            try {
                // The fill-in intent and flags are left empty; the answer arrives in
                // onActivityResult.
                startIntentSenderForResult(pendingIntent, YYConstants.DELETE_PERMISSION_REQ_CODE, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                // A failed launch is only printed, and the pending deletion is not carried on from
                // here.
                e.printStackTrace();
            }
        });
        mViewModel.getLayoutStatus().observe(getViewLifecycleOwner(), status -> {
            // Each status maps to one of the base fragment's layouts; any other value leaves the
            // layout as it is.
            switch (status) {
                case STATUS_SUCCESS: {
                    showSuccessLayout();
                }
                break;
                case STATUS_ERROR: {
                    showErrorLayout();
                }
                break;
                case STATUS_LOADING: {
                    showLoadingLayout();
                }
                break;
                case STATUS_EMPTY: {
                    showEmptyLayout();
                }
            }
        });
    }

    protected SwipeMenuCreator getMenuCreator(Context context, boolean hasDeleteMenu, boolean hasDownloadMenu) {
        return (SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) -> {
            // no swipe menu for this view type
            if (viewType == 3)
                return;

            // One width from a dimension resource is shared by every menu item.
            int width = getResources().getDimensionPixelSize(R.dimen.x180);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            SwipeMenuItem addMenuItem = new SwipeMenuItem(context)
                    .setText(getResources().getString(R.string.menu_add))
                    .setImage(R.mipmap.icon_menu_add)
                    .setTextColor(Color.GRAY)
                    .setTextSize(10)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Tints the icon the same gray as the text.
            addMenuItem.getImage().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            // Add is always index 0; delete, when requested, is index 1, and download comes after
            // them. Download's index therefore depends on whether delete is present, and it
            // appears only when the app config allows downloads.
            rightMenu.addMenuItem(addMenuItem);
            if (hasDeleteMenu) {
                SwipeMenuItem deleteMenuItem = new SwipeMenuItem(context)
                        .setImage(R.mipmap.icon_cancel)
                        .setText(getResources().getString(R.string.menu_delete))
                        .setTextColor(Color.GRAY)
                        .setTextSize(10)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteMenuItem.getImage().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                rightMenu.addMenuItem(deleteMenuItem);
            }
            if (hasDownloadMenu && AppConfig.getInstance().isDownloadable()) {
                SwipeMenuItem downloadMenuItem = new SwipeMenuItem(context)
                        .setText(getString(R.string.menu_download))
                        .setImage(R.mipmap.icon_menu_download)
                        .setTextColor(Color.GRAY)
                        .setTextSize(10)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                downloadMenuItem.getImage().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                rightMenu.addMenuItem(downloadMenuItem);
            }
        };
    }

    public void deletePlaylistItem(MusicEntity item, final int position) {
        // The negative button has no listener and only dismisses the dialog. The position is
        // passed on so the view model knows which row to remove.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_delete_from_downloads)
                .setPositiveButton(R.string.menu_delete, (dialog, which) -> mViewModel.deletePlaylistItem(item, position))
                .setNegativeButton(R.string.create_cancel, null).show();
    }

    @Nullable
    public View getHeader() {
        return null;
    }
}
