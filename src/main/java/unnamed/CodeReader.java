/*
 * Turns a byte stream into code strings. run takes bytes one at a time into a buffer. Whenever the
 * queue is empty and the buffer holds at least five characters including a dot, run hands the text
 * to analyseToken and clears the buffer. analyseToken strips every 'C', trims the text and passes
 * it to the CodeListener given to the constructor. The loop ends when the inherited stopped flag
 * is set, and it idles while paused.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class CodeReader extends DeviceDataThread {
    /**
     * the class name of logCat
     */
    String logTag = CodeReader.class.getSimpleName();
    /**
     * listener of code data
     */
    CodeDevice.CodeListener listener;
    /**
     * constructor
     * @param callback listener of code data
     * @param ioReaderSender interface of writing data to communication device
     */
    public CodeReader(CodeDevice.CodeListener callback, IOReaderSender ioReaderSender){
        listener = callback;
        this.sender = ioReaderSender;
    }
    /**
     * collects characters until the queue is drained and a code containing a dot has arrived
     */
    @Override
    public void run(){
        super.run();
        StringBuilder mStringBuffer  = new StringBuilder("");
        while (!stopped) {
            // While paused, the loop sleeps one second per pass and takes no bytes.
            if(paused) {
                SystemClock.sleep(1000);
                continue;
            }
            // An empty queue marks the end of a burst. A buffer shorter than five characters, or
            // one with no dot, is kept so that later bytes are appended to it. While nothing is
            // queued and the buffer is incomplete, this branch repeats without sleeping.
            if(getQueueSize() == 0) {
                String result = mStringBuffer.toString();
                if(result.length() >= 5) {
                    if(result.contains("."))
                    {
                        analyseToken(result);
                        mStringBuffer.setLength(0);
                    }
                }
            }
            else{
                byte[] buffer = new byte[1];
                // Each byte is decoded on its own into a one-character String using the default
                // charset.
                buffer[0] =(byte)takeByte();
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

        // Example: "C123.4 " becomes "123.4". Every C anywhere in the text is removed, not only a
        // leading one.
        String temp = result.replace("C", "").trim();
        if(listener != null){
            listener.onCode(temp);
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
