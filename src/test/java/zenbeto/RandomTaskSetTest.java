/*
 * Generates random task sets by picking a criterion and a task type in the Configuration dialog
 * and then clicking Random task set, waiting for the notes panel to report it. The tests check the
 * number of tasks, their names T1, T2 and so on, their job and edge counts, and that the graph of
 * the selected task is drawn.
 */
package zenbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

public class RandomTaskSetTest extends Gui
{
	/** sets the number of tasks and, in the Configuration dialog, the criterion and the task type */
	private void generate(int tasks, String type) throws Exception
	{
		// The task count is set through ConfigPanel's static setter before the dialog opens.
		ConfigPanel.setNumOfTasks(tasks);
		Gui.configure(m, d -> {
			Gui.button(d, "Num. of Tasks").doClick();
			Gui.button(d, type).doClick();
		}, "OK");
		Gui.later(() -> Gui.button(m, "Random task set").doClick());
		Gui.waitFor(() -> Gui.notes(m).contains("Random Task Set Generated"));
		// One more pass of the event queue, so the loaded set is in place before it is read.
		Gui.edt(() -> { });
	}

	@Test
	public void generatedTaskSetIsLoaded() throws Exception
	{
		generate(3, "Large Tasks");
		assertEquals(3, m.getTaskSet().size());
		for (int i = 0; i < 3; i++)
		{
			Task t = m.getTaskSet().get(i);
			assertEquals("T" + (i + 1), t.getName());
			// Each "Large Tasks" task has 7 to 13 jobs and at least as many edges as jobs.
			assertTrue(t.getJobs().size() >= 7 && t.getJobs().size() <= 13);
			assertTrue(t.getEdges().size() >= t.getJobs().size());
		}
		DrawingPane pane = Gui.find(m, DrawingPane.class, p -> true);
		for (JobType job : m.getSelectedTask().getJobs())
			assertTrue(Gui.all(pane, JLabel.class).contains(job.myLabel));
	}

	@Test
	public void periodicTasksHaveOneVertexWithASelfLoop() throws Exception
	{
		generate(4, "Periodic");
		assertEquals(4, m.getTaskSet().size());
		for (Task t : m.getTaskSet())
		{
			assertEquals(1, t.getJobs().size());
			assertEquals(1, t.getEdges().size());
			// Each periodic task's only edge is a self-loop on its only job.
			assertTrue(t.getEdges().get(0).source == t.getJobs().get(0) && t.getEdges().get(0).destin == t.getJobs().get(0));
		}
	}
}
