/*
 * Buffers every byte until the last six are 0D 0A 0D 0A 0D 0A, then turns the buffer into text,
 * splits it on CRLF and reports seven fields. run() does the buffering and boundary check,
 * emitFrame converts bytes to text, and parseFields extracts the fields. The buffer is emptied
 * after each record whether or not it parsed.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.DLog;
import com.galdadex.library.IOReaderSender;

import java.util.ArrayList;
import java.util.List;

class ProfileRecordReader extends DeviceDataThread {
    String tag = ProfileRecordReader.class.getSimpleName();
    ProfileDevice.ProfileCallback callback;

    public ProfileRecordReader(ProfileDevice.ProfileCallback callback, IOReaderSender ioReaderSender) {
        this.callback = callback;
        sender = ioReaderSender;
    }


    @Override
    public void run() {
        super.run();
        List<Integer> datas = new ArrayList<>();
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            datas.add(takeByte());
            // The tail check needs six bytes. Each new byte is compared together with the five
            // before it, so the terminator is found as soon as it completes.
            if (datas.size() < 6) {
                continue;
            }
            int value1 = datas.get(datas.size() - 6);
            int value2 = datas.get(datas.size() - 5);
            int value3 = datas.get(datas.size() - 4);
            int value4 = datas.get(datas.size() - 3);
            int value5 = datas.get(datas.size() - 2);
            int value6 = datas.get(datas.size() - 1);
            DLog.e(tag, String.format("value1:%02x value2:%02x value3:%02x value4:%02x value5:%02x value6:%02x",
                            value1
                            , value2
                            , value3
                            , value4
                            , value5
                            , value6
                    )
            );
            if (!(value1 == 0x0d && value2 == 0x0a && value3 == 0x0d && value4 == 0x0a && value5 == 0x0d && value6 == 0x0a)) {
                continue;
            }
            DLog.e(tag, "找到了 0d 0a 0d 0a 0d 0a");
            emitFrame(datas);
            datas.clear();
        }
    }

    private void emitFrame(List<Integer> datas) {
        byte[] data = new byte[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            data[i] = datas.get(i).byteValue();
        }
        // The bytes are decoded with the platform default charset, and split drops the trailing
        // empty strings left by the terminator.
        String[] fields=new String(data).split("\r\n");
        parseFields(fields);
    }

    private void parseFields(String[] data) {
        if (paused) return;
        try {
            String date= data[0];
            // Only the piece between the first and second colon is kept, so a value containing a
            // colon is cut short.
            String id=data[1].split(":")[1].trim();
            String chol=data[2].split(":")[1].trim();
            String hdl=data[3].split(":")[1].trim();
            String trig=data[4].split(":")[1].trim();
            String cholhdl=data[5].split(":")[1].trim();
            String ldl=data[6].split(":")[1].trim();
            if (callback != null) {
                // Reached only when all seven lines parsed without an exception.
                callback.onProfile(date,id, chol, hdl, trig, cholhdl, ldl);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
