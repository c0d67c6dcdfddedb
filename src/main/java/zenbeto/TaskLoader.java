/*
 * Saves and loads task sets as XML. The format is a taskSet root holding task elements with a name
 * attribute; inside each task are jobType elements (x and y attributes; name, WCET and deadline
 * children) and dependency elements (src, dst and interRelease children). save builds a DOM and
 * writes it with a default Transformer. loadTaskSet parses either a file path or an XML string,
 * with external entities and DTD loading switched off, and builds one Task per task element. Only
 * job positions are stored: edge nails and label positions are not written.
 */
package zenbeto;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TaskLoader
{

	/**
	 * @return false if the task set could not be written to the path
	 */
	public static boolean save( LinkedList<Task> taskSet, String path)
	{
		// Returns true only after the transform finishes; transformer or parser configuration
		// errors are printed and give false.
		try
		{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("taskSet");
			doc.appendChild(rootElement);
			
			for(Task task : taskSet)
			{
                Element taskNode = doc.createElement("task");
                taskNode.setAttribute("name", task.getName());
                rootElement.appendChild(taskNode);
                
                LinkedList<JobType> jobList = task.getJobs();
                for(JobType job : jobList)
                {
                    Element jobNode = doc.createElement("jobType");
                    // Doubles are written with String.valueOf, e.g. "120.0", which
                    // Double.parseDouble in Task reads back unchanged.
                    jobNode.setAttribute("x", String.valueOf(job.x));
                    jobNode.setAttribute("y", String.valueOf(job.y));
                    
                    Element nameNode = doc.createElement("name");
                    nameNode.appendChild(doc.createTextNode(job.getName()));
                    jobNode.appendChild(nameNode);
                    
                    Element WCETNode = doc.createElement("WCET");
                    WCETNode.appendChild(doc.createTextNode(String.valueOf(job.WCET)));
                    jobNode.appendChild(WCETNode);
                    
                    Element dlNode = doc.createElement("deadline");
                    dlNode.appendChild(doc.createTextNode(String.valueOf(job.deadline)));
                    jobNode.appendChild(dlNode);
                    
                    taskNode.appendChild(jobNode);
                }
                
                
                
                for(Edge e : task.getEdges())
                {
                    Element depNode = doc.createElement("dependency");
                    Element srcNode = doc.createElement("src");
                    Element dstNode = doc.createElement("dst");
                    Element irlNode = doc.createElement("interRelease");
                    
                    // Dependencies refer to jobs by name, so loading relinks them through Task's
                    // case-insensitive name lookup.
                    srcNode.appendChild(doc.createTextNode(e.source.getName()));
                    dstNode.appendChild(doc.createTextNode(e.destin.getName()));
                    irlNode.appendChild(doc.createTextNode(String.valueOf(e.inter_rel)));
                    
                    
                    depNode.appendChild(srcNode);
                    depNode.appendChild(dstNode);
                    depNode.appendChild(irlNode);
                    
                    taskNode.appendChild(depNode);
                }
                

			}

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(path));
            
            transformer.transform(source, result);
			
			return true;
		}
		catch (TransformerException e )
		{
			e.printStackTrace();
		}
		catch (ParserConfigurationException e1)
		{
			e1.printStackTrace();
		}
		return false;


	}


	/**
	 * The priority counter is reset first, so the loaded tasks get priorities 1, 2, 3 in document
	 * order. When input_type is "STRING", path holds the XML text itself rather than a file path.
	 */
	public static LinkedList<Task> loadTaskSet(String path,  String input_type)
	{
		Task.resetPriorityCounter();

		Document document = getXMLDoc(path, input_type);
		
		System.out.println( path );

		NodeList nodeList = document.getDocumentElement().getChildNodes();

		LinkedList<Task> taskSet = new LinkedList<Task>();

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);

			// Only children named "task" become tasks, so whitespace text nodes between elements
			// are skipped.
			if ( node.getNodeName().equalsIgnoreCase("task")  )
			{
				taskSet.add(new Task(node));
			}
		}

		return taskSet;
	}

	
	/**
	 * A feature the parser does not support is only printed, and parsing goes on with the rest of
	 * the settings. Parse and I/O errors are rethrown as IllegalArgumentException with the cause
	 * attached. An unrecognised input_type prints a message and returns null.
	 */
	private static Document getXMLDoc(String path, String input_type)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// do not resolve external entities or DTDs from the loaded XML
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);

		DocumentBuilder builder = null;
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}

		Document document = null;
		try
		{
			if ( input_type.equalsIgnoreCase("FILE") )
				document = builder.parse(path);
			else if ( input_type.equalsIgnoreCase("STRING") )
			{
				InputSource is = new InputSource(new StringReader(path));
				document = builder.parse(is);
			}
			else
				System.out.println( "Unknown type of XML input: " + input_type );
		}
		catch (SAXException e)
		{
			throw new IllegalArgumentException("Could not read the task set XML", e);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Could not read the task set XML", e);
		}

		return document;
	}
}
