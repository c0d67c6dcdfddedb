/*
 * An SEvent ties an event type and time to the task that owns it, and handling it hands that time
 * to the owner's progress. Ordering by time alone lets SimEngine's priority queue pick the
 * earliest pending event.
 */
package simulator.engine;

import java.util.LinkedList;

class SEvent implements Comparable<SEvent> {
  SimEngine.EventType type;
  int time;
  STask owner;

  public SEvent(SimEngine.EventType eType, STask task, int time){
    type = eType;
    owner = task;
    this.time = time;
  }
  
  public LinkedList<Execution> handle(){
    return owner.progress(time);
  }

  @Override
  public int compareTo(SEvent o) {
    // Equal times compare as 0, so same-time events have no order among themselves; SimEngine
    // collects all events at a time and handles them together.
    if (time < o.time){
      return -1;
    }
    else if (time == o.time){
      return 0;
    }
    else return 1;
  }
  
  public void print(){
    System.out.println("Event type "+type+", time = "+time+", owner id = "+owner.getId()+", job = "+owner.jobStr());
  }
}
