/*
 * Registers one USB device with the shadow UsbManager, already attached and with permission given,
 * and returns its device name.
 */
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Plugs the USB ID-card reader (VID 0x23A4, PID 0x0219) into Robolectric's UsbManager, with
 * permission given. Its answers come from the reader stand-in's data file (setting
 * mtreader.reader). A start step: {"server":"devices.UsbIdCardReader"}.
 */
public class UsbIdCardReader {
    public static String start() {
        UsbDevice reader = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x23A4, 0x0219, 0, 0, 0,
                "MT", "ID card reader", "1.0", new android.hardware.usb.UsbConfiguration[0], null,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        // Returns the same serial for every package that asks.
                        return "MT3Y2018060100012";
                    }
                });
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The true flag grants permission, so the app needs no permission request for this device.
        shadowOf(usb).addOrUpdateUsbDevice(reader, true);
        // Returns the path given as the first builder argument.
        return reader.getDeviceName();
    }
}
