/*
 * Reuses PlaylistViewModel's paging but fetches each page from the repository's search with the
 * last non-empty query; search restarts at page 0 and replaces the results.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.service.entity.YYPlaylist;

import io.reactivex.Maybe;

/**
 * Server songs matching a title or artist, page by page; an empty query searches nothing.
 */
public class SearchViewModel extends PlaylistViewModel {
    private String mQuery;

    public SearchViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public void search(String query) {
        // An empty or null query keeps the previous results and query.
        if (TextUtils.isEmpty(query)) return;
        mQuery = query;
        loadItems();
    }

    @Override
    protected Maybe<YYPlaylist> getPage(int page) {
        return mDataRepository.search(mQuery, page);
    }
}
