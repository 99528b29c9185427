/*
 * Simulates classic Bluetooth devices through Robolectric shadows. add parses a reply script into
 * an Spp and registers it by address in the static devices map, which Adapter, Device and Socket
 * all read. Device handles pin pairing and hands out RFCOMM sockets tied to the Spp. Socket passes
 * each app write to answer and queues the reply in its Feed, where the app reads it. Each Spp's
 * lock guards its written log and its links; Adapter.reset clears the static state between tests.
 */
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for classic-Bluetooth (SPP) devices, played through Robolectric's Bluetooth shadows
 * (use with @Config(shadows = {Spp.Adapter.class, Spp.Device.class, Spp.Socket.class})).
 * add(name, address, file, pin) puts a device in range: discovery finds it (ACTION_FOUND). With
 * no pin it is bonded; with a pin, createBond asks for pairing (PAIRING_REQUEST) and setPin with
 * that pin bonds it (ACTION_BOND_STATE_CHANGED, BOND_BONDED). Its RFCOMM sockets connect; each
 * write of the app is one command, kept for written(address), and answered from the file: lines
 * "REQUEST > REPLY" in hex (spaces free, '#' starts a comment); a command that begins with REQUEST
 * gets REPLY, lines with the same REQUEST answer in turn and the last one repeats; a line with no
 * REQUEST is sent as soon as a link connects. Turning the adapter off drops every link.
 */
public class Spp {
    /**
     * Devices by address, in insertion order, which is the order discovery reports them. A second
     * add with the same address replaces the entry.
     */
    private static final Map<String, Spp> devices = new LinkedHashMap<>();
    /**
     * Holds every bonded device; bond hands the shadow adapter a copy of it.
     */
    private static final Set<BluetoothDevice> bonded = new HashSet<>();

    private final BluetoothDevice device;
    private final String pin;
    /**
     * Replies per upper-cased REQUEST, in order of first appearance. That order decides the winner
     * when several REQUESTs are prefixes of one command. The empty key holds the lines sent on
     * connect.
     */
    private final Map<String, List<byte[]>> replies = new LinkedHashMap<>();
    /**
     * Log of every command from all links of this device, guarded by this object's lock.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * Open sockets of this device, guarded by this object's lock; disable drops them all.
     */
    private final List<Socket> links = new ArrayList<>();
    /**
     * True while a pin pairing started by createBond is waiting for setPin.
     */
    private boolean pairing;

