/*
 * Opens VlcActivity on an rtsp URL that names a real, listening loopback port. It then waits until
 * the player's state label reads Playing, and checks that the URL label shows exactly the URL
 * passed in the intent extra.
 */
package com.ValvoTix.lr.Actvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ValvoTix.lr.R;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VlcActivityTest {
    @Test
    public void theScreenShowsTheStreamUrlAndThePlayersState() throws Exception {
        // Port 0 takes any free port, so the URL always names a socket that accepts connections.
        // Try-with-resources keeps it open through the assertions and closes it afterwards.
        try (ServerSocket camera = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String url = "rtsp://127.0.0.1:" + camera.getLocalPort() + "/live/ch1";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VlcActivity.class).putExtra("extra_url", url);
            VlcActivity activity = Robolectric.buildActivity(VlcActivity.class, intent).setup().get();
            TextView state = activity.findViewById(R.id.vlc_state);
            // Polls at most 250 times 20 ms, about 5 s. Each round idles the main looper so state
            // updates posted to it can reach the label; the loop stops early once the label reads
            // Playing.
            for (int i = 0; i < 250 && !"Playing".equals(state.getText().toString()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(url, ((TextView) activity.findViewById(R.id.vlc_url)).getText().toString());
            assertEquals("Playing", state.getText().toString());
        }
    }
}
