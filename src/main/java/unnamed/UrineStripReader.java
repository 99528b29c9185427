/*
 * Collects a text report of eleven urine test strips from the byte queue and passes each strip's
 * result to the callback. run appends bytes as text. Once the queue is empty and at least eleven
 * CRLF-separated lines have arrived, parseStrips picks out each strip's line and takes its result
 * field, and the buffer is cleared.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

//尿检
class UrineStripReader extends DeviceDataThread {
    String logTag = UrineStripReader.class.getSimpleName();
    ThreadPool.UrineCallback callback;

    public UrineStripReader(ThreadPool.UrineCallback callback, IOReaderSender sender) {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run() {
        super.run();
        StringBuilder mStringBuffer = new StringBuilder("");
        while (!stopped) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            if (getQueueSize() == 0) {
                // Ten characters or fewer, or fewer than 11 lines, mean the report is still
                // arriving, so the buffer is kept for a later pass.
                if (mStringBuffer.length() > 10){
                    // 返回内容由URO,PRO,GLU,KET,BIL,BLD,Vc,SG,WBC,NIT,pH，十一项试纸组成，以回车换行键为分隔符
                    String[] contents = mStringBuffer.toString().split("\r\n");
                    if (contents.length >=11){//以回车换行键为分隔符, 至少11行
                        parseStrips(contents);
                        mStringBuffer.setLength(0);
                        toClearData();
                    }
                }
            }else {//缓冲区未清空
                char iData = (char)takeByte();
                // Each byte is decoded alone with the default charset and any replacement
                // character is removed, so a byte that does not decode by itself is dropped.
                byte[] iDatas = new byte[] {(byte)iData};
                String value = new String(iDatas);
                String dataStr = value.toString().replaceAll("\uFFFD", "");
                mStringBuffer.append(dataStr);
            }
        }
    }

    //解析尿检试纸数据
    void parseStrips(String[] contents){
        if (paused)
            return;
        // 返回内容由URO,PRO,GLU,KET,BIL,BLD,Vc,SG,WBC,NIT,pH，十一项试纸组成
        // 未收到对应行时使用以下默认值
        String URO = "URO  Normal     ";
        String PRO = "PRO  -         0g/L ";
        String GLU = "GLU  -      0mmol/L ";
        String KET = "KET  -      0mmol/L ";
        String BIL = "BIL  -      0umol/L  ";
        String BLD = "BLD  -     0Cell/uL  ";
        String VC = "*Vc   +3   5.6mmol/L  ";
        String SG = "SG   1.030  ";
        String LEU = "WBC  -     0Cell/uL";
        String NIT = "NIT  -       ";
        String PH = "pH   5.0     ";
        // Each line goes to the first tag it contains, checked in the order shown, and a later
        // line with the same tag overwrites an earlier one. The WBC line is stored in LEU.
        for (int i = 0; i < contents.length; i++) {
            if (contents[i].contains("URO")){
                URO = contents[i].trim();
            }else if (contents[i].contains("PRO")){
                PRO = contents[i].trim();
            }else if (contents[i].contains("GLU")){
                GLU = contents[i].trim();
            }else if (contents[i].contains("KET")){
                KET = contents[i].trim();
            }else if (contents[i].contains("BIL")){
                BIL = contents[i].trim();
            }else if (contents[i].contains("BLD")){
                BLD = contents[i].trim();
            }else if (contents[i].contains("Vc")){
                VC = contents[i].trim();
            }else if (contents[i].contains("SG")){
                SG = contents[i].trim();
            }else if (contents[i].contains("WBC")){
                LEU = contents[i].trim();
            }else if (contents[i].contains("NIT")){
                NIT = contents[i].trim();
            }else if (contents[i].contains("pH")){
                PH = contents[i].trim();
            }
        }
        // split("  ")[1] keeps the text between the first and second double space, so each tag
        // needs a double space after it. E.g. "GLU  -      0mmol/L" gives "-", and "SG   1.030"
        // gives " 1.030" with a leading space.
        URO=URO.trim().split("  ")[1];
        PRO=PRO.trim().split("  ")[1];
        GLU=GLU.trim().split("  ")[1];
        KET=KET.trim().split("  ")[1];
        BIL=BIL.trim().split("  ")[1];
        BLD=BLD.trim().split("  ")[1];
        VC=VC.trim().split("  ")[1];
        SG=SG.trim().split("  ")[1];
        LEU=LEU.trim().split("  ")[1];
        NIT=NIT.trim().split("  ")[1];
        PH=PH.trim().split("  ")[1];
        if (callback != null) {
            callback.onStrips(URO, PRO, GLU, KET, BIL, BLD, VC, SG, LEU, NIT, PH);
        }
    }

    @Override
    public void toStop() {
        super.toStop();
    }
}
