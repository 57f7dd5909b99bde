/*
 * Shows the device's music in two pages, songs and folders, once audio read permission is held. If
 * the permission is already held, the pages are set up right away. Otherwise it is requested, and
 * the result callback either sets up the pages or closes the screen. Two text views act as tabs:
 * tapping one switches page. The selected page's tab is drawn at full opacity and the other at
 * half.
 */
package com.project.gugu.music.mvvm.ui.local.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.local.fragment.LocalFolderFragment;
import com.project.gugu.music.mvvm.ui.local.fragment.LocalSongsFragment;
import com.project.gugu.music.utils.LanguageUtil;
import com.yuyakaido.android.rxmedialoader.util.PermissionUtil;

/** The device's music in two pages, "Songs" and "Folders", shown once the storage permission is granted. */
public class LocalMusicActivity extends AppCompatActivity {
    private static final int REQUEST_STORAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        if (PermissionUtil.hasStoragePermission(this)) {
            setupPages();
        } else {
            // From TIRAMISU on, the request is for READ_MEDIA_AUDIO; older systems get
            // READ_EXTERNAL_STORAGE.
            ActivityCompat.requestPermissions(this, new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission again instead of reading grantResults or requestCode; without it
        // the activity closes.
        if (PermissionUtil.hasStoragePermission(this)) {
            setupPages();
        } else {
            finish();
        }
    }

    private void setupPages() {
        ViewPager pager = findViewById(R.id.view_pager);
        TextView[] tabs = {findViewById(R.id.tab_songs), findViewById(R.id.tab_folders)};
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Page 0 is songs and any other page is folders, matching the order of the tabs
                // array.
                return position == 0 ? new LocalSongsFragment() : new LocalFolderFragment();
            }
        });
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setAlpha(i == position ? 1f : 0.5f);
                }
            }
        };
        pager.addOnPageChangeListener(listener);
        // Called directly so the first tab is highlighted before any page change fires.
        listener.onPageSelected(0);
        for (int i = 0; i < tabs.length; i++) {
            // Copied to an effectively final local so each lambda captures its own tab's page.
            int page = i;
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(page));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }
}
