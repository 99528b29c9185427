/*
 * Pairs a FrameSyncPacketThread, built from an ErrorListener and an IOReaderSender, with the
 * identifiers used to connect to its device. These are a fixed classic Bluetooth UUID and a BLE
 * service with separate notify and write characteristics, all in the 16-bit short form of the
 * Bluetooth base UUID. The constructor stores the thread in the inherited delegate field.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class ErrorCodeDevice extends HFBase {
	/**
	 * constructor of error code device
	 * @param callback  listener of error code data
	 * @param ioReaderSender interface of writing data to communication device
	 */
	public ErrorCodeDevice(ErrorListener callback, IOReaderSender ioReaderSender){
		delegate = new FrameSyncPacketThread(callback, ioReaderSender);
	}
	/**
	 * returns uuid of this device
	 */
    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

	/**
	 * returns SERVER_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_SERVICE() {
		return "0000fff0-0000-1000-8000-00805f9b34fb";
	}
	/**
	 * returns NOTIFY_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_NOTIFY_CCHARACTERISTIC() {
		return "0000fff1-0000-1000-8000-00805f9b34fb";
	}
	/**
	 * returns WRITE_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_WRITE_CHARACTERISTIC() {
		return "0000fff2-0000-1000-8000-00805f9b34fb";
	}

	/**
	 * Implemented by the caller and handed to FrameSyncPacketThread in the constructor. Each
	 * report arrives as one call carrying a numeric code and its text.
	 */
	public interface ErrorListener {
		/**
		 * Errors occurred in a device
		 * @param code error code
		 * @param description error description
		 */
        void  onError(int code, String description);
	}
}
