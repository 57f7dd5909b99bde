/*
 * Drives the discovery screen: a carousel plus one flat list mixing free tracks, artists and
 * playlists. loadOtherPlaylist emits first a cached or built-in OtherPlaylistModel and then the
 * network one, each time storing it in otherPlaylistModel for the carousel and playlist getters.
 * loadItems zips three repository calls into one list, and loadMoreItems appends further playlist
 * pages. Both deliver through fetchDataSubscriber, which advances pageCurrent and reports whether
 * more pages exist. mDataSet is a plain list read directly by callers, so changes are announced
 * through mNotifyDataSetChangedEvent instead of by posting the list.
 */
package com.project.gugu.music.mvvm.viewmodel;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Event;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.project.gugu.music.utils.PrefsUtils;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class DiscoveryViewModel extends BaseViewModel {

    /**
     * Carries only a fresh Object per change; observers read mDataSet themselves.
     */
    protected final MediatorLiveData<Event<Object>> mNotifyDataSetChangedEvent = new MediatorLiveData<>();
    /**
     * Last model emitted by loadOtherPlaylist; it is null until the first emission, which is why
     * each getter below checks it.
     */
    private OtherPlaylistModel otherPlaylistModel;

    /**
     * Artist and playlist counts requested per load; artists are always fetched from page 0.
     */
    private static int MAX_RESULTS_ARTIST = 6;
    private static int MAX_RESULTS_PLAYLIST = 20;

    private final MutableLiveData<Event<Boolean>> mNoMoreDataEvent = new MutableLiveData<>();
    /**
     * Mutated by the subscriber paths on the main thread and handed out directly by getDataSet.
     */
    protected List<Object> mDataSet = new ArrayList<>();
    /**
     * Next playlist page to request; each onNext in fetchDataSubscriber increments it.
     */
    private int pageCurrent = 0;
    private int mHasMore = 1; // 1:有更多数据 0:没有更多数据了

    public DiscoveryViewModel(Application application, MyMusicRepository repository) {
        super(application, repository);
    }

    public Maybe<OtherPlaylistModel> preLoadData() {
        // defer reads preferences at subscription time, not when preLoadData is called. A cached
        // JSON string is used only if it parses and has at least one slide. Otherwise a built-in
        // model with five slides and three playlist entries is returned, so both paths emit a
        // model.
        return Maybe.defer(() -> {
            Gson gson = new Gson();
            Type type = new TypeToken<OtherPlaylistModel>(){}.getType();
            String playlistStr = PrefsUtils.getString("preload_data_discovery", null);
            if(playlistStr != null) {
                OtherPlaylistModel playlist = gson.fromJson(playlistStr, type);
                if(playlist != null && playlist.getSlideshowVOs() != null && !playlist.getSlideshowVOs().isEmpty()) {
                    return Maybe.just(playlist);
                }
            }

            OtherPlaylistModel playlist = new OtherPlaylistModel();
            String[] carouselTitles = {
                    "乃木坂46 『ジコチューで行こう！』",
                    "back number -「大不正解」Music Video (映画『銀魂2 掟は破るためにこそある』主題歌)",
                    "DA PUMP / U.S.A.",
                    "星野源 - アイデア【Music Video】/ Gen Hoshino - IDEA",
                    "Nissy(西島隆弘) / 「トリコ」Music Video"
            };
            String[] carouselImageUrls = {
                    "https://i.ytimg.com/vi/7eoiyP4kaAQ/hqdefault.jpg",
                    "https://i.ytimg.com/vi/vwKo-Uj2fT4/hqdefault.jpg",
                    "https://i.ytimg.com/vi/sr--GVIoluU/hqdefault.jpg",
                    "https://i.ytimg.com/vi/RlUb2F-zLxw/hqdefault.jpg",
                    "https://i.ytimg.com/vi/w1yr9fMa-jE/hqdefault.jpg"
            };
            String[] carouselIds = {
                    "7eoiyP4kaAQ",
                    "vwKo-Uj2fT4",
                    "sr--GVIoluU",
                    "RlUb2F-zLxw",
                    "w1yr9fMa-jE"
            };

            List<OtherPlaylistModel.SlideShowVO> slideShowVOList = new ArrayList<>();
            // Five matches the length of each of the three arrays above; the i-th title, image and
            // id form one slide.
            for (int i = 0; i < 5; i++) {
                slideShowVOList.add(new OtherPlaylistModel.SlideShowVO(0, carouselImageUrls[i], carouselTitles[i], carouselIds[i]));
            }
            playlist.setSlideshowVOs(slideShowVOList);

            YYPlaylistInfo hotPlaylist = new YYPlaylistInfo("熱門歌曲", "ddf8d0cda73941fa911614c8b3821a1bzh_tw", "https://i.kfs.io/album/global/49685758,0v1/fit/500x500.jpg", 46L, 0);
            YYPlaylistInfo latestPlaylist = new YYPlaylistInfo("最新歌曲", "b3e67f606ec84a9c976da8adc6065c29zh_tw", "https://i.kfs.io/album/global/50335106,1v1/fit/500x500.jpg", 43L, 0);
            YYPlaylistInfo weekTopList = new YYPlaylistInfo("本週TOP20", "23d1451f98624867811fb00227013115zh_tw", "https://i.kfs.io/album/global/47536865,0v1/fit/500x500.jpg", 20L, 0);

            playlist.setHotSongList(hotPlaylist);
            playlist.setNewSongList(latestPlaylist);
            playlist.setWeekTopList(weekTopList);

            return Maybe.just(playlist);
        });
    }

    /**
     * Stores the whole model as JSON under the key preLoadData reads, so a later start shows the
     * last network result first.
     */
    private void cachePreLoadData(OtherPlaylistModel playlist) {
        PrefsUtils.putString("preload_data_discovery", new Gson().toJson(playlist));
    }

    public Flowable<List<OtherPlaylistModel.SlideShowVO>> loadOtherPlaylist() {
        // Keeps the first non-null model from the repository and caches it as soon as it arrives.
        Maybe<OtherPlaylistModel> playlist = mDataRepository.getOtherPlaylists()
                .filter(model -> model != null)
                .firstElement()
                .doOnSuccess(this::cachePreLoadData);
        // concat subscribes to the network only after the preloaded model is emitted. Subscribers
        // get the preloaded slides first and the network slides second if that request succeeds.
        // Everything subscribes on the io scheduler, and the caller chooses where to observe.
        return Maybe.concat(preLoadData(), playlist)
                .doOnNext(p -> otherPlaylistModel = p)
                .map(OtherPlaylistModel::getSlideshowVOs)
                .subscribeOn(Schedulers.io());
    }

    public void loadItems(boolean refresh) {
        // Without refresh, the playlist section uses the current pageCurrent, so a repeated load
        // continues from the next page instead of page 0.
        if(refresh) pageCurrent = 0;
        // zip needs one result from each of the three calls; a failure in any of them goes to
        // onError and nothing is added.
        Flowable.zip(
                mDataRepository.freeMp3Tracks(0, 3),
                mDataRepository.getSingers(0, MAX_RESULTS_ARTIST),
                mDataRepository.getPlaylists(pageCurrent, MAX_RESULTS_PLAYLIST),
                (freeMp3Tracks, singers, playlists) -> {
                    // Rows follow a fixed layout: plain Object, tracks, plain Object, artists,
                    // plain Object, playlists, with the plain objects at the positions the
                    // view-more comments mark. With 3 tracks, 6 artists and 20 playlists, the list
                    // has 1+3+1+6+1+20 = 32 entries.
                    List<Object> combination = new ArrayList<>();
                    // 查看更多
                    combination.add(new Object());
                    // 免费音乐
                    List<YYPlaylist.SongsBean> preTracks = freeMp3Tracks.getSongs();
                    ArrayList<MusicEntity> tracks = new ArrayList<>();
                    if (preTracks != null && !preTracks.isEmpty()) {
                        for (YYPlaylist.SongsBean track : preTracks) {
                            tracks.add(new MusicEntity(track));
                        }
                    }
                    combination.addAll(tracks);

                    // 查看更多
                    combination.add(new Object());
                    // 音乐人
                    List<SingerModel.ArtistsBean> preArtists = singers.getArtists();
                    // Artists are shuffled in place, so their order differs between loads.
                    Collections.shuffle(preArtists);
                    combination.addAll(preArtists);

                    // 查看更多
                    combination.add(new Object());
                    // 歌单列表
                    mHasMore = playlists.getHasMore();
                    combination.addAll(playlists.getSong_lists());

                    return combination;
                })
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                // Cleared on the main thread, where the adapter reads mDataSet, so the append in
                // onNext acts as a replacement.
                .doOnNext(combination -> mDataSet.clear())
                .as(AutoDispose.autoDisposable(this))
                .subscribe(fetchDataSubscriber());
    }

    public void loadMoreItems() {
        if(mHasMore == 1) {
            // Appends only the playlists of the page at pageCurrent; the track and artist sections
            // are not fetched again.
            mDataRepository.getPlaylists(pageCurrent, MAX_RESULTS_PLAYLIST).map(playlist -> {
                mHasMore = playlist.getHasMore();
                return new ArrayList<Object>(playlist.getSong_lists());
            })
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(this))
                    .subscribe(fetchDataSubscriber());
        } else {
            mNoMoreDataEvent.setValue(new Event<>(true));
        }
    }

    public Subscriber<List<Object>> fetchDataSubscriber() {
        return new Subscriber<List<Object>>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Only one item is ever requested, so each subscription hands at most one list to
                // onNext.
                s.request(1L);
            }

            @Override
            public void onNext(List<Object> list) {
                // Incremented once per delivered list, so after a refresh that requested page 0,
                // pageCurrent is 1 and loadMoreItems asks for page 1.
                pageCurrent++;
                addItemList(list, false);

                if(mHasMore == 1) {
                    mNoMoreDataEvent.postValue(new Event<>(false));
                } else {
                    mNoMoreDataEvent.postValue(new Event<>(true));
                }

                // Success is set after every delivered list, including appended pages, which also
                // replaces an earlier error status.
                layoutStatus.setValue(LayoutStatus.STATUS_SUCCESS);
            }

            @Override
            public void onError(Throwable t) {
                // Errors from either load path switch the layout to the error status, while the
                // list keeps whatever it held.
                t.printStackTrace();
                layoutStatus.setValue(LayoutStatus.STATUS_ERROR);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * A null list is ignored and sends no notification.
     */
    public void addItemList(List<?> musicList, boolean isReset) {
        if(musicList != null) {
            if(isReset) {
                mDataSet.clear();
            }
            mDataSet.addAll(musicList);
            notifyDataSetChanged();
        }
    }

    public YYPlaylistInfo getHotPlaylist() {
        if(otherPlaylistModel == null) return null;
        return otherPlaylistModel.getHotSongList();
    }

    public YYPlaylistInfo getLatestPlaylist() {
        if(otherPlaylistModel == null) return null;
        return otherPlaylistModel.getNewSongList();
    }

    public YYPlaylistInfo getWeekTopList() {
        if(otherPlaylistModel == null) return null;
        return otherPlaylistModel.getWeekTopList();
    }

    public OtherPlaylistModel getOtherPlaylistModel() {
        return otherPlaylistModel;
    }

    /**
     * Returns null when no model has loaded, the model has no slides, or index is at or past the
     * slide count.
     */
    public OtherPlaylistModel.SlideShowVO getCarouselItemAt(int index) {
        if(otherPlaylistModel == null) return null;
        if(otherPlaylistModel.getSlideshowVOs() == null || index >= otherPlaylistModel.getSlideshowVOs().size()) return null;
        return otherPlaylistModel.getSlideshowVOs().get(index);
    }

    public List<Object> getDataSet() {
        return mDataSet;
    }

    public MutableLiveData<Event<Object>> getNotifyDataSetChangedEvent() {
        return mNotifyDataSetChangedEvent;
    }

    public void notifyDataSetChanged() {
        // postValue works from any thread; several posts before the main thread runs collapse into
        // one delivery of the latest event.
        mNotifyDataSetChangedEvent.postValue(new Event<>(new Object()));
    }

    public MutableLiveData<Event<Boolean>> getNoMoreDataEvent() {
        return mNoMoreDataEvent;
    }
}
