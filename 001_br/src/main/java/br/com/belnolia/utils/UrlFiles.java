/*
 * Finds a file under a TouchAccess folder by building sixteen candidate paths, four spellings of a
 * root folder under four Program Files locations, and returning the first one that exists, or null
 * when none does.
 */
package br.com.belnolia.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UrlFiles {

	private static final String touchAccess = "TouchAccess";

	public static File getUrlFiles(String sub, String fileName) {

		String barra = System.getProperty("file.separator");
		if (barra == null || "".equals(barra))
			barra = File.separator;

		String fn = touchAccess + barra + fileName;
		if (sub != null)
			fn = touchAccess + barra + sub + barra + fileName;

		String[] pathRoots = new String[] { "computerID", "ComputerID", "Computer ID",
		"Computer Id" };

		List<String> listPath = new ArrayList<String>();
		for (String root : pathRoots) {
			// An unset variable makes getenv return null, which concatenates as the text "null" at
			// the start of the path.
			listPath.add(System.getenv("programfiles") + barra + root + barra + fn); 
			listPath.add(System.getenv("programfiles(x86)") + barra + root + barra + fn);
			listPath.add("C:\\Program Files\\" + barra + root + barra + fn);
			listPath.add("C:\\Arquivos de Programas\\" + barra + root + barra + fn);
		}
		
		File f = null;
		for (String path : listPath) {
			f = new File(path);
			if (f.exists())
				break;
		}
		
		// After a fruitless search f is the last candidate tried, so this test fails and null is
		// returned.
		if (f.exists()) {
			System.out.println("Configuracoes do BD:" + f.getAbsolutePath());
			return f;
			
		} else {
			System.out.println("Nao achou Configuracoes do Banco! Verifique onde esta o arquivo dataBase.xml");
		}

		return null;
	}

	public static void main(String[] args) {
		System.out.println(System.getenv("programfiles"));
	}

}
