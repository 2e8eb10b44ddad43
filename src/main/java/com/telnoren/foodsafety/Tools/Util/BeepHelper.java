/*
 * Plays three short sounds through one SoundPool. The constructor builds the pool, loads each raw
 * resource and keeps the returned sound IDs, which the public play methods pass to one
 * lock-guarded play call.
 */
package com.telnoren.foodsafety.Tools.Util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.telnoren.foodsafety.R;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BeepHelper {
    private Lock lock = new ReentrantLock();
    Context context;

    public BeepHelper(Context context){
        this.context = context;
        // initVoice must run first, because each later init method loads into soundPool and would
        // fail while it is still null.
        initVoice();
        initBeep();
        initErrorQR();
        initMultipleQR();
    }

    // Params
    private SoundPool soundPool;
    private int music_beep;
    private int music_error_QR;
    private int music_multiple_QR;

    // Methods
    private void play_voice(int music) {
        // The lock lets only one thread at a time call play.
        lock.lock();
        try {
            //sound, float leftVolume, float rightVolume, int priority, int loop, float rate
            soundPool.play(music, 1, 1, 0, 0, 1f);
        } finally {
            lock.unlock();
        }
    }

    public void play_voiceBeep() {
        play_voice(music_beep);
    }

    public void play_voiceErrorQR() {
        play_voice(music_error_QR);
    }

    public void play_voiceMultipleQR() {
        play_voice(music_multiple_QR);
    }

    // Voice Initialize
    private void initVoice() {
        // Allows up to 10 simultaneous streams on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }
    private void initBeep() {
        music_beep = soundPool.load(context, R.raw.beep, 1);
    }
    private void initErrorQR() {
        music_error_QR = soundPool.load(context, R.raw.error_qr, 1);
    }
    private void initMultipleQR() {
        music_multiple_QR = soundPool.load(context,R.raw.multiple_qr,1);
    }
}