    private Spp(BluetoothDevice device, String pin, String file) throws IOException {
        this.device = device;
        this.pin = pin;
        for (String line : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).split("\n")) {
            // Removes comments, then every whitespace character, so "AA 01 > 0B 0C" becomes
            // "AA01>0B0C".
            line = line.replaceAll("#.*", "").replaceAll("\\s", "");
            if (line.isEmpty()) continue;
            String[] rule = line.split(">", -1);
            // Only the REQUEST is upper-cased; the reply's hex is read in either case.
            replies.computeIfAbsent(rule[0].toUpperCase(), k -> new ArrayList<>()).add(Ble.hex(rule[1]));
        }
    }

    /** Puts a device in range; returns its address. */
    public static String add(String name, String address, String file, String pin) throws IOException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        // An empty pin counts as no pin.
        Spp spp = new Spp(device, pin == null || pin.isEmpty() ? null : pin, file);
        devices.put(address, spp);
        // Without a pin the device starts bonded and joins the bonded set. With a pin it starts
        // unbonded until setPin succeeds.
        shadow.setBondState(spp.pin == null ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        if (spp.pin == null) bond(device);
        return address;
    }

    /** Every byte the app wrote to the device at this address, in order. */
    public static byte[] written(String address) {
        Spp spp = devices.get(address);
        // Takes the same lock answer holds, so a snapshot never catches a command half-written.
        synchronized (spp) {
            return spp.written.toByteArray();
        }
    }

    private static void bond(BluetoothDevice device) {
        bonded.add(device);
        // Passes a copy, so the adapter never shares the static set.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(bonded));
    }

    private static void broadcast(String action, BluetoothDevice device) {
        // Name and bond state are read when the intent is built, so ACTION_BOND_STATE_CHANGED
        // carries the state setPin has just set.
        Intent intent = new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, device.getName())
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, device.getBondState());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** The reply to one command: the first REQUEST it begins with, its next turn. */
    private synchronized byte[] answer(byte[] command, Map<String, Integer> turns) throws IOException {
        // Every command is logged, even one that gets no reply.
        written.write(command);
        String cmd = Ble.hex(command);
        for (Map.Entry<String, List<byte[]>> e : replies.entrySet()) {
            // Empty REQUEST lines are connect greetings and never answer a command.
            if (e.getKey().isEmpty() || !cmd.startsWith(e.getKey())) continue;
            // turns belongs to one socket, so each link counts separately. merge returns the new
            // count, and subtracting 1 gives a zero-based turn. With "AA" replies 01 then 02,
            // three AA commands get 01, 02, 02, because the last reply repeats.
            int turn = turns.merge(e.getKey(), 1, Integer::sum) - 1;
            return e.getValue().get(Math.min(turn, e.getValue().size() - 1));
        }
        // With no matching REQUEST the reply is empty and adds nothing to the feed.
        return new byte[0];
    }

    /** Discovery finds the devices in range, and does not start while off; turning off drops their links. */
    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean startDiscovery() {
            // While the adapter is off, discovery neither starts nor finds anything.
            if (!isEnabled()) return false;
            boolean started = super.startDiscovery();
            // ACTION_FOUND is broadcast at once for every added device, in add order.
            for (Spp spp : devices.values()) broadcast(BluetoothDevice.ACTION_FOUND, spp.device);
            return started;
        }

        @Implementation
        @Override
        protected boolean disable() {
            boolean off = super.disable();
            for (Spp spp : devices.values()) {
                // Iterates a copy because drop removes the socket from spp.links.
                for (Socket link : new ArrayList<>(spp.links)) link.drop();
            }
            return off;
        }

        /**
         * Robolectric calls this between tests, so no test sees another test's devices or bonds.
         */
        @Resetter
        public static void reset() {
            ShadowBluetoothAdapter.reset();
            devices.clear();
            bonded.clear();
        }
    }

    /** Pairing with a pin, and RFCOMM sockets that reach the device. */
    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject private BluetoothDevice real;

        /**
         * Returns null for an address never passed to add; every method then falls back to the
         * plain shadow.
         */
        private Spp spp() {
            return devices.get(real.getAddress());
        }

        @Implementation
        @Override
        protected boolean createBond() {
            Spp spp = spp();
            if (spp == null || spp.pin == null) return super.createBond();
            // A repeated call while pairing, or a call on a bonded device, sends no second
            // request.
            if (getBondState() != BluetoothDevice.BOND_BONDED && !spp.pairing) {
                spp.pairing = true;
                setBondState(BluetoothDevice.BOND_BONDING);
                broadcast("android.bluetooth.device.action.PAIRING_REQUEST", real);
            }
            // Reports success whether pairing has just started or was not needed.
            return true;
        }

        @Implementation
        @Override
        protected boolean setPin(byte[] pin) {
            super.setPin(pin);
            Spp spp = spp();
            // A pin is judged only during pairing; otherwise the call has no effect beyond super.
            if (spp == null || !spp.pairing) return true;
            // Pairing ends either way, so after a wrong pin a new createBond is needed to retry.
            spp.pairing = false;
            // Reads the pin bytes as UTF-8 text. With pin "1234", "0000" leaves the device
            // BOND_NONE and "1234" bonds it.
            boolean right = spp.pin.equals(new String(pin, StandardCharsets.UTF_8));
            setBondState(right ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
            if (right) bond(real);
            broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, real);
            return true;
        }

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            return socket();
        }

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            return socket();
        }

        private BluetoothSocket socket() {
            // The new socket gets this Socket shadow, tied to this device's Spp. Secure and
            // insecure calls both end here, and the UUID is ignored.
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ((Socket) Shadow.extract(socket)).spp = spp();
            return socket;
        }
    }

    /** A link to a device in range: its input is the device's replies. */
    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        private Spp spp;
        private final Feed in = new Feed();
        /**
         * Turn counts for this link only, so a new connection starts each REQUEST's replies from
         * the first again.
         */
        private final Map<String, Integer> turns = new HashMap<>();
        private final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // A single byte written alone is one whole command.
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writing after the link has dropped fails.
                if (in.closed) throw new IOException("socket closed");
                // One write call is one command. The reply is queued before write returns, so the
                // app can read it immediately.
                in.put(spp.answer(Arrays.copyOfRange(b, off, off + len), turns));
            }
        };

        @Implementation
        @Override
        protected void connect() throws IOException {
            // super.connect runs first; links and greetings apply only to sockets of an added
            // device.
            super.connect();
            if (spp != null) {
                synchronized (spp) {
                    spp.links.add(this);
                    // Every empty-REQUEST reply is queued on each connect, in file order, before
                    // any command.
                    for (byte[] hello : spp.replies.getOrDefault("", new ArrayList<>())) in.put(hello);
                }
            }
        }

        @Implementation
        @Override
        protected InputStream getInputStream() {
            // Sockets of unknown devices keep the plain shadow's streams.
            return spp == null ? super.getInputStream() : in;
        }

        @Implementation
        @Override
        protected OutputStream getOutputStream() {
            return spp == null ? super.getOutputStream() : out;
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            super.close();
            // drop closes the feed and removes the link from its device.
            if (spp != null) drop();
        }

        void drop() {
            // Closing the feed discards unread bytes and wakes a blocked read, which then fails.
            in.close();
            synchronized (spp) {
                spp.links.remove(this);
            }
        }
    }

    /** Bytes waiting to be read; read blocks until some come or the link drops. */
    static class Feed extends InputStream {
        private final ArrayDeque<Byte> bytes = new ArrayDeque<>();
        /**
         * Volatile because out.write reads it without this lock.
         */
        volatile boolean closed;

        synchronized void put(byte[] b) {
            for (byte x : b) bytes.add(x);
            // Wakes any reader waiting in read.
            notifyAll();
        }

        @Override
        public synchronized int read() throws IOException {
            while (bytes.isEmpty()) {
                // A closed, empty feed fails instead of waiting.
                if (closed) throw new IOException("socket closed");
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt while waiting ends the read with InterruptedIOException.
                    throw new InterruptedIOException();
                }
            }
            // & 0xFF maps the signed byte to 0..255, so (byte) 0xFF reads as 255 and not as -1,
            // which would mean end of stream.
            return bytes.poll() & 0xFF;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) return 0;
            b[off] = (byte) read();
            // Blocks only for the first byte, then takes what is already queued without waiting.
            // With 3 bytes queued and len 8 it returns 3.
            int n = 1;
            while (n < len && !bytes.isEmpty()) b[off + n++] = bytes.poll();
            return n;
        }

        @Override
        public synchronized int available() {
            return bytes.size();
        }

        @Override
        public synchronized void close() {
            closed = true;
            bytes.clear();
            notifyAll();
        }
    }
}
