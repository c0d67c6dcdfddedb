/*
 * Holds one job node of a task: its name, WCET, deadline, position, a name label and a "(WCET,
 * deadline)" text label. The update methods write the fields and refresh those labels, so the
 * labels must exist before they are called.
 */
package zenbeto;

import java.awt.Rectangle;

import javax.swing.JLabel;

public class JobType
{
	private String name; 
	int WCET;
	int deadline;
	
	JLabel myLabel = null;
	JLabel myTextLabel = null;

	double x;
	double y;
	
	public JobType() { }
	public JobType(String name, int WCET, int deadline)
	{
		this();
		this.setName(name);
		this.WCET = WCET;
		this.deadline = deadline;
	}

	public void updateWCET_DL(int WCET, int deadline)
	{
		this.WCET = WCET;
		this.deadline = deadline;
		myTextLabel.setText("(" + WCET + ", " + deadline + ")");
		
		// The label's width is reset to its preferred width so the new text fits; position and
		// height are kept.
		Rectangle rec = myTextLabel.getBounds();
		rec.width = myTextLabel.getPreferredSize().width;
		myTextLabel.setBounds(rec);
	}
	
	public void updateName(String newName)
	{
		this.setName(newName);
		myLabel.setText(this.getName());
	}
	
	public int WCET()
	{
		return WCET;
	}
	
	public int deadline()
	{
		return deadline;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
}
