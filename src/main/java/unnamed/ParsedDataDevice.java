/*
 * Pairs a PacketReader2 with the identifiers used to connect to its device: a fixed classic
 * Bluetooth UUID and a BLE service with separate notify and write characteristics. The constructor
 * stores the reader in the inherited delegate field. PacketReader2 decodes each packet and calls
 * one ParsedDataListener method per packet type.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class ParsedDataDevice extends HFBase {
	/**
	 * constructor of parsing device
	 * @param callback listener of parsing data
	 * @param ioReaderSender interface of writing data to communication device
	 */
    public ParsedDataDevice(ParsedDataListener callback, IOReaderSender ioReaderSender)
    {
        // The delegate is the only state this class sets. The callback and the sender are kept by
        // PacketReader2.
        delegate = new PacketReader2(callback, ioReaderSender);
    }
	/**
	 * returns uuid of this device
	 */
    @Override
    public UUID getUUID() {
        // Every device class in this package returns this same fixed UUID; only their BLE strings
        // differ.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

	/**
	 * returns SERVER_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_SERVICE() {
		return "0000ff12-0000-1000-8000-00805f9b34fb";
	}
	/**
	 * returns NOTIFY_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_NOTIFY_CCHARACTERISTIC() {
		return "0000ff02-0000-1000-8000-00805f9b34fb";
	}

	/**
	 * returns WRITE_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_WRITE_CHARACTERISTIC() {
		// Unlike the code and report devices, this device writes to a different characteristic
		// from the one it notifies on.
		return "0000ff01-0000-1000-8000-00805f9b34fb";
	}

	/**
	 * Each method answers one packet token in PacketReader2. E1 leads to onParsedRecord or
	 * onShortRecord, F1 to onLogo, F2 to onVersions, F3 to onChargeState, F6 to onPowerState, F8
	 * to onSerialNumber, F9 to onDateTime and E3 to onAlarmState. Calls come from the reader's run
	 * loop, and only when the listener is not null. The record datetime is "yyyy-MM-dd HH:mm:ss"
	 * when reformatting succeeds, while onDateTime receives unpadded text. onPowerState gets 0
	 * whenever charging is true, and onChargeState and onAlarmState get true for a zero byte.
	 */
	public interface ParsedDataListener {
		/**
		 * A complete data packet
		 * @param datetime The detection date and time
		 * @param uRO      level information of URO
		 * @param pRO      The protein
		 * @param gLU      The level information of GLU
		 * @param kET      The level information of KET
		 * @param bIL      The level information of BIL
		 * @param bLO      The level information of BLO
		 * @param vC       The level information of VC
		 * @param sG       The level information of SG
		 * @param lEU      The level information of LEU
		 * @param nIT      The level information of NIT
		 * @param pH       The level information of pH
		 * @param MAL      The level information of MAL
		 * @param CR       The level information of CR
		 * @param UCA      The level information of UCA
		 */
        void onParsedRecord(String datetime, String uRO, String pRO, String gLU, String kET, String bIL, String bLO, String vC, String sG, String lEU, String nIT, String pH, String MAL, String CR, String UCA);
		/**
		 * A nonstandard data packet
		 * @param datetime Time of test data
		 * @param uRO      level information of URO
		 * @param pRO      level information of PRO
		 * @param gLU      The level information of GLU
		 * @param kET      The level information of KET
		 * @param bIL      The level information of BIL
		 * @param bLO      The level information of BLO
		 * @param vC       The level information of VC
		 * @param sG       The level information of SG
		 * @param lEU      The level information of LEU
		 * @param nIT      The level information of NIT
		 * @param pH       The level information of pH
		 */
        void onShortRecord(String datetime, String uRO, String pRO, String gLU, String kET, String bIL, String bLO, String vC, String sG, String lEU, String nIT, String pH);
		/**
		 * serial number of device
		 * @param serialNumber serial number of device
		 */
        void onSerialNumber(String serialNumber);

		/**
		 * charge state of device
		 * @param charging  charge state of device
		 */
        void onChargeState(boolean charging);

		/**
		 * power state of device
		 * @param charging     charge state of device
		 * @param percentValue power of device
		 */
        void onPowerState(boolean charging, int percentValue);

		/**
		 *  Manufacturing LOGO when the instrument left factory
		 * @param logoName Manufacturing LOGO
		 */
        void onLogo(String logoName);

		/**
		 *  Version information of hardware and software when the
		 * instrument left factory
		 * @param hardwareVersion The hardware version
		 * @param softwareVersion The software version
		 */
        void onVersions(String hardwareVersion, String softwareVersion);

		/**
		 * alarm state of device
		 * @param enabled sign of clock settings
		 */
        void onAlarmState(boolean enabled);

		/**
		 * Current Device Time
		 * @param dateTime  Current time of the device
		 */
        void onDateTime(String dateTime);
    }
}
