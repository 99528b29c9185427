/*
 * Manages an RFCOMM link to one Bluetooth device and the byte protocol spoken over it. connect or
 * start creates a ConBluzThread, which tries the socket connection up to three times. On success
 * it opens the shared output streams, starts a ProcessReadThread and writes the init command. The
 * reader assembles frames (0x55 0xAA, length, type, payload, XOR checksum), answers each one, and
 * posts serial text, progress and finally the comma-joined samples. Every state change goes
 * through setState, which posts MESSAGE_STATE_CHANGE with the state as arg1.
 */
package com.jalvera.tcllib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 通讯
 */
public class CO {

    private final Handler handler;
    private ConBluzThread connectThread;
    private ProcessReadThread readThread;
    /**
     * Last state passed to setState; connect reads it to decide whether a running connect thread
     * must be cancelled.
     */
    private int state;
    BluetoothDevice device;
    private BluetoothAdapter adapter;
    /**
     * Set by ConBluzThread after connecting and used by ProcessReadThread for every reply it
     * writes; both streams stay null until a connection succeeds.
     */
    private OutputStream outputStream = null;
    private DataOutputStream dataOutputStream = null;
    private String chuanhaoText = "";
    private String ecgText = "";
    private StringBuffer ecgBuffer = new StringBuffer();
    /**
     * Count of valid type-4 frames in the current transfer; its low byte goes into the request
     * built after a type-2 frame, and it is reset to 0 when the transfer ends.
     */
    private int ecgCount = 0;
    private int chuanhaoCount = 0;
    private final String cmdInit = "55AA0100FE";
    private final String cmdChuanhao = "55AA0200FD";
    private final String cmdChuanhaoAck = "55AA0300FC";
    private final String cmdChuanhaoError = "55AA0301FD";
    private final String cmdEcgStart = "55AA0400FB";
    /**
     * Template for the outgoing five-byte request: index 3 is overwritten with the low byte of
     * ecgCount, and index 4 with the XOR of indexes 0 to 3.
     */
    private final int[] frameBuffer = new int[]{0x55, 0xaa, 0x04, ecgCount, chuanhaoCount};
    private String cmdFrame = "55AA04" + ecgCount + chuanhaoCount;

    private List<Integer> chuanhaoList = new ArrayList<>();
    private List<Integer> ecgList = new ArrayList<>();
    private List<Integer> ecgDataList = new ArrayList<>();

    private Context context;
    /**
     * Loop flag read by every ProcessReadThread of this instance; any reader's cancel clears it
     * for all of them.
     */
    private boolean running = true;


