/*
 * Turns a byte stream into four-character tokens. run appends each byte as a character. When the
 * queue is empty and the buffer holds at least four characters including a dot, analyseToken logs
 * the text and reports its first four characters to the TokenListener, and the buffer is cleared.
 * The loop ends when the inherited stopped flag is set, and it sleeps a second per pass while
 * paused.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class TokenReader extends DeviceDataThread {
    /**
     * the class name of logCat
     */
    String logTag = TokenReader.class.getSimpleName();
    /**
     * listener of token data
     */
    TokenDevice.TokenListener listener;
    /**
     * the constructor
     * @param callback the listener of token data
     * @param ioReaderSender the interface of writing data to communication device
     */
    public TokenReader(TokenDevice.TokenListener callback, IOReaderSender ioReaderSender){
        listener = callback;
        this.sender = ioReaderSender;
    }
    /**
     * collects characters until the queue is drained and a token containing a dot has arrived
     */
    @Override
    public void run(){
        super.run();
        StringBuilder mStringBuffer  = new StringBuilder("");
        while (!stopped) {
            if(paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if(getQueueSize() == 0) {
                String result = mStringBuffer.toString();
                // Example: "12.3" qualifies, while "123" waits for more input even when the queue
                // is empty.
                if(result.length() >= 4) {
                    if(result.contains("."))
                    {
                        analyseToken(result);
                        mStringBuffer.setLength(0);
                    }
                }
            }
            else{
                byte[] buffer = new byte[1];
                buffer[0] =(byte)takeByte();
                // Each byte is decoded on its own into one character using the default charset.
                mStringBuffer.append(new String(buffer));
            }
        }
    }
    /**
     * analyses token
     * @param result the original token string
     */
    private void analyseToken(String result) {
        DLog.e(logTag, "analyseToken: " + result);
        // If a pause begins after the text is complete, the text is lost, because run clears the
        // buffer after this call either way.
        if(paused)
            return;

        if(listener != null){
            // The caller guarantees at least four characters, so substring cannot fail. For
            // "12.34" the token is "12.3", and everything after the fourth character is dropped.
            listener.onToken(result.substring(0,4));
        }

    }
    /**
     * Stops reading data
     *
     */
    @Override
    public void toStop(){
        super.toStop();
    }
}
