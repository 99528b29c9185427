/*
 * On create, reads the "extra_url" extra and shows it, then starts a MediaPlayer on it. Each
 * player event string is written into the state text. onDestroy stops the player.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ValvoTix.lr.R;

import org.videolan.libvlc.MediaPlayer;

/**
 * Plays the stream in the "extra_url" extra (an RTSP URL), showing the URL and the player's state.
 */
public class VlcActivity extends Activity {
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vlc_view);
        String url = getIntent().getStringExtra("extra_url");
        ((TextView) findViewById(R.id.vlc_url)).setText(url);
        final TextView state = findViewById(R.id.vlc_state);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(String event) {
                // state is final so the anonymous listener can capture it; each event replaces the
                // previous text rather than appending to it.
                state.setText(event);
            }
        });
        mMediaPlayer.play(url);
    }

    @Override
    protected void onDestroy() {
        mMediaPlayer.stop();
        super.onDestroy();
    }
}
