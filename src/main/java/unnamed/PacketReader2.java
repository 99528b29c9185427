/*
 * Splits a byte stream into fixed-length packets, decodes them and reports through a
 * ParsedDataListener. run collects bytes into a list. The first byte is a token that sets the
 * packet length, and once that many bytes are held the packet goes to parsePacket. parsePacket
 * dispatches on the token to test records, logo text, versions, charge, power, serial number,
 * device time or alarm state. The lookup methods map 3-bit levels to strings through rows 0 to 13
 * of the inherited urineScales table.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class PacketReader2 extends DeviceDataThread {
    String logTag = PacketReader2.class.getSimpleName();
    ParsedDataDevice.ParsedDataListener listener;
    /**
     * constructor of packet reader2 which is the parsed data.
     *
     * @param callback       listener of reading parsed data
     * @param ioReaderSender interface of writing data to communication device
     */
    public PacketReader2(ParsedDataDevice.ParsedDataListener callback, IOReaderSender ioReaderSender){
        listener = callback;
        this.sender = ioReaderSender;
    }
    /**
     * begin to receive parsed data
     */
    @Override
    public void run(){
        super.run();
        // size 0 means no token has been seen yet. Otherwise it holds the expected packet length,
        // counting the token.
        ArrayList<Integer> data = new ArrayList<>();
        int size = 0;
        while (!stopped) {
            if(paused) {
                SystemClock.sleep(1000);
                continue;
            }
            data.add(takeByte());
            // When size is 0, the list holds only the byte just added, because the list is always
            // cleared when size returns to 0.
            if(size == 0)
            {
                // the first byte of a packet determines its length
                int token = data.get(0);
                // Both sides are cast to byte, so only the low eight bits of the token are
                // compared.
                if((byte)token == (byte)0xE1)
                    size = 16;
                else if((byte) token == (byte)0xF1)
                    size = 10;
                else if((byte) token == (byte)0xF2)
                    size = 8;
                else if((byte)token == (byte)0xF3)
                    size = 3;
                else if((byte)token == (byte)0xF6)
                    size = 3;
                else if((byte) token == (byte)0xF8)
                    size = 10;
                else if((byte)token == (byte)0xF9)
                    size = 10;
                else if((byte)token == (byte)0xE3)
                    size = 3;
                else
                    data.clear(); // an unknown first byte is dropped
            }
            // Lengths include the token, so 0xE1 waits for 16 bytes in all and 0xF3 for 3. The
            // check runs after every byte, so a packet is parsed as soon as its last byte arrives.
            if(data.size() > 0)
            {
                if(size == data.size())
                {
                    // toArray yields boxed Integers, which parsePacket unboxes into an int array.
                    parsePacket(data.toArray());
                    data.clear();
                    size = 0;
                }
            }
        }
    }
    /**
     * analyse the data packet
     * @param packageData data in packet
     */
    private void parsePacket(Object[] packageData)
    {
        if(paused)
            return;

        int[] dataA = new int[packageData.length];
        for(int idx = 0; idx < packageData.length; idx++)
        {
            dataA[idx] = (Integer)packageData[idx];
        }
        DLog.e(logTag, ByteArrayFormatter.format(dataA, true));
        byte token = (byte)dataA[0];
        if(token == (byte)0xE1)
        {
            // In an E1 record, bytes 2-7 carry the date and time, and bytes 8-14 each hold two
            // 3-bit levels, low bits first. Example: byte 8 = 0x0A gives URO 2 and BLO 1.
            int TYPE = (dataA[1] >> 6) & 0x01;
            // The year byte holds an offset from 2000 in its low 7 bits.
            int YEAR = 2000 + (dataA[2] & 0x7F);
            int MON = dataA[3] & 0x0F;
            int DAY = dataA[4] & 0x1F;
            int HOA = dataA[5] & 0x1F;
            int MIN = dataA[6] & 0x3F;
            int SEC = dataA[7] & 0x3F;
            int URO = dataA[8] & 0x07;
            int BLO = (dataA[8] >> 3) & 0x07;
            int BIL = dataA[9] & 0x07;
            int KET = (dataA[9] >> 3) & 0x07;
            int GLU = dataA[10] & 0x07;
            int PRO = (dataA[10] >> 3) & 0x07;
            int PH = dataA[11] & 0x07;
            int NIT = (dataA[11] >> 3) & 0x07;
            int LEU = dataA[12] & 0x07;
            int SG = (dataA[12] >> 3) & 0x07;
            int VC = dataA[13] & 0x07;
            int MAL = (dataA[13] >> 3) & 0x07;
            int CR = dataA[14] & 0x07;
            int UCA = (dataA[14] >> 3) & 0x07;
            // Fields are printed without padding. The parse and format below pad them, so a month
            // of 5 becomes "05". If parsing fails, the exception is ignored and the unpadded text
            // is sent.
            String datetime = String.format("%d-%d-%d %d:%d:%d", YEAR, MON, DAY, HOA, MIN, SEC);
            if(listener != null) {
                // normalise the date to zero-padded form
                try {
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = s.parse(datetime);
                    datetime = s.format(date);
                } catch (Exception e){

                }
                // A MAL field of 7 marks a record without the three extra items, and it goes to
                // onShortRecord. If URO is also 7, the record is dropped with no callback. Any
                // other MAL sends the full record to onParsedRecord.
                if(MAL == 0x07) {
                    if(URO != 7)
                        listener.onShortRecord(datetime, lookupUro(URO), lookupPro(PRO), lookupGlu(GLU), lookupKet(KET), lookupBil(BIL), lookupBlo(BLO), lookupVc(VC), lookupSg(SG), lookupLeu(LEU), lookupNit(NIT), lookupPh(PH));
                }
                else
                    listener.onParsedRecord(datetime, lookupUro(URO), lookupPro(PRO), lookupGlu(GLU), lookupKet(KET), lookupBil(BIL), lookupBlo(BLO), lookupVc(VC), lookupSg(SG), lookupLeu(LEU), lookupNit(NIT), lookupPh(PH), lookupMal(MAL), lookupCr(CR), lookupUca(UCA));
            }
        }
        else if(token == (byte) 0xF1)
        {

            // Bytes 1-8 of the 10-byte packet form the logo text, decoded with the default
            // charset.
            byte[] data = new byte[]{(byte)dataA[1],(byte) dataA[2],(byte)dataA[3],(byte)dataA[4],(byte)dataA[5],(byte)dataA[6],(byte)dataA[7],(byte)dataA[8]};

            String indata = new String(data);
            if(listener != null)
                listener.onLogo(indata);

        }
        else if(token == (byte)0xF2)
        {
            // Each version is printed in reverse byte order after masking to 7 bits. For example,
            // bytes 3, 2 and 1 holding 1, 2 and 3 print "1.2.3".
            String hardwareVersion = String.format("%d.%d.%d", dataA[3] & 0x7F, dataA[2] & 0x7F, dataA[1] & 0x7F);
            String softwareVersion = String.format("%d.%d.%d", dataA[6] & 0x7F, dataA[5] & 0x7F, dataA[4] & 0x7F);
            if(listener != null)
                listener.onVersions(hardwareVersion, softwareVersion);
        }
        else if(token == (byte)0xF3)
        {
            boolean charge = false;
            // A zero byte reports charge as true, and any other value reports false.
            if(dataA[1] == 0)
                charge = true;
            else
                charge = false;
            if(listener != null)
                listener.onChargeState(charge);
        }
        else if(token == (byte)0xF6)
        {
            int percent = dataA[1];
            // A value above 100 means charging and is replaced by 0. For example, 101 gives (true,
            // 0), while 80 gives (false, 80).
            boolean charging = (percent > 100);
            // while charging no percentage is reported
            if(charging)
                percent = 0;
            if(listener != null)
                listener.onPowerState(charging, percent);
        }
        else if(token == (byte)0xF8)
        {
            // Byte 1 gives the serial length, clamped to the bytes that follow it. In a 10-byte
            // packet that is at most 8, so a length byte of 12 copies only 8 bytes, and a negative
            // count becomes 0.
            int size = Math.max(0, Math.min(dataA[1], dataA.length - 2));
            byte[] sn = new byte[size];
            for(int idx = 0; idx < size; idx++)
            {
                sn[idx] = (byte)dataA[idx + 2];
            }
            if(listener != null)
                listener.onSerialNumber(new String(sn).replaceAll("\ufffd","").replaceAll(" ", ""));
        }
        else if(token == (byte)0xF9)
        {
            // The time fields are raw bytes. Only the year byte is masked to 7 bits and offset
            // from 2000, and the result is sent unpadded.
            int y = dataA[1];
            int YEAR = 2000 + (y & 0x7F);
            int MON = dataA[2];
            int DAY = dataA[3];
            int HOA = dataA[4];
            int MIN = dataA[5];
            int SEC = dataA[6];
            int MS  = (dataA[8] << 7) | (dataA[7] & 0x7F);
            String datetime = String.format("%d-%d-%d %d:%d:%d", YEAR, MON, DAY, HOA, MIN, SEC);
            if(listener != null)
                listener.onDateTime(datetime);
        }
        else if(token == (byte) 0xE3)
        {
            boolean enable = false;
            // A zero byte reports the alarm as enabled, and any other value as disabled.
            if(dataA[1] == 0)
                enable = true;
            else
                enable = false;
            if(listener != null)
                listener.onAlarmState(enable);
        }
    }
    /**
     * look up level of URO
     * @param value data segment information of URO in packet
     * @return level of URO
     */
    String lookupUro(int value)
    {
        // The rows of urineScales follow the order URO, PRO, GLU, KET, BIL, BLO, VC, SG, LEU, NIT,
        // PH, MAL, CR, UCA, which matches the listener's argument order. parsePacket always passes
        // a masked 3-bit field, from 0 to 7.
        return urineScales[0][value];
    }

    /**
     * look up level of PRO
     * @param value data segment information of PRO in packet
     * @return level of PRO
     */
    String lookupPro(int value)
    {
        return urineScales[1][value];
    }
    /**
     * look up level of GLU
     * @param value data segment information of GLU in packet
     * @return level of GLU
     */
    String lookupGlu(int value)
    {
        return urineScales[2][value];
    }

    /**
     * look up level of KET
     * @param value data segment information of KET in packet
     * @return level of KET
     */
    String lookupKet(int value)
    {
        return urineScales[3][value];
    }
    /**
     * look up level of BIL
     * @param value data segment information of BIL in packet
     * @return level of BIL
     */
    String lookupBil(int value)
    {
        return urineScales[4][value];
    }

    /**
     * look up level of BLO
     * @param value data segment information of BLO in packet
     * @return level of BLO
     */
    String lookupBlo(int value)
    {
        return urineScales[5][value];
    }

    /**
     * look up level of VC
     * @param value data segment information of VC in packet
     * @return level of VC
     */
    String lookupVc(int value)
    {
        return urineScales[6][value];
    }

    /**
     * look up level of SG
     * @param value data segment information of SG in packet
     * @return level of SG
     */
    String lookupSg(int value)
    {
        return urineScales[7][value];
    }

    /**
     * look up level of LEU
     * @param value data segment information of LEU in packet
     * @return level of LEU
     */
    String lookupLeu(int value)
    {
        return urineScales[8][value];
    }

    /**
     * look up level of NIT
     * @param value data segment information of NIT in packet
     * @return  level of NIT
     */
    String lookupNit(int value)
    {
        return urineScales[9][value];
    }

    /**
     * look up level of PH
     * @param value data segment information of PH in packet
     * @return  level of PH
     */
    String lookupPh(int value)
    {
        return urineScales[10][value];
    }

    /**
     * look up level of MAL
     * @param value data segment information of MAL in packet
     * @return  level of MAL
     */
    String lookupMal(int value)
    {
        // parsePacket reads rows 11 to 13 only for full records, where MAL is not 7.
        return urineScales[11][value];
    }

    /**
     * look up level of CR
     * @param value data segment information of CR in packet
     * @return  level of CR
     */
    String lookupCr(int value)
    {
        return urineScales[12][value];
    }

    /**
     * look up level of UCA
     * @param value data segment information of UCA in packet
     * @return  level of UCA
     */
    String lookupUca(int value)
    {
        return urineScales[13][value];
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
