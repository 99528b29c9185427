/*
 * Pairs a FrameReader with the identifiers used to connect to its device: a fixed classic
 * Bluetooth UUID and a BLE service whose single characteristic serves for both notify and write.
 * The constructor stores the reader in the inherited delegate field, and FrameReader calls the
 * ReportListener methods as it decodes frames.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class ReportDevice extends HFBase {
	/**
	 * constructor of report info device
	 * @param callback use to call back parsed data after data received
	 * @param ioReaderSender the interface of writing data to communication device
	 */
	public ReportDevice(ReportListener callback, IOReaderSender ioReaderSender)
	{
		delegate = new FrameReader(callback, ioReaderSender);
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
		return "0000ffe0-0000-1000-8000-00805f9b34fb";
	}
	/**
	 * returns NOTIFY_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_NOTIFY_CCHARACTERISTIC() {
		return "0000ffe1-0000-1000-8000-00805f9b34fb";
	}

	/**
	 * returns WRITE_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_WRITE_CHARACTERISTIC() {
		// This is the same string as the notify characteristic.
		return "0000ffe1-0000-1000-8000-00805f9b34fb";
	}

	/**
	 * FrameReader calls onFullRecord for frame type 0x04, onDeviceInfo for 0x01 and onError for
	 * 0x07, without checking the listener for null. In onFullRecord, checkTime is
	 * "year-month-day-hour-minute" without padding, pfInfo is "0" or "1", and creInfo, caInfo and
	 * maInfo are empty unless the extra-results marker is present. In onDeviceInfo, enableVoice is
	 * true when the device byte is zero, and testItem or deviceType is empty for an unknown code.
	 */
	public interface ReportListener {
		/**
		 * error information of device
		 * @param errorCode error code
		 * @param errorMsg error string
		 */
        void onError(int errorCode, String errorMsg);
		/**
		 * device information
		 * @param serialNumber The serial number of a device
		 * @param softWareVersion The software version
		 * @param testItem The test item
		 * @param enableVoice Status of the prompt tone
		 * @param deviceType The type of the device
		 * @param checkTime The inspection time
		 */
        void onDeviceInfo(String serialNumber, String softWareVersion, String testItem, boolean enableVoice, String deviceType, String checkTime);
		/**
		 * data of a device
		 * @param testNumber The device number during the test
		 * @param checkCount The number of items checked
		 * @param checkTime The inspection time
		 * @param leuInfo level information of LEU
		 * @param bldInfo level information of BLO
		 * @param pHInfo level information of PH
		 * @param proInfo level information of PRO
		 * @param ubgInfo level information of UBG
		 * @param nitInfo level information of NIT
		 * @param pfInfo Results of PF
		 * @param vcInfo level information of VC
		 * @param gluInfo level information of GLU
		 * @param bllInfo level information of BLL
		 * @param ketInfo level information of KET
		 * @param sgInfo level information of SG
		 * @param creInfo The results of CRE
		 * @param caInfo The result of ACR
		 * @param maInfo The result of MAL
		 */
        void onFullRecord(String testNumber, String checkCount, String checkTime, String leuInfo, String bldInfo, String pHInfo, String proInfo, String ubgInfo, String nitInfo, String pfInfo, String vcInfo, String gluInfo, String bllInfo, String ketInfo, String sgInfo, String creInfo, String caInfo, String maInfo);
	}
}
