/*
 * Lets device tests observe a device from outside. A dynamic proxy stands in for any callback
 * interface and records each call, and the same object acts as the device's sender and records
 * each command. Both go into blocking queues because devices call back from their own reader
 * thread. next() and sent() take the oldest entry, waiting up to 5 s, and fail the test if nothing
 * arrives.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a device callback of any interface that records each call, and a sender that
 * records each command. Calls arrive on the reader thread; next() and sent() wait for them.
 */
public class Calls implements InvocationHandler, IOReaderSender {
    /**
     * Each entry holds the method name followed by the call's arguments.
     */
    final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
    /** Arguments of the call that next() returned last. */
    public Object[] args;

    /**
     * Returns a proxy for one interface; every method call on it is routed to invoke.
     */
    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] a) {
        // Object's own methods are answered here without recording anything: equals compares
        // identity, hashCode uses the identity hash, and toString returns "Calls".
        if (m.getDeclaringClass() == Object.class) {
            return m.getName().equals("equals") ? proxy == a[0]
                    : m.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "Calls";
        }
        // The argument array is null for no-argument methods, so such a call is stored as just its
        // name. For example, onStart() is stored as ["onStart"] and next() gives "onStart[]".
        Object[] call = new Object[a == null ? 1 : a.length + 1];
        call[0] = m.getName();
        if (a != null) System.arraycopy(a, 0, call, 1, a.length);
        calls.add(call);
        // Returning null only suits void or reference-returning methods; a primitive return type
        // would make the proxy throw when the null is unboxed.
        return null;
    }

    /** The next callback as name[arg, ...]. */
    public String next() throws InterruptedException {
        Object[] c = calls.poll(5, TimeUnit.SECONDS);
        assertNotNull("no callback within 5 s", c);
        // The raw arguments are kept so a test can inspect objects that toString does not show in
        // full, such as lists of data beans.
        args = Arrays.copyOfRange(c, 1, c.length);
        return c[0] + Arrays.toString(args);
    }

    /** The next command sent, as hex. */
    public String sent() throws InterruptedException {
        byte[] b = sent.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing sent within 5 s", b);
        return devices.Ble.hex(b);
    }

    @Override
    public int toRead(byte[] buffer) {
        // Reports no bytes read, so all of a device's input comes from toAdd.
        return 0;
    }

    @Override
    public void toSend(byte[] data) {
        // Commands are kept in the order they were sent, and sent() returns them oldest first.
        sent.add(data);
    }

    /**
     * Feeds the device the bytes, then starts it, so text readers that parse once the queue runs
     * empty see the whole burst.
     */
    public static <D extends HFBase> D feed(D device, byte[] data) {
        device.toAdd(data);
        device.toStart();
        return device;
    }

    public static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        // Only the low 8 bits of each int are kept, so values such as 0xEB become negative bytes.
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    public static byte[] ascii(String s) {
        // ISO-8859-1 maps each character from 0 to 255 to a single byte, so the array length
        // equals the string length.
        return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public static byte[] join(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
