package acover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Coverage database, counting with the command line tool and the HTML report
 */
public class CoverageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Run a main class in a child JVM on this JVM's class path
	 * 
	 * @return exit code
	 */
	private int java(String... args) throws Exception {
		String[] cmd = new String[args.length + 3];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		System.arraycopy(args, 0, cmd, 3, args.length);
		return new ProcessBuilder(cmd).directory(tmp.getRoot()).inheritIO().start().waitFor();
	}

	private static String eval(Document doc, String expr) throws Exception {
		XPath xpath = XPathFactory.newInstance().newXPath();
		return xpath.evaluate(expr, doc);
	}

	private static String runs(Document doc, String cls, String method) throws Exception {
		return eval(doc, "/*/class[@name='acover.sample." + cls + "']/method[name/@value='" + method + "']/@runs");
	}

	/**
	 * The database of a package lists its methods with runs 0, the command line tool counts the
	 * calls of a run, the report shows the figures.
	 */
	@Test
	public void databaseRunsAndReport() throws Exception {
		String db = new File(tmp.getRoot(), "cov.xml").getPath();
		assertEquals(0, java("acover.DatabaseGenerator", db, "acover.sample"));

		Document doc = XMLUtilities.readXMLDoc(db);
		// positions address the elements, so there must be no text nodes; type names as javassist
		// prints them; abstract and native methods left out
		assertEquals("0", eval(doc, "count(//text())"));
		assertEquals("3", eval(doc, "count(/*/class)"));
		assertEquals("5", eval(doc, "count(//method[@runs='0'])"));
		assertEquals("java.lang.String[]", eval(doc,
				"//class[@name='acover.sample.CoverageSample']/method[name/@value='count']/*[4]/*[1]/@type"));
		assertEquals("", runs(doc, "CoverageSample$Shape", "corners"));
		assertEquals("", runs(doc, "CoverageSample", "nothing"));

		assertEquals(0, java("acover.RuntimeCoverageGenerator", "acover.sample.CoverageSample", db, "a", "b"));
		doc = XMLUtilities.readXMLDoc(db);
		assertEquals("1", runs(doc, "CoverageSample", "main"));
		assertEquals("3", runs(doc, "CoverageSample$Shape", "twice"));
		assertEquals("3", runs(doc, "CoverageSample$Square", "corners"));
		assertEquals("1", runs(doc, "CoverageSample", "count"));
		assertEquals("0", runs(doc, "CoverageSample", "unused"));

		new HTMLConverter(db).createHTMLOutput();
		String html = new String(Files.readAllBytes(new File(tmp.getRoot(), "cov.html").toPath()), "UTF-8");
		assertTrue(html, html.contains("int count(java.lang.String[])</td><td>1<"));
		assertTrue(html, html.contains("void unused()</td><td>0<"));
		assertTrue(html, html.contains(" 2 / 3 (66%)"));
		assertTrue(html, html.contains(" 4 / 5 (80%)"));
	}

	/**
	 * Exit codes on too few arguments and on a missing or unwritable database
	 */
	@Test
	public void exitCodes() throws Exception {
		assertEquals(1, java("acover.RuntimeCoverageGenerator", "acover.sample.CoverageSample"));
		assertEquals(2, java("acover.RuntimeCoverageGenerator", "acover.sample.CoverageSample", "missing.xml"));
		assertEquals(1, java("acover.DatabaseGenerator", "cov.xml"));
		assertEquals(2, java("acover.DatabaseGenerator", "missing/cov.xml", "acover.sample"));
	}
}
