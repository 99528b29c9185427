/*
 * Holds the integer codes and bundle keys passed between the Bluetooth classes and the handler
 * they post to. Message what codes, arg1 state values and string keys sit side by side here.
 */
package com.jalvera.tcllib;

/**
 * flag
 */
public class Const {

    /**
     * CO.setState sends the STATE_ values as arg1 of MESSAGE_STATE_CHANGE, and BS sends
     * NO_FOUND_ECG the same way, so these values must stay distinct from one another.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED_FAIL = 3;
    public static final int STATE_CONNECTED_SUCCESS = 2;
    public static final int STATE_CONNECTED_LOST = 8;
    public static final int STATE_CONNECTED_ERROR = 9;
    public static final int STATE_DISCONNECT = 1026;
    public static final int ERR_Data = 1013;
    public static final int YX_Data = 1012;
    public static final int ERR_Connection = 1014;
    /**
     * Bundle keys: CO posts the device address under DEVICE_MAC, the serial text under DEVICE_CH
     * and the joined samples under ECG_DATA; any change must be matched where the bundle is read.
     */
    public static final String ECG_DATA = "device_ecg";
    public static final String ECG_INDEX = "ecg_index";
    public static final String DEVICE_MAC = "device_mac";
    public static final String DEVICE_CH = "device_chuanhao";
    /**
     * Used as Message.what: CO posts MESSAGE_DEVICE_MAC, MESSAGE_CH and MESSAGE_ECG_DATA, while
     * CO, BS and BR all post MESSAGE_STATE_CHANGE.
     */
    public static final int MESSAGE_STATE_CHANGE = 1000;
    public static final int MESSAGE_DEVICE_MAC = 1003;
    public static final int MESSAGE_CH = 1004;
    public static final int MESSAGE_ECG_INDEX = 1005;
    public static final int MESSAGE_ECG_DATA = 1006;
    public static final int MESSAGE_ECG_DATAS = 1011;
    public static final int MESSAGE_ENERGY = 1009;
    public static final int NO_FOUND_ECG = 1001;
    public static final int FOUND_TIMEOUT = 1002;
    public static final int PARI_FINISH = 1007;
    public static final int UPDATEVERSION = 1008;
    public static final int STATE_WAIT_BLUE_OVER_TIME = 2000;
    /**
     * Intent action that BS registers for and that BR compares against to catch pairing requests.
     */
    public static final String PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";

    public static final int BLUE_DISABLE = 1025;
    public static final int SET_TIEM = 12341;
    public static final int VOICE_OK = 12340;

    public static final int CHANGE_MODE = 1010;
    public static final String MEASURE_MODE = "measure_mode";
    public static final int HAS_STORAGE = 1018;
    public static final int NO_STORAGE = 1019;
    public static final int ERR_SERIES = 1016;
    public static final int OK_SERIES = 1017;
    public static final int GET_SERIES = 1015;
    public static final int ERR_OPERATE = 1020;
    public static final int LOW_ENERGY = 1021;
    public static final int RECORD_DATA = 1022;
    public static final int GET_ONOFF = 1023;
    public static final String MACSTR = "macstr";
    public static final String CHSTR = "chstr";
    public static final String CHSTR_MORE = "chstr_more";
    public static final int PROCESS_STATE = 1024;
    public static final String ECGMAC = "ecgmac";
    public static final String ECGCH = "ecgch";
    public static final String ECGDATA = "ecgdata";
    public static final String CLICK_AGAIN = "click_again";
    public static final String OPEN_CONTINUE = "open_continue";
    public static final String MEASURE_TIME = "measureTime";

    public Const() {
    }
}
