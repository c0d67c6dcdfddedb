/*
 * Starts the program by building, sizing and showing the Manager window.
 */
package zenbeto;

public class Main
{
	public static void main(String[] args)
	{
		Manager mainFrame = new Manager();
		mainFrame.pack();
		mainFrame.setVisible(true);
	}

}
