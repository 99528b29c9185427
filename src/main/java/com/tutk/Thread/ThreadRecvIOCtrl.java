/*
 * Runs a receive loop for one AV channel of a camera, pulling control packets from
 * AVAPIs.avRecvIOCtrl and turning some of them into state on the shared Camera object. The run
 * method first waits until both the camera's session id and the channel's AV index are
 * non-negative, then keeps reading while isRunFlg stays true. Three packet types are parsed here:
 * an audio codec report for a channel, a text status message that sets light controller fields,
 * and a device info block with model, version and storage sizes. Every received packet, parsed or
 * not, is then handed to each listener registered on the camera.
 */
package com.tutk.Thread;

import android.util.Log;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVChannel;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MonLog;
import com.tutk.IOTC.Packet;

/**
 * A receiver bound to one AVChannel and its Camera; the Camera is read for its session id, wait
 * object, channel list and listeners, and written with decoded status values.
 */
public class ThreadRecvIOCtrl extends SafeThread {
	/**
	 * Passed as the timeout argument of every avRecvIOCtrl call.
	 */
	private final int TIME_OUT = 0;
	private final static String TAG = "RecvIOCtrl";
	private Camera mCamera;
	private AVChannel mAVChannel;

	public ThreadRecvIOCtrl(AVChannel avChannel, Camera camera) {
		mAVChannel = avChannel;
		mCamera = camera;
	}

