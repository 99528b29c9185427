/*
 * Reads a device's text report byte by byte, waits until the queue runs empty, then treats the
 * buffered text as one message. The message is split on CRLF and only its second line is parsed: a
 * parenthesized, comma-separated record turned into date, time and three values. These go to the
 * callback, after which an acknowledgement command is sent back.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

/**
 * 读指令线程
 */
class ReportReaderThread extends DeviceDataThread {
	@Override
	public void run() {
		// Thread.run does nothing here because the thread was created without a Runnable.
		super.run();
		String line = "";
		
		StringBuilder mStringBuilder = new StringBuilder("");

		// Exits only once toStop sets stopped; while the queue stays empty the loop checks again
		// at once without sleeping.
		while (!stopped) {
			if (!paused) {
				// 队列已读空时，解析已收到的内容
				if (getQueueSize() == 0) {
					if (mStringBuilder.length() > 10) {
						line = mStringBuilder.toString();
						String ss[] = line.split("\r\n");

						// Buffered text is kept until it splits into at least two CRLF lines; it
						// is then cleared whether parsing succeeded or failed.
						if (ss.length >= 2) {
							try {
								parseReport(ss[1]);
							} catch (NumberFormatException | IndexOutOfBoundsException e) {
								// a malformed report is skipped
							}
							mStringBuilder.setLength(0);
							toClearData();
						}

					}

					continue;

				}
				// Each byte is decoded on its own, so a multi-byte character in the report would
				// be split.
				mStringBuilder.append(new String(new byte[] { (byte) takeByte() }));

			} else {
				SystemClock.sleep(1000);
			}
		}
	}
	public ReportReaderThread(SppDevice.DataCallback callback, IOReaderSender sender) {
		this.callback = callback;
		this.sender = sender;
	}

	/**
	 * Example: "(230115,143022,36.5,12,1)" gives date "2023-01-15", time "14:30:22", temp "36.5",
	 * jj "12" and yj "1", mapped to "饮酒". A line without "(" makes substring throw, which run
	 * catches.
	 */
	private void parseReport(String buffer) {
		if (paused) {
			return;
		}   

		String data = buffer;

		int index1 = data.indexOf("(");
		int index2 = data.lastIndexOf(")");
		data = data.substring(index1, index2 + 1);

		String[] splitData = data.split(",");

		String date = "";
		String time = "";
		String temp = "";
		String jj = "";
		String yj = "";
		
		date = "20" + splitData[0].trim().substring(1, 3) + "-" + splitData[0].trim().substring(3, 5) + "-" + splitData[0].trim().substring(5);
		time = splitData[1].trim().substring(0, 2) + ":" + splitData[1].trim().substring(2, 4) + ":" + splitData[1].trim().substring(4);
		
		temp = splitData[2].trim();
		jj = splitData[3].trim();
		yj = splitData[4].trim().replace(")", "").trim();
		
		String yjStr = "未饮酒";
		// With no callback, nothing is reported and no acknowledgement is sent.
		if (callback != null) {
			// Values other than 0, 1 or 2 keep "未饮酒". A non-integer value throws
			// NumberFormatException, and run skips the report.
			if (Integer.parseInt(yj) == 0) {
				yjStr = "未饮酒";
			} else if (Integer.parseInt(yj) == 1) {
				yjStr = "饮酒";
			} else if (Integer.parseInt(yj) == 2) {
				yjStr = "严重饮酒";
			}
		
			callback.onData(date, time, temp, jj, yj, yjStr);
			sendCommandText("CHRRES()00\r\n");

		}

	}

	@Override
	public void toStop() {
		super.toStop();
		
	}

	SppDevice.DataCallback callback;

	String tag = ReportReaderThread.class.getSimpleName();
}
