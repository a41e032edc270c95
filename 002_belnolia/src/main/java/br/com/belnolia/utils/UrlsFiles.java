/*
 * Finds a configuration file under a TouchAccess folder, trying four root folder names under four
 * base folders, which gives 16 candidate paths in order. It returns the first one that exists, or
 * null after logging that nothing was found.
 */
package br.com.belnolia.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UrlsFiles {

	private static String pathRoot = "computerID";
	private static String pathRootAlternativo = "ComputerID";
	private static String touchAccess = "TouchAccess";
	private static Logger logger = Logger.getLogger(UrlsFiles.class);

	/**
	 * Retorna a URL dos arquivos de configuração do sistema.
	 * 
	 * @param sub Se quiser retornar a url com base em uma pasta.
	 * @param fileName Nome do arquivo.
	 * @return {@link File}
	 */
	public static File getUrlFiles(String sub, String fileName) {
		String barra = System.getProperty("file.separator");
		if (barra == null || "".equals(barra)) {
			barra = File.separator;
		}
		String fn = touchAccess + barra + fileName;
		if (sub != null) {
			// With sub "config" and fileName "dataBase.xml" on Windows this yields
			// "TouchAccess\config\dataBase.xml"; a null sub leaves the file directly under
			// TouchAccess.
			fn = touchAccess + barra + sub + barra + fileName;
		}
		String[] pathRoots = { pathRoot, pathRootAlternativo, "Computer ID", "Computer Id" };
		List<String> listPath = new ArrayList<String>();
		for (String root : pathRoots) {
			// An unset environment variable concatenates as the text "null", which gives a path
			// that is not expected to exist.
			listPath.add(System.getenv("programfiles") + barra + root + barra + fn);
			listPath.add(System.getenv("programfiles(x86)") + barra + root + barra + fn);
			listPath.add("C:\\Program Files\\" + barra + root + barra + fn);
			listPath.add("C:\\Arquivos de Programas\\" + barra + root + barra + fn);
		}
		File f = null;
		for (String path : listPath) {
			f = new File(path);
			if (f.exists()) {
				break;
			}
		}

		// The candidate list is never empty, so f is not null here; when no path exists it holds
		// the last candidate tried, and the method returns null.
		if (f.exists()) {
			logger.info("Configuracoes do BD:" + f.getAbsolutePath());
			return f;
		} else {
			logger.info("Nao achou Configuracoes do B ! verifique onde esta o arquivo dataBase.xml");
		}
		return null;
	}

	public static void main(String[] args) {

		// Prints the programfiles variable that the first candidate path of each root is built
		// from.
		System.out.println(System.getenv("programfiles"));
	}

}
