// Stand-in for the VLC player (org.videolan.libvlc, a native player that is not rebuilt): it
// decodes nothing; it opens a connection to the stream's host and port (RTSP: 554 by default) and
// reports its state: Opening, then Playing once connected or EncounteredError, and Stopped.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;

public class MediaPlayer {
    public interface EventListener {
        void onEvent(String state);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private volatile Socket socket;

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play(final String url) {
        event("Opening");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(url);
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 554), 5000);
                    socket = s;
                    event("Playing");
                } catch (Exception e) {
                    event("EncounteredError");
                }
            }
        }).start();
    }

    public void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }
        event("Stopped");
    }

    private void event(final String state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(state);
                }
            }
        });
    }
}
