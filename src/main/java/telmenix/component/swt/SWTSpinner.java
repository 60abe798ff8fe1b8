package telmenix.component.swt;

import telmenix.component.ComponentId;
import telmenix.component.ICommandCreator;
import telmenix.component.ISpinner;
import telmenix.exception.ComponentException;
import telmenix.exception.InvalidOperationException;
import telmenix.model.recorder.IHTSCommandReceiver;

import java.util.Vector;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Spinner;

/**
 * An implementation of ISpinner for SWT components.
 * getNum() may be subject to float rounding errors.
 */
public class SWTSpinner extends SWTControl implements ISpinner {
  /**
   * A command creator for spinners
   */
  protected class SpinnerCommandCreator extends SWTControl.ControlCommandCreator implements
      SelectionListener {

    /**
     * @param spinner
     *          The spinner.
     * @param receiver
     *          The command receiver.
     */
    public SpinnerCommandCreator(SWTSpinner spinner, IHTSCommandReceiver receiver) {
      super(spinner, receiver);
      addListener(this);

    }

    /**
     * @return The test case commands to test a spinner's properties.
     * @see telmenix.component.swt.SWTControl.ControlCommandCreator#getTestCommands()
     */
    public Vector getTestCommands() {
      Vector commands = super.getTestCommands();

      // Each property is fetched in its own try. A ComponentException leaves that test command out
      // but keeps the others.
      try {
        // Retrieve and test the text of the spinner.
        Vector values = new Vector(1);
        String txt = ((ISpinner) getMComponent()).getText();
        // The text is wrapped in double quotes as a literal. Quotes inside the text are left as
        // they are.
        values.add('"' + txt + '"');
        commands.add(createTestCommand("TEXT", values, null));
      } catch (ComponentException e) {
        // Do nothing
      }

      try {
        // Retrieve and test the numeric value of the spinner.
        Vector values = new Vector(1);
        float num = ((ISpinner) getMComponent()).getNum();
        // This uses Float's string form, so a spinner with no digits still gives "5.0" here,
        // unlike TEXT.
        values.add("" + num);
        commands.add(createTestCommand("NUM", values, null));
      } catch (ComponentException e) {
        // Do nothing
      }

      return commands;
    }

    /**
     * @param e
     *          Not used.
     * @see SelectionListener#widgetSelected(SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
      Vector actionParams = new Vector(1);
      // With no decimal digits the value is cast to int, so EDIT records "5" rather than "5.0".
      // This matches what setText accepts back.
      if (getSpinner().getDigits() == 0) {
        actionParams.add("\"" + ((int) getSpinnerValue()) + "\"");
      } else {
        actionParams.add("\"" + getSpinnerValue() + "\"");
      }
      publishActionCommand("EDIT", actionParams, null);
    }

    /**
     * @param e
     *          Not used.
     * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }
  }

  /**
   * @param component
   *          The underlying SWT Spinner.
   * @param id
   *          The component id.
   */
  public SWTSpinner(Spinner component, ComponentId id) {
    super(component, id);
  }

  /**
   * @return Returns the spinner.
   */
  private Spinner getSpinner() {
    return (Spinner) getComponent();
  }

  /**
   * @return The current value of the spinner
   */
  private float getSpinnerValue() {
    // Spinners store an int, but also have a digits field, which states the
    // amount to divide the int by to get the decimal value.
    // For example, if the digits field is 1, and the int was -1, this would be -0.1
    return ((float) getSpinner().getSelection()) / (float) Math.pow(10D, getSpinner().getDigits());
  }

  /**
   * @see telmenix.component.ISpinner#getText()
   */
  public String getText() throws ComponentException {
    assertReadable();

    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      protected Object performAction() {
        if (getSpinner().getDigits() == 0) {
          // If we don't have any decimal digits, then return the int value.
          return new StringBuilder().append(getSpinner().getSelection()).toString();
        }
        // The selection is scaled by the digits field, for example selection 1234 with digits 2
        // gives "12.34". This goes through float, so large selections may lose precision.
        return new StringBuilder().append(getSpinnerValue()).toString();
      }
    };

    return (String) action.go(this, 4);
  }

  /**
   * @see telmenix.component.ISpinner#getNum()
   */
  public float getNum() throws ComponentException {
    assertReadable();

    SWTThreadSafeAction action = new SWTThreadSafeAction() {
      protected Object performAction() {
        return new Float(getSpinnerValue());
      }
    };

    return ((Float) action.go(this, 5)).floatValue();
  }

  /**
   * Get a command creator for listening to all the spinner's swt events.
   */
  public ICommandCreator initCommandCreator(IHTSCommandReceiver receiver) {
    return new SpinnerCommandCreator(this, receiver);
  }

  /*
   * @see telmenix.component.ISpinner#setText(java.lang.String)
   */
  public void setText(String text) throws ComponentException {
    // If the number entered is not a valid number (i.e. string is "manames"),
    // then give an error message.
    float val;
    try {
      // parseFloat also accepts surrounding whitespace and forms such as "1e2", "NaN" and
      // "Infinity". NaN and Infinity are rejected by the fraction check below.
      val = Float.parseFloat(text);
    } catch (NumberFormatException e) {
      throw new InvalidOperationException(this, 18, true);
    }

    // Next, if the number is valid, but not valid for the given spinner,
    // give another message.
    // Get the number of digits after the point.
    int digits = ((Integer) new SWTThreadSafeAction() {
      // Digits are read on the display thread before scaling, because the accepted precision
      // depends on them.
      protected Object performAction() throws Throwable {
        return new Integer(getSpinner().getDigits());
      }
    }.go()).intValue();

    // We have to cope with the fact that the spinner has digits after the . to 
    // equate an int in the spinner to a float
    val = val * (float) Math.pow(10D, ((double) digits));

    // Get the int at that point.
    if (((float) ((int) val)) - val != 0) {
      // There is a bit left over, giving an invalid number.
      throw new InvalidOperationException(this, 18, true);
    }
    final int intVal = (int) val;

    // Parsing is checked before editability, so a malformed string reports error 18 even on a
    // spinner that is not editable.
    assertEditable();

    requestFocus();

    new SWTThreadSafeAction() {
      protected Object performAction() throws Throwable {
        getSpinner().setSelection(intVal);
        return null;
      }

    }.go();
  }
}
