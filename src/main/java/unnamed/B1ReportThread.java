/*
 * Reads a comma-separated text protocol from the device. Bytes are gathered until a CR LF pair,
 * the finished line is split on commas, and the first field chooses how it is handled. An
 * IP-settings line is stored in the network fields and answered with a type 1 reply. A report line
 * is acknowledged at once with a type 2 reply, its fields are logged, and the callback fires only
 * for the last record of a batch. Both replies reuse the stored network fields, so a report that
 * arrives before any IP-settings line echoes them as the text "null".
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class B1ReportThread extends DeviceDataThread {

    String tag = B1ReportThread.class.getSimpleName();
    /**
     * Receives the twelve report fields, and only for the record whose position equals the batch
     * total.
     */
    SppDeviceHandler.ResultCallback reportCallback;

    // data
    String ipAddress = null;
    String subnetMask = null;
    String gateway = null;
    String serverPort = null;
    /**
     * mode and the three values below are only sent inside the type 1 reply; nothing in this class
     * changes them from these defaults.
     */
    int mode = 0;

    int minValue = 23;
    int maxValue = 175;
    int limit = 80;

    // constructor
    public B1ReportThread(SppDeviceHandler.ResultCallback reportCallback, IOReaderSender sender) {
        this.reportCallback = reportCallback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        // Holds every byte since the last CR LF. It is cleared only after a complete line is
        // decoded, so a pause keeps a half-received line until reading resumes.
        List<Integer> datas = new ArrayList<>();
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }

            datas.add(takeByte());

            // Only the last two bytes are checked as each one arrives, so a line ends at the first
            // CR LF pair, and a lone CR or LF stays inside the line.
            if (datas.size() >= 2) {
                int token1 = datas.get(datas.size() - 2);
                int token2 = datas.get(datas.size() - 1);
                if (token1 == '\r' && token2 == '\n') {

                    DLog.e(tag, "找到了 0d 0a");

                    decodeLine(datas);

                    datas.clear();
                }
            }
        }
    }

    /**
     * 一行完整的数据
     */
    private void decodeLine(final List<Integer> datas) {
        byte[] data = new byte[datas.size()];

        for (int i = 0; i < datas.size(); i++) {
            data[i] = datas.get(i).byteValue();
        }

        // Drops the trailing CR LF, so the six bytes "#a,1\r\n" decode to the four characters
        // "#a,1". The platform default charset is used.
        String line = new String(data, 0, data.length - 2);

        parsePackage(line);
    }

    /**
     * 解析
     */
    private void parsePackage(String line) {
        // A line that completes while paused is discarded, not queued.
        if (paused) return;

        String[] args = line.split(",");

        String header = args[0];

        if ("#db_sk_b1_ip".equals(header)) {

            DLog.e(tag, "type: #db_sk_b1_ip: " + line);

            ipAddress = args[1];
            subnetMask = args[2];
            gateway = args[3];
            serverPort = args[4];

            sendCommand(1);
        } else if ("#db_sk_report_info_b1".equals(header)) {

            DLog.e(tag, "type: #db_sk_report_info_b1: " + line);

            // The acknowledgement goes out before any report field is read.
            sendCommand(2);

            // Fields 1 to 5 of a report line are not read here; fields 6 and 7 are the batch total
            // and this record's position, parsed as integers.
            int total = Integer.valueOf(args[6]);
            int currunt = Integer.valueOf(args[7]);
            String dateStr = args[8];
            String sex = args[9];
            String age = args[10];
            String height = args[11];
            String weight = args[12];

            String PEF = args[13];
            String FEV1 = args[14];
            String FVC = args[15];
            String MEF75 = args[16];
            String MEF50 = args[17];
            String MEF25 = args[18];
            String MMEF = args[19];

            DLog.e(tag, "total: " + total);
            DLog.e(tag, "currunt: " + currunt);
            DLog.e(tag, "dateStr: " + dateStr);
            DLog.e(tag, "sex: " + sex);
            DLog.e(tag, "age: " + age);
            DLog.e(tag, "height: " + height);
            DLog.e(tag, "weight: " + weight);
            DLog.e(tag, "PEF: " + PEF);
            DLog.e(tag, "FEV1: " + FEV1);
            DLog.e(tag, "FVC: " + FVC);
            DLog.e(tag, "MEF75: " + MEF75);
            DLog.e(tag, "MEF50: " + MEF50);
            DLog.e(tag, "MEF25: " + MEF25);
            DLog.e(tag, "MMEF: " + MMEF);

            // With a total of 3, records 1 and 2 are only logged and acknowledged; only record 3
            // reaches the callback.
            if (total == currunt) {
                // 当前次数
                if (this.reportCallback != null)
                    this.reportCallback.onResult(dateStr, sex, age, height, weight, PEF, FEV1, FVC, MEF75, MEF50, MEF25, MMEF);
            }
        }
    }


    /**
     * 1: 回复 #db_sk_b1_ip
     * 2: 回复 #db_sk_report_info_b1
     */
    private void sendCommand(int typeCommand) {
        String commad = "";

        // Type 1 echoes the four stored network fields, then fixed values, the four settings
        // fields, and the current time as yyyy-MM-dd HH:mm:ss.
        if (1 == typeCommand) {
            commad = "#db_sk_b1_ip," + ipAddress + "," + subnetMask + "," + gateway + "," + serverPort + ",20,1,234,1.23,1.24,0.01,-0.01,0.01," + mode + "," + minValue + "," + maxValue + "," + limit + ",0," + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis()))) + ",0,da";
        }

        if (2 == typeCommand) {
            // Type 2 echoes the same four network fields followed by fixed values; any other type
            // number sends an empty string.
            commad = "#db_sk_report_info_b1," + ipAddress + "," + subnetMask + "," + gateway + "," + serverPort + ",11,1,0,0,0,0,da";
        }

        DLog.e(tag, "toWrite: " + commad);

        super.sendCommandText(commad);
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
