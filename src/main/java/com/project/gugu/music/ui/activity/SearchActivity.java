/*
 * Wires SearchViewModel into SongListActivity's list and runs a search for the trimmed text on
 * each editor action. It also searches once at start, using the "content" extra as the initial
 * text. Playback passes the current trimmed query as its source.
 */
package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.SearchViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.utils.NavigationHelper;

import java.util.ArrayList;

/**
 * Searches the server's songs for the typed query or the "content" extra; a tap plays from that result.
 */
public class SearchActivity extends SongListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchViewModel viewModel = ViewModelFactory.obtainViewModel(this, SearchViewModel.class);
        setupList(R.layout.activity_search, viewModel);
        EditText editText = findViewById(R.id.edit_search);
        // Any editor action, not only search or enter, runs the search; returning true consumes
        // the action.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            viewModel.search(v.getText().toString().trim());
            return true;
        });
        // A missing extra sets null, which EditText shows as empty, so the first search then uses
        // an empty query.
        editText.setText(getIntent().getStringExtra("content"));
        viewModel.search(editText.getText().toString().trim());
    }

    @Override
    protected void play(ArrayList<MusicEntity> songs, int index) {
        // The source is read from the field when the row is tapped, so text edited after the last
        // search is used even if that text was never searched.
        NavigationHelper.playAudios(this, songs, index, ((EditText) findViewById(R.id.edit_search)).getText().toString().trim());
    }
}
