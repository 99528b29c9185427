// Stand-in for the HiChip sound-wave Wi-Fi setup tool (com.hichip.tools, not served). It turns
// the network name and password into a run of tones, one frequency per character, and plays them
// over and over through AudioTrack until stopped.
package com.hichip.tools;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.charset.StandardCharsets;

public class HiSinVoiceData {
    private static final int RATE = 16000;
    private static final int TONE_SAMPLES = RATE / 10;
    private String mSsid = "";
    private String mPassword = "";
    private volatile Thread mPlayer;

    public HiSinVoiceData(Context context) {
    }

    public void setValue(String ssid, String password) {
        mSsid = ssid;
        mPassword = password;
    }

    public synchronized void startSinVoice() {
        stopSinVoice();
        final short[] samples = tones(mSsid + "\n" + mPassword);
        System.out.println("sound-wave stand-in: playing " + samples.length / TONE_SAMPLES + " tones for the network \"" + mSsid + "\"");
        mPlayer = new Thread(new Runnable() {
            @Override
            public void run() {
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, samples.length * 2, AudioTrack.MODE_STREAM);
                track.play();
                long length = samples.length * 1000L / RATE;
                while (mPlayer == Thread.currentThread()) {
                    long begin = System.currentTimeMillis();
                    track.write(samples, 0, samples.length);
                    long left = length - (System.currentTimeMillis() - begin);
                    if (left > 0) {
                        try {
                            Thread.sleep(left);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                track.stop();
                track.release();
            }
        }, "sound wave");
        mPlayer.start();
    }

    public synchronized void stopSinVoice() {
        if (mPlayer != null) {
            System.out.println("sound-wave stand-in: stopped");
        }
        mPlayer = null;
    }

    /** One 100 ms sine tone per byte: 1000 Hz plus 20 Hz a step of the byte's value. */
    private static short[] tones(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        short[] out = new short[bytes.length * TONE_SAMPLES];
        for (int i = 0; i < bytes.length; i++) {
            double frequency = 1000 + 20 * (bytes[i] & 0xff);
            for (int s = 0; s < TONE_SAMPLES; s++) {
                out[i * TONE_SAMPLES + s] = (short) (Math.sin(2 * Math.PI * frequency * s / RATE) * 12000);
            }
        }
        return out;
    }
}
