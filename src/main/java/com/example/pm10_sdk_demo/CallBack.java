/*
 * Feeds each received chunk to three consumers in a fixed order: the static MtBuf.m_buf queue, the
 * ICallBack, then mMtBuf.read and mMtBuf.write with the link's output stream.
 */
package com.example.pm10_sdk_demo;

import java.io.OutputStream;

/**
 * Takes each chunk that BluetoothChatService reads: queues its bytes in MtBuf.m_buf for the
 * ICallBack, then drains them and hands the chunk to the MtBuf protocol.
 */
public class CallBack {
    private final MtBuf mMtBuf;
    private final ICallBack mCallBack;

    public CallBack(MtBuf mtBuf, ICallBack callBack) {
        mMtBuf = mtBuf;
        mCallBack = callBack;
    }

    public void OnReceive(byte[] buffer, int size, OutputStream out) throws Exception {
        for (int i = 0; i < size; i++) {
            // Masking with 0xFF stores 0 to 255, so 0xFE is queued as 254, not -2.
            MtBuf.m_buf.add(buffer[i] & 0xFF);
        }
        if (mCallBack != null) {
            mCallBack.call();
        }
        mMtBuf.read(new int[size]);
        mMtBuf.write(buffer, size, out);
    }
}
