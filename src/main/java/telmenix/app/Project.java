/*
 * Manages a test project kept on disk: a project file (.apf) written as CSV lines, a project
 * directory with fixed subdirectories, one URF file, and the scripts (.hts) and packages (.pak)
 * stored in SEQ. One constructor reads an existing project file through load(), and the other
 * builds the directory tree and files and then calls save(); both end in init(), which fills the
 * script and package lists from SEQ. The create, copy and delete methods keep those in-memory
 * lists in step with the files and report each change to the registered ProjectListeners. Open and
 * active editor resources are held as file names with an extension, written by save() and turned
 * back into objects by getResource().
 */
package telmenix.app;

import telmenix.Messages;
import telmenix.component.ComponentId;
import telmenix.editors.Changeable;
import telmenix.exception.TelmeNixException;
import telmenix.listener.ProjectListener;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;
import telmenix.model.urf.URFFile;
import telmenix.util.CSVLine;
import telmenix.util.CSVParser;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class Project {

	/**
	 * Values for the projectType constructor argument; load() maps the stored "AWT" entry to true
	 * and "SWT" to false.
	 */
	public static final boolean AWT = true;
	public static final boolean SWT = false;
	
	/**
	 * Full path of the project file; save() writes here, and load() takes the project directory as
	 * this path's parent.
	 */
	private String apfPath; 
	private TestObject testee;
	private URFFile urf;
	/**
	 * HTSScript objects found in or added to SEQ; elements are cast on every read because the
	 * Vector is untyped.
	 */
	private Vector scripts;
	/**
	 * HTSPackage objects from SEQ, handled the same way as the scripts.
	 */
	private Vector packages;
	
	/**
	 * File names with extension, such as "login.hts", filled by load() or setEditedResources() and
	 * resolved through getResource().
	 */
	private Vector openedResources = new Vector();
	/**
	 * Null means no active resource, and save() then writes no line for it.
	 */
	private String activeResource;
	
	/**
	 * Registered ProjectListener objects; addProjectListener() keeps them free of duplicates.
	 */
	private Vector listeners = new Vector();
	
	/**
	 * Opens an existing project; load() throws if the file can't be opened or lacks a required
	 * entry.
	 */
	public Project(String path) throws TelmeNixException {
		
		apfPath = path;
		load();
	}
	
	/**
	 * Creates a new project. It fails if projectDir already exists. The TestObject is built first
	 * because the path building, save() and init() all read from it. The empty .apf and .urf files
	 * are created before save() runs, so its backup copy has a source file to read.
	 */
	public Project(String projectName, String projectDir, String mainClass, String mainClassDir, String mainWindow, Vector classPath, boolean projectType) throws TelmeNixException {

		testee = new TestObject(projectName,mainClassDir,mainClass,mainWindow,projectDir,classPath,projectType,false,new Vector());
		
		// create project directory
		File f = new File(projectDir);
		if (f.exists()) throw new TelmeNixException(Messages.getString("Project.0") + "\"" + projectDir + Messages.getString("Project.2"));
		if (!f.mkdir()) throw new TelmeNixException(Messages.getString("Project.3") + "\"" + projectDir + Messages.getString("Project.5"));
		
		// create apf file
		apfPath = projectDir;
		// Example: projectDir "/work/demo" with name "demo" gives "/work/demo/demo.apf", and a
		// trailing separator isn't doubled.
		if (!apfPath.endsWith(File.separator)) apfPath += File.separator;
		apfPath += projectName + ".apf";
		f = new File(apfPath);
		try {
			f.createNewFile();
		}
		catch (IOException e) {
			throw new TelmeNixException(Messages.getString("Project.7") + "\"" + apfPath + Messages.getString("Project.9"));
		}
		
		// create project sub directories
		File subDir = new File(projectDir + File.separator + "COV");
		// The mkdir results are ignored, so a subdirectory that couldn't be made is only noticed
		// when a later file operation in it fails.
		subDir.mkdir();
		subDir = new File(projectDir + File.separator + "EXT");
		subDir.mkdir();
		subDir = new File(projectDir + File.separator + "BIN");
		subDir.mkdir();
		subDir = new File(projectDir + File.separator + "ENV");
		subDir.mkdir();
		subDir = new File(projectDir + File.separator + "LOG");
		subDir.mkdir();
		subDir = new File(projectDir + File.separator + "SEQ");
		subDir.mkdir();
		subDir = new File(projectDir + File.separator + "REF");
		subDir.mkdir();
		subDir = new File(projectDir + File.separator + "URF");
		subDir.mkdir();
		
		// create urf file
		String urfPath = testee.getProjectDir() + File.separator + "URF" + File.separator + testee.getProjectName() + ".urf";
		f = new File(urfPath);
		try {
			f.createNewFile();
		}
		catch (IOException e) {
			throw new TelmeNixException(Messages.getString("Project.20") + "\"" + urfPath + Messages.getString("Project.22"));
		}
		
		// create project file
		save();
		
		// initialize
		init();
	}
	
	/**
	 * Copies the current project file to <projectDir>/<name>.bak, ignoring whether the copy
	 * succeeded, then rebuilds the whole file. Each entry is one CSV line whose first element is a
	 * key from Messages, followed by its values. load() finds lines by comparing that first
	 * element with its own message keys, so the two sets of key strings must stay in agreement.
	 */
	public void save() throws TelmeNixException {
		
		// backup
		String backupPath = testee.getProjectDir() + File.separator + testee.getProjectName() + ".bak";
		copyFile(apfPath,backupPath);
		
		// The text is built in full in memory before the file is opened, so a failure while
		// building leaves the old file as it was.
		String saveMe = "";
		
		Vector elements = new Vector();
		
		// Project name
		elements.add(Messages.getString("Project.25"));
		// Values are wrapped in quotes here by hand; load() reads them back with
		// getElementUnquoted.
		elements.add("\"" + testee.getProjectName() + "\"");
		saveMe += new CSVLine(elements).toString() + "\n";
		elements.removeAllElements();
		
		// Project type
		elements.add(Messages.getString("Project.29"));
		elements.add("\"" + (testee.isAWTProject() ? "AWT" : "SWT") + "\"");
		saveMe += new CSVLine(elements).toString() + "\n";
		elements.removeAllElements();
		
		// Main Class Directory
		elements.add(Messages.getString("Project.35"));
		elements.add("\"" + testee.getMainClassDir() + "\"");
		saveMe += new CSVLine(elements).toString() + "\n";
		elements.removeAllElements();
		
		// Main Class
		elements.add(Messages.getString("Project.39"));
		elements.add("\"" + testee.getMainClass() + "\"");
		saveMe += new CSVLine(elements).toString() + "\n";
		elements.removeAllElements();
		
		// Main Window
		elements.add(Messages.getString("Project.43"));
		elements.add("\"" + testee.getMainWindow() + "\"");
		saveMe += new CSVLine(elements).toString() + "\n";
		elements.removeAllElements();
		
		// Class Path
		elements.add(Messages.getString("Project.47"));
		Vector cp = testee.getClassPathList();
		// All class path entries go on a single line after the key; load() reads elements 1 to n-1
		// from it.
		for (int i=0;i<cp.size();i++) {
			elements.add("\"" + cp.get(i) + "\"");
		}
		saveMe += new CSVLine(elements).toString() + "\n";
		elements.removeAllElements();
		
		// Coverage Path
		elements.add(Messages.getString("Project.51"));
		Vector coverPath = testee.getCoveragePath();
		for (int i=0;i<coverPath.size();i++) {
			elements.add("\"" + coverPath.get(i) + "\"");
		}
		saveMe += new CSVLine(elements).toString() + "\n";
		elements.removeAllElements();
		
		// Coverage
		elements.add(Messages.getString("Project.55"));
		// The coverage flag is written without quotes, which is why load() compares it with
		// getElement rather than getElementUnquoted.
		elements.add(testee.isCoverage() ? Messages.getString("Project.56") : Messages.getString("Project.57"));
		saveMe += new CSVLine(elements).toString() + "\n";
		elements.removeAllElements();
		
		// Opened Resources
		if (!openedResources.isEmpty()) {
			elements.add(Messages.getString("Project.59"));
			for (int i=0;i<openedResources.size();i++) {
				elements.add("\"" + openedResources.get(i) + "\"");
			}
			saveMe += new CSVLine(elements).toString() + "\n";
			elements.removeAllElements();
		}
		
		// Active Resource
		if (activeResource != null) {
			elements.add(Messages.getString("Project.63"));
			elements.add("\"" + activeResource + "\"");
			saveMe += new CSVLine(elements).toString() + "\n";
			elements.removeAllElements();
		}
		
		// writing to file
		try {
			// FileWriter replaces the file's contents, and the finally block closes the writer
			// even when the write fails.
			FileWriter writer = new FileWriter(apfPath);
			try {
				writer.write(saveMe);
			} finally {
				writer.close();
			}
		}
		catch (IOException e) {
			// The IOException detail is dropped; only the message text reaches the caller.
			throw new TelmeNixException(Messages.getString("Project.67"));
		}
	}
	
	/**
	 * Reads the project file line by line. Lines with an unknown first element are skipped. A
	 * repeated single-value entry replaces the earlier value, while a repeated list entry adds to
	 * the list. When absent, the project type defaults to true (AWT) and coverage to false.
	 */
	private void load() throws TelmeNixException {
		
		CSVParser parser = null;
		try {
			parser = new CSVParser(apfPath);
		}
		catch (IOException e) {
			throw new TelmeNixException(Messages.getString("Project.68") + apfPath + Messages.getString("Project.69"));
		}
		
		String projectName = "";
		boolean projectType = true;
		String mainClass = "";
		String mainClassDir = "";
		Vector classPath = new Vector();
		Vector coveragePath = new Vector();
		boolean coverage = false;
		String mainWindow = "";
		
		CSVLine line;
		while ((line = parser.getNextLine()) != null) {
			String firstElement = line.getElement(0);
			if (firstElement.equals(Messages.getString("Project.74"))) { // Project name
				projectName = line.getElementUnquoted(1);
			}
			else if (firstElement.equals(Messages.getString("Project.75"))) { // Project type
				String projectTypeStr = line.getElementUnquoted(1);
				// Any type other than "AWT" or "SWT" stops loading with an exception.
				if (projectTypeStr.equals("AWT")) projectType = true;
				else if (projectTypeStr.equals("SWT")) projectType = false;
				else throw new TelmeNixException(Messages.getString("Project.78") + projectTypeStr + "\"");
			}
			else if (firstElement.equals(Messages.getString("Project.80"))) { // Main Class Directory
				mainClassDir = line.getElementUnquoted(1);
			}
			else if (firstElement.equals(Messages.getString("Project.81"))) { // Main Class
				mainClass = line.getElementUnquoted(1);
			}
			else if (firstElement.equals(Messages.getString("Project.82"))) { // Main Window
				mainWindow = line.getElementUnquoted(1);
			}
			else if (firstElement.equals(Messages.getString("Project.83"))) { // Class Path
				for (int i=1;i<line.getNumOfElements();i++) {
					classPath.add(line.getElementUnquoted(i));
				}
			}
			else if (firstElement.equals(Messages.getString("Project.84"))) { // Opened Resources
				for (int i=1;i<line.getNumOfElements();i++) {
					// Loaded straight into the field, so these names reach getEditedResources()
					// only after init() has filled the lists.
					openedResources.add(line.getElementUnquoted(i));
				}
			}
			else if (firstElement.equals(Messages.getString("Project.85"))) { // Active Resource
				activeResource = line.getElementUnquoted(1);
			}
			else if (firstElement.equals(Messages.getString("Project.86"))) { // Coverage
				coverage = line.getElement(1).equals(Messages.getString("Project.87"));
			}
			else if (firstElement.equals(Messages.getString("Project.88"))) { // Coverage Path
				for (int i=1;i<line.getNumOfElements();i++) {
					coveragePath.add(line.getElementUnquoted(i));
				}
			}
		}
		
		// Required entries are the name, main class, main class directory, at least one class path
		// entry and the main window. The type, coverage flag and coverage path may be missing.
		if (projectName.equals("")) throw new TelmeNixException(Messages.getString("Project.90") + apfPath + "\"" + Messages.getString("Project.92"));
		if (mainClass.equals("")) throw new TelmeNixException(Messages.getString("Project.94") + apfPath + "\"" + Messages.getString("Project.96"));
		if (mainClassDir.equals("")) throw new TelmeNixException(Messages.getString("Project.98") + apfPath + "\"" + Messages.getString("Project.100"));
		if (classPath.isEmpty()) throw new TelmeNixException(Messages.getString("Project.101") + apfPath + "\"" + Messages.getString("Project.103"));
		if (mainWindow.equals("")) throw new TelmeNixException(Messages.getString("Project.105") + apfPath + "\"" + Messages.getString("Project.107"));
		
		File f = new File(apfPath);
		// The project directory isn't read from the file; it is the folder holding the .apf, so a
		// project moved as a whole still opens.
		testee = new TestObject(projectName,mainClassDir,mainClass,mainWindow,f.getParent(),classPath,projectType,coverage,coveragePath);
		
		// initialize
		init();
	}
	
	/**
	 * Replaces the script and package lists with new ones, so the objects built below are the only
	 * ones the project holds. It opens the URF file at <projectDir>/URF/<name>.urf.
	 */
	private void init() throws TelmeNixException {
		
		scripts = new Vector();
		packages = new Vector();
		
		// urf
		urf = new URFFile(testee.getProjectDir() + File.separator + "URF" + File.separator + testee.getProjectName() + ".urf");
		
		// scripts
		final File scriptDir = new File(testee.getProjectDir()+File.separatorChar+"SEQ");
		// The filter accepts only names ending in ".hts" that sit directly in SEQ.
		File[] scriptPaths = scriptDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir,String name) {
				if (dir.getAbsolutePath().equals(scriptDir.getAbsolutePath()) && name.endsWith(".hts")) return true;
				else return false;
			}
		});
		// A script that fails to load is printed and skipped, so one bad file doesn't stop the
		// project from opening.
		for (int i=0;i<scriptPaths.length;i++) {
			try {
				HTSScript script = new HTSScript(scriptPaths[i].getAbsolutePath(),this);
				scripts.add(script);
			} catch (TelmeNixException e1) {
				e1.printStackTrace();
			}
		}
		
		// packages
		File[] packagePaths = scriptDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir,String name) {
				if (dir.getAbsolutePath().equals(scriptDir.getAbsolutePath()) && name.endsWith(".pak")) return true;
				else return false;
			}
		});
		for (int i=0;i<packagePaths.length;i++) {
			try {
				HTSPackage pack = new HTSPackage(packagePaths[i].getAbsolutePath(),this);
				packages.add(pack);
			} catch (TelmeNixException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * The name is given without an extension; for example, "login" becomes SEQ/login.hts. An
	 * existing file is refused. Otherwise an empty file is created, wrapped in an HTSScript, added
	 * to the list and reported to listeners as created.
	 */
	public HTSScript createNewScript(String name) throws TelmeNixException {
		
		// create a new script
		File f = new File(testee.getProjectDir() + File.separator + "SEQ" + File.separator + name + ".hts");
		if (f.exists()) throw new TelmeNixException(Messages.getString("Project.117") + name + "\"");
		
		try {
			f.createNewFile();
		}
		catch (IOException e) {
			throw new TelmeNixException(Messages.getString("Project.119") + f.getAbsolutePath() + Messages.getString("Project.120") + Messages.getString("Project.121"));
		}
		
		// add to project
		HTSScript newScript = new HTSScript(f.getAbsolutePath(),this);
		scripts.add(newScript);
		
		fireResourceEvent(newScript,true);
		
		return newScript;
	}
	
	public HTSScript copyScript(HTSScript script) throws TelmeNixException {
		
		// The first candidate name is a prefix from Messages plus the original name. While a
		// candidate exists, a numbered name is tried, starting with 2 and counting up, so a second
		// copy gets 2 and a third gets 3.
		String newName = Messages.getString("Project.122") + script.getName() + ".hts";
		File pathCopy = new File(testee.getProjectDir() + File.separator + "SEQ" + File.separator + newName);
		
		int numCopy = 2;
		while (pathCopy.exists()) {
			newName = Messages.getString("Project.125") + numCopy + Messages.getString("Project.126") + script.getName() + ".hts";
			pathCopy = new File(pathCopy.getParent() + File.separator + newName);
			numCopy++;
		}
		
		try {
			pathCopy.createNewFile();
		}
		catch (IOException e) {
			throw new TelmeNixException(Messages.getString("Project.128") + pathCopy.getAbsolutePath() + Messages.getString("Project.129") + Messages.getString("Project.130"));
		}
		
		// The target file already exists and is empty at this point; if copying fails it is
		// deleted so no empty copy is left behind.
		if (!Project.copyFile(script.getPath(),pathCopy.getAbsolutePath())) {
			pathCopy.delete();
			throw new TelmeNixException(Messages.getString("Project.128") + pathCopy.getAbsolutePath() + Messages.getString("Project.129") + Messages.getString("Project.130"));
		}
		HTSScript scriptCopy = new HTSScript(pathCopy.getAbsolutePath(),this);
		scripts.add(scriptCopy);
		
		fireResourceEvent(scriptCopy,true);
		
		return scriptCopy;
	}
	
	/**
	 * Compares names case-insensitively, unlike getResource(), which needs an exact match.
	 */
	public boolean containsScript(String scriptName) {
		for (int i = 0; i < scripts.size(); i++) {
			if (((HTSScript)scripts.get(i)).getName().equalsIgnoreCase(scriptName)) return true;
		}
		return false;
	}
	
	/**
	 * The file is deleted first. Only when that succeeds is the script removed from every package
	 * that holds it and from the list, and the listeners told. If it returns false, nothing in the
	 * project has changed.
	 */
	public boolean deleteScript(HTSScript script) {
		boolean deleted = script.delete();
		if (deleted) {
			
			// clean up packages
			for (int i=0;i<packages.size();i++) {
				HTSPackage pack = (HTSPackage) packages.get(i);
				if (pack.containsScript(script)) {
					pack.removeScriptTotally(script);
				}
			}
			
			// clean up scripts
			scripts.remove(script);
			
			fireResourceEvent(script,false);
		}
		
		return deleted;
	}
	
	/**
	 * Passes the ID change to every script; packages aren't visited.
	 */
	public void replaceId(ComponentId oldId,ComponentId newId) {
		for (int i=0;i<scripts.size();i++) {
			HTSScript script = (HTSScript) scripts.get(i);
			script.replaceId(oldId,newId);
		}
	}
	
	/**
	 * Works like createNewScript() but with the ".pak" extension and the package list.
	 */
	public HTSPackage createNewPackage(String name) throws TelmeNixException {
		
		// create a new package
		File f = new File(testee.getProjectDir() + File.separator + "SEQ" + File.separator + name + ".pak");
		if (f.exists()) throw new TelmeNixException(Messages.getString("Project.133") + name + "\"");
		
		try {
			f.createNewFile();
		}
		catch (IOException e) {
			throw new TelmeNixException(Messages.getString("Project.135") + f.getAbsolutePath() + Messages.getString("Project.136") + Messages.getString("Project.137"));
		}
		
		// add to project
		HTSPackage pack = new HTSPackage(f.getAbsolutePath(),this);
		packages.add(pack);
		
		fireResourceEvent(pack,true);
		
		return pack;
	}
	
	/**
	 * Uses the same numbered naming and failure cleanup as copyScript(), with ".pak" files.
	 */
	public HTSPackage copyPackage(HTSPackage pack) throws TelmeNixException {
		
		String newName = Messages.getString("Project.138") + pack.getName() + ".pak";
		File pathCopy = new File(testee.getProjectDir() + File.separator + "SEQ" + File.separator + newName);
		
		int numCopy = 2;
		while (pathCopy.exists()) {
			newName = Messages.getString("Project.141") + numCopy + Messages.getString("Project.142") + pack.getName() + ".pak";
			pathCopy = new File(pathCopy.getParent() + File.separator + newName);
			numCopy++;
		}
		
		try {
			pathCopy.createNewFile();
		}
		catch (IOException e) {
			throw new TelmeNixException(Messages.getString("Project.144") + pathCopy.getAbsolutePath() + Messages.getString("Project.145") + Messages.getString("Project.146"));
		}
		
		if (!Project.copyFile(pack.getPath(),pathCopy.getAbsolutePath())) {
			pathCopy.delete();
			throw new TelmeNixException(Messages.getString("Project.144") + pathCopy.getAbsolutePath() + Messages.getString("Project.145") + Messages.getString("Project.146"));
		}
		HTSPackage packCopy = new HTSPackage(pathCopy.getAbsolutePath(),this);
		packages.add(packCopy);
		
		fireResourceEvent(packCopy,true);
		
		return packCopy;
	}
	
	public boolean containsPackage(String packageName) {
		for (int i = 0; i < packages.size(); i++) {
			if (((HTSPackage)packages.get(i)).getName().equalsIgnoreCase(packageName)) return true;
		}
		return false;
	}
	
	/**
	 * Unlike deleteScript(), no other resource is updated; the package is just removed from the
	 * list after a successful file delete.
	 */
	public boolean deletePackage(HTSPackage pack) {
		boolean deleted = pack.delete();
		if (deleted) {
			packages.remove(pack);
			
			fireResourceEvent(pack,false);
		}
		
		return deleted;
	}
	
	/**
	 * Keeps the stored order and drops names that no longer resolve, for example a script deleted
	 * since the project file was saved.
	 */
	public Vector getEditedResources() {
		
		Vector resources = new Vector(openedResources.size());
		for (int i=0;i<openedResources.size();i++) {
			Object resource = getResource((String)openedResources.get(i));
			if (resource != null) resources.add(resource);
		}
		
		return resources;
	}
	
	public Object getActiveResource() {
		
		if (activeResource == null) return null;
		else return getResource(activeResource);
	}
	
	/**
	 * fileName must contain a dot, because the extension is cut at the last '.'. For example,
	 * "login.hts" gives "login", which is then looked up among the scripts. A ".urf" name matches
	 * only the project's single URF file, and any other extension gives null.
	 */
	private Object getResource(String fileName) {
		
		String fileNameNoExt = fileName.substring(0,fileName.lastIndexOf('.'));
		
		if (fileName.endsWith(".hts")) { // it's a hts file
			for (int i=0;i<scripts.size();i++) {
				if (((HTSScript)scripts.get(i)).getName().equals(fileNameNoExt)) {
					return scripts.get(i);
				}
			}
			return null;
		}
		else if (fileName.endsWith(".pak")) { // it's a pak file
			for (int i=0;i<packages.size();i++) {
				if (((HTSPackage)packages.get(i)).getName().equals(fileNameNoExt)) {
					return packages.get(i);
				}
			}
			return null;
		}
		else if (fileName.endsWith(".urf")) { // it's a urf file
			if (urf.getName().equals(fileNameNoExt)) {
				return urf;
			}
		}
		
		return null;
	}
	
	/**
	 * The list is cleared first, so null or an empty array means no open resources. Objects of
	 * other types are skipped. Nothing is written to disk until save().
	 */
	public void setEditedResources(Object[] resources) {
		
		openedResources.clear();
		
		if (resources == null) return;
		
		for (int i=0;i<resources.length;i++) {
			Object res = resources[i];
			
			if (res instanceof HTSScript) {
				openedResources.add(((HTSScript)res).getName()+".hts");
			}
			else if (res instanceof HTSPackage) {
				openedResources.add(((HTSPackage)res).getName()+".pak");
			}
			else if (res instanceof URFFile) {
				openedResources.add(((URFFile)res).getName()+".urf");
			}
		}
	}
	
	/**
	 * Null or an object of another type leaves the previous active resource in place, because
	 * every instanceof test fails.
	 */
	public void setActiveResource(Object res) {
		
		if (res instanceof HTSScript) {
			activeResource = ((HTSScript)res).getName()+".hts";
		}
		else if (res instanceof HTSPackage) {
			activeResource = ((HTSPackage)res).getName()+".pak";
		}
		else if (res instanceof URFFile) {
			activeResource = ((URFFile)res).getName()+".urf";
		}
	}
	
	public String getPath() {
		return apfPath;
	}
	
	public String getName() {
		return testee.getProjectName();
	}
	
	/**
	 * Returns a new Vector, so callers can't add to or remove from the project's list, though they
	 * share the script objects.
	 */
	public Vector getScripts() {
		return new Vector(scripts);
	}
	
	public Vector getPackages() {
		return new Vector(packages);
	}
	
	public TestObject getTestObject() {
		return testee;
	}
	
	public URFFile getURFFile() {
		return urf;
	}
	
	/**
	 * Lists modified scripts first, then packages, then the URF file.
	 */
	public Vector getModifiedResources() {
		
		Vector modifiedElements = new Vector();
		
		for (int i=0;i<scripts.size();i++) {
			if (((HTSScript)scripts.get(i)).isModified()) {
				modifiedElements.add(scripts.get(i));
			}
		}
		
		for (int i=0;i<packages.size();i++) {
			if (((HTSPackage)packages.get(i)).isModified()) {
				modifiedElements.add(packages.get(i));
			}
		}
		
		if (urf.isModified()) {
			modifiedElements.add(urf);
		}
		
		return modifiedElements;
	}
	
	/**
	 * Truncates the target, then copies one byte at a time until the target is as long as the
	 * source; a 3-byte source takes three read/write pairs. It returns false on any IOException
	 * after closing whichever files were opened.
	 */
	public static boolean copyFile(String sourcePath, String targetPath) {
		RandomAccessFile source = null;
		RandomAccessFile target = null;
		try {
			source = new RandomAccessFile(sourcePath,"r");
			target = new RandomAccessFile(targetPath,"rw");
			// discard old content of an existing target
			target.setLength(0);
			while (target.length() < source.length()) target.write(source.read());
			source.close();
			target.close();
			return true;
		} catch (IOException e) {
			if (source != null) try { source.close(); } catch (IOException e2) {}
			if (target != null) try { target.close(); } catch (IOException e2) {}
			return false;
		}
	}
	
	/**
	 * Removes one trailing separator only; with '/' as separator, "a/" becomes "a" and "a//"
	 * becomes "a/".
	 */
	public static String stripLastSeperator(String dir) {
		
		if (dir.endsWith(File.separator)) return dir.substring(0,dir.length()-1);
		else return dir;
	}
	
	public boolean isAwtProject() {
		return testee.isAWTProject();
	}
	
	/**
	 * Calls resourceCreated or resourceDeleted on each listener in the order they were registered.
	 */
	private void fireResourceEvent(Changeable c,boolean created) {
		for (int i=0;i<listeners.size();i++) {
			if (created) ((ProjectListener)listeners.get(i)).resourceCreated(c);
			else ((ProjectListener)listeners.get(i)).resourceDeleted(c);
		}
	}
	
	/**
	 * contains() uses equals, so adding the same listener twice registers it once.
	 */
	public void addProjectListener(ProjectListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}
	
	public void removeProjectListener(ProjectListener listener) {
		listeners.remove(listener);
	}
}
