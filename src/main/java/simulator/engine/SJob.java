/*
 * An SJob is one released instance of a job type: it starts with its full WCET as remaining work
 * and an absolute deadline of arrival plus relative deadline, so arrival 10 with deadline 5 gives
 * 15.
 */
package simulator.engine;

import zenbeto.JobType;

class SJob {
  JobType masterJob;
  int remainedExecution;
  int absDLine;
  int arrival;
  
  public SJob(JobType job, int arrival){
    masterJob = job;
    this.arrival = arrival;
    remainedExecution = job.WCET();
    absDLine = arrival + job.deadline();
  }
  
  public void progress(int elapsed){
    if (elapsed > remainedExecution){
      System.out.println("Warning in job progress in simulation: job execution exceeded");
    }
    // The warning does not stop the subtraction, so remaining work can drop below zero.
    remainedExecution -= elapsed;
  }
  
  //print job as a name and WCET and deadline
  public String toString(){
    return masterJob.getName()+"("+masterJob.WCET()+","+masterJob.deadline()+")";
  }
}
