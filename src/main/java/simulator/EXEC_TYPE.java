/*
 * Kinds of trace events; SimUtil.drawExecutions picks each one's drawing shape.
 */
package simulator;

public enum EXEC_TYPE {
	Arrival, 
	Execution, 
	Deadline, 
	/**
	 * Drawn as a thick cross at the start time.
	 */
	DLMiss
}
