package zenbeto;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Test helper and base of the window tests: starts a real Manager as Main does and works its window as a user would
 */
public class Gui
{
	/**
	 * A fresh Manager for every test, so no state leaks between tests.
	 */
	protected Manager m;

	@Before
	public void startManager() throws Exception
	{
		// Built and shown on the event thread, as Swing requires, and the test waits until it is
		// visible.
		SwingUtilities.invokeAndWait(() -> {
			m = new Manager();
			m.pack();
			m.setVisible(true);
		});
	}

	@After
	public void closeManager() throws Exception
	{
		edt(() -> m.dispose());
	}

	/** task A, with jobs J0 and J1, is listed first, but only B above A meets B's deadline under SP */
	static final String TWO_TASKS = "<taskSet><task name=\"A\">"
		+ "<jobType x=\"100.0\" y=\"100.0\"><name>J0</name><WCET>5</WCET><deadline>10</deadline></jobType>"
		+ "<jobType x=\"300.0\" y=\"100.0\"><name>J1</name><WCET>2</WCET><deadline>20</deadline></jobType>"
		+ "<dependency><src>J0</src><dst>J1</dst><interRelease>10</interRelease></dependency>"
		+ "<dependency><src>J1</src><dst>J0</dst><interRelease>10</interRelease></dependency></task>"
		+ "<task name=\"B\"><jobType x=\"100.0\" y=\"250.0\"><name>J0</name><WCET>1</WCET><deadline>1</deadline></jobType>"
		+ "<dependency><src>J0</src><dst>J0</dst><interRelease>10</interRelease></dependency></task></taskSet>";

	/**
	 * Depth first over every nested container; the root itself is never included.
	 */
	static <T extends Component> List<T> all(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
	{
		for (T c : all(root, type))
			if (test.test(c))
				return c;
		// Failing with an AssertionError makes a missing component fail the test directly.
		throw new AssertionError("no such " + type.getSimpleName());
	}

	/** a button or menu item by its text or its tool tip */
	static AbstractButton button(Container root, String name)
	{
		return find(root, AbstractButton.class, b -> name.equals(b.getText()) || name.equals(b.getToolTipText()));
	}

	/** a showing menu item in any window, such as a popup's */
	static AbstractButton menuItem(String text)
	{
		// A popup shows only after its event is handled, so this polls for it.
		waitFor(() -> showing(text) != null);
		return showing(text);
	}

	private static AbstractButton showing(String text)
	{
		for (Window w : Window.getWindows())
			for (AbstractButton b : all(w, AbstractButton.class))
				if (b.isShowing() && text.equals(b.getText()))
					return b;
		return null;
	}

	/** runs on the event thread without waiting, as a click does: a modal dialog may follow */
	static void later(Runnable r)
	{
		// Not invokeAndWait: a modal dialog opened by r would hold the test thread until it
		// closes, and the test must close it.
		SwingUtilities.invokeLater(r);
	}

	static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
		// The empty second call waits until events r posted with invokeLater have run too.
		SwingUtilities.invokeAndWait(() -> { });
	}

	static void waitFor(BooleanSupplier condition)
	{
		// Polls every 50 ms and fails after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	static JDialog dialog(String title)
	{
		// A one-element array, as the lambda can only capture effectively final locals.
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/** waits for the dialog, types the input if any into its field and clicks the button; returns its message */
	static String answer(String title, String input, String buttonText) throws Exception
	{
		JDialog d = dialog(title);
		// Looked up before the click, as the message is read after the dialog has closed.
		JOptionPane pane = find(d, JOptionPane.class, p -> true);
		edt(() -> {
			if (input != null)
				find(d, JTextField.class, f -> true).setText(input);
			button(d, buttonText).doClick();
		});
		// String.valueOf also handles a message that isn't a String.
		return String.valueOf(pane.getMessage());
	}

	/** picks the file in the file chooser that the dialog with this title holds */
	static void choose(String title, File file) throws Exception
	{
		JFileChooser chooser = find(dialog(title), JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static void mouse(Component c, int id, int x, int y, int clicks, int button) throws Exception
	{
		// Popup trigger is set only for BUTTON3; no modifiers are set.
		MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, clicks, button == MouseEvent.BUTTON3, button);
		// Posted rather than dispatched directly so a modal dialog it opens doesn't hold the test
		// thread; the empty edt call then waits until it has run.
		later(() -> c.dispatchEvent(e));
		edt(() -> { });
	}

	static JMenuItem menu(Manager m, String text)
	{
		JMenuBar bar = m.getJMenuBar();
		// Only the direct items of each top-level menu are searched.
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (Component c : bar.getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					return (JMenuItem) c;
		throw new AssertionError("no menu item " + text);
	}

	static File file(String content) throws Exception
	{
		// Deleted when the JVM exits.
		File f = File.createTempFile("taskset", ".xml");
		f.deleteOnExit();
		Files.writeString(f.toPath(), content);
		return f;
	}

	/** File > Open of a file holding this XML */
	static void open(Manager m, String xml) throws Exception
	{
		File f = file(xml);
		later(() -> menu(m, "Open").doClick());
		choose("Open", f);
	}

	/** opens the Configuration dialog, makes the change and closes it with the button; conf.txt stays as shipped */
	static void configure(Manager m, Consumer<JDialog> change, String close) throws Exception
	{
		// conf.txt is resolved against the working directory.
		Path conf = Path.of("conf.txt");
		byte[] shipped = Files.readAllBytes(conf);
		try
		{
			later(() -> button(m, "Configuration").doClick());
			JDialog d = dialog("Configuration");
			edt(() -> {
				change.accept(d);
				button(d, close).doClick();
			});
		}
		finally
		{
			// Restored even when the change or the click fails.
			Files.write(conf, shipped);
		}
	}

	static String notes(Manager m)
	{
		return find(m, NotesPanel.class, p -> true).textArea.getText();
	}
}
