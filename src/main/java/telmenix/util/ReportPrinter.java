package telmenix.util;

import telmenix.Messages;
import telmenix.app.TelmeNixApp;
import telmenix.dialog.CommandStatisticsTableElement;
import telmenix.dialog.ScriptStatisticsTableElement;
import telmenix.model.pack.HTSPackage;
import telmenix.model.script.HTSScript;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Writes the report of a run (script or package) as a PDF file into the LOG
 * directory of the open project: for each command its line, runs, average
 * duration, status and error, followed by the captured stdout and stderr.
 */
public class ReportPrinter {

	private static ReportPrinter instance;

	private static final float MARGIN = 50;
	private static final float FONT_SIZE = 9;
	private static final float LEADING = 12;

	private PDFont font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
	private PDFont boldFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);

	private ReportPrinter() {
	}

	public static ReportPrinter getInstance() {
		if (instance == null)
			instance = new ReportPrinter();
		return instance;
	}

	/**
	 * Creates the report of a script run.
	 * 
	 * @param script The script that ran.
	 * @param statistics The statistics of its commands.
	 * @param stdout The captured standard output.
	 * @param stderr The captured standard error.
	 * @return The path of the PDF file, or null if it could not be written.
	 */
	public String createScriptPdf(HTSScript script,
			CommandStatisticsTableElement[] statistics, String stdout, String stderr) {
		PDDocument doc = new PDDocument();
		try {
			Writer w = new Writer(doc);
			w.line(Messages.getString("ReportPrinter.0") + script.getName(), boldFont); //$NON-NLS-1$
			w.line(DateFormat.getDateTimeInstance().format(new Date()), font);
			w.skip();
			writeScript(w, statistics, stdout, stderr);
			return save(doc, w, script.getName());
		} catch (IOException e) {
			return failed(e);
		} finally {
			close(doc);
		}
	}

	/**
	 * Creates the report of a package run.
	 * 
	 * @param pack The package that ran.
	 * @param scriptStatistics The statistics of its scripts.
	 * @param commandStatistics For each script a CommandStatisticsTableElement[].
	 * @param stdout For each script the captured standard output.
	 * @param stderr For each script the captured standard error.
	 * @return The path of the PDF file, or null if it could not be written.
	 */
	public String createPackagePdf(HTSPackage pack,
			ScriptStatisticsTableElement[] scriptStatistics,
			Object[] commandStatistics, String[] stdout, String[] stderr) {
		PDDocument doc = new PDDocument();
		try {
			Writer w = new Writer(doc);
			w.line(Messages.getString("ReportPrinter.1") + pack.getName(), boldFont); //$NON-NLS-1$
			w.line(DateFormat.getDateTimeInstance().format(new Date()), font);
			for (int i = 0; i < scriptStatistics.length; i++) {
				ScriptStatisticsTableElement el = scriptStatistics[i];
				w.skip();
				w.line(el.getLineNumber() + ". " + Messages.getString("ReportPrinter.0") //$NON-NLS-1$ //$NON-NLS-2$
						+ el.getName(), boldFont);
				w.line(Messages.getString("ReportPrinter.2") + el.getRuns() //$NON-NLS-1$
						+ Messages.getString("ReportPrinter.3") + el.getAvgDuration() //$NON-NLS-1$
						+ Messages.getString("ReportPrinter.4") + el.getStatus(), font); //$NON-NLS-1$
				w.skip();
				writeScript(w, (CommandStatisticsTableElement[]) commandStatistics[i],
						stdout[i], stderr[i]);
			}
			return save(doc, w, pack.getName());
		} catch (IOException e) {
			return failed(e);
		} finally {
			close(doc);
		}
	}

	/**
	 * Writes the statistics of each command and the output of one script.
	 */
	private void writeScript(Writer w, CommandStatisticsTableElement[] statistics,
			String stdout, String stderr) throws IOException {
		for (int i = 0; i < statistics.length; i++) {
			CommandStatisticsTableElement el = statistics[i];
			w.wrapped(el.getLineNumber() + ": " + el.getCommandText(), boldFont, 0); //$NON-NLS-1$
			w.wrapped(Messages.getString("ReportPrinter.2") + el.getRuns() //$NON-NLS-1$
					+ Messages.getString("ReportPrinter.3") + el.getAvgDuration() //$NON-NLS-1$
					+ Messages.getString("ReportPrinter.4") + el.getStatus(), font, 20); //$NON-NLS-1$
			if (el.hasError())
				w.wrapped(Messages.getString("ReportPrinter.5") + el.getError(), font, 20); //$NON-NLS-1$
		}
		w.skip();
		w.line(Messages.getString("ReportPrinter.6"), boldFont); //$NON-NLS-1$
		w.wrapped(stdout, font, 0);
		w.skip();
		w.line(Messages.getString("ReportPrinter.7"), boldFont); //$NON-NLS-1$
		w.wrapped(stderr, font, 0);
	}

	/**
	 * Saves the document as LOG/&lt;name&gt;_&lt;date&gt;.pdf in the project directory.
	 */
	private String save(PDDocument doc, Writer w, String name) throws IOException {
		w.close();
		File logDir = new File(TelmeNixApp.getInstance().getInput().getTestObject()
				.getProjectDir(), "LOG"); //$NON-NLS-1$
		logDir.mkdirs();
		File file = new File(logDir, name + "_" //$NON-NLS-1$
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf"); //$NON-NLS-1$ //$NON-NLS-2$
		doc.save(file);
		return file.getAbsolutePath();
	}

	private String failed(IOException e) {
		MessageDialog.openError(null, Messages.getString("ReportPrinter.8"), //$NON-NLS-1$
				Messages.getString("ReportPrinter.9") + e.getMessage()); //$NON-NLS-1$
		return null;
	}

	private void close(PDDocument doc) {
		try {
			doc.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Writes lines of text top down and starts a new page when one is full.
	 */
	private class Writer {
		private PDDocument doc;
		private PDPageContentStream cs;
		private float y;
		private float width = PDRectangle.A4.getWidth() - 2 * MARGIN;

		Writer(PDDocument doc) throws IOException {
			this.doc = doc;
			newPage();
		}

		private void newPage() throws IOException {
			if (cs != null)
				cs.close();
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			cs = new PDPageContentStream(doc, page);
			y = PDRectangle.A4.getHeight() - MARGIN;
		}

		/**
		 * Writes one line.
		 */
		void line(String text, PDFont f) throws IOException {
			lineAt(text, f, 0);
		}

		private void lineAt(String text, PDFont f, float indent) throws IOException {
			if (y < MARGIN)
				newPage();
			cs.beginText();
			cs.setFont(f, FONT_SIZE);
			cs.newLineAtOffset(MARGIN + indent, y);
			cs.showText(printable(text, f));
			cs.endText();
			y -= LEADING;
		}

		void skip() {
			y -= LEADING;
		}

		/**
		 * Writes a text of several lines, breaking lines wider than the page.
		 */
		void wrapped(String text, PDFont f, float indent) throws IOException {
			String[] lines = text.split("\r?\n"); //$NON-NLS-1$
			for (int i = 0; i < lines.length; i++) {
				String rest = printable(lines[i], f);
				while (width(rest, f) > width - indent) {
					int end = rest.length() - 1;
					while (end > 1 && width(rest.substring(0, end), f) > width - indent)
						end--;
					int space = rest.lastIndexOf(' ', end);
					if (space > 0)
						end = space;
					lineAt(rest.substring(0, end), f, indent);
					rest = rest.substring(end).trim();
				}
				lineAt(rest, f, indent);
			}
		}

		private float width(String s, PDFont f) throws IOException {
			return f.getStringWidth(s) / 1000 * FONT_SIZE;
		}

		/**
		 * Replaces characters the font cannot show.
		 */
		private String printable(String text, PDFont f) {
			StringBuffer sb = new StringBuffer(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\t')
					c = ' ';
				try {
					f.encode(String.valueOf(c));
				} catch (Exception e) {
					c = '?';
				}
				sb.append(c);
			}
			return sb.toString();
		}

		/**
		 * Ends the last page.
		 */
		void close() throws IOException {
			cs.close();
		}
	}
}
