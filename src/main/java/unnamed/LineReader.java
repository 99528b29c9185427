/*
 * Collects text from a device and reports one set of test values per report. run appends each byte
 * as one character. Once the queue is empty, the buffer is longer than 10 characters and the text
 * splits into at least 16 CRLF-separated lines, parseLines reads values at fixed line and word
 * positions. After that, run clears the buffer and calls toClearData.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

class LineReader extends DeviceDataThread {


    String logTag = LineReader.class.getSimpleName();
    LineDevice.LineListener listener;

    public LineReader(LineDevice.LineListener callback, IOReaderSender ioReaderSender){
        listener = callback;
        this.sender = ioReaderSender;
    }
    /**
     * collects text until the queue is drained and a complete report of at least 16 lines has arrived
     */
    @Override
    public void run(){
        super.run();
        StringBuilder mStringBuilder  = new StringBuilder("");
        while (!stopped) {
            if(paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if(getQueueSize() == 0) {
                // If the split yields fewer than 16 lines, the buffer is kept so that later bytes
                // can complete the report.
                if(mStringBuilder.length() > 10) {
                    String[] lines = mStringBuilder.toString().split("\r\n");
                    if(lines.length >= 16) {
                        parseLines(lines);
                        mStringBuilder.setLength(0);
                        toClearData();
                    }
                }
            }
            else{
                byte[] buffer = new byte[1];
                buffer[0] = (byte)takeByte();
                mStringBuilder.append(new String(buffer));
            }
        }
    }
    /**
     * analyses the report lines
     * @param lines the original lines which are sent by the line device.
     */
    private void parseLines(String[] lines)
    {
        if(paused)
            return;

        String uro = lines[5].split(" ")[9];
        String pro = lines[6].split(" ")[9];
        String glu = lines[8].split(" ")[8];
        String ket =  lines[11].split(" ")[9];
        String bil = lines[7].split(" ")[9];
        String bld = lines[13].split(" ")[9];
        String vc = lines[9].split(" ")[8];
        String sg = lines[10].split(" ")[10];
        String leu = lines[4].split(" ")[9];
        String nit = lines[12].split(" ")[9];
        String ph = lines[14].split(" ")[10];
        if(listener != null)
            listener.onRecord(uro, pro, glu,ket, bil, bld, vc, sg, leu, nit, ph);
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
