package simulator.engine;

import simulator.EXEC_TYPE;

//represents execution of a task, start is start time
//dur is how long task in run in the slice
//no event involved
public class Execution {
  public int taskNum;
  public int start;
  public int dur;
  public String text;
  public EXEC_TYPE type;
  
  public Execution(int task, int st, int len, String str, EXEC_TYPE tp){
    taskNum = task;
    start = st;
    dur = len;
    type = tp;
    text = str;
  }
  
  /**
   * Time the slice ends, e.g. start 5 and dur 3 give 8.
   */
  public int endingTime(){
    return start+dur;
  }
}
