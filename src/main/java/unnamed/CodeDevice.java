/*
 * Binds a CodeReader, built from the given CodeListener and IOReaderSender, to this device and
 * reports the identifiers used to connect to it: a fixed classic Bluetooth UUID and three BLE
 * service and characteristic strings. The constructor stores the reader in the inherited delegate
 * field.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class CodeDevice extends HFBase {
	/**
	 * constructor of Code device
	 * @param callback listener of Code data
	 * @param ioReaderSender interface of writing data to communication device
	 */
	public CodeDevice(CodeListener callback, IOReaderSender ioReaderSender){
		delegate = new CodeReader(callback, ioReaderSender);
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
		return "cdeacb80-5235-4c07-8846-93a37ee6b86d";
	}
	/**
	 * returns NOTIFY_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_NOTIFY_CCHARACTERISTIC() {
		// The notify characteristic and the write characteristic below are the same string.
		return "cdeacb81-5235-4c07-8846-93a37ee6b86d";
	}

	/**
	 * returns WRITE_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_WRITE_CHARACTERISTIC() {
		return "cdeacb81-5235-4c07-8846-93a37ee6b86d";
	}

	/**
	 * CodeReader calls onCode from its run loop with the received text after every 'C' is removed
	 * and surrounding whitespace is trimmed.
	 */
	public interface CodeListener {
		/**
		 * Code data
		 * @param code the original code data which is read by the Code device
		 */
        void onCode(String code);

	}
}
