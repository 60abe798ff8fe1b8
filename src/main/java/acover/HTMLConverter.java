package acover;

import telmenix.Messages;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts a coverage database into an HTML report, written beside the database (".xml" becomes
 * ".html"). The report lists per class each method with its runs and the share of methods run,
 * per class and in total.
 */
public class HTMLConverter {

	/**
	 * xml file to read
	 */
	private String xmlPath;

	/**
	 * xml document
	 */
	private Document doc;

	/**
	 * Constructor reads the database
	 * 
	 * @param xmlPath coverage database to convert
	 * @throws Exception if the database cannot be read
	 */
	public HTMLConverter(String xmlPath) throws Exception {
		this.xmlPath = xmlPath;
		doc = XMLUtilities.readXMLDoc(xmlPath);
	}

	/**
	 * Get the share of run methods as text, e.g. "2 / 4 (50%)"
	 * 
	 * @param run number of run methods
	 * @param all number of methods
	 * @return share as text
	 */
	private static String getShare(int run, int all) {
		return run + " / " + all + (all > 0 ? " (" + (run * 100 / all) + "%)" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Write the HTML report
	 * 
	 * @throws Exception if the report cannot be written
	 */
	public void createHTMLOutput() throws Exception {
		StringBuffer body = new StringBuffer();
		int allMethods = 0;
		int allRun = 0;

		NodeList nl = this.doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node classNode = nl.item(i);
			if (!classNode.getNodeName().equals("class")) { //$NON-NLS-1$
				continue;
			}

			StringBuffer rows = new StringBuffer();
			int methods = 0;
			int run = 0;
			NodeList methodsNl = classNode.getChildNodes();
			for (int j = 0; j < methodsNl.getLength(); j++) {
				if (!(methodsNl.item(j) instanceof Element)) {
					continue;
				}
				// Children as written by DatabaseGenerator: modifiers, return type, name,
				// parameters
				Element methodNode = (Element) methodsNl.item(j);
				NodeList parts = methodNode.getChildNodes();
				String signature = ((Element) parts.item(1)).getAttribute("type") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ ((Element) parts.item(2)).getAttribute("value") + "("; //$NON-NLS-1$ //$NON-NLS-2$
				NodeList parameterNl = parts.item(3).getChildNodes();
				for (int k = 0; k < parameterNl.getLength(); k++) {
					signature += (k > 0 ? ", " : "") + ((Element) parameterNl.item(k)).getAttribute("type"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				signature += ")"; //$NON-NLS-1$

				int runs = Integer.parseInt(methodNode.getAttribute("runs")); //$NON-NLS-1$
				methods++;
				if (runs > 0) {
					run++;
				}
				rows.append("<tr><td>" + signature + "</td><td>" + runs + "</td></tr>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			allMethods += methods;
			allRun += run;

			body.append("<h2>" + ((Element) classNode).getAttribute("name") + "</h2>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			body.append("<p>" + Messages.getString("HTMLConverter.1") + " " + getShare(run, methods) + "</p>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			body.append("<table border=\"1\">\n<tr><th>" + Messages.getString("HTMLConverter.2") + "</th><th>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ Messages.getString("HTMLConverter.3") + "</th></tr>\n"); //$NON-NLS-1$ //$NON-NLS-2$
			body.append(rows);
			body.append("</table>\n"); //$NON-NLS-1$
		}

		String title = Messages.getString("HTMLConverter.0"); //$NON-NLS-1$
		// The report replaces the suffix ".xml"; any other name gets ".html" appended
		String htmlPath = this.xmlPath.endsWith(".xml") //$NON-NLS-1$
				? this.xmlPath.substring(0, this.xmlPath.length() - ".xml".length()) + ".html" //$NON-NLS-1$ //$NON-NLS-2$
				: this.xmlPath + ".html"; //$NON-NLS-1$
		Writer out = new OutputStreamWriter(new FileOutputStream(htmlPath), "UTF-8"); //$NON-NLS-1$
		try {
			out.write("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n<title>" //$NON-NLS-1$
					+ title + "</title>\n</head>\n<body>\n<h1>" + title + "</h1>\n<p>" //$NON-NLS-1$ //$NON-NLS-2$
					+ Messages.getString("HTMLConverter.4") + " " + getShare(allRun, allMethods) + "</p>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			out.write(body.toString());
			out.write("</body>\n</html>\n"); //$NON-NLS-1$
		} finally {
			out.close();
		}
	}
}
