/*
 * Keeps the play mode in preferences and turns a current position into the next or previous one.
 * Modes 0 and 1 step through the list in order with wrap-around. Mode 2 walks a shuffled
 * permutation of the indices, held in memory and rebuilt whenever the queue size changes. Changing
 * the mode posts an event so listeners can refresh.
 */
package com.project.gugu.music.mvvm.player;

import android.widget.ImageView;

import com.project.gugu.music.R;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Play mode (0 list loop, 1 single loop, 2 shuffle; kept in preferences) and the queue order it gives. */
public class PlayQueueManager {
    private static final int[] MODE_ICONS = {R.drawable.ic_play_mode_list, R.drawable.ic_play_mode_single, R.drawable.ic_play_mode_shuffle};
    private static final PlayQueueManager INSTANCE = new PlayQueueManager();
    /**
     * A shuffled permutation of 0..size-1, used only in mode 2.
     */
    private final List<Integer> mOrderList = new ArrayList<>();

    public static PlayQueueManager getInstance() {
        return INSTANCE;
    }

    public int getPlayMode() {
        return PrefsUtils.getInt(YYConstants.KEY_PLAYER_MODE, 0);
    }

    public void updatePlayMode(ImageView view, boolean change) {
        int mode = getPlayMode();
        if (change) {
            // Cycles 0, 1, 2, then back to 0; shuffle (2) becomes list loop (0).
            mode = (mode + 1) % 3;
            PrefsUtils.putInt(YYConstants.KEY_PLAYER_MODE, mode);
            EventBus.getDefault().post(new EventBusEvent(12));
        }
        view.setImageResource(MODE_ICONS[mode]);
    }

    public void initOrderList(int size) {
        mOrderList.clear();
        for (int i = 0; i < size; i++) {
            mOrderList.add(i);
        }
        Collections.shuffle(mOrderList);
    }

    public int getNextPosition(int size, int pos) {
        if (size == 0) return -1;
        // Outside shuffle the position steps forward and wraps: size 5 and pos 4 give 0.
        if (getPlayMode() != 2) return pos + 1 >= size ? 0 : pos + 1;
        if (mOrderList.size() != size) initOrderList(size);
        // A pos not found in the permutation gives indexOf -1, so next returns the first entry and
        // previous returns the last.
        int i = mOrderList.indexOf(pos);
        return mOrderList.get(i + 1 >= size ? 0 : i + 1);
    }

    public int getPreviousPosition(int size, int pos) {
        if (size == 0) return -1;
        // Outside shuffle, pos 0 or any pos above size wraps to size-1: size 5 and pos 0 give 4.
        if (getPlayMode() != 2) return pos <= 0 || pos > size ? size - 1 : pos - 1;
        if (mOrderList.size() != size) initOrderList(size);
        int i = mOrderList.indexOf(pos);
        return mOrderList.get(i <= 0 ? size - 1 : i - 1);
    }
}
