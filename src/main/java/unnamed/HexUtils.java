/*
 * Hex helpers: toHexString delegates to ByteArrayFormatter, and hexToBinary expands hex text one
 * digit at a time.
 */
package unnamed;

/**
 * Hex helpers of the readers.
 */
class HexUtils {

    static String toHexString(int[] data, boolean spaced) {
        return ByteArrayFormatter.format(data, spaced);
    }

    /**
     * Each hex digit becomes exactly four binary digits, so "0E" gives "00001110".
     */
    static String hexToBinary(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i++) {
            String bits = Integer.toBinaryString(Character.digit(hex.charAt(i), 16));
            // toBinaryString drops leading zeros, so the padding restores four digits: 2 gives
            // "10", padded to "0010".
            sb.append("0000".substring(bits.length())).append(bits);
        }
        return sb.toString();
    }
}
