/*
 * Reads database connection settings from the dataBase.xml file that UrlsFiles finds and returns
 * them as a DBProperties object. The parse walks three levels: the root element, each element
 * child of it, and that child's own elements, whose names uri, classLoaderDriver, maxPoolSize and
 * minPoolSize select the setter to call. Elements with other names are ignored. Problems are
 * reported in a Swing dialog, and null comes back when the file is not found.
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
		DBProperties config = null;
		try {
			File flArquivo = UrlsFiles.getUrlFiles("config", "dataBase.xml");
			if (flArquivo != null && flArquivo.exists()) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// nao resolve entidades externas
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// Entity reference nodes stay in the tree instead of being replaced by their
				// expansion.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = dbf.newDocumentBuilder();
				Document docw3c = docBuilder.parse(flArquivo);
				NodeList nodeConfig = docw3c.getChildNodes();

				for (int i = 0; i < nodeConfig.getLength(); i++) {
					// A comment or processing instruction before the root is skipped.
					if (!(nodeConfig.item(i) instanceof Element))
						continue;
					Element eleComputer = (Element) nodeConfig.item(i);
					NodeList nodeBanco = eleComputer.getChildNodes();
					for (int k = 0; k < nodeBanco.getLength(); k++) {

						if (nodeBanco.item(k) instanceof Element) {
							Element eleBanco = (Element) nodeBanco.item(k);
							// A new DBProperties is created for each element under the root, so
							// when several are present only the last one's values are returned.
							config = new DBProperties();
							NodeList nodeDados = eleBanco.getChildNodes();

							for (int c = 0; c < nodeDados.getLength(); c++) {
								if (nodeDados.item(c) instanceof Element) {

									Element eleDados = (Element) nodeDados.item(c);
									if (eleDados.getNodeName().equals("uri")) {
										config.setUri(eleDados.getTextContent().trim());
										System.out.println("URI: " + config.getUri());
									} else if (eleDados.getNodeName().equals("classLoaderDriver")) {
										config.setClassLoaderDriver(eleDados.getTextContent().trim());
									} else if (eleDados.getNodeName().equals("maxPoolSize")) {
										// Non-numeric text makes Integer.valueOf throw a
										// NumberFormatException; the catch below then returns the
										// object as filled so far, missing this and any later
										// setting.
										Integer poolSize = Integer.valueOf(eleDados.getTextContent().trim());
										config.setMaxPool(poolSize);
									} else if (eleDados.getNodeName().equals("minPoolSize")) {
										Integer poolSize = Integer.valueOf(eleDados.getTextContent().trim());
										config.setMinPool(poolSize);
									}

								}
							}

						}
					}

				}
			} else
				JOptionPane.showMessageDialog(null, "O sistema não pode ser Inicializado! "
						+ "Não foi possivel encontrar o arquivo de configurações em: " + "TouchAccess" + File.separator + "config" + File.separator + "dataBase.xml");
		} catch (Exception e) {
			// The dialog text is empty, and the stack trace goes to standard error; execution
			// continues to the return with whatever config holds.
			JOptionPane.showMessageDialog(null, "");
			e.printStackTrace();
		}
		return config;

	}

}
