/*
 * Works the graph editor of the default task through synthetic mouse and key events sent to the
 * drawing pane and to the vertex labels. The vertical toolbar's buttons pick the vertex, edge or
 * pointer tool. The tests cover adding vertices and edges with bend points, Escape and duplicate
 * edges, editing names, WCET, deadlines and inter-release times through dialogs, dragging a vertex
 * and saving it, and deleting a vertex together with its edges.
 */
package zenbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.Before;
import org.junit.Test;

public class DrawingPaneTest extends Gui
{
	private DrawingPane pane;
	private List<AbstractButton> tools; // vertex, edge, pointer

	@Before
	public void findTools()
	{
		pane = Gui.find(m, DrawingPane.class, p -> true);
		// Button order in the vertical toolbar is taken as the tool index used by tool().
		tools = Gui.all(Gui.find(m, JToolBar.class, b -> b.getOrientation() == JToolBar.VERTICAL), AbstractButton.class);
	}

	private void tool(int index) throws Exception
	{
		// Gui.edt also waits for one more pass of the event queue, so the tool change is in place
		// before the next event.
		Gui.edt(() -> tools.get(index).doClick());
	}

	private void press(Component c, int x, int y) throws Exception
	{
		// A single left press, not a click, is what places a vertex or picks an edge end here.
		Gui.mouse(c, MouseEvent.MOUSE_PRESSED, x, y, 1, MouseEvent.BUTTON1);
	}

	private LinkedList<JobType> jobs()
	{
		// A fresh window selects the default "Task 1", which starts with no jobs, so the added
		// jobs are J0, J1 and J2 in order.
		return m.getSelectedTask().getJobs();
	}

	private LinkedList<Edge> edges()
	{
		return m.getSelectedTask().getEdges();
	}

	/** J0 at (100, 100), J1 at (300, 100), J2 at (200, 300) with the vertex tool */
	private void addJobs() throws Exception
	{
		tool(0);
		press(pane, 100, 100);
		press(pane, 300, 100);
		press(pane, 200, 300);
	}

	private void addEdge(JobType src, JobType dst) throws Exception
	{
		tool(1);
		// (30, 30) lies inside the vertex label, so the press lands on the job and not on the pane
		// behind it.
		press(src.myLabel, 30, 30);
		press(dst.myLabel, 30, 30);
	}

	@Test
	public void vertexToolAndDoubleClickAddJobs() throws Exception
	{
		tool(0);
		press(pane, 100, 100);
		tool(2);
		// With the pointer tool, a double click on empty pane adds a job at that point.
		Gui.mouse(pane, MouseEvent.MOUSE_CLICKED, 300, 120, 2, MouseEvent.BUTTON1);
		assertEquals("J0", jobs().get(0).getName());
		assertEquals("J1", jobs().get(1).getName());
		assertEquals(300.0, jobs().get(1).x, 0);
		assertEquals(120.0, jobs().get(1).y, 0);
		// The new vertex's label is placed on the drawing pane itself.
		assertEquals(pane, jobs().get(1).myLabel.getParent());
		// The Jobs table is the four-column JTable, with the job name in column 1.
		JTable jobsTable = Gui.find(m, JTable.class, t -> t.getColumnCount() == 4);
		assertEquals(2, jobsTable.getRowCount());
		assertEquals("J1", jobsTable.getValueAt(1, 1));
	}

