// Stand-in for the P2P camera SDK's AV layer (com.tutk.IOTC, not served): IOCtrl packets that
// the camera stand-in sends back wait in a queue per AV index until avRecvIOCtrl takes them.
package com.tutk.IOTC;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AVAPIs {
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_INVALID_SID = -20010;

    private static final Map<Integer, LinkedBlockingQueue<Object[]>> received = new ConcurrentHashMap<>();

    static void open(int avIndex) {
        received.put(avIndex, new LinkedBlockingQueue<Object[]>());
    }

    static void close(int avIndex) {
        received.remove(avIndex);
    }

    static void deliver(int avIndex, int type, byte[] data) {
        LinkedBlockingQueue<Object[]> queue = received.get(avIndex);
        if (queue != null) {
            queue.add(new Object[]{type, data});
        }
    }

    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int bufLen, int timeoutMs) {
        LinkedBlockingQueue<Object[]> queue = received.get(avIndex);
        if (queue == null) {
            return AV_ER_INVALID_SID;
        }
        Object[] packet;
        try {
            packet = queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return AV_ER_TIMEOUT;
        }
        if (packet == null) {
            return AV_ER_TIMEOUT;
        }
        byte[] data = (byte[]) packet[1];
        int n = Math.min(data.length, bufLen);
        ioType[0] = (Integer) packet[0];
        System.arraycopy(data, 0, buf, 0, n);
        return n;
    }
}
