package acover;

import telmenix.Messages;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generates the coverage database (main class, started by the coverage dialog). The database
 * lists every method of every class of the given packages found on the class path, each with
 * runs="0", in the form RuntimeCoverageGenerator reads:
 * 
 * <pre>
 * &lt;coverage&gt;&lt;class name="a.B"&gt;&lt;method runs="0"&gt;&lt;modifiers value="public"/&gt;&lt;return type="void"/&gt;
 * &lt;name value="m"/&gt;&lt;parameters&gt;&lt;parameter type="int"/&gt;&lt;/parameters&gt;&lt;/method&gt;&lt;/class&gt;&lt;/coverage&gt;
 * </pre>
 * 
 * The children of the class and method elements are addressed by position, so the document
 * holds no whitespace between them.
 */
public class DatabaseGenerator {

	/**
	 * Exit codes used by main: 1 when fewer than two arguments are given, 2 when the database
	 * cannot be generated or written.
	 */
	private static final int RET_ERROR_ARG_NUM = 1;
	private static final int RET_ERROR_GENERATION = 2;

	/**
	 * Find the names of all classes of the given package on the class path
	 * 
	 * @param packageName package to search (its subpackages are not included)
	 * @param classNames set the class names are added to (e.g. "a.B$C")
	 * @throws Exception if a jar file cannot be read
	 */
	private static void findClasses(String packageName, TreeSet classNames) throws Exception {
		String packagePath = packageName.replace('.', '/') + "/"; //$NON-NLS-1$

		String[] classPath = System.getProperty("java.class.path").split(File.pathSeparator); //$NON-NLS-1$
		for (int i = 0; i < classPath.length; i++) {
			File entry = new File(classPath[i]);
			if (entry.isDirectory()) {
				// Class files directly in the package directory
				File[] files = new File(entry, packagePath).listFiles();
				if (files != null) {
					for (int j = 0; j < files.length; j++) {
						addClassName(packagePath + files[j].getName(), classNames);
					}
				}
			} else if (entry.isFile()) {
				// Class files directly in the package folder of the jar
				JarFile jar = new JarFile(entry);
				try {
					Enumeration entries = jar.entries();
					while (entries.hasMoreElements()) {
						String name = ((JarEntry) entries.nextElement()).getName();
						if (name.startsWith(packagePath) && name.indexOf('/', packagePath.length()) < 0) {
							addClassName(name, classNames);
						}
					}
				} finally {
					jar.close();
				}
			}
		}
	}

	/**
	 * Add the class name of a class file path to the set
	 * 
	 * @param path path of the file relative to the class path entry, e.g. "a/B$C.class"
	 * @param classNames set the class name is added to
	 */
	private static void addClassName(String path, TreeSet classNames) {
		// package-info.class and module-info.class name no class
		if (path.endsWith(".class") && path.indexOf('-') < 0) { //$NON-NLS-1$
			classNames.add(path.substring(0, path.length() - ".class".length()).replace('/', '.')); //$NON-NLS-1$
		}
	}

	/**
	 * Create the database document of the given classes
	 * 
	 * @param classNames names of the classes to list
	 * @return database document
	 * @throws Exception if a class cannot be read
	 */
	private static Document createDocument(TreeSet classNames) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("coverage"); //$NON-NLS-1$
		doc.appendChild(root);

		ClassPool pool = ClassPool.getDefault();
		Iterator it = classNames.iterator();
		while (it.hasNext()) {
			CtClass clazz = pool.get((String) it.next());
			Element classNode = doc.createElement("class"); //$NON-NLS-1$
			classNode.setAttribute("name", clazz.getName()); //$NON-NLS-1$
			root.appendChild(classNode);

			// The same methods the translator processes; abstract and native methods have no
			// body to count calls in
			CtMethod[] methods = clazz.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				int modifiers = methods[i].getModifiers();
				if (Modifier.isAbstract(modifiers) || Modifier.isNative(modifiers)) {
					continue;
				}

				Element methodNode = doc.createElement("method"); //$NON-NLS-1$
				methodNode.setAttribute("runs", "0"); //$NON-NLS-1$ //$NON-NLS-2$
				classNode.appendChild(methodNode);

				// child 0: modifiers, child 1: return type, child 2: name, child 3: parameters
				Element node = doc.createElement("modifiers"); //$NON-NLS-1$
				node.setAttribute("value", Modifier.toString(modifiers)); //$NON-NLS-1$
				methodNode.appendChild(node);
				node = doc.createElement("return"); //$NON-NLS-1$
				node.setAttribute("type", methods[i].getReturnType().getName()); //$NON-NLS-1$
				methodNode.appendChild(node);
				node = doc.createElement("name"); //$NON-NLS-1$
				node.setAttribute("value", methods[i].getName()); //$NON-NLS-1$
				methodNode.appendChild(node);
				Element parametersNode = doc.createElement("parameters"); //$NON-NLS-1$
				methodNode.appendChild(parametersNode);

				CtClass[] parameters = methods[i].getParameterTypes();
				for (int j = 0; j < parameters.length; j++) {
					node = doc.createElement("parameter"); //$NON-NLS-1$
					node.setAttribute("type", parameters[j].getName()); //$NON-NLS-1$
					parametersNode.appendChild(node);
				}
			}
		}

		return doc;
	}

	/**
	 * Generate the database
	 * 
	 * @param args path of the database file, followed by the packages to list
	 */
	public static void main(String[] args) {
		if (args.length < 2) {
			System.out.println(Messages.getString("DatabaseGenerator.0")); //$NON-NLS-1$
			System.exit(RET_ERROR_ARG_NUM);
		}

		try {
			TreeSet classNames = new TreeSet();
			for (int i = 1; i < args.length; i++) {
				findClasses(args[i], classNames);
			}
			Document doc = createDocument(classNames);

			// writeDocToXMLFile reports no failure, so an old database is removed first and
			// the file must exist afterwards
			File db = new File(args[0]);
			db.delete();
			XMLUtilities.writeDocToXMLFile(doc, args[0]);
			if (!db.isFile()) {
				throw new Exception(args[0]);
			}
		} catch (Exception e) {
			System.out.println(Messages.getString("DatabaseGenerator.1") + e.getMessage()); //$NON-NLS-1$
			System.exit(RET_ERROR_GENERATION);
		}
		System.exit(0);
	}
}