	@Override
	public void run() {
		// Both loops test this inherited flag, so the thread keeps running until it becomes false.
		isRunFlg = true;

		while (isRunFlg) {
			// Leaves the wait loop only once both the session id and the AV index are
			// non-negative, meaning the connection is ready for reads.
			if (!(mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0))
				break;

			try {
				synchronized (mCamera.mWaitObjectForConnected) {
					// Waits at most one second per pass, so the readiness check repeats even if
					// nothing notifies this monitor.
					mCamera.mWaitObjectForConnected.wait(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		while (isRunFlg) {
			// While either index is negative no read is attempted, and reading resumes once both
			// are valid again.
			if (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0)
				continue;

			int ioType[] = new int[1];
			// Fixed 1024-byte receive buffer; its length is passed as the maximum size, and
			// ioType[0] receives the packet type as an out parameter.
			byte[] ioCtrlByteArrary = new byte[1024];

			int ret = AVAPIs.avRecvIOCtrl(mAVChannel.getAVIndex(), ioType, ioCtrlByteArrary, ioCtrlByteArrary.length,
					TIME_OUT);
			// A non-negative result is the number of payload bytes written into the buffer; a
			// negative one goes to the sleep branch below.
			if (ret >= 0) {
				MonLog.I(TAG, "avRecvIOCtrl(" + mAVChannel.getAVIndex() + ", 0x" + Integer.toHexString(ioType[0]) + ", "
						+ Camera.getHex(ioCtrlByteArrary, ret) + ")");

				// Copies exactly ret bytes so the parsers and the listeners see only this packet,
				// not leftover buffer content; for a ret of 0 this is an empty array.
				byte[] byData = new byte[ret];
				System.arraycopy(ioCtrlByteArrary, 0, byData, 0, ret);

				// channel and audio codec reported by the device
				if (ioType[0] == 811) {
					// Type 811 carries two little-endian ints, channel at offset 0 and codec at
					// offset 4, hence the 8-byte minimum; shorter payloads are only logged.
					if (byData.length < 8) {
						MonLog.I(TAG, "avRecvIOCtrl: short payload for 0x" + Integer.toHexString(ioType[0]));
					} else {
					int channel = Packet.byteArrayToInt_Little(byData, 0);
					int AudioCodec = Packet.byteArrayToInt_Little(byData, 4);

					// Sets the codec on the first camera channel whose number matches; if none
					// matches nothing changes, and the packet is still passed to listeners.
					for (AVChannel ch : mCamera.mAVChannels) {
						if (ch.getChannel() == channel) {
							ch.setAudioCodec(AudioCodec);
							break;
						}
					}
					}
				} else if (ioType[0] == 13242) {
					// light controller status, sent as text
					String str = new String(byData);
					// The payload is decoded as text with the platform default charset and matched
					// by substring: the first section marker found picks the field and the first
					// value code found within it picks the number, so for text containing 0xfa4
					// and 0xd3 m_nLight_Stall becomes 2. Text matching no listed code leaves the
					// field as it was.
					if (str.contains("0xfa3")) {
						if (str.contains("0xc1")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_ALARMSOUND:0xc1");
							mCamera.m_nLight_AlarmSound = 0;
						} else if (str.contains("0xc2")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_ALARMSOUND:0xc2");
							mCamera.m_nLight_AlarmSound = 1;
						} else if (str.contains("0xc3")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_ALARMSOUND:0xc3");
							mCamera.m_nLight_AlarmSound = 2;
						} else if (str.contains("0xc4")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_ALARMSOUND:0xc4");
							mCamera.m_nLight_AlarmSound = 3;
						} else if (str.contains("0xc5")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_ALARMSOUND:0xc5");
							mCamera.m_nLight_AlarmSound = 4;
						} else if (str.contains("0xc6")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_ALARMSOUND:0xc6");
							mCamera.m_nLight_AlarmSound = 5;
						} else if (str.contains("0xc7")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_ALARMSOUND:0xc7");
							mCamera.m_nLight_AlarmSound = 6;
						}
					} else if (str.contains("0xfa1")) {
						if (str.contains("0x65")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_LIGHT:0x65");
							mCamera.m_nLight_Light = 0;
						} else if (str.contains("0x66")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_LIGHT:0x66");
							mCamera.m_nLight_Light = 1;
						} else if (str.contains("0x99")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_LIGHT:0x99");
							mCamera.m_nLight_Light = 2;
						}
					} else if (str.contains("0xfa4")) {
						if (str.contains("0xd1")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_STALL:0xd1");
							mCamera.m_nLight_Stall = 0;
						} else if (str.contains("0xd2")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_STALL:0xd2");
							mCamera.m_nLight_Stall = 1;
						} else if (str.contains("0xd3")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_STALL:0xd3");
							mCamera.m_nLight_Stall = 2;
						} else if (str.contains("0xd4")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_STALL:0xd4");
							mCamera.m_nLight_Stall = 3;
						} else if (str.contains("0xd5")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_STALL:0xd5");
							mCamera.m_nLight_Stall = 4;
						}
					} else if (str.contains("0xfa9")) {
						if (str.contains("0xf7")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_SHOCK:0xf7");
							mCamera.m_nLight_Shock = 0;
						} else if (str.contains("0xf8")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_SHOCK:0xf8");
							mCamera.m_nLight_Shock = 1;
						}
					} else if (str.contains("0xfa5")) {
						if (str.contains("0xe1")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_TIMER:0xe1");
							mCamera.m_nLight_Timer = 0;
						} else if (str.contains("0xe2")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_TIMER:0xe2");
							mCamera.m_nLight_Timer = 1;
						} else if (str.contains("0xe3")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_TIMER:0xe3");
							mCamera.m_nLight_Timer = 2;
						} else if (str.contains("0xe4")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_TIMER:0xe4");
							mCamera.m_nLight_Timer = 3;
						} else if (str.contains("0xe5")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_TIMER:0xe5");
							mCamera.m_nLight_Timer = 4;
						} else if (str.contains("0xe6")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_TIMER:0xe6");
							mCamera.m_nLight_Timer = 5;
						}
					} else if (str.contains("0xfa6")) {
						if (str.contains("0xf1")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_PIR_1:0xf1");
							mCamera.m_nLight_PIR1 = 0;
						} else if (str.contains("0xf2")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_PIR_1:0xf2");
							mCamera.m_nLight_PIR1 = 1;
						}
					} else if (str.contains("0xfa7")) {
						if (str.contains("0xf3")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_PIR_2:0xf3");
							mCamera.m_nLight_PIR2 = 0;
						} else if (str.contains("0xf4")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_PIR_2:0xf4");
							mCamera.m_nLight_PIR2 = 1;
						}
					} else if (str.contains("0xfa8")) {
						if (str.contains("0xf5")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_PIR_3:0xf5");
							mCamera.m_nLight_PIR3 = 0;
						} else if (str.contains("0xf6")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_PIR_3:0xf6");
							mCamera.m_nLight_PIR3 = 1;
						}
					} else if (str.contains("0xfaa")) {
						// Volume codes run from 0xa0 to 0xaf and map in order to levels 0 through
						// 15.
						if (str.contains("0xa0")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa0");
							mCamera.m_nLight_Volume = 0;
						} else if (str.contains("0xa1")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa1");
							mCamera.m_nLight_Volume = 1;
						} else if (str.contains("0xa2")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa2");
							mCamera.m_nLight_Volume = 2;
						} else if (str.contains("0xa3")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa3");
							mCamera.m_nLight_Volume = 3;
						} else if (str.contains("0xa4")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa4");
							mCamera.m_nLight_Volume = 4;
						} else if (str.contains("0xa5")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa5");
							mCamera.m_nLight_Volume = 5;
						} else if (str.contains("0xa6")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa6");
							mCamera.m_nLight_Volume = 6;
						} else if (str.contains("0xa7")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa7");
							mCamera.m_nLight_Volume = 7;
						} else if (str.contains("0xa8")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa8");
							mCamera.m_nLight_Volume = 8;
						} else if (str.contains("0xa9")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xa9");
							mCamera.m_nLight_Volume = 9;
						} else if (str.contains("0xaa")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xaa");
							mCamera.m_nLight_Volume = 10;
						} else if (str.contains("0xab")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xab");
							mCamera.m_nLight_Volume = 11;
						} else if (str.contains("0xac")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xac");
							mCamera.m_nLight_Volume = 12;
						} else if (str.contains("0xad")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xad");
							mCamera.m_nLight_Volume = 13;
						} else if (str.contains("0xae")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xae");
							mCamera.m_nLight_Volume = 14;
						} else if (str.contains("0xaf")) {
							Log.e("admin", "Thread - IOCTRL_LIG_485_GET_VOLUME:0xaf");
							mCamera.m_nLight_Volume = 15;
						}
					}
				} else if (ioType[0] == 817) {
					// device info: model, vendor, version and storage sizes
					if (byData.length < 48) {
						MonLog.I(TAG, "avRecvIOCtrl: short payload for 0x" + Integer.toHexString(ioType[0]));
					} else {
					// Type 817 uses a fixed 48-byte layout: model in bytes 0 to 15, vendor in 16
					// to 31, then little-endian ints for version at 32, total size at 40 and free
					// size at 44; shorter payloads are only logged.
					byte[] bytModel = new byte[16];
					byte[] bytVender = new byte[16];
					System.arraycopy(byData, 0, bytModel, 0, 16);
					System.arraycopy(byData, 16, bytVender, 0, 16);

					String model = getString(bytModel);
					getString(bytVender);
					int version = Packet.byteArrayToInt_Little(byData, 32);
					int free = Packet.byteArrayToInt_Little(byData, 44);
					int total = Packet.byteArrayToInt_Little(byData, 40);

					mCamera.m_bDvsModel = model;
					// A total of 0 or -1 marks the storage card as absent; any other value,
					// including other negatives, marks it present, and the raw total is stored
					// either way.
					if (total == 0 || total == -1) {
						mCamera.m_bSDExistFlag = false;
					} else {
						mCamera.m_bSDExistFlag = true;
					}
					mCamera.totalSize = total;
					mCamera.freeSize = free;
					mCamera.m_version = version;
					}

				}

				// Runs for every received packet, including the ones parsed above, after the
				// camera fields are updated, so listeners can read the new values; the channel
				// passed is this thread's channel, not one parsed from the payload.
				for (int i = 0; i < mCamera.mIOTCListeners.size(); i++) {
					IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
					listener.receiveIOCtrlData(mCamera, mAVChannel.getChannel(), ioType[0], byData);
				}
			} else {
				// On a failed read the loop pauses 100 ms before trying again, unless the flag has
				// already been cleared.
				if (isRunFlg) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Reached once isRunFlg is false, which ends the read loop.
		MonLog.I(TAG, "===ThreadRecvIOCtrl exit===");
	}

	/**
	 * Reads a NUL-terminated string from a fixed-size field: copying stops at the first zero byte,
	 * or at the array end if there is none, and each byte becomes one char directly, with no
	 * charset decoding.
	 */
	private String getString(byte[] arry) {
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < arry.length; i++) {
			if (arry[i] != 0x00)
				strBuilder.append((char) arry[i]);
			else
				break;
		}
		return strBuilder.toString();
	}
}
