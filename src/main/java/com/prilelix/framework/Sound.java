/*
 * Plays one sound resource through a ring of four MediaPlayer instances so that quick repeated
 * plays can overlap instead of cutting each other off. Each play uses the slot at turn and then
 * advances turn, wrapping after the last slot. Slots are filled in the constructor, rebuilt on
 * demand when null, and replaced when a call on them throws IllegalStateException.
 */
package com.prilelix.framework;

import android.content.Context;
import android.media.MediaPlayer;

import com.prilelix.asudoku.GraphicsConstants;

public class Sound implements MediaPlayer.OnCompletionListener {

    private MediaPlayer[] mpa;

    private Context context;
    private int resid;
    private boolean loops;
    private int turn;
    private final int numberOfPlayers = 4;
    
    

    /**
     * Constructor.
     */
    public Sound(Context context, int resid, boolean loops) {
        this.context = context;
        this.resid = resid;
        this.loops = loops;
        turn = 0;
        mpa = new MediaPlayer[numberOfPlayers];
        for (int i = 0; i < numberOfPlayers; i++) {
            mpa[i] = initializeMediaPlayer();   
        }
    }
    
    /**
     * Stops and releases a finished player but leaves the released object in its slot.
     */
    public void onCompletion(MediaPlayer player) {
        player.stop();
        player.release();
    }
    
    public void play() {
        if (GraphicsConstants.playSound) {
            // A null slot, left by release or by a failed create, is rebuilt here and started at
            // once.
            if (mpa[turn] == null) {
                mpa[turn] = initializeMediaPlayer();
                if (mpa[turn] != null) {
                    mpa[turn].start();
                }
            } else {
                if (mpa[turn] != null) {
                    try {
                        if (!mpa[turn].isPlaying()) {
                            mpa[turn].start();
                        } else {
                            // If the slot is still playing from four plays ago, it is rewound and
                            // started again rather than skipped.
                            mpa[turn].pause();
                            mpa[turn].seekTo(0);
                            mpa[turn].start();
                        }
                    } catch (IllegalStateException ex) {
                        mpa[turn].release();
                        mpa[turn] = initializeMediaPlayer();
                        mpa[turn].start();
                    }
                }
            }
            // Turn advances only while sound is enabled, cycling 0, 1, 2, 3, 0.
            turn++;
            if (turn >= numberOfPlayers) {
                turn = 0;
            }
        }
    }
    
    /**
     * Frees every player and nulls its slot, so later plays recreate the players one at a time.
     */
    public void release() {
        for (int i=0; i<numberOfPlayers; i++) {
            if (mpa[i] != null) {
                try {
                    mpa[i].stop();
                    mpa[i].release();
                    mpa[i] = null;
                } catch (IllegalStateException ex) {
                }
            }
        }
    }

    /**
     * Unlike release, this rewinds and pauses the players that are playing but keeps them for
     * reuse.
     */
    public void stop() {
        for (int i=0; i<numberOfPlayers; i++) {
            if (mpa[i] != null) {
                try {
                    if (mpa[i].isPlaying()) {
                        mpa[i].seekTo(0);
                        mpa[i].pause();
                    }
                } catch (IllegalStateException ex) {
                    mpa[i].release();
                    mpa[i] = initializeMediaPlayer();
                }
            }
        }
    }

    private MediaPlayer initializeMediaPlayer() {
        MediaPlayer mp = MediaPlayer.create(context, resid);
        if (mp != null) {
            mp.setLooping(loops);
            mp.setOnCompletionListener(this);
        } 
        return mp;
    }
    
}