    public CO(Context context, Handler handler) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.state = Const.STATE_NONE;
        this.handler = handler;
        this.context = context;
    }


    /**
     * Synchronized on this CO, like connect, start and stop, so a state posted from a worker
     * thread waits until any of those calls has returned.
     */
    private synchronized void setState(int state) {
        this.state = state;
        handler.obtainMessage(Const.MESSAGE_STATE_CHANGE, state, -1)
                .sendToTarget();
    }

    public synchronized void connect(BluetoothDevice device) {

        // A connect thread is cancelled only while the state is STATE_CONNECTING; any read thread
        // is always cancelled before the new connection starts.
        if (this.state == Const.STATE_CONNECTING) {
            if (this.connectThread != null) {
                this.connectThread.cancel();
                this.connectThread = null;
            }
        }

        if (this.readThread != null) {
            this.readThread.cancel();
            this.readThread = null;
        }

        this.connectThread = new ConBluzThread(device);
        this.connectThread.start();

        // connect holds this object's lock, so the new thread's own setState calls block until
        // this returns; STATE_CONNECTING is therefore always posted before the thread's success or
        // error.
        setState(Const.STATE_CONNECTING);
    }


    /**
     * Replaces both worker threads with a reader on an already connected socket, then posts the
     * device address under DEVICE_MAC and STATE_CONNECTED_SUCCESS.
     */
    public synchronized void connected(BluetoothSocket socket,
                                       BluetoothDevice device, String socketType) {
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }

        if (this.readThread != null) {
            this.readThread.cancel();
            this.readThread = null;
        }

        this.readThread = new ProcessReadThread(socket);
        this.readThread.start();

        Message message = handler.obtainMessage(Const.MESSAGE_DEVICE_MAC);
        Bundle bundle = new Bundle();
        bundle.putString(Const.DEVICE_MAC, device.getAddress());
        message.setData(bundle);
        handler.sendMessage(message);

        setState(Const.STATE_CONNECTED_SUCCESS);
    }


    /**
     * Unlike connect, this keeps an existing connect thread instead of replacing it, so repeated
     * calls while connecting do not open a second socket.
     */
    public synchronized void start(BluetoothDevice device) {
        if (this.readThread != null) {
            this.readThread.cancel();
            this.readThread = null;
        }

        if (this.connectThread == null) {
            this.connectThread = new ConBluzThread(device);
            this.connectThread.start();
        }

        setState(Const.STATE_CONNECTING);
    }


    /**
     * Either cancel can post STATE_CONNECTED_FAIL first if closing its socket fails; STATE_NONE
     * always comes last.
     */
    public synchronized void stop() {

        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread = null;
        }

        if (this.readThread != null) {
            this.readThread.cancel();
            this.readThread = null;
        }

        this.setState(Const.STATE_NONE);
    }


    /**
     * Opens the RFCOMM socket on its own thread, retries connect, then sets up the shared streams
     * and the reader.
     */
    private class ConBluzThread extends Thread {
        private BluetoothSocket socket;
        private int attempts = 0;
        private boolean failed = false;
        private boolean pending = true;


        private ConBluzThread(BluetoothDevice device) {
            this.socket = null;
            CO.this.device = device;
            // Build.VERSION.SDK is the API level as a string; from level 10 the insecure socket
            // variant is created, and earlier levels use the secure call.
            int version = Integer.parseInt(Build.VERSION.SDK);
            // If the device is null or socket creation fails, socket stays null; each attempt in
            // run then throws, and the thread ends with STATE_CONNECTED_ERROR after three tries.
            if (device != null) {
                try {

                    if (version >= 10) {
                        this.socket = device
                                .createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    } else {
                        this.socket = device
                                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {

            try {
                this.pending = false;
                if (socket.isConnected()) {
                    dataOutputStream.close();
                    outputStream.close();
                    socket.close();
                }
            } catch (IOException e) {
                // An IOException whose message is "socket closed" is only printed; any other close
                // failure posts STATE_CONNECTED_FAIL.
                if (!e.getMessage().equals("socket closed")) {
                    setState(Const.STATE_CONNECTED_FAIL);
                } else {
                    try {
                        throw e;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        public void run() {

            if (CO.this.adapter.isDiscovering()) {
                CO.this.adapter.cancelDiscovery();
            }

            // Each pass sleeps 100 ms, then blocks in connect. Three failures bring attempts to 3,
            // set failed and end with STATE_CONNECTED_ERROR; success on the second try clears
            // pending and reaches the setup below.
            while (this.pending && !this.failed) {
                try {
                    this.attempts += 1;
                    Thread.sleep(100L);
                    this.socket.connect();
                    this.pending = false;
                    this.failed = false;
                } catch (Exception e) {
                    e.printStackTrace();

                    if (this.attempts >= 3) {
                        this.failed = true;
                    }
                }

            }


            if (!this.failed) {
                CO.this
                        .setState(Const.STATE_CONNECTED_SUCCESS);

                try {
                    // The shared streams must be assigned before the reader starts, because the
                    // reader writes its acknowledgements through them.
                    CO.this.outputStream = this.socket.getOutputStream();
                    CO.this.dataOutputStream = new DataOutputStream(CO.this.outputStream);
                    new ProcessReadThread(this.socket).start();
                    Message message = CO.this.handler.obtainMessage(Const.MESSAGE_DEVICE_MAC);
                    Bundle bundle = new Bundle();
                    bundle.putString(Const.DEVICE_MAC, CO.this.device.getAddress());
                    message.setData(bundle);
                    handler.sendMessage(message);
                    // The init command is the first data written on a new link; an IOException
                    // here posts STATE_CONNECTED_FAIL after SUCCESS was already posted.
                    CO.this.dataOutputStream.write(SU.hexStringToBytes(cmdInit));
                    outputStream.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                    CO.this.setState(Const.STATE_CONNECTED_FAIL);
                }

            } else {
                CO.this.setState(Const.STATE_CONNECTED_ERROR);
            }

        }
    }


    /**
     * Reads the socket byte by byte and assembles, checks and answers frames until a transfer
     * ends, the loop flag is cleared or a read fails.
     */
    private class ProcessReadThread extends Thread {
        private BluetoothSocket socket;
        private DataInputStream inputStream;
        private List<Integer> receivedBytes = new ArrayList<>();

        private ProcessReadThread(BluetoothSocket socket) {
            this.socket = socket;
            if (this.socket != null) {
                try {
                    // If the stream cannot be opened, inputStream stays null; the first read in
                    // run then throws and exits through the catch with STATE_CONNECTED_LOST.
                    this.inputStream = new DataInputStream(socket.getInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                    CO.this.setState(Const.STATE_CONNECTED_LOST);
                }
            }
        }

        public void cancel() {
            try {
                // Closing the socket also aborts a read blocked in run, which then fails into its
                // catch.
                running = false;
                if (this.socket.isConnected()) {
                    this.inputStream.close();
                    this.socket.close();
                }
            } catch (IOException e) {
                CO.this.setState(Const.STATE_CONNECTED_FAIL);
            }
        }

        public void run() {

            while (running) {

                try {

                    int lastByte = this.inputStream.readUnsignedByte();
                    receivedBytes.add(lastByte);
                    // Resynchronizes: the buffer is dropped whenever its first byte is not 0x55 or
                    // its second is not 0xAA, so bytes before a header are discarded.
                    if (receivedBytes.get(0) != 0x55 || receivedBytes.size() == 2 && lastByte != 0xaa) {
                        receivedBytes.clear();
                        continue;
                    }

                    // From the fourth byte on, the length byte at index 2 is known. A frame is
                    // complete when the buffer holds length + 4 bytes, with the payload at index 4
                    // to size - 2 and the checksum last.
                    if (receivedBytes.size() > 3) {


                        // Type 1 frames fill chuanhaoList and chuanhaoText. For example, 55 AA 03
                        // 01 07 09 F3 is complete at size 7 = 3 + 4; the XOR of indexes 0 to 5 is
                        // 0xF3, which matches the last byte, so "7,9," is appended.
                        if (receivedBytes.size() == receivedBytes.get(2) + 4 && receivedBytes.get(3) == 1) {
                            int checksum = receivedBytes.get(0);
                            int frameLength = receivedBytes.size();

                            for (int j = 1; j < frameLength - 1; j++) {
                                checksum = checksum ^ receivedBytes.get(j);
                            }
                            if (checksum == receivedBytes.get(frameLength - 1)) {
                                for (int j = 4; j < frameLength - 1; j++) {

                                    chuanhaoList.add(receivedBytes.get(j));
                                    chuanhaoText += String.valueOf(receivedBytes.get(j)) + ",";
                                }
                                // A good type-1 frame is acknowledged, the whole accumulated text
                                // is posted as MESSAGE_CH through SU.pareScxh, and then
                                // cmdChuanhao is written, with 100 ms pauses in between.
                                dataOutputStream.write(SU.hexStringToBytes(cmdChuanhaoAck));
                                outputStream.flush();
                                receivedBytes.clear();

                                Thread.sleep(100);
                                Message message = handler.obtainMessage(Const.MESSAGE_CH);
                                Bundle bundle = new Bundle();
                                bundle.putString(Const.DEVICE_CH, SU.pareScxh(chuanhaoText));
                                message.setData(bundle);
                                handler.sendMessage(message);

                                dataOutputStream.write(SU.hexStringToBytes(cmdChuanhao));
                                outputStream.flush();
                                Thread.sleep(100);
                                continue;

                            } else {
                                // A checksum mismatch is answered with cmdChuanhaoError and the
                                // frame is dropped; types 2 and 4 do the same.
                                dataOutputStream.write(SU.hexStringToBytes(cmdChuanhaoError));
                                outputStream.flush();
                                receivedBytes.clear();
                                continue;
                            }
                        }


                        // Type 2 payload bytes are appended to ecgList and, without separators, to
                        // ecgText.
                        if (receivedBytes.size() == receivedBytes.get(2) + 4 && receivedBytes.get(3) == 2) {
                            int checksum = receivedBytes.get(0);
                            int frameLength = receivedBytes.size();

                            for (int j = 1; j < frameLength - 1; j++) {
                                checksum = checksum ^ receivedBytes.get(j);
                            }

                            if (checksum == receivedBytes.get(frameLength - 1)) {

                                for (int j = 4; j < frameLength - 1; j++) {
                                    ecgList.add(receivedBytes.get(j));
                                    ecgText += String.valueOf(receivedBytes.get(j));
                                }
                                dataOutputStream.write(SU.hexStringToBytes(cmdChuanhaoAck));
                                outputStream.flush();
                                receivedBytes.clear();

                                Thread.sleep(100);

                                // The reply depends on ecgCount: 0 sends cmdEcgStart, otherwise a
                                // request carrying the count's low byte. For ecgCount 3, 0x55 ^
                                // 0xAA ^ 0x04 ^ 0x03 = 0xF8, giving the ten-character string
                                // 55AA0403F8.
                                if (ecgCount == 0) {
                                    dataOutputStream.write(SU.hexStringToBytes(cmdEcgStart));

                                } else {
                                    frameBuffer[3] = ecgCount & 0xff;
                                    int checksume = frameBuffer[0];
                                    for (int j = 1; j < frameBuffer.length - 1; j++) {
                                        checksume = checksume ^ frameBuffer[j];
                                    }
                                    frameBuffer[4] = checksume;

                                    cmdFrame = "";
                                    for (int j = 0; j < frameBuffer.length; j++) {
                                        cmdFrame += String.format("%02X", frameBuffer[j]);
                                    }
                                    dataOutputStream.write(SU.hexStringToBytes(cmdFrame));
                                }


                                outputStream.flush();
                                continue;

                            } else {
                                dataOutputStream.write(SU.hexStringToBytes(cmdChuanhaoError));
                                outputStream.flush();
                                receivedBytes.clear();
                                continue;
                            }
                        }


                        // Type 4 frames carry a progress byte at index 4 followed by samples; each
                        // valid one increments ecgCount, and a progress byte of 255 marks the end
                        // of the transfer.
                        if (receivedBytes.size() == receivedBytes.get(2) + 4 && receivedBytes.get(3) == 4) {
                            int checksum = receivedBytes.get(0);
                            int frameLength = receivedBytes.size();

                            for (int j = 1; j < frameLength - 1; j++) {
                                checksum = checksum ^ receivedBytes.get(j);
                            }

                            if (checksum == receivedBytes.get(frameLength - 1)) {
                                ecgCount++;
                                if (receivedBytes.get(4) != 255) {
                                    for (int j = 5; j < frameLength - 1; j++) {
                                        ecgDataList.add(receivedBytes.get(j));
                                    }
                                    //处理进度
                                    Message messagePr = handler.obtainMessage(10119);
                                    Bundle bundlePr = new Bundle();
                                    // The multiply and divide cancel, so progress equals the byte
                                    // itself (37 gives 3700 / 100 = 37); it is posted under
                                    // "progress" in message 10119.
                                    int progress = receivedBytes.get(4) * 100 / 100;
                                    bundlePr.putInt("progress", progress);
                                    messagePr.setData(bundlePr);
                                    handler.sendMessage(messagePr);
                                    receivedBytes.clear();
                                    dataOutputStream.write(SU.hexStringToBytes(cmdChuanhaoAck));
                                } else {
                                    // An end frame with no collected samples posts message 10111
                                    // and closes the socket without an acknowledgement.
                                    if (ecgDataList.isEmpty()) {
                                        Message message = handler.obtainMessage(10111);
                                        handler.sendMessage(message);
                                        inputStream.close();
                                        socket.close();
                                    } else {
                                        dataOutputStream.write(SU.hexStringToBytes(cmdChuanhaoAck));
                                        outputStream.flush();

                                        // Samples are joined with commas and the trailing comma is
                                        // cut, so [12, 40, 7] is posted as "12,40,7" under
                                        // Const.ECG_DATA.
                                        for (int i = 0; i < ecgDataList.size(); i++) {
                                            ecgBuffer.append(ecgDataList.get(i) + ",");
                                        }
                                        Message message = handler.obtainMessage(Const.MESSAGE_ECG_DATA);
                                        Bundle bundle = new Bundle();
                                        String result = ecgBuffer.toString();
                                        result = result.substring(0, result.length() - 1);
                                        bundle.putString(Const.ECG_DATA, result);
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                        inputStream.close();
                                        socket.close();
                                    }
                                    // The per-transfer counters and buffers are reset before
                                    // leaving the loop, so the next transfer starts from zero.
                                    ecgCount = 0;
                                    ecgDataList.clear();
                                    ecgBuffer.setLength(0);
                                    chuanhaoText = "";
                                    break;
                                }
                            } else {
                                dataOutputStream.write(SU.hexStringToBytes(cmdChuanhaoError));
                                receivedBytes.clear();
                            }
                            // Flushes both the acknowledgement and the error reply of a type-4
                            // frame; the end-of-transfer path leaves the loop before reaching it.
                            outputStream.flush();
                        } else if (receivedBytes.size() == receivedBytes.get(2) + 4) {
                            receivedBytes.clear();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        // Any exception, including the read failure that cancel causes, posts
                        // STATE_CONNECTED_LOST, waits one second and ends the loop; an interrupt
                        // during that wait also posts STATE_CONNECTED_FAIL.
                        CO.this.setState(Const.STATE_CONNECTED_LOST);
                        Thread.sleep(1000);

                    } catch (InterruptedException e1) {

                        e1.printStackTrace();
                        CO.this.setState(Const.STATE_CONNECTED_FAIL);
                    }
                    break;
                }

            }


            try {

                // Message 10112 is posted whenever the loop ends, whatever the cause, before the
                // streams and socket are closed if still connected.
                Message messagePr = handler.obtainMessage(10112);
                handler.sendMessage(messagePr);
                if (this.socket.isConnected()) {
                    dataOutputStream.close();
                    outputStream.close();
                    inputStream.close();
                    this.socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
