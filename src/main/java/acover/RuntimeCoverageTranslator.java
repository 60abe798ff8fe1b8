/*
 * Instruments classes as they load so that each method listed in the coverage document reports its
 * invocations: onLoad skips classes the generator does not list, then prepends to each matching
 * declared method a call to the static addRun, which splits the comma-joined parameter types and
 * forwards them to the generator's counter. The generator instance must already exist, as main
 * creates it before starting the loader.
 */
package acover;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.Translator;

public class RuntimeCoverageTranslator implements Translator {
	public void start(ClassPool pool) throws NotFoundException, CannotCompileException {
	}

	public void onLoad(ClassPool pool, String className) throws NotFoundException, CannotCompileException {
		try {
			if (RuntimeCoverageGenerator.getInstance().contains(className) == false) {
				return;
			}

			CtClass clazz = pool.get(className);

			// Get all methods and process every method
			CtMethod[] methods = clazz.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				// Get data for method
				String methodName = methods[i].getName();
				CtClass[] parameters = methods[i].getParameterTypes();
				String[] parameterNames = new String[parameters.length];
				for (int j = 0; j < parameters.length; j++) {
					parameterNames[j] = parameters[j].getName();
				}

				// Parameter types are matched by CtClass names, such as "int" or
				// "java.lang.String", against the document's type attributes.
				if (RuntimeCoverageGenerator.getInstance().contains(className, methodName, parameterNames)) {
					// method found to modify, add call
					String insertStr = this.getClass().getName() + ".addRun(\"" + className + "\", \"" + methodName
							+ "\", \"";
					// Joins the names with commas, so (int, java.lang.String) becomes
					// "int,java.lang.String", and no parameters become "".
					for (int j = 0; j < parameterNames.length; j++) {
						insertStr += parameterNames[j];
						if (j < parameterNames.length - 1) {
							insertStr += ",";
						}
					}
					insertStr += "\");";
					methods[i].insertBefore(insertStr);
				}
			}
		} catch (Throwable t) {
			// Failures are only printed and not rethrown.
			t.printStackTrace();
		}
	}

	/**
	 * Declared for injected java string
	 * 
	 * @param className injected classname
	 * @param methodName injected methodname
	 * @param parameterNames injected parameters (seperated by comma)
	 */
	public static void addRun(String className, String methodName, String parameterNames) {
		// "".split(",") gives one empty element, which would not match a method without
		// parameters.
		if (parameterNames.length() == 0) {
			RuntimeCoverageGenerator.getInstance().addRun(className, methodName, new String[0]);
		} else {
			RuntimeCoverageGenerator.getInstance().addRun(className, methodName, parameterNames.split(","));
		}
	}
}
