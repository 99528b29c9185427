// Stand-in for the P2P camera SDK's AV channel (com.tutk.IOTC, not served): one channel of a
// camera session, with the IOCtrl requests waiting for the camera stand-in and its media flags.
package com.tutk.IOTC;

import java.util.concurrent.LinkedBlockingQueue;

public class AVChannel {
    private final int mChannel;
    private volatile int mAVIndex = -1;
    private int mAudioCodec;
    final String mViewAcc;
    final String mViewPwd;
    final LinkedBlockingQueue<Object[]> mSend = new LinkedBlockingQueue<>();
    volatile boolean running = true;
    volatile boolean showing;
    volatile boolean listening;
    volatile boolean speaking;
    Thread mThread;
    com.tutk.Thread.ThreadRecvIOCtrl mRecvIOCtrl;

    public AVChannel(int channel, String viewAcc, String viewPwd) {
        mChannel = channel;
        mViewAcc = viewAcc;
        mViewPwd = viewPwd;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getAVIndex() {
        return mAVIndex;
    }

    void setAVIndex(int avIndex) {
        mAVIndex = avIndex;
    }

    public int getAudioCodec() {
        return mAudioCodec;
    }

    public void setAudioCodec(int codec) {
        mAudioCodec = codec;
    }
}
