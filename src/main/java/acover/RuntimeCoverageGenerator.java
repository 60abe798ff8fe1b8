package acover;

import telmenix.Messages;

import java.io.IOException;

import javassist.ClassPool;
import javassist.Loader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Central class for runtime coverage generator (main class of jar)
 */
public class RuntimeCoverageGenerator {

	/**
	 * Exit codes used by main: 1 when fewer than two arguments are given, 2 when the XML file
	 * cannot be read, 3 when the main class fails, 4 when the translator cannot be installed.
	 */
	private static final int RET_ERROR_ARG_NUM = 1;
	private static final int RET_ERROR_INVALID_FILE = 2;
	private static final int RET_ERROR_MAIN_CLASS = 3;
	private static final int RET_ERROR_INTERNAL = 4;
	/**
	 * Set only by the constructor. getInstance returns null until an object has been created, and
	 * the translator and the injected calls depend on it being set.
	 */
	private static RuntimeCoverageGenerator instance;

	/**
	 * xml file to use
	 */
	private String xmlPath;

	/**
	 * xml document
	 */
	private Document doc;

	/**
	 * marker, which indicates if the xml document has been hit at runtime
	 */
	private boolean modified = false;

	/**
	 * Constructor registers shutdown hook
	 * 
	 * @param xmlPath xml file to use
	 * @throws Exception
	 */
	public RuntimeCoverageGenerator(String xmlPath) throws Exception {
		this.xmlPath = xmlPath;
		doc = XMLUtilities.readXMLDoc(xmlPath);

		// Hit counts are written to disk only from this hook, when the JVM exits, including
		// through System.exit in the running program.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				RuntimeCoverageGenerator.this.write();
			}
		});

		// The most recently constructed object becomes the one that getInstance returns.
		instance = this;
	}

	/**
	 * Check if the given class contains a part to modify
	 * 
	 * @param className class to check
	 * @return part found?
	 */
	public boolean contains(String className) {
		// Only direct children of the root element named "class" are checked, and the "name"
		// attribute must match exactly.
		NodeList nl = this.doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node classNode = nl.item(i);
			if (classNode.getNodeName().equals("class") && className.equals(((Element) classNode).getAttribute("name"))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Check if the given method contains a part to modify
	 * 
	 * @param className class to check
	 * @param methodName method to check
	 * @param parameters parameters of the method to check
	 * @return part found?
	 */
	public boolean contains(String className, String methodName, String[] parameters) {
		if (getMethodNode(className, methodName, parameters) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Find node to modify
	 * 
	 * @param className class to process
	 * @param methodName method to process
	 * @param parameters parameters of the method to process
	 * @return changable node, null if not found
	 */
	private Element getMethodNode(String className, String methodName, String[] parameters) {
		NodeList nl = this.doc.getDocumentElement().getChildNodes();
		// Search class
		for (int i = 0; i < nl.getLength(); i++) {
			Node classNode = nl.item(i);
			if (classNode.getNodeName().equals("class") && className.equals(((Element) classNode).getAttribute("name"))) {
				// Search method in class node
				NodeList methodsNl = classNode.getChildNodes();
				for (int j = 0; j < methodsNl.getLength(); j++) {
					// Every child of a matched class node is cast to Element. The method's third
					// child holds the name in "value", and its fourth child lists parameters with
					// "type" attributes in declaration order.
					Element methodNode = (Element) methodsNl.item(j);

					Element methodNameNode = (Element) methodNode.getChildNodes().item(2);
					if (methodName.equals(methodNameNode.getAttribute("value"))) {
						// Right name, check parameters
						NodeList parameterNl = methodNode.getChildNodes().item(3).getChildNodes();

						// The parameter count must match exactly, so a zero-parameter method
						// matches only an empty parameter list.
						if (parameterNl.getLength() == parameters.length) {
							// right number of parameters
							boolean valid = true;
							for (int k = 0; k < parameters.length; k++) {
								Element parameterNode = (Element) parameterNl.item(k);
								if (!parameters[k].equals(parameterNode.getAttribute("type"))) {
									// invalid parameter found, go to next method
									valid = false;
									break;
								}
							}

							if (valid) {
								// Found method, return node
								return methodNode;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Add run (invoke = hit) to given method
	 * 
	 * @param className class to hit
	 * @param methodName method to hit
	 * @param parameters parameters of the method to hit
	 */
	public synchronized void addRun(String className, String methodName, String[] parameters) {
		// Synchronized because instrumented methods may run on several threads, and the
		// read-modify-write of "runs" would otherwise lose hits.
		Element methodNode = getMethodNode(className, methodName, parameters);

		if (methodNode != null) {
			this.modified = true;
			// "runs" must hold a decimal integer, for example "4" becomes "5". A missing or empty
			// attribute makes parseInt throw NumberFormatException.
			int runs = Integer.parseInt(methodNode.getAttribute("runs"));
			methodNode.setAttribute("runs", Integer.toString(runs + 1));
		}
	}

	/**
	 * Write stored data to file
	 */
	public void write() {
		// The file is rewritten only if at least one hit was recorded.
		if (this.modified) {
			try {
				XMLUtilities.writeDocToXMLFile(this.doc, this.xmlPath);
			} catch (IOException e) {
				// The failure is printed, not rethrown, because this runs inside the shutdown
				// hook.
				System.out.println(Messages.getString("RuntimeCoverageGenerator.8") + this.xmlPath); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Get instance of single object of this class
	 * 
	 * @return instance
	 */
	public static RuntimeCoverageGenerator getInstance() {
		return instance;
	}

	/**
	 * Start jar execution
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Arguments are the main class, the XML path, and then the program's own arguments.
		if (args.length >= 2) {
			try {
				new RuntimeCoverageGenerator(args[1]);
			} catch (Exception e) {
				System.out.println(Messages.getString("RuntimeCoverageGenerator.9") + args[1] //$NON-NLS-1$
						+ Messages.getString("RuntimeCoverageGenerator.10")); //$NON-NLS-1$
				System.exit(RET_ERROR_INVALID_FILE);
			}
		} else {
			showUsage();
			System.exit(RET_ERROR_ARG_NUM);
		}

		// Start main class
		Loader loader = new Loader();
		// Loads this class through the parent loader, so injected calls see the same static
		// instance set above and not a second copy whose instance is null.
		loader.delegateLoadingOf(RuntimeCoverageGenerator.class.getName());

		try {
			loader.addTranslator(ClassPool.getDefault(), new RuntimeCoverageTranslator());
		} catch (Exception e) {
			System.out.println(Messages.getString("RuntimeCoverageGenerator.11") + e.getMessage()); //$NON-NLS-1$
			System.exit(RET_ERROR_INTERNAL);
		}

		// For example, {"app.Main", "cov.xml", "-v"} gives realArgs {"-v"}.
		String[] realArgs = new String[args.length - 2];
		System.arraycopy(args, 2, realArgs, 0, realArgs.length);
		try {
			loader.run(args[0], realArgs);
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println(Messages.getString("RuntimeCoverageGenerator.12") + args[0] //$NON-NLS-1$
					+ Messages.getString("RuntimeCoverageGenerator.13")); //$NON-NLS-1$
			System.exit(RET_ERROR_MAIN_CLASS);
		}
	}

	/**
	 * Show usage for jar
	 */
	private static void showUsage() {
		System.out.println(Messages.getString("RuntimeCoverageGenerator.14")); //$NON-NLS-1$
		System.out.println(Messages.getString("RuntimeCoverageGenerator.15")); //$NON-NLS-1$
		System.out.println(Messages.getString("RuntimeCoverageGenerator.16")); //$NON-NLS-1$
		System.out.println(Messages.getString("RuntimeCoverageGenerator.17")); //$NON-NLS-1$
	}
}
