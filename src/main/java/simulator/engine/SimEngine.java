package simulator.engine;

import java.util.Collections;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Random;

import zenbeto.Task;

//no boolean value for running
public class SimEngine {
  Random rng;
  LinkedList<STask> tasks;
  STask running_task;
  int current_time;
  
  // has job arrived, has job missed deadline, will job finish before deadline
  enum EventType {
    ARRIVAL, DLMISS ,FINISH, NONE
  }
  
  enum Status {
    READY, FINISHED
  }

  public SimEngine() {
    // A fixed seed makes runs repeatable; all tasks draw from this one generator.
    final int SEED = 100;
    rng = new Random(SEED);
    current_time = 0;
  }
  
  public LinkedList<Execution> run_one_step(){
    LinkedList<Execution> runs = new LinkedList<Execution>();
    if (tasks == null){
      return runs;
    }
    if (tasks.size() == 0){
      return runs;
    }
    //nothing is left to simulate once no task has a next event
    if (earliestEvent().type == EventType.NONE){
      return runs;
    }
    //advance to the earliest pending event
    current_time = earliestEvent().time;
    LinkedList<SEvent> events = collectEvents(current_time);
    // handle all events at this time until none is left
    while (events.size() > 0) {
      for (SEvent e : events) {
        runs.addAll(e.handle());
      }
      events = collectEvents(current_time);
    }
    STask highestPrio = getEligibleTask();
    
    // The previous task is stopped even when it is chosen again, so its slice ends here and
    // start_running recomputes its finish.
    if (running_task !=null){
      LinkedList<Execution> exec = running_task.stop_running(current_time);
      runs.addAll(exec);
    }
    
    if (highestPrio != null){
      highestPrio.start_running(current_time);
      System.out.println("Task "+highestPrio.name()+" scheduled to run at "+current_time);
    }
   
    //set next running task
    running_task = highestPrio;
    return runs;
  }
  
  private STask getEligibleTask() {
    //cycle through tasks
    //check if _state is ready
    //return first one with highest priority
    STask elig = null;
    for (STask task: tasks){
      if (task.isReady()){
        if (elig == null){
          elig = task;
        }
        else if (elig.getPrio() > task.getPrio()){
          elig = task;
        }
      }
    }
    return elig;
  }
  
  private SEvent earliestEvent(){
    PriorityQueue<SEvent> eventQ = new PriorityQueue<SEvent>() ;
    for (STask task : tasks) {
        eventQ.add(task.nextEvent());
    }
    return eventQ.peek();
  }
  
  private LinkedList<SEvent> collectEvents(int time){
    LinkedList<SEvent> result = new LinkedList<SEvent>();
    for (STask task : tasks){
      SEvent e = task.nextEvent();
      if (e .time == time){
        result.add(e);
      }
    }
    return result;
  }

  //tasks are sorted by priority, higher priority first
  public void setTaskSet(LinkedList<Task> taskSet){
    tasks = new LinkedList<STask>();
    int id = 0;
    for (Task task: taskSet){
      // Every task is built with id 0; ids are set after sorting so each id matches its list
      // position and its getTaskNames index.
      tasks.add(new STask(task,id,rng));
    }
    Collections.sort(tasks);
    //re assign ids for cleanness
    for (STask task : tasks){
      task.id = id++;
    }
  }
  
  //returns the number of tasks
  public int taskNo(){
    if (tasks == null){
      return 0;
    }
    return tasks.size();
  }
  
  public String[] getTaskNames(){
    if (tasks == null){
      return new String[0]; 
    }
    String[] names = new String[tasks.size()];
    for (int i=0; i<tasks.size(); i++){
      names[i] = tasks.get(i).name();
    }
    return names;
  }
  
  public int taskSetSize(){
    if (tasks == null){
      return 0; 
    }
    return tasks.size();
  }

}