	@Test
	public void edgeToolAddsAnEdgeWithBendPointsOnce() throws Exception
	{
		addJobs();
		JobType j0 = jobs().get(0), j1 = jobs().get(1);
		tool(1);
		press(j0.myLabel, 30, 30);
		// A press on empty pane between the two ends adds a bend point at (200, 40) to the edge
		// being drawn.
		press(pane, 200, 40);
		press(j1.myLabel, 30, 30);
		assertEquals(1, edges().size());
		Edge e = edges().get(0);
		assertTrue(e.source == j0 && e.destin == j1);
		// A new edge starts with an inter-release time of 15, also shown on its label.
		assertEquals(15, e.inter_rel);
		assertEquals("15", e.label.getText());
		assertEquals(Arrays.asList(new Point(200, 40)), e.nails);

		// Escape in the middle of an edge adds nothing
		press(j1.myLabel, 30, 30);
		press(pane, 250, 250);
		Gui.edt(() -> pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
			KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(DrawStatus.NONE, pane.getDrawStatus());
		// After Escape a press on J0 doesn't finish the dropped J1 to J0 edge.
		press(j0.myLabel, 30, 30);
		assertEquals(1, edges().size());

		// the same edge again is refused
		tool(1);
		press(j0.myLabel, 30, 30);
		press(j1.myLabel, 30, 30);
		assertTrue(Gui.answer("Error", null, "OK").contains("already an edge"));
		assertEquals(1, edges().size());
	}

	@Test
	public void labelsAndVerticesAreEdited() throws Exception
	{
		addJobs();
		JobType j0 = jobs().get(0), j1 = jobs().get(1);
		addEdge(j0, j1);
		tool(2);
		Edge e = edges().get(0);
		// A double click on the edge label asks for the inter-release time in an Input dialog.
		Gui.mouse(e.label, MouseEvent.MOUSE_CLICKED, 5, 5, 2, MouseEvent.BUTTON1);
		Gui.answer("Input", "25", "OK");
		assertEquals(25, e.inter_rel);

		Gui.mouse(j0.myLabel, MouseEvent.MOUSE_CLICKED, 30, 30, 2, MouseEvent.BUTTON1);
		Gui.answer("Input", "Start", "OK");
		assertEquals("Start", j0.getName());
		// Renaming the vertex also updates the Jobs table.
		assertEquals("Start", Gui.find(m, JTable.class, t -> t.getColumnCount() == 4).getValueAt(0, 1));

		// A double click on the "(WCET, deadline)" text label opens the properties dialog, whose
		// first field is WCET and second is deadline.
		Gui.mouse(j0.myTextLabel, MouseEvent.MOUSE_CLICKED, 5, 5, 2, MouseEvent.BUTTON1);
		JDialog d = Gui.dialog("Please Enter Job Properties");
		List<JTextField> fields = Gui.all(d, JTextField.class);
		Gui.edt(() -> {
			fields.get(0).setText("3");
			fields.get(1).setText("8");
			Gui.button(d, "OK").doClick();
		});
		assertEquals(3, j0.WCET);
		assertEquals(8, j0.deadline);
		assertEquals("(3, 8)", j0.myTextLabel.getText());

		press(j1.myLabel, 10, 10);
		// The press at (10, 10) and the drag to (40, 30) move the vertex by (30, 20), from (300,
		// 100) to (330, 120).
		Gui.mouse(j1.myLabel, MouseEvent.MOUSE_DRAGGED, 40, 30, 1, MouseEvent.BUTTON1);
		assertEquals(330.0, j1.x, 0);
		assertEquals(120.0, j1.y, 0);
		File f = File.createTempFile("drawn", ".xml");
		f.deleteOnExit();
		// Saving checks that the moved position and the edited inter-release time reach the XML.
		TaskLoader.save(m.getTaskSet(), f.getPath());
		String saved = Files.readString(f.toPath());
		assertTrue(saved.contains("<jobType x=\"330.0\" y=\"120.0\"><name>J1</name>"));
		assertTrue(saved.contains("<interRelease>25</interRelease>"));
	}

	@Test
	public void deletingAVertexRemovesItsEdges() throws Exception
	{
		addJobs();
		JobType j0 = jobs().get(0), j1 = jobs().get(1), j2 = jobs().get(2);
		addEdge(j0, j1);
		addEdge(j1, j2);
		addEdge(j2, j0);
		tool(2);
		// Gui.mouse marks a BUTTON3 event as a popup trigger, so this release opens the vertex's
		// popup menu.
		Gui.mouse(j1.myLabel, MouseEvent.MOUSE_RELEASED, 30, 30, 1, MouseEvent.BUTTON3);
		Gui.edt(() -> Gui.menuItem("Delete").doClick());
		assertEquals(Arrays.asList(j0, j2), jobs());
		// Of the edges J0→J1, J1→J2 and J2→J0, only the one not touching J1 is left.
		assertEquals(1, edges().size());
		assertTrue(edges().get(0).source == j2 && edges().get(0).destin == j0);
		// The deleted vertex's label is taken off the pane.
		assertNull(j1.myLabel.getParent());
		assertEquals(2, Gui.find(m, JTable.class, t -> t.getColumnCount() == 4).getRowCount());
	}
}
