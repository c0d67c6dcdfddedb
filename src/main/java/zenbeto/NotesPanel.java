/*
 * Provides a titled, scrollable text area that collects notes; print appends text as is and
 * println adds a CRLF line ending.
 */
package zenbeto;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class NotesPanel extends JPanel
{
	
	JLabel title;
	JTextArea textArea;

	public NotesPanel()
	{
		this.setLayout(new BorderLayout());
		title = new JLabel("Notes:");
		textArea = new JTextArea();
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(textArea);
		this.add(title, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
	
	}
	
	public void print(String msg)
	{
		textArea.append(msg); 
	}

	public void println(String msg)
	{
		print(msg+"\r\n");
		}
	
	
}
