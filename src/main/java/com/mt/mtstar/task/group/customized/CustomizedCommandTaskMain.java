package com.mt.mtstar.task.group.customized;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * The child JVM of a customized command sub task: runs the customer's executable (the only argument) in its own folder
 * and passes its output on to standard output, which the server logs. Exits with the executable's exit code.
 */
public class CustomizedCommandTaskMain {

	public static void main(String[] args) {
		if (args == null || args.length != 1) {
			System.out.println("Usage: CustomizedCommandTaskMain <executablePath>");
			System.exit(1);
		}
		File executable = new File(args[0]).getAbsoluteFile();
		if (!executable.isFile()) {
			System.out.println(new StringBuilder("Executable file not exist: ").append(executable).toString());
			System.exit(1);
		}
		int exitCode = 1;
		try {
			ProcessBuilder builder = new ProcessBuilder(executable.getPath());
			builder.directory(executable.getParentFile());
			builder.redirectErrorStream(true);
			Process proc = builder.start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream(), Charset.defaultCharset()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
				}
			}
			exitCode = proc.waitFor();
			System.out.println(new StringBuilder("[exit code ").append(exitCode).append("]").toString());
		} catch (Exception e) {
			System.out.println(new StringBuilder("Exception while executing ").append(executable).append(": ").append(e).toString());
		}
		System.exit(exitCode);
	}
}
