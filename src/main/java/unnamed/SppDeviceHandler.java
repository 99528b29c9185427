/*
 * Supplies the Bluetooth identifiers an HFBase connection needs and installs a B1ReportThread,
 * built from the result callback and sender, as the delegate.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class SppDeviceHandler extends HFBase {

	public interface ResultCallback {
		/**
		 * All measurement values are passed as strings.
		 */
		public void onResult(String date,String sex,String age,String height,String weight,String pef,
				String fev1,String fvc,String mef75,String mef50,String mef25,String mmef);
	}
	public SppDeviceHandler(ResultCallback callback,IOReaderSender sender) {
			delegate = new B1ReportThread(callback,sender);
	}

	@Override
	public UUID getUUID() {
		// The standard Serial Port Profile UUID, used for classic RFCOMM connections.
		return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	}

	@Override
	public String getUUID_SERVICE() {
		return "0000ffe0-0000-1000-8000-00805f9b34fb";
	}

	@Override
	public String getUUID_NOTIFY_CCHARACTERISTIC() {
		// Notification and writes share the same characteristic.
		return "0000ffe1-0000-1000-8000-00805f9b34fb";
	}

	@Override
	public String getUUID_WRITE_CHARACTERISTIC() {
		return "0000ffe1-0000-1000-8000-00805f9b34fb";
	}

}
