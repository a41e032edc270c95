/*
 * Builds the database connection settings. Defaults for the pool sizes, the SQL Server driver and
 * a local URI are set first, then overridden by values read from the dataBase.xml file that
 * UrlFiles locates. The XML is walked three element levels deep: the root, any child of it, then
 * that child's children. Only grandchildren named uri, classLoaderDriver, maxPoolSize or
 * minPoolSize are read. If the file is missing or reading fails, a dialog is shown and the
 * defaults are returned, along with any overrides applied before the failure.
 */
package br.com.belnolia.utils;

import java.io.File;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FilesSystem {

	public static DBProperties getDBProperties() {
		DBProperties config = new DBProperties();

		config.setMinPool(3);
		config.setMaxPool(6);
		config.setClassLoaderDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		config.setUri("jdbc:sqlserver://localhost;instanceName=SQLEXPRESS;databaseName=taFibra;user=SA;password=CHANGE_ME");

		try {

			// getUrlFiles returns null when no candidate path exists, which shows the not-found
			// message below.
			File flArquivo = UrlFiles.getUrlFiles("config", "dataBase.xml");
			if (flArquivo != null && flArquivo.exists()) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// the configuration file never needs external entities
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder docBuilder = dbf.newDocumentBuilder();
				Document docw3c = docBuilder.parse(flArquivo);

				NodeList nodeConfig = docw3c.getChildNodes();

				for (int i = 0; i < nodeConfig.getLength(); i++) {
					// A comment or processing instruction before the root is skipped.
					if (!(nodeConfig.item(i) instanceof Element))
						continue;
					Element eleComputer = (Element) nodeConfig.item(i);
					NodeList nodeBanco = eleComputer.getChildNodes();

					// Element names at this level and at the root are not checked, so settings
					// under every child of the root are applied in document order, and the last
					// one read for a given name wins.
					for (int k = 0; k < nodeBanco.getLength(); k++) {
						if (!(nodeBanco.item(k) instanceof Element))
							continue;

						Element eleBanco = (Element) nodeBanco.item(k);
						NodeList nodeDados = eleBanco.getChildNodes();
						for (int c = 0; c < nodeDados.getLength(); c++) {
							if (!(nodeDados.item(c) instanceof Element))
								continue;

							Element eleDados = (Element) nodeDados.item(c);
							if (eleDados.getNodeName().equals("uri")) {
								config.setUri(eleDados.getTextContent().trim());

							} else if (eleDados.getNodeName().equals(
									"classLoaderDriver")) {
								config.setClassLoaderDriver(eleDados
										.getTextContent().trim());

							} else if (eleDados.getNodeName().equals(
									"maxPoolSize")) {
								// Non-numeric text throws NumberFormatException, which ends the
								// walk in the catch below; settings read before it stay applied.
								Integer poolSize = Integer.valueOf(eleDados
										.getTextContent().trim());
								config.setMaxPool(poolSize);

							} else if (eleDados.getNodeName().equals(
									"minPoolSize")) {
								Integer poolSize = Integer.valueOf(eleDados
										.getTextContent().trim());
								config.setMinPool(poolSize);

							}

						}

					}
				}

			} else {
				// The path shown is fixed text, not the location UrlFiles actually searched.
				JOptionPane
						.showMessageDialog(
								null,
								"O sistema não pode ser Inicializado! Não foi possivel encontrar o arquivo de configurações em: "
										+ "TouchAccess" + File.separator + "config" + File.separator + "dataBase.xml");

			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "");
			e.printStackTrace();
		}

		return config;
	}

}
