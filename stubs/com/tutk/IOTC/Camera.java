// Stand-in for the P2P camera SDK's camera (com.tutk.IOTC, not served; the real one talks to a
// device through native P2P libraries). Sessions, channels, IOCtrl queues and listener callbacks
// work as the callers expect; the device behind them is CameraStandIn, which answers from the
// camera data file named by the setting "tutk.camera.file".
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.tutk.Thread.ThreadRecvIOCtrl;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Camera {
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    public static final int CONNECTION_STATE_TIMEOUT = 6;

    private static final Map<Integer, Camera> sessions = new ConcurrentHashMap<>();
    private static final AtomicInteger nextSID = new AtomicInteger();
    private static final AtomicInteger nextAVIndex = new AtomicInteger();

    public volatile int mSID = -1;
    public final Object mWaitObjectForConnected = new Object();
    public final List<AVChannel> mAVChannels = new CopyOnWriteArrayList<>();
    public final List<IRegisterIOTCListener> mIOTCListeners = new CopyOnWriteArrayList<>();

    public int m_nLight_AlarmSound, m_nLight_Light, m_nLight_Stall, m_nLight_Shock, m_nLight_Timer;
    public int m_nLight_PIR1, m_nLight_PIR2, m_nLight_PIR3, m_nLight_Volume;
    public String m_bDvsModel = "";
    public boolean m_bSDExistFlag;
    public int totalSize, freeSize, m_version;

    String mDevUID = "";
    private volatile JSONObject mDevice;
    private int mAcceptedSID = -1;
    private volatile FileOutputStream mRecord;

    public static int init() {
        // The real class starts the IOTC and AV modules here and answers with their result; this
        // stub sets nothing up and always answers 0.
        return 0;
    }

    /** Ends every open session, as the SDK does when it is taken down. */
    public static int uninit() {
        for (Camera camera : sessions.values()) {
            camera.disconnect();
        }
        return 0;
    }

    static Camera session(int sid) {
        return sessions.get(sid);
    }

    public static st_LanSearchInfo[] SearchLANInfo() {
        return CameraStandIn.searchLAN();
    }

    public static String getHex(byte[] data, int size) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size && i < data.length; i++) {
            sb.append(String.format("%02X ", data[i] & 0xff));
        }
        return sb.toString().trim();
    }

    JSONObject device() {
        return mDevice;
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        if (mIOTCListeners.contains(listener)) {
            return false;
        }
        return mIOTCListeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return mIOTCListeners.remove(listener);
    }

    public void connect(String uid) {
        connect(uid, null);
    }

    public void connect(String uid, String sid) {
        mDevUID = uid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                sessionInfo(CONNECTION_STATE_CONNECTING);
                JSONObject device = CameraStandIn.find(mDevUID);
                pause(device == null ? 100 : device.optInt("connectMillis", 100));
                if (device == null) {
                    sessionInfo(CONNECTION_STATE_UNKNOWN_DEVICE);
                } else if (!device.optBoolean("online", true)) {
                    sessionInfo(CONNECTION_STATE_TIMEOUT);
                } else {
                    mDevice = device;
                    mSID = nextSID.getAndIncrement();
                    sessions.put(mSID, Camera.this);
                    wake();
                }
            }
        }, "IOTC connect " + uid).start();
    }

    public void disconnect() {
        for (AVChannel channel : mAVChannels) {
            stop(channel.getChannel());
        }
        stop_record();
        sessions.remove(mSID);
        mSID = -1;
    }

    public boolean isSessionConnected() {
        return mSID >= 0;
    }

    public boolean isChannelConnected(int avChannel) {
        AVChannel channel = channel(avChannel);
        return mSID >= 0 && channel != null && channel.getAVIndex() >= 0;
    }

    public int getSessionMode() {
        return mDevice == null ? -1 : mDevice.optInt("mode", 0);
    }

    public long getChannelServiceType(int avChannel) {
        return mDevice == null ? -1 : mDevice.optLong("serviceType", 0);
    }

    public void start(final int avChannel, String viewAcc, String viewPwd) {
        if (channel(avChannel) != null) {
            return;
        }
        final AVChannel channel = new AVChannel(avChannel, viewAcc, viewPwd);
        mAVChannels.add(channel);
        channel.mRecvIOCtrl = new ThreadRecvIOCtrl(channel, this);
        channel.mRecvIOCtrl.start();
        channel.mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runChannel(channel);
            }
        }, "AV channel " + avChannel);
        channel.mThread.start();
    }

    public void stop(int avChannel) {
        AVChannel channel = channel(avChannel);
        if (channel == null) {
            return;
        }
        channel.running = false;
        channel.mRecvIOCtrl.stopThread();
        mAVChannels.remove(channel);
        AVAPIs.close(channel.getAVIndex());
        wake();
    }

    public void sendIOCtrl(int avChannel, int type, byte[] data) {
        AVChannel channel = channel(avChannel);
        if (channel != null) {
            channel.mSend.add(new Object[]{type, data});
        }
    }

    public void startShow(int avChannel) {
        AVChannel channel = channel(avChannel);
        if (channel != null) {
            channel.showing = true;
        }
    }

    public void stopShow(int avChannel) {
        AVChannel channel = channel(avChannel);
        if (channel != null) {
            channel.showing = false;
        }
    }

    public void startListening(int avChannel) {
        AVChannel channel = channel(avChannel);
        if (channel != null) {
            channel.listening = true;
        }
    }

    public void stopListening(int avChannel) {
        AVChannel channel = channel(avChannel);
        if (channel != null) {
            channel.listening = false;
        }
    }

    public void startSpeaking(int avChannel) {
        AVChannel channel = channel(avChannel);
        if (channel != null) {
            channel.speaking = true;
        }
    }

    public void stopSpeaking(int avChannel) {
        AVChannel channel = channel(avChannel);
        if (channel != null) {
            channel.speaking = false;
        }
    }

    /** Records the shown frames into path as a run of JPEG pictures (no audio). */
    public void start_record(String path, int height, int width) {
        try {
            mRecord = new FileOutputStream(path);
        } catch (IOException e) {
            mRecord = null;
        }
    }

    public void stop_record() {
        FileOutputStream record = mRecord;
        mRecord = null;
        if (record != null) {
            try {
                record.close();
            } catch (IOException ignored) {
            }
        }
    }

    private AVChannel channel(int avChannel) {
        for (AVChannel channel : mAVChannels) {
            if (channel.getChannel() == avChannel) {
                return channel;
            }
        }
        return null;
    }

    private void runChannel(AVChannel channel) {
        while (channel.running && mSID < 0) {
            synchronized (mWaitObjectForConnected) {
                try {
                    mWaitObjectForConnected.wait(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (!channel.running) {
            return;
        }
        if (!mDevice.optString("account", "admin").equals(channel.mViewAcc)
                || !mDevice.optString("password").equals(channel.mViewPwd)) {
            for (IRegisterIOTCListener listener : mIOTCListeners) {
                listener.receiveChannelInfo(this, channel.getChannel(), CONNECTION_STATE_WRONG_PASSWORD);
            }
            sessionInfo(CONNECTION_STATE_WRONG_PASSWORD);
            return;
        }
        int avIndex = nextAVIndex.getAndIncrement();
        AVAPIs.open(avIndex);
        channel.setAVIndex(avIndex);
        wake();
        accepted();
        for (IRegisterIOTCListener listener : mIOTCListeners) {
            listener.receiveChannelInfo(this, channel.getChannel(), CONNECTION_STATE_CONNECTED);
        }
        CameraStandIn device = new CameraStandIn(this, mDevice);
        int frames = 0;
        long second = System.currentTimeMillis();
        int interval = 1000 / Math.max(1, mDevice.optJSONObject("frame") == null ? 5 : mDevice.optJSONObject("frame").optInt("fps", 5));
        while (channel.running && mSID >= 0) {
            Object[] request;
            try {
                request = channel.mSend.poll(interval, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (request != null) {
                for (Object[] reply : device.answer(channel, (Integer) request[0], (byte[]) request[1])) {
                    AVAPIs.deliver(avIndex, (Integer) reply[0], (byte[]) reply[1]);
                }
            }
            if (channel.showing) {
                Bitmap frame = device.frame(channel.getChannel(), ++frames);
                for (IRegisterIOTCListener listener : mIOTCListeners) {
                    listener.receiveFrameData(this, channel.getChannel(), frame);
                }
                FileOutputStream record = mRecord;
                if (record != null && channel.getChannel() == 0) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, record);
                }
                if (System.currentTimeMillis() - second >= 1000) {
                    second = System.currentTimeMillis();
                    for (IRegisterIOTCListener listener : mIOTCListeners) {
                        listener.receiveFrameInfo(this, channel.getChannel(), frame.getByteCount() * 8L / 1024, 1000 / interval, 1, frames, 0);
                    }
                }
            }
        }
    }

    /** A connection is reported online once, when its first channel's account is accepted. */
    private synchronized void accepted() {
        if (mAcceptedSID != mSID) {
            mAcceptedSID = mSID;
            sessionInfo(CONNECTION_STATE_CONNECTED);
        }
    }

    private void sessionInfo(int state) {
        for (IRegisterIOTCListener listener : mIOTCListeners) {
            listener.receiveSessionInfo(this, state);
        }
    }

    private void wake() {
        synchronized (mWaitObjectForConnected) {
            mWaitObjectForConnected.notifyAll();
        }
    }

    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
