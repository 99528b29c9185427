package devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.minovel.sample.ClsScanningIdCard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Calls the OCR library as its H5 caller does (init for both sides, SetOnListener, then
 * ScanningIdCard, which opens the scan hub) and prints what the listener gets. The user has
 * allowed the camera and storage. A start step: {"server":"devices.ScanIdCard","clicks":[..]}.
 */
public class ScanIdCard {
    public static String start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ClsScanningIdCard scanner = new ClsScanningIdCard();
        scanner.init(host, true);
        scanner.SetOnListener(scanner.new OnListener() {
            @Override
            public void OnStatueChange(ClsScanningIdCard s, String msg) {
                System.out.println("OnStatueChange: " + msg);
            }

            @Override
            public void OnError(ClsScanningIdCard s, String msg, int code) {
                System.out.println("OnError: " + code + " " + msg);
            }

            @Override
            public void OnReadFrontData(ClsScanningIdCard s, String data) {
                System.out.println("OnReadFrontData: " + data);
            }

            @Override
            public void OnReadBackData(ClsScanningIdCard s, String data) {
                System.out.println("OnReadBackData: " + data);
            }

            @Override
            public void OnReadAllData(ClsScanningIdCard s, String data) {
                System.out.println("OnReadAllData: " + data);
            }
        });
        scanner.ScanningIdCard();
        return "ScanningIdCard";
    }
}
