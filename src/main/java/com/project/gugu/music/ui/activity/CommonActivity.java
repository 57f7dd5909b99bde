/*
 * Hosts one of several screens in a single activity: the fragmentType extra picks the fragment and
 * the toolbar title, the intent extras are passed on as its arguments, and the toolbar's back
 * arrow finishes the activity. The layout uses the language applied by LanguageUtil.
 */
package com.project.gugu.music.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.project.gugu.music.R;
import com.project.gugu.music.ui.fragment.ArtistSongsFragment;
import com.project.gugu.music.ui.fragment.MainSettingsFragment;
import com.project.gugu.music.ui.fragment.SingersFragment;
import com.project.gugu.music.ui.fragment.TopChartsFragment;
import com.project.gugu.music.ui.fragment.WebFragment;
import com.project.gugu.music.utils.LanguageUtil;

/** Shows one fragment under a toolbar, chosen by the "fragmentType" extra; the extras become its arguments. */
public class CommonActivity extends AppCompatActivity {
    public static final int TYPE_SETTINGS = 9;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // A missing extra, like any unlisted number, opens the settings screen.
        int type = getIntent().getIntExtra("fragmentType", TYPE_SETTINGS);
        Fragment fragment;
        switch (type) {
            case 2:
                fragment = new TopChartsFragment();
                toolbar.setTitle(R.string.tag_top_tracks);
                break;
            case 3:
                fragment = new SingersFragment();
                toolbar.setTitle(R.string.singer_more);
                break;
            case 4:
            case 5:
                fragment = new ArtistSongsFragment();
                // Types 4 and 5 open the same fragment and differ only in which extra supplies the
                // title.
                toolbar.setTitle(getIntent().getStringExtra(type == 4 ? "singerName" : "artist"));
                break;
            case 6:
            case 8:
                fragment = new WebFragment();
                // Types 6 and 8 share the web fragment and differ only in the title.
                toolbar.setTitle(type == 6 ? R.string.mine_privacy_policy : R.string.mine_faq);
                break;
            default:
                fragment = new MainSettingsFragment();
                toolbar.setTitle(R.string.mine_settings);
        }
        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is added only on first creation; the fragment made above then goes unused, but
        // the title is still set.
        if (savedInstanceState == null) {
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
