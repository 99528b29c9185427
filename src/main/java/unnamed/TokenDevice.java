/*
 * Pairs a TokenReader with the identifiers used to connect to its device. These are a fixed
 * classic Bluetooth UUID, a BLE service and notify characteristic that share one string, and a
 * separate write characteristic. The constructor stores the reader in the inherited delegate
 * field.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.UUID;

public class TokenDevice extends HFBase {
	/**
	 * constructor of token device
	 * @param callback listener of token data
	 * @param ioReaderSender interface of writing data to communication device
	 */
	public TokenDevice(TokenListener callback, IOReaderSender ioReaderSender){
		delegate = new TokenReader(callback, ioReaderSender);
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
		return "0000ff01-0000-1000-8000-00805f9b34fb";
	}
	/**
	 * returns NOTIFY_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_NOTIFY_CCHARACTERISTIC() {
		return "0000ff01-0000-1000-8000-00805f9b34fb";
	}
	/**
	 * returns WRITE_UUID of this device for ble connect
	 */
	@Override
	public String getUUID_WRITE_CHARACTERISTIC() {
		return "00001001-0000-1000-8000-00805f9b34fb";
	}

	/**
	 * TokenReader calls onToken from its run loop with the first four characters of each text
	 * burst that contains a dot.
	 */
	public interface TokenListener {
		/**
		 * token data
		 * @param token the original token data which is displayed by the token device
		 */
        void onToken(String token);

	}
}
