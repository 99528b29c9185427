/*
 * Buffers raw bytes from a device connection so a subclass's own run loop can parse them.
 * Producers call toAdd, which queues each byte as an unsigned int, and the loop drains them one at
 * a time with takeByte. The volatile paused and stopped flags are shared between the threads that
 * call toPause, toContinue and toStop and the loop that reads them. Subclasses answer the device
 * through sendCommand, which writes through the sender field when it is set. Number formatting and
 * status-code text are also kept here for subclasses.
 */
package unnamed;

import com.galdadex.library.IOReaderSender;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceDataThread extends Thread {
	IOReaderSender sender;
	/**
	 * Volatile, so a flag written by another thread through toPause, toContinue or toStop is seen
	 * by the reading loop without locking.
	 */
	volatile boolean paused = false;
	volatile boolean stopped = false;
	/**
	 * Unbounded queue holding each received byte as an int from 0 to 255, in arrival order.
	 */
	LinkedBlockingQueue<Integer> dataQueue = new LinkedBlockingQueue<Integer>();
	/**
	 * Eight entries; the basic list below is the same text without the last entry, seven in all.
	 */
	String[] bloodPressureErrors = { "传感器震荡异常", "检测不到足够的心跳或算不出血压",
			"测量结果异常", "袖带过松或漏气(10 秒内加压不到 30mmHg)", "气管被堵住", "测量时压力波动大",
			"压力超过上限", "标定数据异常或未标定" };
	String[] bloodPressureErrorsBasic = { "传感器震荡异常", "检测不到足够的心跳或算不出血压",
			"测量结果异常", "袖带过松或漏气(10 秒内加压不到 30mmHg)", "气管被堵住", "测量时压力波动大",
			"压力超过上限" };

	String[] measureErrors = { "测量不到有效脉搏", "气袋没绑好", "测量结果数值有误",
			"进入超压保护", "测量中干预过多" };

	/**
	 * Each row pairs Chinese text at index 0 with English text at index 1; there are 17 rows.
	 */
	String[][] ecgDiagnoses = {
			{ "波形未见异常", "No irregularity found" },
			{ "疑似心跳稍快 请注意休息", "Suspected a little fast beat" },
			{ "疑似心跳过快 请注意休息", "Suspected fast beat" },
			{ "疑似阵发性心跳过快 请咨询医生",
					"Suspected short run of fast beat" },
			{ "疑似心跳稍缓 请注意休息", "Suspected a little slow beat" },
			{ "疑似心跳过缓 请注意休息", "Suspected slow beat" },
			{ "疑似心跳间期缩短 请咨询医生", "Suspected short beat interval" },
			{ "疑似心跳间期不规则 请咨询医生", "Suspected irregular beat interval" },
			{ "疑似心跳稍快伴有心跳间期缩短 请咨询医生",
					"Suspected fast beat with short beat interval" },
			{ "疑似心跳稍缓伴有心跳间期缩短 请咨询医生",
					"Suspected slow beat with short beat interval" },
			{ "疑似心跳稍缓伴有心跳间期不规则 请咨询医生",
					"Suspected slow beat with irregular beat interval" },
			{ "波形有漂移 请重新测量", "Waveform baseline wander, Measure again" },
			{ "疑似心跳过快伴有波形漂移 请咨询医生",
					"Suspected fast beat with baseline wander" },
			{ "疑似心跳过缓伴有波形漂移 请咨询医生",
					"Suspected slow beat with baseline wander" },
			{ "疑似心跳间期缩短伴有波形漂移 请咨询医生",
					"Suspected short beat interval with baseline wander" },
			{ "疑似心跳间期不规则伴有波形漂移 请咨询医生",
					"Suspected irregular beat interval with baseline wander" },
			{ "信号较差，请重新测量", "Poor Signal, please try again" }, };
	/**
	 * Each row holds a numeric code as a string followed by a language name.
	 */
	String[][] languages = { { "0", "中文" }, { "1", "英文" }, { "2", "意大利语" },
			{ "3", "俄语" }, { "4", "法语" }, { "5", "保加利亚语" }, { "6", "哈萨克斯语" },
			{ "7", "波兰语" }, { "8", "乌克兰语" }, { "9", "西班牙语" }, { "10", "斯洛伐克语" },
			{ "11", "葡萄牙语" }, { "12", "土耳其语" }, { "13", "德语" } };

	/**
	 * Three columns per row: numeric code as a string, Chinese name, English name.
	 */
	String[][] arrhythmiaTypes = { { "0", "未见异常", "No abnormalities" },
			{ "1", "漏搏", "missed beat" }, { "2", "偶发室早", "accidental VPB" },
			{ "3", "室早三联律", "VPB trigeminy" }, { "4", "室早二联律", "VPB bigeminy" },
			{ "5", "成对室早", "VPB couple" }, { "6", "室早三连发", "VPB runs of 3" },
			{ "7", "室早四连发", "VPB runs of 4" }, { "8", "室早 RonT", "VPB RonT" },
			{ "9", "心动过缓", "bradycardia" }, { "10", "心动过速", "tachycardia" },
			{ "11", "心律不齐", "arrhythmia" }, { "12", "ST 抬高", "ST elevation" },
			{ "13", "ST 压低", "ST depression" }, };

	/**
	 * Rows differ in length, so any index must be checked against its own row.
	 */
	String[][] urineScales = {
			{ "Norm", "1+", "2+", "3+" },
			{ "-", "+-", "1+", "2+", "3+" },
			{ "-", "+-", "1+", "2+", "3+", "4+" },
			{ "-", "1+", "2+", "3+" },
			{ "-", "1+", "2+", "3+" },
			{ "-", "+-", "1+", "2+", "3+" },
			{ "-", "+-", "1+", "2+", "3+" },
			{ "1.005", "1.010", "1.015", "1.020", "1.025", "1.030" },
			{ "-", "+-", "1+", "2+", "3+" }, { "-", "1+" },
			{ "5", "6", "7", "8", "9" }, { "-", "1+", "2+", "3+" },
			{ "-", "+-", "1+", "2+", "3+" }, { "-", "1+", "2+", "3+" }, };
	/**
	 * Every row is padded with "/" to exactly eight entries.
	 */
	String[][] urineScaleValues = {
			{ "-", "+-", "+1", "+2", "+3", "/", "/", "/" },
			{ "-", "+", "/", "/", "/", "/", "/", "/" },
			{ "-", "+1", "+2", "+3", "/", "/", "/", "/" },
			{ "-", "+-", "+1", "+2", "+3", "+4", "/", "/" },
			{ "5.0", "6.0", "6.5", "7.0", "7.5", "8.0", "8.5", "/" },
			{ "-", "+-", "+1", "+2", "+3", "/", "/", "/" },
			{ "1.000", "1.005", "1.010", "1.015", "1.020", "1.025", "1.030",
					"/" }, { "-", "+-", "+1", "+2", "+3", "+4", "/", "/" },
			{ "-", "+1", "+2", "+3", "/", "/", "/", "/" },
			{ "-", "+-", "+1", "+2", "+3", "+4", "/", "/" },
			{ "-", "+-", "+1", "+2", "+3", "/", "/", "/" },
			{ "-", "30", "80", "150", "/", "/", "/", "/" },
			{ "0", "2.5", "5.5", "10", "/", "/", "/", "/" },
			{ "0.9", "4.4", "17.7", "26.5", "/", "/", "/", "/" }, };

	/**
	 * Two rows of different lengths, six and thirteen entries.
	 */
	String[][] errorDescriptions = {
			{ "表示测量不到有效脉搏", "表示 7 秒内打气不上 30mmHg(气袋没有绑好)",
					"表示测量结果数值有误", "表示气袋压力超过 295mmHg，进入超压保护",
					"表示干预过多，(测量中移动，说话等)", "表示电量过低，血压测量停止" },
			{ "表示 7 秒内打气不上 30mmHg(气袋没有绑好)", "表示气袋压力超过 295mmHg，进入超压保护",
					"表示测量不到有效脉搏", "表示干预过多，(测量中移动，说话等)",
					"表示测量结果数值有误", "表示漏气",
					"表示自检失败,可能是传感器或 A/D 采样出错",
					"表示气压错误,可能是阀门无法正常打开",
					"表示信号饱和,由于运动或其他原因使信号幅度太大",
					"表示在漏气检测中，发现系统气路漏气",
					"表示开机后，充气泵、A/D采样、压力传感器出错， 或者软件运行中指针出错",
					"表示某次测量超过规定时间，成人袖带压超过 200mmHg时为120秒，未超过时为90秒，新生儿为90秒",
					"表示电量过低，血压测量停止" } };

	String[][] pulseDiagnoses = {
			{ "脉搏节律未见异常", "No irregularity found" },
			{ "疑似脉率稍快", "Suspected a little fast pulse" },
			{ "疑似脉率过快", "Suspected fast pulse" },
			{ "疑似阵发性脉率过快", "Suspected short run of fast pulse" },
			{ "疑似脉率稍缓", "Suspected a little slow pulse" },
			{ "疑似脉率过缓", "Suspected slow pulse" },
			{ "疑似偶发脉搏间期缩短", "Suspected occasional short pulse interval" },
			{ "疑似脉搏间期不规则", "Suspected irregular pulse interval" },
			{ "疑似脉率稍快伴有偶发脉搏间期缩短",
					"Suspected fast pulse with short pulse interval" },
			{ "疑似脉率稍缓伴有偶发脉搏间期缩短",
					"Suspected slow pulse with short pulse interval" },
			{ "疑似脉率稍缓伴有脉搏间期不规则",
					"Suspected slow pulse with irregular pulse interval" },
			{ "信号质量差请重新测量", "Poor signal. Measure again" }, };
	/**
	 * Rows have four, three, six and three entries.
	 */
	String[][] deviceStatuses = {
			{ "存储空间充足", "存储空间不足", "存储空间已满", "设备不支持存储功能" },
			{ "电量正常", "电量不足", "电量低，即将关机" },
			{ "探头正常，未识别到手指插入", "探头正常，识别到手指插入", "未识别到探头插入", "探头错误",
					"探头正常，识别到手指插入，得到测量值", "设备不支持外接探头" },
			{ "设备未充电", "设备充电中", "设备不支持充电" } };
	String[] thermometerModes = { "成人额温模式", "儿童额温模式", "耳温模式", "物温模式" };

	public void toPause() {
		this.paused = true;
	}

	public void toContinue() {
		this.paused = false;
	}

	/**
	 * Drops any bytes still queued, including ones that arrived after the last parsed report.
	 */
	public void toClearData() {
		if (dataQueue != null) {
			dataQueue.clear();
		}
	}

	/**
	 * The field initializers already give this state; the constructor calls it so the starting
	 * state is set in one place.
	 */
	private void reset() {
		this.stopped = false;
		this.paused = false;
		if (dataQueue != null) {
			dataQueue.clear();
		}
	}

	/**
	 * Besides ending the loop, interrupt wakes a reader blocked in takeByte; take then throws, the
	 * exception is swallowed and a 0 is returned once.
	 */
	public void toStop() {
		this.stopped = true;
		this.paused = true;
		if (dataQueue != null) {
			dataQueue.clear();
		}
		interrupt();
	}

	public DeviceDataThread() {
		reset();
	}

	/**
	 * Masks off sign extension, e.g. (byte) 0xF0 is -16 and becomes 240.
	 */
	private int unsignedByte(byte value) {
		return value & 0xFF;
	}

	protected int getQueueSize() {
		return dataQueue.size();
	}

	/**
	 * Blocks until a byte arrives; if interrupted it returns 0, which looks the same as a received
	 * zero byte.
	 */
	protected int takeByte() {
		int dat = 0;
		try {
			dat = dataQueue.take().intValue();
		} catch (Exception e) {

		}
		return dat;
	}

	/**
	 * size must not exceed dat.length or the loop throws ArrayIndexOutOfBoundsException partway,
	 * after queuing the earlier bytes.
	 */
	public void toAdd(byte[] dat, int size) {
		int i = 0;
		while (i < size) {
			toAdd(dat[i]);
			i++;
		}
	}

	public void toAdd(byte[] dat) {
		toAdd(dat, dat.length);
	}

	/**
	 * put never waits for space on an unbounded queue; any exception is swallowed and the byte is
	 * lost.
	 */
	public void toAdd(byte dat) {
		try {
			dataQueue.put(unsignedByte(dat));
		} catch (Exception e) {

		}

	}

	/**
	 * With no sender the command is dropped without error.
	 */
	protected void sendCommand(byte[] cmd) {
		if (sender != null)
			sender.toSend(cmd);
	}

	/**
	 * getBytes uses the platform default charset.
	 */
	protected void sendCommandText(String cmd) {
		sendCommand(cmd.getBytes());
	}

	/**
	 * Uses the default locale, so grouping and decimal separators vary, e.g. 1234.5 may print as
	 * "1,234.50" for two digits. With digit 1, 36.78 gives "36.8" when rounding and "36.7" with
	 * FLOOR; FLOOR rounds negatives down, so -1.25 gives "-1.3".
	 */
	String formatNumber(double value, boolean roundOff, int digit) {
		NumberFormat nf = NumberFormat.getInstance();
		if (roundOff) {
			nf.setRoundingMode(RoundingMode.HALF_UP);
		} else {
			nf.setRoundingMode(RoundingMode.FLOOR);
		}
		nf.setMinimumFractionDigits(digit);
		nf.setMaximumFractionDigits(digit);
		return nf.format(value);
	}

	/**
	 * Codes not listed return an empty string.
	 */
	String describeStatusCode(int code) {
		String result = "";
		switch (code) {
		case 0:
			result = "正常";
			break;
		case 0x0c:
			result = "存储超出范围";
			break;
		case 0x18:
			result = "白光过低错误";
			break;
		case 0x22:
			result = "试纸条未放置或者打滑";
			break;
		case 0x26:
			result = "存储已满900条";
			break;
		case 0x28:
			result = "RGB 值超出范围";
			break;
		}
		return result;
	}
}
