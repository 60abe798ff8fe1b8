package telmenix.rmi;

import java.util.Vector;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.NotFoundException;
import javassist.Translator;

/**
 * A class to combine multiple Translators to one Translator.
 * */
class MultiTranslator implements Translator {
	/**
	 * Translators run in insertion order, and each sees the pool after the earlier ones have acted
	 * on it.
	 */
	private Vector translators = new Vector();
	
	/**
	 * Adds a Translator to this MultiTranslator.
	 * */
	public void addTranslator(Translator t) {
		translators.add(t);
	}
	
	/**
	 * Starts all of the Translator in this MultiTranslator.
	 * */
	@Override
	public void start(ClassPool pool) throws NotFoundException, CannotCompileException {
		for (int i = 0; i < translators.size(); i++) {
			Translator t = (Translator) translators.get(i);
			// The first exception ends the loop, so later translators are not started.
			t.start(pool);
		}
	}

	/**
	 * Passes the loaded class to all of the Translator in this MultiTranslator.
	 * */	
	@Override
	public void onLoad(ClassPool pool, String className) throws NotFoundException, CannotCompileException {
		for (int i = 0; i < translators.size(); i++) {
			Translator t = (Translator) translators.get(i);
			// As in start(), an exception from one translator keeps the later ones from seeing
			// this class.
			t.onLoad(pool, className);
		}
	}	
}
