/*
 * An STask drives one task's jobs one at a time, picking them at random by following edges between
 * job types. It keeps exactly one pending event and turns event handling and preemption into
 * Execution records. SimEngine first calls progress through SEvent.handle when that event's time
 * is reached, then calls stop_running on the previous runner and start_running on the chosen one.
 * lastUpdate marks the start of the interval not yet charged to the current job.
 */
package simulator.engine;

import java.util.LinkedList;
import java.util.Random;

import simulator.EXEC_TYPE;

import zenbeto.Edge;
import zenbeto.JobType;
import zenbeto.Task;

//_state is ready if task is waiting to run or executing
//lastUpdate shows last time task executor was simulated
@SuppressWarnings("rawtypes")
class STask implements Comparable{
  /**
   * READY makes the task eligible in SimEngine.getEligibleTask; FINISHED means the current job is
   * done or the task has no jobs.
   */
  private SimEngine.Status _state;
  private SJob currentJob;
  /**
   * Holds an Integer.MAX_VALUE NONE event once no further job exists, so it sorts after every real
   * event.
   */
  private SEvent _nextEvent;
  
  //smaller priority is higher
  private int priority;
  private Task masterTask;
  protected int id;
  private int lastUpdate;
  /**
   * Only start_running and stop_running change this; progress charges elapsed time to the job only
   * while it is true.
   */
  private boolean is_running;
  /**
   * SimEngine passes its one seeded Random to every task, so the random job choices repeat from
   * run to run.
   */
  private Random rng;
  
  //id is only for distinguishing tasks, the lowest id the higher priority
  public STask(Task master, int id, Random randomGen){
    masterTask = master;
    rng = randomGen;
    priority = master.getPrio();
    this.setId(id);
    init();
  }
  
  public SEvent nextEvent(){
    return _nextEvent;
  }
  
  /**
   * A task with no job types starts FINISHED with a NONE event. Otherwise a random first job
   * arrives at time 0, and that arrival is its first event.
   */
  private void init(){
    lastUpdate = 0;
    if (masterTask.getJobs().size() == 0){
      _nextEvent = createNullEvent();
      _state = SimEngine.Status.FINISHED;
    }
    else{
      currentJob = getRandJob(lastUpdate);
      //event is arrival because we simulate the time for this
      _nextEvent = new SEvent(SimEngine.EventType.ARRIVAL, this, lastUpdate);
      _state = SimEngine.Status.READY;
    }
    is_running = false;
  }
  
  /**
   * The first job is drawn from all job types and arrives at previous_arriv. Later jobs follow a
   * random outgoing edge and arrive inter_release after the previous arrival, so an arrival at 20
   * with inter_release 7 gives 27. Callers check hasNextJob first, since a job type with no
   * outgoing edges gives a null edge.
   */
  private SJob getRandJob(int previous_arriv){
    int numOfJobs = masterTask.getJobs().size();
    //no job at all
    if (numOfJobs == 0){
      return null;
    }
    //first job
    else if(currentJob == null){
      int jId = rng.nextInt(numOfJobs);
      JobType nextJ = masterTask.getJobs().get(jId);
      return new SJob(nextJ,previous_arriv);
    }
    else{
      Edge e = getRandEdge(currentJob);
      return new SJob(e.target(), previous_arriv + e.inter_release());      
    }  
  }
  
  private Edge getRandEdge(SJob currentJob){
    LinkedList<Edge> out_edges = masterTask.getEdges(currentJob.masterJob);
    int out_degree = out_edges.size();
    if (out_degree == 0){
      return null;
    }
    else{
      int randInd = rng.nextInt(out_edges.size());
      return out_edges.get(randInd);
    }
  }
  
