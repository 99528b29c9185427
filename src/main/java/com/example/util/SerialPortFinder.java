/*
 * getAllDevicesPath lists /dev once and matches every entry by prefix against each serial driver
 * line, so one node appears once per driver whose prefix it matches.
 */
package com.example.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查找系统中的串口设备：读取 /proc/tty/drivers 中类型为 serial 的驱动，再列出 /dev 下对应的设备节点
 */
public class SerialPortFinder {

	/** Paths such as /dev/ttyS0 of every serial device node; empty when there is none. */
	public String[] getAllDevicesPath() {
		List<String> paths = new ArrayList<String>();
		File[] nodes = new File("/dev").listFiles();
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
			for (String line; (line = r.readLine()) != null; ) {
				// e.g. "serial               /dev/ttyS       4 64-95 serial"
				String[] f = line.trim().split(" +");
				if (f.length < 5 || !f[f.length - 1].equals("serial") || nodes == null) {
					continue;
				}
				for (File node : nodes) {
					// Prefix match, so /dev/ttyS catches /dev/ttyS0, /dev/ttyS1 and so on.
					if (node.getAbsolutePath().startsWith(f[f.length - 4])) {
						paths.add(node.getAbsolutePath());
					}
				}
			}
		} catch (IOException e) {
			// no driver list readable
		}
		return paths.toArray(new String[0]);
	}
}
