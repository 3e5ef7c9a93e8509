/*
 * Plays a raw sound resource through one shared MediaPlayer: each play releases any player still
 * held, creates a new one for the resource and starts it, and the completion listener releases it
 * when playback ends.
 */
package cn.dalvotix.delivery.push;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayUtils {
    private static final SoundPlayUtils ourInstance = new SoundPlayUtils();

    public static SoundPlayUtils getInstance(Context mContext) {
        // The latest caller's context replaces the previous one and is used by the next play.
        ourInstance.mContext = mContext;
        return ourInstance;
    }

    Context mContext;
    MediaPlayer player;
    public void play(int resourceID) {
        // Releasing first stops an unfinished sound, so only one plays at a time.
        if (player != null) {
            player.release();
            player = null;
        }
        player = MediaPlayer.create(mContext, resourceID);
        // 播放铃声
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.release();
                player = null;
            }
        });

    }
}
