package acover;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XMLUtilities provides some functions to host the class and method list.
 */
public class XMLUtilities {

	/**
	 * Parse read data as xml and return result
	 */
	public static Document parseStream(InputStream stream, boolean silent) throws Exception {

		InputSource source = new InputSource(stream);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Entity references are also left unexpanded in the tree.
		factory.setExpandEntityReferences(false);
		DocumentBuilder xmlBuilder = factory.newDocumentBuilder();

		// In silent mode, warnings and recoverable errors abort parsing with the exception instead
		// of going to the default handler.
		if (silent) {
			xmlBuilder.setErrorHandler(new ErrorHandler() {
				public void error(SAXParseException exception) throws SAXException {
					throw exception;
				}

				public void fatalError(SAXParseException exception) throws SAXException {
					throw exception;
				}

				public void warning(SAXParseException exception) throws SAXException {
					throw exception;
				}
			});
		}
		return xmlBuilder.parse(source);
	}

	/**
	 * read XML Document of the given file
	 * 
	 * @param path Path of XML file
	 * @return Document, which represent an XML file
	 * @throws Exception
	 */
	public static Document readXMLDoc(String path) throws Exception {

		File file = new File(path);

		// Parsed with default error handling, so only fatal errors fail the read.
		FileInputStream stream = new FileInputStream(file);
		Document xmlDoc;
		try {
			xmlDoc = XMLUtilities.parseStream(stream, false);
		} finally {
			stream.close();
		}

		return xmlDoc;
	}

	/**
	 * write a XML document to file
	 * 
	 * @param doc Document, which represent an XML file
	 * @param xmlFilePath Path of XML file
	 * @throws IOException
	 */
	public static void writeDocToXMLFile(final Document doc, final String xmlFilePath) throws IOException {
		// A null document writes nothing and does not create the file.
		if (doc == null) {
			return;
		}

		try {
			File file = new File(xmlFilePath);
			StreamResult result = new StreamResult(file);

			Transformer xformer;
			// The default transformer copies the tree as it is. Transformer failures are
			// swallowed, so the caller sees no error for them.
			xformer = TransformerFactory.newInstance().newTransformer();
			xformer.transform(new DOMSource(doc), result);
		} catch (TransformerConfigurationException e) {
			// ignored
		} catch (TransformerException e) {
			// ignored
		}
	}
}
