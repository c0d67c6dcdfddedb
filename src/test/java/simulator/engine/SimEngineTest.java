/*
 * Builds a SimEngine from task-set XML through TaskLoader's string source, runs it a set number of
 * steps, and turns every returned Execution into one text line of "taskNum type text start", plus
 * "+dur" for executions, so the tests can look events up by string. One test checks the timeline
 * of a periodic task A beside a one-job task B; the other checks that stepping yields nothing once
 * no task has a next event.
 */
package simulator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import simulator.EXEC_TYPE;
import zenbeto.TaskLoader;

public class SimEngineTest
{
	/** A: one job type (WCET 2, deadline 5) released every 5 */
	private static final String PERIODIC = "<task name=\"A\"><jobType x=\"0\" y=\"0\"><name>J0</name><WCET>2</WCET>"
		+ "<deadline>5</deadline></jobType><dependency><src>J0</src><dst>J0</dst><interRelease>5</interRelease></dependency></task>";
	/** B: one job (WCET 4, deadline 4) and no edge, so its path ends */
	private static final String ONE_JOB = "<task name=\"B\"><jobType x=\"0\" y=\"0\"><name>K</name><WCET>4</WCET>"
		+ "<deadline>4</deadline></jobType></task>";

	private static SimEngine engine(String tasks)
	{
		SimEngine engine = new SimEngine();
		engine.setTaskSet(TaskLoader.loadTaskSet("<taskSet>" + tasks + "</taskSet>", "STRING"));
		return engine;
	}

	private static List<String> steps(SimEngine engine, int n)
	{
		List<String> trace = new ArrayList<String>();
		for (int i = 0; i < n; i++)
			for (Execution e : engine.run_one_step())
				trace.add(e.taskNum + " " + e.type + " " + e.text + " " + e.start + (e.type == EXEC_TYPE.Execution ? "+" + e.dur : ""));
		return trace;
	}

	@Test(timeout = 10000)
	public void timelineUnderFixedPriorities()
	{
		// Twelve steps cover A's releases at 0 and 5. Task 0 (A) runs 0..2 first, so K (WCET 4,
		// deadline 4) only gets 2..4 and misses its deadline at 4.
		List<String> trace = steps(engine(PERIODIC + ONE_JOB), 12);
		assertTrue(trace.contains("0 Arrival J0 0"));
		assertTrue(trace.contains("0 Execution J0 0+2"));
		assertTrue(trace.contains("0 Arrival J0 5"));
		assertTrue(trace.contains("0 Execution J0 5+2"));
		assertTrue(trace.contains("1 Arrival K 0"));
		assertTrue(trace.contains("1 Execution K 2+2"));
		assertTrue(trace.contains("1 DLMiss K 4"));
	}

	@Test(timeout = 10000)
	public void nothingIsLeftOnceNoTaskHasANextEvent()
	{
		// A task with no job types gives no events at all.
		assertEquals(0, steps(engine("<task name=\"Task 1\"/>"), 3).size());
		SimEngine engine = engine(ONE_JOB);
		// The same engine is stepped again below, so once K's single job is done, three more steps
		// add nothing.
		assertEquals(2, steps(engine, 3).size());
		assertEquals(0, steps(engine, 3).size());
	}
}
