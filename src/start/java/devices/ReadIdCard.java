package devices;

import android.app.Activity;

import com.example.mtreader.ClsReadIdCard;

import org.robolectric.Robolectric;

/**
 * Calls the reader library as its H5 caller does (ClsReadIdCard.SetOnListener, then init, which
 * opens the reader and reads the card) and prints what the listener gets. A start step:
 * {"server":"devices.ReadIdCard"}.
 */
public class ReadIdCard {
    public static String start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClsReadIdCard reader = new ClsReadIdCard();
        reader.SetOnListener(reader.new OnListener() {
            @Override
            public void OnStatueChange(ClsReadIdCard r, String msg) {
                System.out.println("OnStatueChange: " + msg);
            }

            @Override
            public void OnError(ClsReadIdCard r, String msg, int code) {
                System.out.println("OnError: " + code + " " + msg);
            }

            @Override
            public void OnReadData(ClsReadIdCard r, String data) {
                System.out.println("OnReadData: " + data);
            }
        });
        return "init -> " + reader.init(host);
    }
}
