/*
 * Assembles JSON objects from the byte queue and runs a short exchange with a body-composition
 * scale. run drops CR, LF and tab bytes and anything before '{'. Once the queue is empty and the
 * buffer holds a complete {...} text, parseJson reads it. A height/weight/bmi message triggers
 * sending the gender, a gender reply triggers sending the age, and an impedance message delivers
 * the full composition report, each step reporting through the callback.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

import org.json.JSONObject;

class JsonDataReader extends DeviceDataThread {
    String logTag = JsonDataReader.class.getSimpleName();
    ChecksumCalculator.JsonCallback callback;
    JSONObject jsonData;
    /**
     * Default gender and age sent by genderJson and ageJson; nothing shown here changes them.
     */
    int gender = 1;//性别
    int age = 25;//年龄

    public JsonDataReader(ChecksumCalculator.JsonCallback callback, IOReaderSender sender) {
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
            // A message is parsed only when the queue is momentarily empty and the buffer begins
            // with '{' and ends with '}'. While bytes are still arriving or the text is
            // incomplete, the buffer keeps growing and is tried again on a later pass.
            if (getQueueSize() == 0) {
                String result = mStringBuffer.toString();
                if (result.indexOf("{") == 0 && result.lastIndexOf("}") == result.length() - 1) {
                    parseJson(result);
                    mStringBuffer.setLength(0);
                }
            } else {
                int iData = takeByte();
                //0d  回车 carriage return
                //0a  换行 new line
                //09  水平制表符 Horizontal Tab
                if (iData == 13 || iData == 10 || iData == 9)
                    continue;
                // Bytes before a '{' are dropped, so a stray byte cannot hold back later objects.
                if (mStringBuffer.length() == 0 && iData != '{')
                    continue;
                // Each byte becomes one char, so only single-byte characters come through
                // unchanged.
                mStringBuffer.append((char)iData);
            }
        }
    }

    private void parseJson(String data) {
        if (paused)
            return;
        try {
            // Malformed text, or a missing key in any getString call, throws. The catch prints the
            // trace, and no callback or reply is sent for that message.
            jsonData = new JSONObject(data);
            // The branch is chosen by the first key name found anywhere in the text, checked in
            // the order height, gender, age, impedance; text matching none of them is ignored.
            if (data.contains("height")) {  //身高体重BMI
                //身高
                String height = jsonData.getString("height");
                //体重
                String weight = jsonData.getString("weight");
                //BMI
                String bmi = jsonData.getString("bmi");
                // After reporting, the app answers with its gender, e.g. {"gender":"1"} for the
                // default, which moves the exchange to the gender step.
                callback.onHeightWeightBmi(height, weight, bmi);

                // 发送性别
                sendCommandText(genderJson());
            } else if (data.contains("gender")) {  //性别
                //性别
                String gender = jsonData.getString("gender");
                // A gender reply is answered with the age, e.g. {"age":"25"}; the age branch only
                // reports and sends nothing.
                callback.onGender(gender);

                // 发送年龄
                sendCommandText(ageJson());
            } else if (data.contains("age")) { //年龄
                //年龄
                String age = jsonData.getString("age");
                callback.onAge(age);
            } else if (data.contains("impedance")) { //阻抗
                //阻抗
                String impedance = jsonData.getString("impedance");
                //脂肪公斤数
                String fatKg = jsonData.getString("fatKg");
                //脂肪百分比数
                String fatPercent = jsonData.getString("fatPercent");
                //脂肪评估
                String fatAssess = jsonData.getString("fatAssess");
                //脂肪建议范围
                String fatRange = jsonData.getString("fatRange");

                //水分百分比数
                String waterPercent = jsonData.getString("waterPercent");
                //水分公斤数
                String waterKg = jsonData.getString("waterKg");
                //水分评估
                String waterAssess = jsonData.getString("waterAssess");
                //水分建议范围
                String waterRange = jsonData.getString("waterRange");

                //肌肉公斤数
                String muscleKg = jsonData.getString("muscleKg");
                //肌肉评估
                String muscleAssess = jsonData.getString("muscleAssess");
                //肌肉建议范围
                String muscleRange = jsonData.getString("muscleRange");

                //骨骼公斤数
                String boneKg = jsonData.getString("boneKg");
                //骨骼评估
                String boneAssess = jsonData.getString("boneAssess");
                //骨骼建议范围
                String boneRange = jsonData.getString("boneRange");

                //基础代谢
                String bmr = jsonData.getString("bmr");
                //基础代谢评估
                //基础代谢建议范围
                String bmrAssess = jsonData.getString("bmrAssess");
                String bmrRange = jsonData.getString("bmrRange");
                //内脏脂肪（VFAL）
                String vfal = jsonData.getString("vfal");
                //内脏脂肪评估
                //内脏脂肪建议范围
                String vfalAssess = jsonData.getString("vfalAssess");
                String vfalRange = jsonData.getString("vfalRange");
                //身体年龄
                String bodyAg = jsonData.getString("bodyAge");

                //蛋白质百分比数
                String proteinPercent = jsonData.getString("proteinPercent");
                //蛋白质评估
                //蛋白质建议范围
                String proteinAssess = jsonData.getString("proteinAssess");
                String proteinRange = jsonData.getString("proteinRange");
                //皮下脂肪（公斤数）
                String fatSubcutKg = jsonData.getString("fatSubcutKg");

                // All values are passed as the device's strings, without parsing, in the order
                // they were read.
                callback.onImpedance(impedance,
                        fatKg,fatPercent,fatAssess,fatRange,
                        waterPercent,waterKg,waterAssess,waterRange,
                        muscleKg,muscleAssess,muscleRange,
                        boneKg,boneAssess,boneRange,
                        bmr,bmrAssess,bmrRange,
                        vfal,vfalAssess,vfalRange,
                        bodyAg,
                        proteinPercent,proteinAssess,proteinRange,
                        fatSubcutKg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both genderJson and ageJson write the value as a quoted string, not a JSON number.
     */
    private String genderJson() {
        return String.format("{\"gender\":\"%d\"}", gender);
    }

    private String ageJson() {
        return String.format("{\"age\":\"%d\"}", age);
    }


    @Override
    protected void sendCommand(byte[] cmd) {
        super.sendCommand(cmd);
    }

    @Override
    public void toStop() {
        super.toStop();
    }

}
