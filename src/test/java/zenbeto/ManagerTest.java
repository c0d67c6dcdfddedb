/*
 * Covers the main window as a user works it: its layout, replacing the set, saving and reopening,
 * errors on open and save, adding and selecting tasks, deleting them from the Tasks table's popup,
 * editing priorities and jobs in the tables, and keeping a configuration. The Tasks table (two
 * columns) and Jobs table (four columns) are read to check that each change reaches both the model
 * and the view. Actions that open a modal dialog are queued with Gui.later and answered through
 * Gui.answer or Gui.choose. The configuration test restores conf.txt in a finally block, as
 * Gui.configure does.
 */
package zenbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Test;
import org.xml.sax.SAXException;

public class ManagerTest extends Gui
{
	/** the Tasks table has 2 columns, the Jobs table 4 */
	private JTable table(int columns)
	{
		return Gui.find(m, JTable.class, t -> t.getColumnCount() == columns);
	}

	private List<Object> column(JTable t, int col)
	{
		// Collects the displayed values of one column, top to bottom.
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < t.getRowCount(); row++)
			values.add(t.getValueAt(row, col));
		return values;
	}

	private List<String> names()
	{
		List<String> names = new ArrayList<String>();
		for (Task t : m.getTaskSet())
			names.add(t.getName());
		return names;
	}

	private static void edit(JTable t, int row, int col, String value)
	{
		// Emulates typing into a cell: stopCellEditing commits the text through the table's
		// editor, so it meets the same checks as a user's edit.
		t.editCellAt(row, col);
		((JTextField) t.getEditorComponent()).setText(value);
		t.getCellEditor().stopCellEditing();
	}

	@Test
	public void windowOpensComplete()
	{
		assertEquals("File", m.getJMenuBar().getMenu(0).getText());
		assertEquals("Edit", m.getJMenuBar().getMenu(1).getText());
		assertEquals("Help", m.getJMenuBar().getMenu(2).getText());
		JToolBar toolbar = Gui.find(m, JToolBar.class, b -> b.getOrientation() == JToolBar.HORIZONTAL);
		List<AbstractButton> buttons = Gui.all(toolbar, AbstractButton.class);
		// The horizontal toolbar holds 8 buttons with 24-pixel icons, while menu items use
		// 16-pixel icons.
		assertEquals(8, buttons.size());
		for (AbstractButton b : buttons)
			assertEquals(24, b.getIcon().getIconWidth());
		assertEquals(16, Gui.menu(m, "Open").getIcon().getIconWidth());
		// A new window holds the single task "Task 1" with priority 1.
		assertEquals(Arrays.asList("Task 1"), column(table(2), 0));
		assertEquals(Arrays.asList("1"), column(table(2), 1));
		JTabbedPane tabs = Gui.find(m, JTabbedPane.class, p -> true);
		assertEquals("Graph Editor", tabs.getTitleAt(0));
		assertEquals("Simulator", tabs.getTitleAt(1));
		assertTrue(Gui.find(m, DrawingPane.class, p -> true).isShowing());
		assertTrue(Gui.find(m, NotesPanel.class, p -> true).isShowing());
	}

	@Test
	public void newTaskSetReplacesTheOpenOne() throws Exception
	{
		Gui.open(m, Gui.TWO_TASKS);
		Gui.waitFor(() -> m.getTaskSet().size() == 2);
		Gui.edt(() -> Gui.button(m, "Create new task set").doClick());
		assertEquals(Arrays.asList("Task 1"), names());
		assertEquals(1, m.getTaskSet().get(0).getPriority());
		assertEquals(Arrays.asList("Task 1"), column(table(2), 0));
		// The Jobs table is empty because "Task 1" has no jobs.
		assertEquals(0, table(4).getRowCount());
	}

	@Test
	public void saveAndOpenRoundTrip() throws Exception
	{
		File f = Gui.file(Gui.TWO_TASKS);
		JToolBar toolbar = Gui.find(m, JToolBar.class, b -> b.getOrientation() == JToolBar.HORIZONTAL);
		// The horizontal toolbar's second button opens the Open dialog.
		Gui.later(() -> Gui.all(toolbar, AbstractButton.class).get(1).doClick());
		Gui.choose("Open", f);
		Gui.waitFor(() -> m.getTaskSet().size() == 2);
		// Changes the first job of the selected task A to K0, with 7 shown in the Jobs table's
		// third column.
		Gui.edt(() -> m.updateJobProp(0, "K0", 7, 12));
		// A set opened from a file is saved back to that file without a dialog, so invokeAndWait
		// is enough here.
		Gui.edt(() -> Gui.menu(m, "Save").doClick());
		Gui.edt(() -> Gui.button(m, "Create new task set").doClick());
		Gui.later(() -> Gui.menu(m, "Open").doClick());
		Gui.choose("Open", f);
		Gui.waitFor(() -> m.getTaskSet().size() == 2);
		assertEquals(Arrays.asList("A", "B"), names());
		assertEquals(Arrays.asList("K0", "J1"), column(table(4), 1));
		assertEquals(Arrays.asList("7", "2"), column(table(4), 2));
		Task a = m.getTaskSet().get(0);
		// The edge from the renamed job is saved and reloaded with the new name K0.
		assertEquals("K0", a.getEdges().get(0).source.getName());
		assertEquals(10, a.getEdges().get(1).inter_rel);
		assertEquals(100.0, a.getJobs().get(0).x, 0);

		// a new set's first save asks for the file, and to replace it as it exists
		Gui.edt(() -> Gui.button(m, "Create new task set").doClick());
		// A new set has no file yet, so Save opens the Save As chooser, which is modal.
		Gui.later(() -> Gui.menu(m, "Save").doClick());
		Gui.choose("Save As", f);
		// The file exists, so "File Save Error" asks to replace it; Yes lets the write go ahead.
		Gui.answer("File Save Error", null, "Yes");
		// Polls the file until it holds the new one-task set.
		Gui.waitFor(() -> TaskLoader.loadTaskSet(f.getPath(), "FILE").size() == 1);
		assertEquals("Task 1", TaskLoader.loadTaskSet(f.getPath(), "FILE").get(0).getName());

		// a file that can't be written is reported, and the next save asks for the file again
		Gui.edt(() -> Gui.button(m, "Create new task set").doClick());
		Gui.later(() -> Gui.menu(m, "Save").doClick());
		// The file lies in a directory that doesn't exist, so the write fails.
		Gui.choose("Save As", new File(f.getPath() + ".missing", "set.xml"));
		assertTrue(Gui.answer("Error", null, "OK").contains("could not be saved"));
		// After the failed write, Save asks for a file again.
		Gui.later(() -> Gui.menu(m, "Save").doClick());
		Gui.choose("Save As", f);
		Gui.answer("File Save Error", null, "Yes");
	}

	@Test
	public void brokenFileOffersToRetry() throws Exception
	{
		Gui.later(() -> Gui.menu(m, "Open").doClick());
		Gui.choose("Open", Gui.file("<taskSet><task name="));
		// Yes on the error offers the chooser again; No at the second error gives up and keeps the
		// old set.
		Gui.answer("File Open Error", null, "Yes");
		Gui.choose("Open", Gui.file("not a task set"));
		Gui.answer("File Open Error", null, "No");
		assertEquals(Arrays.asList("Task 1"), names());
		// TaskLoader reports a file that doesn't parse as an IllegalArgumentException caused by
		// the SAXException.
		Exception e = assertThrows(IllegalArgumentException.class,
			() -> TaskLoader.loadTaskSet(Gui.file("<taskSet><task name=").getPath(), "FILE"));
		assertTrue(e.getCause() instanceof SAXException);
	}

	@Test
	public void newTaskRefusesADuplicateName() throws Exception
	{
		Gui.later(() -> Gui.button(m, "New Task").doClick());
		// A name already in use is refused with an Error dialog, after which the name is asked for
		// again.
		Gui.answer("Input", "Task 1", "OK");
		assertTrue(Gui.answer("Error", null, "OK").contains("already exists"));
		Gui.answer("Input", "Task 2", "OK");
		// Lets the queued events after the last dialog finish before the checks.
		Gui.edt(() -> { });
		assertEquals(Arrays.asList("Task 1", "Task 2"), names());
		assertEquals(Arrays.asList("Task 1", "Task 2"), column(table(2), 0));
		// The new task becomes the selected one.
		assertEquals("Task 2", m.getSelectedTask().getName());
	}

	@Test
	public void selectingATaskShowsItsJobsAndGraph() throws Exception
	{
		Gui.open(m, Gui.TWO_TASKS);
		Gui.waitFor(() -> m.getTaskSet().size() == 2);
		DrawingPane pane = Gui.find(m, DrawingPane.class, p -> true);
		assertEquals(Arrays.asList("J0", "J1"), column(table(4), 1));
		// The task combo box is the one holding the two tasks A and B.
		Gui.edt(() -> Gui.find(m, JComboBox.class, c -> c.getItemCount() == 2).setSelectedIndex(1));
		assertEquals("B", m.getSelectedTask().getName());
		assertEquals(Arrays.asList("J0"), column(table(4), 1));
		// Exactly one "J0" label on the pane shows that A's vertices were replaced by B's.
		assertEquals(1, Gui.all(pane, JLabel.class).stream().filter(l -> "J0".equals(l.getText())).count());
		// Selecting a row in the Tasks table also changes the selected task.
		Gui.edt(() -> table(2).setRowSelectionInterval(0, 0));
		assertEquals("A", m.getSelectedTask().getName());
		assertEquals(Arrays.asList("J0", "J1"), column(table(4), 1));
		assertTrue(Gui.all(pane, JLabel.class).stream().anyMatch(l -> "J1".equals(l.getText())));
	}

	@Test
	public void rightClickDeletesOneOrSeveralTasks() throws Exception
	{
		Gui.open(m, Gui.TWO_TASKS);
		Gui.waitFor(() -> m.getTaskSet().size() == 2);
		Rectangle b = table(2).getCellRect(1, 0, true);
		// A right click on row 1 (B) opens the popup that offers Delete.
		Gui.mouse(table(2), MouseEvent.MOUSE_CLICKED, b.x + 5, b.y + 5, 1, MouseEvent.BUTTON3);
		Gui.edt(() -> Gui.menuItem("Delete").doClick());
		assertEquals(Arrays.asList("A"), names());
		assertEquals(Arrays.asList("A"), column(table(2), 0));

		Gui.edt(() -> m.createNewTask("C"));
		Gui.edt(() -> m.createNewTask("D"));
		// The table is reloaded from the set, so rows 1 and 2 are C and D before they are
		// selected.
		Gui.edt(() -> Gui.find(m, TaskPanel.class, p -> true).showTaskSet(m.getTaskSet()));
		Gui.edt(() -> table(2).setRowSelectionInterval(1, 2));
		b = table(2).getCellRect(1, 0, true);
		Gui.mouse(table(2), MouseEvent.MOUSE_CLICKED, b.x + 5, b.y + 5, 1, MouseEvent.BUTTON3);
		// With C and D both selected, "Delete Selected Tasks" removes the two, leaving A.
		Gui.edt(() -> Gui.menuItem("Delete Selected Tasks").doClick());
		assertEquals(Arrays.asList("A"), names());
	}

	@Test
	public void priorityIsEditedInTheTasksTable() throws Exception
	{
		Gui.open(m, Gui.TWO_TASKS);
		Gui.waitFor(() -> m.getTaskSet().size() == 2);
		// Row 1 is B, so only B's priority changes; A stays 1.
		Gui.edt(() -> edit(table(2), 1, 1, "5"));
		assertEquals(5, m.getTaskSet().get(1).getPriority());
		assertEquals(1, m.getTaskSet().get(0).getPriority());

		// Queued without waiting because a value that isn't an integer opens a modal Error dialog.
		Gui.later(() -> edit(table(2), 1, 1, "high"));
		assertTrue(Gui.answer("Error", null, "OK").contains("must be an integer"));
		Gui.edt(() -> { });
		assertEquals(5, m.getTaskSet().get(1).getPriority());
		// After the refused edit, both the model and the table keep 5.
		assertEquals("5", table(2).getValueAt(1, 1));
	}

	@Test
	public void jobIsEditedInTheJobsTableAndADuplicateNameRefused() throws Exception
	{
		Gui.open(m, Gui.TWO_TASKS);
		Gui.waitFor(() -> m.getTaskSet().size() == 2);
		JobType j0 = m.getTaskSet().get(0).getJobs().get(0);
		Gui.edt(() -> edit(table(4), 0, 1, "K0"));
		Gui.edt(() -> edit(table(4), 0, 2, "7"));
		// Columns 1, 2 and 3 hold name, WCET and deadline; the edits also update the vertex's name
		// label and its "(WCET, deadline)" label.
		Gui.edt(() -> edit(table(4), 0, 3, "30"));
		assertEquals("K0", j0.getName());
		assertEquals("K0", j0.myLabel.getText());
		assertEquals(7, j0.WCET);
		assertEquals("(7, 30)", j0.myTextLabel.getText());

		// "k0" differs from "K0" only in case, yet it is refused as a duplicate.
		Gui.later(() -> edit(table(4), 1, 1, "k0"));
		assertTrue(Gui.answer("Error", null, "OK").contains("already exists"));
		Gui.edt(() -> { });
		assertEquals("J1", m.getTaskSet().get(0).getJobs().get(1).getName());
		assertEquals(Arrays.asList("K0", "J1"), column(table(4), 1));
	}

	@Test
	public void configurationSavedPermanentlyIsLoadedBack() throws Exception
	{
		Path conf = Path.of("conf.txt");
		byte[] shipped = Files.readAllBytes(conf);
		try
		{
			Gui.later(() -> Gui.button(m, "Configuration").doClick());
			JDialog d = Gui.dialog("Configuration");
			List<JTextField> paths = new ArrayList<JTextField>();
			// Only the two path fields are 29 columns wide, the Python path first and the drtlib
			// path second.
			for (JTextField f : Gui.all(d, JTextField.class))
				if (f.getColumns() == 29)
					paths.add(f);
			assertEquals("stubs/drtlib/drt.py", paths.get(1).getText());
			// The second Browse button sets the drtlib path.
			Gui.later(() -> Gui.all(d, AbstractButton.class).stream()
				.filter(b -> "Browse".equals(b.getText())).skip(1).findFirst().get().doClick());
			Gui.choose("Select", new File("other/drt.py"));
			Gui.edt(() -> paths.get(0).setText("/usr/bin/python3.11"));
			Gui.edt(() -> Gui.button(d, "OK").doClick());
			// OK writes both paths, which load_conf then returns with the Python path first, and
			// the Manager's fields take the same values.
			assertEquals(Arrays.asList("/usr/bin/python3.11", new File("other/drt.py").getPath()), Util.load_conf());
			assertEquals("/usr/bin/python3.11", m.pyth_path);
			assertEquals(new File("other/drt.py").getPath(), m.drt_path);
		}
		finally
		{
			Files.write(conf, shipped);
		}
	}
}
