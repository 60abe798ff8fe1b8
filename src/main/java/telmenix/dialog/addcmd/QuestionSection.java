/*
 * Builds the question form of the add-command dialog: a multi-line field for the question text and
 * a combo offering YES or NO. Its values travel as a two-element list, the quoted question
 * followed by the chosen answer. setOrigParameters reads them back in the same order.
 */
package telmenix.dialog.addcmd;

import telmenix.Messages;
import telmenix.model.hts.parser.HTSParser;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 *	This class creates the view for the add command dialog. This view is for
 * 	asking questions during an HTS run.
 *
 */
public class QuestionSection extends CommandSection {

	// SWT Controls
	private Text questionTxt;
	private ComboViewer answerCV;
	// static strings
	private static final String[] answers = {"YES", "NO"};
	
	public QuestionSection(Composite parent) {
		super(parent);
		createContent();
	}

	private void createContent() {
		Label lbl = new Label(this,SWT.NONE);
		lbl.setText(Messages.getString("QuestionSection.0")); //$NON-NLS-1$
		lbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		questionTxt = new Text(this, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The height hint gives the question field a preferred height of 100 pixels, while its
		// width follows the dialog.
		gd.heightHint = 100;
		questionTxt.setLayoutData(gd);
		answerCV = createComboViewer(Messages.getString("QuestionSection.1")); //$NON-NLS-1$
		answerCV.setInput(answers);
	}

	/**
	 * Expects at least two entries: index 0 is the quoted question and index 1 is the answer, for
	 * example a quoted question followed by NO.
	 */
	public void setOrigParameters(String[] parameters) {
		questionTxt.setText(HTSParser.stripQuotes(parameters[0]));
		answerCV.setSelection(new StructuredSelection(parameters[1]));
	}
	
	public Vector getCommandParameters() {
		Vector parameters = new Vector(2);
		parameters.add('"' + questionTxt.getText() + '"');
		parameters.add(getSelectedElement(answerCV));		
		return parameters;
	}

	/**
	 * The question text is checked before the answer. Only the first failure is reported, and
	 * focus moves to that control.
	 */
	public boolean checkIntegrity() {
		if (questionTxt.getText().equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null,
									Messages.getString("QuestionSection.3"), //$NON-NLS-1$
									Messages.getString("QuestionSection.4")); //$NON-NLS-1$
			questionTxt.setFocus();
			return false;			
		}
		if (getSelectedElement(answerCV).equals("")) { //$NON-NLS-1$
			MessageDialog.openError(null,
									Messages.getString("QuestionSection.6"), //$NON-NLS-1$
									Messages.getString("QuestionSection.7")); //$NON-NLS-1$
			answerCV.getCombo().setFocus();
			return false;
		} else
			return true;
	}

}
