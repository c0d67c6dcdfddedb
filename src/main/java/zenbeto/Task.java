/*
 * Models a task as a graph of job types joined by edges, with a name and a priority. A task is
 * built either from a DOM "task" element or from just a name. With a DOM element, all jobType
 * children are parsed first and the dependency children second, because dependencies look up their
 * jobs by name. Priorities come from a static counter shared by every Task, so tasks get 1, 2, 3
 * in construction order until resetPriorityCounter is called. Job names are matched
 * case-insensitively.
 */
package zenbeto;

import java.awt.Point;
import java.util.LinkedList;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Task
{

	private LinkedList<JobType> jobs;
	private LinkedList<Edge> edges;

	private String name;

	private int priority;
	/**
	 * Shared by all tasks; each constructor takes the current value and increments it.
	 */
	private static int priority_counter = 1;

	public Task(Node taskNode)
	{
		init();
		
		this.name = taskNode.getAttributes().getNamedItem("name").getNodeValue();

		validate_name();

		NodeList job_edge_nodes = taskNode.getChildNodes();

		createJobParameters(job_edge_nodes);

		createDependencies(job_edge_nodes);

		setPriority();

	}

	public Task(String name)
	{
		init();	
		
		this.name = name;

		validate_name();

		setPriority();
	}

	private boolean validate_name()
	{
		if( this.name.contains("'")  )
		{
			Util.showErrorMsg("Error: task name cannot contain this character: '");
			return false;
		}

		return true;
	}

	private void init()
	{
		jobs = new LinkedList<JobType>();
		edges = new LinkedList<Edge>();
	}

	/**
	 * Every jobType element must carry x and y attributes. Child elements other than name, WCET
	 * and deadline are ignored, and a missing WCET or deadline leaves the int default of 0.
	 */
	private void createJobParameters(NodeList job_edge_nodes)
	{
		for (int j = 0; j < job_edge_nodes.getLength(); j++)
		{
			Node jNode = job_edge_nodes.item(j);

			if ( jNode.getNodeName().equalsIgnoreCase("jobType") )
			{
				JobType job = new JobType();
				job.x = Double.parseDouble(jNode.getAttributes().getNamedItem("x").getNodeValue());
				job.y = Double.parseDouble(jNode.getAttributes().getNamedItem("y").getNodeValue());
				
				NodeList jAttList = jNode.getChildNodes();
				for (int k = 0; k < jAttList.getLength(); k++)
				{
					Node attrNode = jAttList.item(k);
					
					if ( attrNode.getNodeName().equalsIgnoreCase("name") )
					{
						job.setName(attrNode.getTextContent());
					}
					else
						if ( attrNode.getNodeName().equalsIgnoreCase("WCET") )
						{
							job.WCET  = Integer.parseInt(attrNode.getTextContent());
						}
						else
							if ( attrNode.getNodeName().equalsIgnoreCase("deadline") )
							{
								job.deadline = Integer.parseInt(attrNode.getTextContent());
							}
				}
				
				jobs.add(job);
			}
		}
	}

	/**
	 * A missing interRelease child defaults to 0. Each edge starts with an empty nail list, so it
	 * is drawn as a straight line or a default self-loop.
	 */
	private void createDependencies(NodeList job_edge_nodes)
	{
		for (int j = 0; j < job_edge_nodes.getLength(); j++)
		{
			Node dNode = job_edge_nodes.item(j);
			
			if ( dNode.getNodeName().equalsIgnoreCase("dependency") )
			{

				NodeList dAttList = dNode.getChildNodes();				
				
				String src = null;				
				String dst = null;
				int inter_release = 0;
				
				for (int k = 0; k < dAttList.getLength(); k++)
				{
					Node attrNode = dAttList.item(k);
					
					if ( attrNode.getNodeName().equalsIgnoreCase("src") )
					{
						src = attrNode.getTextContent();
					}
					else 
					if ( attrNode.getNodeName().equalsIgnoreCase("dst") )
					{
						dst = attrNode.getTextContent();
					}
					else
					if ( attrNode.getNodeName().equalsIgnoreCase("interRelease") )
					{
						inter_release = Integer.parseInt(attrNode.getTextContent());
					}
					else
						System.out.println( "Warning: unknown attribute in a dependency node: " + attrNode.getNodeName() );
				}
				
				
				// Unmatched names give null, and the first case-insensitive match wins when names
				// repeat.
				JobType srcJob = findByName(src), dstJob = findByName(dst);
												
				Vector<Point> nails = new Vector<Point>();
				
				edges.add( new Edge(srcJob, dstJob, inter_release, nails) );					
			}
		}
	}
	
	/**
	 * Returns one nail near the midpoint, jittered by an offset in [-15, 15) on each axis; e.g.
	 * jobs at (0,0) and (100,100) give a nail between 35 and 64 on each axis after truncation.
	 */
	private Vector<Point> randomNail(JobType srcJob, JobType dstJob)
	{
		double x = (srcJob.x+dstJob.x)/2.0 + Math.random()*30.0 - 15;
		double y = (srcJob.y+dstJob.y)/2.0 + Math.random()*30.0 - 15;
		
		Point nail = new Point((int)x, (int)y);
		
		Vector<Point> nails = new Vector<Point>();
		nails.add(nail);
		
		return nails;
	}

	private JobType findByName(String src)
	{
		for (int i = 0; i < jobs.size(); i++)
		{
			JobType job = jobs.get(i);
			if ( job.getName().equalsIgnoreCase(src) )
				return job;
		}

		return null;
	}

	public String getName()
	{
		return name;
	}

	public LinkedList<JobType> getJobs()
	{
		return jobs;
	}

	public void addNewJob(JobType job)
	{
		jobs.addLast(job);
	}


	public void setEdges(LinkedList<Edge> edges)
	{
		this.edges = edges;
	}
	
	public LinkedList<Edge> getEdges()
	{
		return edges;
	}
	
	public void addEdge(Edge new_edge)
	{
		edges.add(new_edge);		
	}

	/**
	 * Compares jobs by reference and checks only the src-to-dst direction, so the reverse edge
	 * does not count.
	 */
	public boolean contains_edge(JobType src, JobType dst)
	{
		for( Edge edge : edges )
			if( edge.source == src && edge.destin == dst )
				return true; 
	
		return false;
		
	}

	/**
	 * Returns the index of the first job whose name matches case-insensitively, or -1 if none
	 * does.
	 */
	public int getJobNo(String job_name)
	{
		for( int i = 0; i < jobs.size(); i++ )
		{
			if( jobs.get(i).getName().equalsIgnoreCase(job_name) )
				return i;
		}
		
		return -1;
	}

	public int getPrio()
	{
		return getPriority();
	}

	/**
	 * Collects the edges leaving src into a new list; it returns an empty list when no edge list
	 * is set.
	 */
	public LinkedList<Edge> getEdges(JobType src)
	{
		LinkedList<Edge> container = new LinkedList<Edge>();
		
		if(edges==null)
			return container;
		
		for( Edge e : edges)
		{
			if(e.source.equals(src))
				container.add(e);
		}

		return container;
	}
	
	public void setPriority(int priority)
	{
		this.priority = priority;		
	}

	public void setPriority()
	{
		this.priority = priority_counter;
		priority_counter++;
	}

	public int getPriority()
	{
		return priority;
	}

	public static void resetPriorityCounter()
	{
		priority_counter = 1;		
	}

}
