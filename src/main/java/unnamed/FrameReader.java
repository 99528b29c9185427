/*
 * Reads framed binary records from a device stream and reports them through a ReportListener. run
 * scans byte pairs for the header 0x93 0x8E, then reads a length byte and that many more bytes,
 * and passes the whole frame to parseFrame. parseFrame dispatches on the type byte at index 5:
 * detailed test results, device information, or a strip error. Type 0xEC is accepted and ignored.
 * Level strings come from the inherited urineScaleValues table, and error text comes from
 * describeStatusCode.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

class FrameReader extends DeviceDataThread {
    String logTag = FrameReader.class.getSimpleName();
    ReportDevice.ReportListener listener;
    /**
     * constructor of reading full record
     * @param callback listener of reading full record
     * @param ioReaderSender interface of writing data to communication device
     */
    public FrameReader(ReportDevice.ReportListener callback, IOReaderSender ioReaderSender){
        listener = callback;
        this.sender = ioReaderSender;
    }
    /**
     * searches for the frame header 0x93 0x8E and reads the following frame
     */
    @Override
    public void run(){
        super.run();
        // head1 starts at Integer.MAX_VALUE to mark that no byte is held yet. After the first read
        // it is never reset, so each later pass reads one new byte. After a matched frame, head1
        // still holds 0x93, so the next byte is tested at once as a second header byte.
        int head1 = Integer.MAX_VALUE, head2 = 0, packageLenght = 0;
        while (!stopped) {
            if(paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if(head1 == Integer.MAX_VALUE)
                head1 = takeByte();
            head2 = takeByte();
            // This is a sliding two-byte window. For input 0x12 0x93 0x8E, the first pass compares
            // 0x12,0x93 and shifts; the second pass compares 0x93,0x8E and matches.
            if(head1 == 0x93 && head2 == 0x8E)
            {
                packageLenght = takeByte();
                // The array holds the two header bytes, the length byte and then packageLenght
                // more bytes. A length of 20 gives 23 entries, with the frame body at indices 3 to
                // 22.
                int[] packageData = new int[packageLenght + 3];
                packageData[0] = head1;
                packageData[1] = head2;
                packageData[2] = packageLenght;
                packageData[3] = takeByte();
                packageData[4] = takeByte();
                for(int idx = 5; idx < packageData.length; idx++)
                {
                    packageData[idx] = takeByte();
                }
                parseFrame(packageData);
            }
            else {
                head1 = head2;
            }
        }
    }
    /**
     * analyse the data frame
     * @param packageData  data in frame
     */
    private void parseFrame(int[] packageData)
    {
        DLog.e(logTag, ByteArrayFormatter.format(packageData, true));
        if(paused)
            return;

        // Index 5 is the third byte after the length byte, and it selects the record type.
        int packageType = packageData[5];
        if(packageType == 0x04)//detail
        {
            //no
            int leNo = ((packageData[6] << 8) | packageData[7]) & 0x3FF;
            String no = String.format("%d", leNo);
            // The result count keeps the low 14 bits of bytes 8-9. The raw bytes 8 and 9 are
            // tested again below to decide whether extra results are present.
            int resultCount = ((packageData[8] << 8) | packageData[9]) & 0x3FFF;
            String resultCountS = String.format("%d", resultCount);
            // The date is packed with the year in bits 0-6, the month in bits 7-10 and the day in
            // bits 11-15. Example: 0x2A8A gives year 10, month (0x2A8A>>7)&0xF = 5 and day
            // 0x2A8A>>11 = 5.
            int date = (packageData[10] << 8) | packageData[11];
            int year = date & 0x7F;
            int mon = (date >> 7) & 0x0F;
            int day = (date >> 11) & 0x1F;
            // In this word, bits 0-4 hold the hour and bits 5-10 the minute. Bits 11-13 carry the
            // LEU level, which is read below.
            int time = (packageData[12] << 8) | packageData[13];
            int min = (time >> 5) & 0x3F;
            int hour = time & 0x1F;

            String time_ = String.format("%d-%d-%d-%d-%d", year, mon, day, hour, min);
            int leu = (time >> 11) & 0x07;
            String leuValue = urineScaleValues[0][leu];
            // Blood, pH, PRO, UBG and NIT are packed in 3-bit fields from bit 12 downward. Each
            // field picks a column in its own row of urineScaleValues. For example, 0x1000 gives
            // blood level 1 and 0 for the others.
            int results1 = (packageData[14] << 8) | packageData[15];
            int blood = (results1 >> 12) & 0x07;
            String bloodValue = urineScaleValues[5][blood];
            int ph = (results1 >> 9) & 0x07;
            String phValue = urineScaleValues[4][ph];
            int pro = (results1 >> 6) & 0x07;
            String proValue = urineScaleValues[3][pro];
            int ubg = (results1 >> 3) & 0x07;
            String ubgValue = urineScaleValues[2][ubg];
            int nit = results1 & 0x07;
            String nitValue = urineScaleValues[1][nit];
            // Bit 15 is the PF flag, reported as "0" or "1". VC, GLU, BLLU, KET and SG follow in
            // 3-bit fields, from bit 12 downward.
            int results2 = (packageData[16] << 8) | packageData[17];
            int pf  = (results2 >> 15) & 0x01;
            String pfValue = String.format("%d", pf);
            int vc = (results2 >> 12) & 0x07;
            String vcValue = urineScaleValues[10][vc];
            int glu = (results2 >> 9) & 0x07;
            String gluValue = urineScaleValues[9][glu];
            int bllu = (results2 >> 6) & 0x07;
            String blluValue = urineScaleValues[8][bllu];
            int ket = (results2 >> 3) & 0x07;
            String ketValue = urineScaleValues[7][ket];
            int sg = results2 & 0x07;
            String sgValue = urineScaleValues[6][sg];
            // The three extra results default to empty strings. Only the marker 0x3F 0xFF in bytes
            // 8-9 makes them read from bytes 18-19. The marker 0x07 0xFF, or any other value,
            // leaves them empty.
            String creValue = "";
            String caValue = "";
            String maValue = "";
            if(packageData[8] == 0x07 && packageData[9] == 0xFF)
            {
                creValue = "";
                caValue = "";
                maValue = "";
            }
            else if(packageData[8] == 0x3F && packageData[9] == 0xFF)
            {
                int results3 = (packageData[18] << 8) | packageData[19];
                int cre = (results3 >> 6) & 0x07;
                creValue = urineScaleValues[13][cre];
                int ca = (results3 >> 3) & 0x07;
                caValue = urineScaleValues[12][ca];
                int ma = results3 & 0x07;
                maValue = urineScaleValues[11][ma];
            }
            // Listener calls in parseFrame have no null check, so the callback passed to the
            // constructor must not be null.
            listener.onFullRecord(no, resultCountS, time_, leuValue, bloodValue, phValue, proValue, ubgValue, nitValue, pfValue, vcValue, gluValue, blluValue, ketValue, sgValue, creValue, caValue, maValue);
        }
        else if(packageType == 0xEC)//key
        {

        }
        else if(packageType == 0x01)//device info
        {
            // The serial number is built big-endian from bytes 6-10 in a long, so all five bytes
            // fit. For example, 0x00 0x00 0x01 0x02 0x03 gives 66051.
            long sn = packageData[6];
            sn = (sn << 8) | packageData[7];
            sn = (sn << 8) | packageData[8];
            sn = (sn << 8) | packageData[9];
            sn = (sn << 8) | packageData[10];
            // The raw byte becomes a float, so 12 is reported as "12.0".
            float version = packageData[11];
            String uiTestCount = "";
            // Bytes 12, 13 and 15 are matched against fixed codes. An unmatched code in byte 12 or
            // 15 leaves its label empty. The labels here name 11, 12 or 14 items.
            if(packageData[12] == 0x0B)
                uiTestCount = "11项";
            else if(packageData[12] == 0x0C)
                uiTestCount = "12项";
            else if(packageData[12] == 0x0E)
                uiTestCount = "14项";
            boolean mute = false;
            // A zero byte 13 gives true, and any other value gives false. The value is passed as
            // enableVoice.
            if(packageData[13] == 0)
                mute = true;
            else
                mute = false;
            String uiType = "";
            if(packageData[15] == 0x21)
                uiType = "Ui-10A";
            else if(packageData[15] == 0x25)
                uiType = "Ui-10A Plus";
            else if(packageData[15] == 0x11)
                uiType = "Ui-10B";
            else if(packageData[15] == 0x15)
                uiType = "Ui-10B Plus";
            else if(packageData[15] == 0x09)
                uiType = "Ui-10C";
            else if(packageData[15] == 0x0D)
                uiType = "Ui-10C Plus";
            // The three bytes are printed without padding; for example, 10, 2 and 7 give "10-2-7".
            String date = String.format("%d-%d-%d", packageData[16], packageData[17], packageData[18]);
            listener.onDeviceInfo(String.valueOf(sn), String.valueOf(version), uiTestCount, mute, uiType, date);
        }
        else if(packageType == 0x07)//Strip error
        {
            // A strip error carries one code in byte 6, and describeStatusCode supplies the text
            // sent with it.
            int error = packageData[6];
            String errorInfo = describeStatusCode(error);

            listener.onError(error, errorInfo);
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