  /**
   * Elapsed time since lastUpdate is charged first, then the event is handled. An arrival records
   * an Arrival and waits on the deadline. A deadline miss records the running slice and, if work
   * remains, a DLMiss. A finish records the last slice. Both move to the next job.
   */
  public LinkedList<Execution> progress(int curr_time){
    if (curr_time != _nextEvent.time){
      System.out.println("Warning!!! current time" +curr_time+" different than event time"+_nextEvent.time);
    }
    LinkedList<Execution> execs = new LinkedList<Execution>();
    int elapsed = curr_time-lastUpdate;
    //update current task
    if (is_running ){
      currentJob.progress(elapsed);
    }
    //take care of event at curr time
    switch (_nextEvent.type){
      case ARRIVAL:{
        execs.add(new Execution(this.getId(),curr_time,elapsed,currJobName(),EXEC_TYPE.Arrival));
        //update current status
        _nextEvent = new SEvent(SimEngine.EventType.DLMISS, this, currentJob.absDLine);
        _state = SimEngine.Status.READY;
      }
      break;
      case DLMISS:{
        if (is_running){
          execs.add(new Execution(this.getId(),lastUpdate,elapsed,currJobName(),EXEC_TYPE.Execution));
        }
        if (currentJob.remainedExecution > 0){
          execs.add(new Execution(this.getId(),curr_time,elapsed,currJobName(),EXEC_TYPE.DLMiss));
        }
        setNextJobAndEvent();
        _state = SimEngine.Status.FINISHED;
      }
      break;
      case FINISH:{
        warnIfNotRunning();
        //finish is same as DL miss, except for the Execution Type
        //update execution time
        execs.add(new Execution(this.getId(),lastUpdate,elapsed,currJobName(),EXEC_TYPE.Execution));
        setNextJobAndEvent();
        _state = SimEngine.Status.FINISHED;
      }
      break;
    }
    lastUpdate = curr_time;
    return execs;
  }
  
  private void setNextJobAndEvent(){
    if (hasNextJob()){
      // The next arrival is counted from the current job's arrival, not from the current time.
      currentJob = getRandJob(currentJob.arrival);
      _nextEvent = createArrivEvent(currentJob.arrival);
    }
    else{
      currentJob = null;
      _nextEvent = createNullEvent();
    }
  }
  
  private boolean hasNextJob(){
    int out_degree = masterTask.getEdges(currentJob.masterJob).size();
    if (out_degree == 0){
      return false;
    }else return true;
  }
  
  private SEvent createNullEvent(){
    return new SEvent(SimEngine.EventType.NONE, this, Integer.MAX_VALUE);
  }
  
  private SEvent createArrivEvent(int arrival){
    return new SEvent(SimEngine.EventType.ARRIVAL, this, arrival);
  }
  
  /**
   * If now is 10, absDLine is 15 and 3 units remain, FINISH is set at 13. With 8 remaining, 18 is
   * past 15, so DLMISS is set at 15. Finishing exactly at the deadline counts as a finish.
   */
  protected void start_running(int now){
    is_running = true;
    _state = SimEngine.Status.READY;
    //check for finishing earlier than deadline
    int finish_time = now+currentJob.remainedExecution;
    if (finish_time <= currentJob.absDLine){
       _nextEvent = new SEvent(SimEngine.EventType.FINISH, this, finish_time);
    }
    else{
       _nextEvent = new SEvent(SimEngine.EventType.DLMISS, this, currentJob.absDLine);
    }    
    lastUpdate = now;
  }
  
  protected LinkedList<Execution> stop_running(int now){
    if (!is_running){
      System.out.println("Warning : task not running asked to be stopped");
    }
    is_running = false;
    LinkedList<Execution> result = new LinkedList<Execution>();
    //no execution before
    if (_state == SimEngine.Status.FINISHED){
      return result;
    }
    int elapsed = now - lastUpdate;
    //add previous execution
    result.add(new Execution(id, lastUpdate, elapsed, currJobName(), EXEC_TYPE.Execution));
    lastUpdate = now;
    //not finished execution for the job yet
    if (currentJob.remainedExecution > 0){
      // The FINISH time set by start_running no longer holds once the job is preempted, so the
      // deadline becomes the pending event again.
      _nextEvent = new SEvent(SimEngine.EventType.DLMISS, this, currentJob.absDLine);
      _state = SimEngine.Status.READY;
      currentJob.progress(elapsed);
    }
    else {
      _state = SimEngine.Status.FINISHED;
    }
    return result;
  }
  
  private void warnIfNotRunning(){
    if (!is_running){
      System.out.println("Warning in Simulation: job finished while not running");
    }
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }
  
  public int getPrio(){
    return priority;
  }
  
  /**
   * Needs a current job; after the last job currentJob is null.
   */
  public String jobStr(){
    return currentJob.toString();
  }
  
  public boolean isReady(){
    if (_state == SimEngine.Status.READY){return true;}
    else return false;
  }
  
  public String name(){
    return masterTask.getName();
  }
  
  public String currJobName(){
    return currentJob.masterJob.getName();
  }
  
  /**
   * Smaller priority values sort first, so Collections.sort in setTaskSet puts higher-priority
   * tasks first and gives them lower ids.
   */
  @Override
  public int compareTo(Object o) {
    STask other = (STask)o;
    if (priority > other.priority) {
      return 1;
    }
    else if (priority == other.priority) {
      return 0;
    }
    else {
      return -1;
    }
  }
}
