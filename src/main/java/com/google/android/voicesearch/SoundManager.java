/*
 * playSound checks the ringer mode and creates one MediaPlayer per call. It keeps the player in
 * mPlayers until the completion callback removes and releases it. release() frees any players
 * still listed. Both paths lock the instance, so the list is never changed while it is being
 * iterated.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Plays the app's short raw sounds, only while the ringer is in normal mode. A sound that cannot
 * be loaded is skipped.
 */
public class SoundManager {
    private final Context mContext;
    /**
     * Players that have been started and have not yet completed. Keeping them here holds a
     * reference while they play.
     */
    private final ArrayList<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();

    public SoundManager(Context context) {
        mContext = context;
    }

    public synchronized void playSound(int rawId) {
        AudioManager audioManager =
                (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(mContext, rawId);
        if (player == null) {
            return;
        }
        mPlayers.add(player);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                synchronized (SoundManager.this) {
                    mPlayers.remove(mp);
                }
                mp.release();
            }
        });
        player.start();
    }

    public synchronized void release() {
        for (MediaPlayer player : mPlayers) {
            player.release();
        }
        mPlayers.clear();
    }
}
