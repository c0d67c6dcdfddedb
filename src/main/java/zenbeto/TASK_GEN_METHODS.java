package zenbeto;

/**
 * Methods for generating a task
 */
enum TASK_GEN_METHODS
{ 
  UTILIZATION, 
  
  NUM_OF_TASKS
}
