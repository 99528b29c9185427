/*
 * Runs shell commands through Runtime.exec. getSELinuxMode reads the first line getenforce prints.
 * isRoot and chmodShell both rely on findSu, which probes a fixed list of su paths. chmodShell
 * writes its commands to one su process's standard input, ends them with exit and judges success
 * by the exit code.
 */
package com.example.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Set;

/**
 * SELinux 模式查询、ROOT 判断，以及通过 su 执行 chmod、chown 命令
 */
public class RootCmd {
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/su/bin/su", "/system/sbin/su", "/vendor/bin/su"};

	/**
	 * "Enforcing", "Permissive" or "Disabled" as getenforce prints it; "Disabled" when the
	 * command is missing or prints nothing. Never null.
	 */
	public static String getSELinuxMode() {
		try {
			Process p = Runtime.getRuntime().exec(new String[]{"getenforce"});
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line = r.readLine();
				p.waitFor();
				if (line != null && !line.trim().isEmpty()) {
					return line.trim();
				}
			}
		} catch (Exception e) {
			// no getenforce: SELinux is not there
		}
		return "Disabled";
	}

	/** The su binary of a rooted Android device, or null. */
	private static String findSu() {
		// The first existing path wins; only existence is checked, not whether the file can run.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}

	public static boolean isRoot() {
		return findSu() != null;
	}

	/**
	 * Runs the commands (each "chmod ...;" or "chown ...;") in one su shell. Returns false
	 * without running anything when the device is not rooted, or when su fails.
	 */
	public static boolean chmodShell(Set<String> cmds) {
		String su = findSu();
		if (su == null) {
			return false;
		}
		try {
			Process p = Runtime.getRuntime().exec(su);
			try (OutputStream out = p.getOutputStream()) {
				// Each command goes on its own line; a Set such as HashSet gives no fixed order,
				// so the commands should not depend on one another.
				for (String cmd : cmds) {
					out.write((cmd + "\n").getBytes());
				}
				// exit ends the shell after the last command, so waitFor below returns.
				out.write("exit\n".getBytes());
				out.flush();
			}
			// The result is the shell's exit status, taken after exit runs.
			return p.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
