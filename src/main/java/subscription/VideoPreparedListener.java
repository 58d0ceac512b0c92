package subscription;

import android.media.MediaPlayer;

/**
 * Loops the subscription dialog's background video, muted.
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0.0F, 0.0F);
    }
}
