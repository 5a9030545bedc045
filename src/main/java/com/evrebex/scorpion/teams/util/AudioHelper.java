/*
 * Plays one sound resource on a loop through a single-stream SoundPool routed to the voice-call
 * audio stream; loadSound must run before loopPlay, and release ends use of the pool.
 */
package com.evrebex.scorpion.teams.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.synevel.logger.Logger;

public class AudioHelper {


    private SoundPool soundPool;

    /**
     * -1 means no sound is loaded yet, so unload is skipped.
     */
    private int soundId = -1;
    /**
     * Holds the stream returned by the last play; 0 before any play.
     */
    private int streamId = 0;
    private Context context;

    public AudioHelper(Context context) {
        this.context = context;
        // One stream at a time, so a new play replaces the previous one; 100 is passed as the
        // source quality.
        soundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 100);
    }

    private void releaseSoundPool() {
        Logger.warn("AudioHelper", "releaseSoundPool");
        if (soundId != -1) {
            soundPool.unload(soundId);
        }
        soundPool.release();
    }

    public void loadSound(int resId) {
        Logger.warn("AudioHelper", "loadSoundFile resId: " + resId);
        // Unloads the previous sound so that only one stays loaded.
        if (soundId != -1) {
            soundPool.unload(soundId);
        }
        soundId = soundPool.load(context, resId, 1);
    }

    public void release() {
        releaseSoundPool();
    }

    public void stop() {
        Logger.warn("AudioHelper", "stop");
        soundPool.stop(streamId);
    }

    public void loopPlay() {
        Logger.warn("AudioHelper", "loopPlay");
        soundPool.stop(streamId);
        // Loop count -1 repeats without end, at full volume on both channels, priority 0 and
        // normal rate; the prior stream is stopped first so two loops never overlap.
        streamId = soundPool.play(soundId, 1, 1, 0, -1, 1);

    }

}
