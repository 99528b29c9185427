/*
 * Formats values as two-digit uppercase hex, optionally separated by spaces, for the log.
 */
package unnamed;

/**
 * Hex text of received or sent bytes, for the log.
 */
class ByteArrayFormatter {

    static String format(int[] data, boolean spaced) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (spaced && i > 0) sb.append(' ');
            // The 0xFF mask keeps the low byte, so the byte -1 prints as FF.
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    static String format(byte[] data, boolean spaced) {
        int[] values = new int[data.length];
        // Widening keeps the sign, which the mask in the int version removes.
        for (int i = 0; i < data.length; i++) values[i] = data[i];
        return format(values, spaced);
    }
}
