package telmenix.rmi;

import telmenix.Messages;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtConstructor;
import javassist.Loader;
import javassist.NotFoundException;
import javassist.Translator;

/**
 * The main class of every process, which a {@link Receiver} starts. It runs
 * the given class within a javassist {@link Loader}, so that the classes of
 * the application under test can be changed while they are loaded: for
 * measuring the coverage and, for SWT, for seeing the shells.<br>
 * Arguments: <code>[-cover &lt;database&gt;] awt|swt &lt;class&gt; &lt;args&gt;...</code>,
 * where the arguments of the class are the URL of the receiver and the URL to
 * register the class's remote object with.
 */
public class ProcessRunner {

  /**
   * Makes every constructor of the SWT Shell hand the new shell to the
   * SWTEventMonitor, the only way the monitor learns of the shells.
   */
  private static class ShellTranslator implements Translator {
    public void start(ClassPool pool) {
    }

    public void onLoad(ClassPool pool, String className) throws NotFoundException {
      if (!className.equals("org.eclipse.swt.widgets.Shell")) //$NON-NLS-1$
        return;
      CtConstructor[] constructors = pool.get(className).getDeclaredConstructors();
      for (int i = 0; i < constructors.length; i++) {
        try {
          // a constructor calling this(...) leaves the call to the one it calls
          if (constructors[i].callsSuper())
            constructors[i].insertAfter("telmenix.util.swteventmonitor.SWTEventMonitor.Internal.newShellInstance(this);"); //$NON-NLS-1$
        } catch (CannotCompileException e) {
          // the application still runs, only its shells are not seen
          e.printStackTrace();
        }
      }
    }
  }

  /** Exit code for wrong arguments or a failing class */
  private static final int RET_ERROR = 1;

  /** Exit code for a coverage database that cannot be read */
  private static final int RET_ERROR_COVERAGE = 2;

  /**
   * Runs the given class
   * 
   * @param args <code>[-cover &lt;database&gt;] awt|swt &lt;class&gt; &lt;args&gt;...</code>
   */
  public static void main(String[] args) {
    int i = 0;

    // the path of the coverage database, if the coverage is measured
    String cover = null;
    if (args.length > 1 && args[0].equals("-cover")) { //$NON-NLS-1$
      cover = args[1];
      i = 2;
    }

    // mode, class and at least the two URLs
    if (args.length - i < 4 || !(args[i].equals("awt") || args[i].equals("swt"))) { //$NON-NLS-1$ //$NON-NLS-2$
      System.err.println(Messages.getString("ProcessRunner.0")); //$NON-NLS-1$
      System.exit(RET_ERROR);
    }
    boolean swt = args[i++].equals("swt"); //$NON-NLS-1$
    String cls = args[i++];
    String[] rest = new String[args.length - i];
    System.arraycopy(args, i, rest, 0, rest.length);

    ClassPool pool = ClassPool.getDefault();
    Loader loader = new Loader(pool);
    MultiTranslator translator = new MultiTranslator();

    // coverage: count the runs of the methods listed in the database
    if (cover != null) {
      try {
        new acover.RuntimeCoverageGenerator(cover);
      } catch (Exception e) {
        System.err.println(Messages.getString("ProcessRunner.1") + cover); //$NON-NLS-1$
        System.exit(RET_ERROR_COVERAGE);
      }
      loader.delegateLoadingOf("acover.RuntimeCoverageGenerator"); //$NON-NLS-1$
      translator.addTranslator(new acover.RuntimeCoverageTranslator());
    }

    // SWT: let the monitor see every shell
    if (swt) {
      translator.addTranslator(new ShellTranslator());
    }

    try {
      loader.addTranslator(pool, translator);
      // RMI loads the classes of incoming calls with this loader
      Thread.currentThread().setContextClassLoader(loader);
      loader.run(cls, rest);
    } catch (Throwable e) {
      e.printStackTrace();
      System.exit(RET_ERROR);
    }
  }
}
