/*
 * Runs an external command and collects its standard output line by line.
 */
package br.com.belnolia.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class ExecuteShellComand {

	private static final Logger LOGGER = Logger.getLogger(ExecuteShellComand.class);

	/**
	 * Executa o comando e retorna o que ele imprimiu.
	 */
	public String executeCommand(String command) {
		StringBuilder output = new StringBuilder();
		try {
			// Runtime.exec(String) splits the command on whitespace, with no shell to interpret
			// quotes or pipes.
			Process p = Runtime.getRuntime().exec(command);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
				}
			}
			// Waits for the process only after its output stream has been read to the end.
			p.waitFor();
		} catch (Exception e) {
			// Any failure is logged, and the output gathered so far, possibly empty, is returned.
			LOGGER.error(e.getMessage(), e);
		}
		return output.toString();
	}
}
