/*
 * Drives Run analysis from the window. Each run opens a task-set file, waits until it replaces the
 * default set, clicks the button and returns the text of the Information dialog. The tests cover a
 * set feasible under SP, where the priorities found are written back to the tasks and the Tasks
 * table, the EDF policy, and a drtlib path that doesn't exist.
 */
package zenbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class AnalysisTest extends Gui
{
	/**
	 * JUnit runs this before the inherited closeManager, so the window and its Configuration
	 * button are still there when the policy is set back to SP.
	 */
	@After
	public void spAgain() throws Exception
	{
		policy(ConfigPanel.SP_IND);
	}

	/** chooses the scheduling policy in the Configuration dialog */
	private void policy(int index) throws Exception
	{
		// The policy box is told apart from other combo boxes by "EDF" as its second item.
		// Gui.configure puts conf.txt back afterwards.
		Gui.configure(m, d -> Gui.find(d, JComboBox.class, c -> "EDF".equals(c.getItemAt(1))).setSelectedIndex(index), "OK");
	}

	private String run(String xml) throws Exception
	{
		Gui.open(m, xml);
		// The default set's only task is "Task 1", so this waits until a task from the file is
		// selected; a file task whose name starts with "Task" would never end the wait.
		Gui.waitFor(() -> m.getSelectedTask() != null && !m.getSelectedTask().getName().startsWith("Task"));
		// The click is queued without waiting because its result dialog is modal and would block
		// invokeAndWait.
		Gui.later(() -> Gui.button(m, "Run analysis").doClick());
		return Gui.answer("Information", null, "OK");
	}

	private static String task(String name, int wcet, int deadline, int interRelease)
	{
		// One job type with a self-loop, so interRelease acts as the period of a periodic task.
		return "<task name=\"" + name + "\"><jobType x=\"100.0\" y=\"100.0\"><name>J0</name><WCET>" + wcet
			+ "</WCET><deadline>" + deadline + "</deadline></jobType><dependency><src>J0</src><dst>J0</dst>"
			+ "<interRelease>" + interRelease + "</interRelease></dependency></task>";
	}

	@Test
	public void feasibleUnderSpGetsThePriorityOrderFound() throws Exception
	{
		String msg = run(Gui.TWO_TASKS);
		assertTrue(msg, msg.startsWith("Task set is feasible."));
		assertTrue(msg, msg.contains("Analysis time = "));
		// Task A is listed first, but the analysis gives A 2 and B 1, following the order in which
		// B meets its deadline.
		assertEquals(2, m.getTaskSet().get(0).getPriority());
		assertEquals(1, m.getTaskSet().get(1).getPriority());
		// The Tasks table is the two-column JTable.
		JTable tasks = Gui.find(m, JTable.class, t -> t.getColumnCount() == 2);
		assertEquals(Arrays.asList("A", "2"), Arrays.asList(tasks.getValueAt(0, 0), tasks.getValueAt(0, 1)));
		assertEquals(Arrays.asList("B", "1"), Arrays.asList(tasks.getValueAt(1, 0), tasks.getValueAt(1, 1)));
	}

	@Test
	public void edfIsAskedForWhenChosen() throws Exception
	{
		policy(ConfigPanel.EDF_IND);
		// no fixed priorities fit this pair, EDF does
		String msg = run("<taskSet>" + task("P", 2, 5, 5) + task("Q", 4, 7, 7) + "</taskSet>");
		assertTrue(msg, msg.startsWith("Task set is feasible."));
		assertEquals(1, m.getTaskSet().get(0).getPriority());
		// utilisation 6 / 5
		run("<taskSet>" + task("R", 6, 5, 5) + "</taskSet>");
		// The returned message of this run is not used; the verdict is read from the notes panel
		// instead.
		Gui.waitFor(() -> Gui.notes(m).contains("Task set is not feasible."));
	}

	@Test
	public void wrongDrtlibPathRunsNothing() throws Exception
	{
		// Setting the field directly skips the Configuration dialog and leaves conf.txt untouched.
		m.drt_path = "stubs/drtlib/missing.py";
		Gui.later(() -> Gui.button(m, "Run analysis").doClick());
		assertTrue(Gui.answer("Error", null, "OK").contains("The path to drtlib is not set correctly"));
		// No "Running analysis" note shows that the path check stops the run before the analysis
		// starts.
		assertFalse(Gui.notes(m).contains("Running analysis"));
	}
}
