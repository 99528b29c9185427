/*
 * Simulates a BLE peripheral for Robolectric tests. add reads the script file into a Ble, makes
 * the device visible to LE scans, and routes its GATT links through connected. connected builds
 * the service table, wraps the app's callback and posts the connection. The wrapper calls play
 * after each write and each descriptor write. play picks the matching notification lines from the
 * script and sends them from a background thread. The parsed script in lines is shared, read-only,
 * by every link of the device.
 */
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for BLE devices, played through Robolectric's Bluetooth shadows. add(name, address,
 * file) turns Bluetooth (with LE) on and puts a device in range: an LE scan finds it by name; connectGatt connects it and its GATT
 * table (from the file) is discovered. The file, line by line ('#' starts a comment):
 * "service UUID", "notify UUID", "write UUID" give the table (notify and write may be the same);
 * "> HEX" is a notification sent once the app enables notifications; "REQUEST > HEX" is a
 * notification sent each time the app writes a command that begins with REQUEST (hex). A line
 * "wait MS" before a notification delays it.
 */
public class Ble {
    /**
     * UUID of the standard Client Characteristic Configuration descriptor, which the app writes to
     * turn notifications on; it is attached to the notify characteristic only.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * These stay null when the file has no such line. When write is null or equals notify, only
     * one characteristic is built, and it carries both the notify and the write property.
     */
    private UUID service, notify, write;
    /**
     * Script in file order. Waits are stored as {"wait", ms}; every other line is {REQUEST, HEX},
     * upper-cased with spaces removed. REQUEST is empty for lines that start with '>'. Waits keep
     * the lower-case "wait", so they can never clash with an upper-cased rule.
     */
    private final List<String[]> lines = new ArrayList<>();

    private Ble(String file) throws IOException {
        for (String line : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).split("\n")) {
            // Strips a '#' comment before the keyword checks, so "wait 200 # slow" becomes "wait
            // 200".
            line = line.replaceAll("#.*", "").trim();
            if (line.startsWith("service ")) service = UUID.fromString(line.substring(8).trim());
            else if (line.startsWith("notify ")) notify = UUID.fromString(line.substring(7).trim());
            else if (line.startsWith("write ")) write = UUID.fromString(line.substring(6).trim());
            else if (line.startsWith("wait ")) lines.add(new String[]{"wait", line.substring(5).trim()});
            else if (line.contains(">")) {
                // Example: "aa 01 > 0b 0c" becomes ["AA01", "0B0C"]. The limit -1 keeps an empty
                // side, so "> 0B" gives ["", "0B"].
                String[] rule = line.replaceAll("\\s", "").toUpperCase().split(">", -1);
                lines.add(rule);
            }
        }
    }

    /** Puts a device in range; returns its address. */
    public static String add(String name, String address, String file) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Turns the shadow adapter on and declares LE support, so the app's checks for Bluetooth
        // and BLE pass.
        adapter.enable();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The name is set on the shadow, so the scan result added below reports it.
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        Ble ble = new Ble(file);
        // Every GATT link opened on this device is handed to connected, and all of them share this
        // one parsed script.
        shadow.setGattConnectionInterceptor(ble::connected);
        // The device appears in LE scans with a fixed RSSI of -50 and no scan record.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        return address;
    }

    /**
     * Reads two characters per byte as base 16, in either case: "0a1B" gives {0x0A, 0x1B}. An odd
     * last character is ignored, and an empty string gives an empty array.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /**
     * Writes two upper-case digits per byte, so {0x0A, (byte) 0xFF} gives "0AFF". This is the form
     * play compares with the upper-cased script requests.
     */
    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    /** A new link: the device's table, the app's callback wrapped to see its writes, then connected. */
    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        n.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(n);
        // A separate write characteristic is added only when it differs from notify.
        if (write != null && !write.equals(notify)) {
            s.addCharacteristic(new BluetoothGattCharacteristic(write,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadow.addDiscoverableService(s);
        shadow.allowCharacteristicNotification(n);
        // The app's callback is captured before it is replaced. Each override forwards to it
        // first, so the app sees every event before the device's reply is scheduled.
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                app.onCharacteristicChanged(g, c, value);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                // The written value, as upper-case hex, selects the rules whose REQUEST it begins
                // with. Replies always go out on n, whichever characteristic was written.
                play(gatt, n, hex(c.getValue()));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
                // Any descriptor write, whatever its value, sends the lines that have no REQUEST.
                play(gatt, n, null);
            }
        });
        // Posted to the main looper rather than called here, so the connection callback arrives
        // after connectGatt has returned.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(gatt.getDevice().getAddress()));
    }

    /** Sends, on a thread of the device's own, the notifications for this command (null: on enabling). */
    private void play(BluetoothGatt gatt, BluetoothGattCharacteristic n, String command) {
        List<String[]> out = new ArrayList<>(), waits = new ArrayList<>();
        // Waits pile up and are kept only if the next rule matches; any other rule discards them.
        // A null command matches only empty REQUESTs, and a real command matches only the
        // non-empty REQUESTs it begins with. Example: command "AA05" with wait 100, "AA>01", wait
        // 50, "BB>02" gives wait 100 then AA>01.
        for (String[] line : lines) {
            if (line[0].equals("wait")) waits.add(line);
            else if (command == null ? line[0].isEmpty() : !line[0].isEmpty() && command.startsWith(line[0])) {
                out.addAll(waits);
                out.add(line);
                waits.clear();
            } else waits.clear();
        }
        if (out.isEmpty()) return;
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        // Waits sleep on this thread, so they never block the app's looper.
        new Thread(() -> {
            try {
                for (String[] line : out) {
                    if (line[0].equals("wait")) {
                        Thread.sleep(Long.parseLong(line[1]));
                    } else if (!shadow.isClosed()) {
                        // Goes through the wrapper set in connected, which reaches the app's
                        // onCharacteristicChanged.
                        shadow.getGattCallback().onCharacteristicChanged(gatt, n, hex(line[1]));
                        // Spaces consecutive notifications 20 ms apart.
                        Thread.sleep(20);
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and drops the remaining sends.
                Thread.currentThread().interrupt();
            }
        }, "Ble device").start();
    }
}
