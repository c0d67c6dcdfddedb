/*
 * Static helpers for a Swing editor of tasks and jobs: titled borders, message and input dialogs,
 * a file chooser, job labels placed from a job's x/y coordinates, and a configuration dialog. It
 * also reads and writes a two-line configuration file in the working directory and checks that the
 * paths in it exist before anything runs. Geometry helpers draw arrowheads and test whether a
 * point lies near a line segment, and two comparators order numeric or digit-bearing strings.
 * Every member is static, and the only shared state is the resource prefix used to find icons and
 * cursors on the classpath.
 */
package zenbeto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Comparator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class Util {
	
	/**
	 * The image name is appended with no separator, so callers pass names that start with "/"; the
	 * leading "/" makes getResource resolve from the classpath root instead of this package.
	 */
	private static final String RESOURCE_PATH = "/resources";
	
	public static Border getGrayTitleBorder(String title){
		return getTitleBorder(title, Color.gray);
	}
	
	public static Border getBlackTitleBorder(String title){
		return getTitleBorder(title, Color.black);
	}
	
	
	/**
	 * The gray and black variants above only fix the color passed here.
	 */
	public static Border getTitleBorder(String title, Color color){
		TitledBorder b = BorderFactory.createTitledBorder(new EtchedBorder(), title);
		b.setTitleColor(color);
		return b;
	}

	
	public static ActionListener createUnavailableFeatureActionListener(){
		return new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JOptionPane.showMessageDialog( null, "This Feature is not yet implemented", "Information", 
				JOptionPane.INFORMATION_MESSAGE );
			}
		};
	}
	
	/**
	 * Ends the JVM at once, so nothing unsaved is written first.
	 */
	public static ActionListener createExitActionListener(){
		return new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				System.exit(0);
			}
		};
	}
	

	
	//add the label of a node, called nodetext.
	static public void elaborate_Label(JLabel text_label, String str, MouseListener text_listener) {
		text_label.setText( str );
		text_label.setForeground(Color.black);
		text_label.setHorizontalTextPosition(SwingConstants.CENTER);
		text_label.setVerticalTextPosition(SwingConstants.CENTER);
		text_label.setFont(new Font("Courier New", Font.PLAIN, 15));
		text_label.addMouseListener(text_listener);
		// The listener must also implement MouseMotionListener; otherwise this cast throws after
		// the mouse listener has already been added.
		text_label.addMouseMotionListener((MouseMotionListener)text_listener);
	}
	
	public static JFileChooser getFileChooser(String title, String default_path, String ext){
		 // This flag is static, so it affects every JDialog created afterwards, not only this
		 // chooser.
		 JDialog.setDefaultLookAndFeelDecorated(true);
		 JFileChooser fileDialog = new JFileChooser();
		 fileDialog.setDialogTitle( title ); 
		 File defaultF = new File(default_path);
		 // Presetting the selected file opens the chooser in that directory with the name already
		 // filled in.
		 fileDialog.setSelectedFile( defaultF );

		 
		 FileFilter filter = new CustomizedFilter(ext);
		 fileDialog.setFileFilter(filter);	
		 // The filter is made the active one and also added to the choosable list.
		 fileDialog.addChoosableFileFilter( filter );

		 
		 return fileDialog; 
}

	
	
	
	public static void showErrorMsg(String msg){
		JOptionPane.showMessageDialog( null, msg, "Error",
		    JOptionPane.ERROR_MESSAGE );
	}
	
	
	public static void showMsg(String msg){
		JOptionPane.showMessageDialog( null, msg, "Information",
		    JOptionPane.INFORMATION_MESSAGE );
	}
	
	
	public static JLabel createJobLabel(JobType job, ImageIcon nodeIcon, MouseListener listener){
        JLabel label = new JLabel( nodeIcon, SwingConstants.CENTER );
		// The preferred size is read before setText, so the bounds fit the icon alone; the
		// location set below replaces the (100, 100) origin.
		label.setBounds( new Rectangle( new Point( 100, 100 ), label.getPreferredSize() ) );
		label.addMouseListener( listener);
		label.addMouseMotionListener( (MouseMotionListener)listener );	
		label.setText(job.getName());
	    label.setForeground(Color.black);
		 label.setHorizontalTextPosition(SwingConstants.CENTER);
		 label.setVerticalTextPosition(SwingConstants.CENTER);

		// The casts truncate toward zero, so a job at x = 12.9 is placed at pixel 12.
		label.setLocation((int)job.x, (int)job.y); 
		return label;
	}
	
	
	public static JLabel createJobTextLabel(JobType job, MouseListener text_listener){
			JLabel text_label = new JLabel();
			text_label.setBounds( new Rectangle( new Point( 100, 100 ), new Dimension( 80, 60) ) );
           Util.elaborate_Label(text_label, 
        		   new StringBuilder("(").append(job.WCET).append(", ").append(job.deadline).append(")").toString(), text_listener);
           // Shows "(WCET, deadline)": WCET 3 and deadline 10 give "(3, 10)", in an 80x60 box 40
           // pixels above the job's y.
           text_label.setLocation((int)job.x, (int)job.y-40); // shown above the job label
           
           return text_label;
	}
	
	
	public static String getTextFromUser(String field_name, String primary_value){
        JFrame frame = new JFrame();
       // The new frame is only an owner and is never shown; the call returns null if the user
       // cancels.
       return JOptionPane.showInputDialog(frame, field_name, primary_value);
	}
	
	
	
	public static void show_config(){
		 JTextField name_Field = new JTextField( 5 );
		 name_Field.addAncestorListener( new RequestFocusListener() );
		 JTextField pyth_Field = new JTextField( 5 );
		 JTextField drt_Field = new JTextField( 5 );
		 
		 name_Field.setFont(new Font("", Font.BOLD, 30));
		 pyth_Field.setFont(new Font("", Font.BOLD, 30));
		 drt_Field.setFont(new Font("", Font.BOLD, 12));
		 
		 // Two rows of label, path field and Browse button.
		 JPanel myPanel = new JPanel(new GridLayout(2,3));
		 myPanel.add(new JLabel("Python Path:"));
		 myPanel.add(pyth_Field);
         JButton pyth_but = new JButton("Browse");	         
         myPanel.add(pyth_but);
		 myPanel.add(new JLabel("drtlib Path:  "));
		 myPanel.add(drt_Field);
	     JButton drt_but = new JButton("Browse");	         
         myPanel.add(drt_but);
		 JPanel myPanel2 = new JPanel(new BorderLayout());
		 
		 // PAGE_START keeps the grid at its natural height at the top instead of stretching it
		 // over the 200-pixel-high tab.
		 myPanel2.add(myPanel, BorderLayout.PAGE_START);
		 
		 
		 JTabbedPane tabbedPane = new JTabbedPane();
		 tabbedPane.setPreferredSize(new Dimension(410, 200));
		 tabbedPane.addTab("Analysis Config.", myPanel2);
		 String[] distros = {"EDF", "SP"};
	    JComboBox<String> distrosList = new JComboBox<>(distros);



	    // With default constraints the GridBagLayout centers the label and the combo box side by
	    // side.
	    JPanel mainPanel = new JPanel(new GridBagLayout());
	    JLabel distrosLabel = new JLabel("Scheduling Policy:  ");
	    distrosLabel.setFont(new Font("", Font.PLAIN, 12));
	    distrosLabel.setLabelFor(distrosList);
	    mainPanel.add(distrosLabel);

	    mainPanel.add(distrosList);
	    
	    
	    mainPanel.setBorder(Util.getGrayTitleBorder(""));
	    tabbedPane.addTab("Scheduling",mainPanel);
	    JPanel tbPanel = new JPanel(new GridLayout(1,1));
	    tbPanel.add(tabbedPane);
	    
		// Modal: the call blocks until the dialog is closed.
		JOptionPane.showConfirmDialog( null, tbPanel, "Configuration", JOptionPane.OK_CANCEL_OPTION );
	}
	
	
	
	public static ActionListener createConfActionListener(){
		return new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				show_config();
			}
		};
	}
	
	
	
	/**
	 * RandomAccessFile.readLine turns each byte into one char, which matches the byte-wise
	 * writeBytes in save_conf.
	 */
	public static LinkedList<String> load_conf(){
		String path = "conf.txt"; // current dir of execution
 		LinkedList<String> result = new LinkedList<String>();
		try {
			RandomAccessFile raf = new RandomAccessFile(path, "r");
			
			
			String line = null;
			while((line = raf.readLine())!=null)
			{
				if(line.startsWith("#")) // comment
					continue;
				
				result.add(line);
			}
			raf.close();
		} catch (FileNotFoundException e) {
			System.out.println("Warning: Could n't find config file for loading");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Warning: Could n't load config file appropriately");
			e.printStackTrace();
		}

		
		// Pads to at least two entries, so callers can read index 0 (Python path) and index 1
		// (drtlib path); a missing file gives ["", ""].
		while(result.size() < 2)
			result.add("");
		return result;
	}
	
	
	// save conf. file
	public static void save_conf(String pythPath, String drtPath){
		 String path = "conf.txt";
		 try {
				File file = new File(path);
				// Deleting first matters: opening an existing file with "rw" keeps its old bytes,
				// so a shorter new content would leave stale lines at the end.
				if(file.exists())
					file.delete();
				RandomAccessFile raf = new RandomAccessFile(path, "rw");
				
				// Both header lines start with "#", so load_conf skips them and the two paths
				// become its first two entries.
				raf.writeBytes("# Configuration file for TIMES++ \r\n");
				raf.writeBytes	("# The first line contains the python 2.7 installation path. The second line indicates the drt lib path\r\n");

				
				// writeBytes keeps only the low eight bits of each char.
				raf.writeBytes(pythPath + "\r\n");
				raf.writeBytes(drtPath + "\r\n");

				
				
				raf.close();
				} catch (FileNotFoundException e) {
					System.out.println("Warning: Could n't find config file");
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("Warning: Could n't write to the config file appropriately");
					e.printStackTrace();
				}
	}
	
	
	
	
	public static boolean validate_exec_fiels(String pythPath, String drtPath, String taskSetPath){
		String err_msg = null;
		try{
			// The two-path check shows its own error dialog, so only the task-set error is
			// reported here.
			if(!validate_exec_fiels(pythPath, drtPath))
				return false;
			
			if(taskSetPath == null || !(new File(taskSetPath)).exists()) 
			err_msg = "The path to the Task Set is not set correctly. \r\n Correct it using Configuration button";
		if(err_msg == null)
			return true;
		showErrorMsg(err_msg);
		return false;
		
	}catch(Exception e){return false;}		
	}

	public static boolean validate_exec_fiels(String pythPath, String drtPath){
		String err_msg = null;
		try{
			// Python is checked before drtlib, so only the first missing path is reported. A null
			// path makes the File constructor throw, and the catch returns false without any
			// dialog.
			if(!(new File(pythPath)).exists()) 
				err_msg = "The path to Python executable is not set correctly. \r\n Correct using Configuration button";
			else if(!((new File(drtPath))).exists())
				err_msg = "The path to drtlib is not set correctly. \r\n Correct using Configuration button";
		if(err_msg == null)
			return true;
		showErrorMsg(err_msg);
		return false;
		
	}catch(Exception e){return false;}		
	}
	
	
	
	/**
	 * Adds one-click collapse arrows, redraws while the divider is dragged, and sets the initial
	 * divider position in pixels.
	 */
	public static void decorateSplit(JSplitPane split, int dividerLoc){
		split.setOneTouchExpandable(true);

		split.setContinuousLayout(true);
		split.setDividerLocation(dividerLoc);
	}
	
	
	public  static void drawArrow(Graphics g, int x1, int y1, int x2, int y2, int s) {
		g.drawLine(x1, y1, x2, y2);

		int dx 	= x2 - x1;
		int dy 	= y2 - y1;
		// The length is truncated, but it never drops below |dx|, so dx / l stays within the
		// domain of asin.
		int l 	= (int)Math.sqrt( Math.pow(dx, 2) + Math.pow(dy, 2));
		// A zero-length line gets no head, which avoids dividing by zero.
		if(l > 0)
		{
		int xp[]=new int[3];
		int yp[]=new int[3];

		xp[0]	= x2;
		yp[0]	= y2;
		// asin(dx / l) is the line's angle from the vertical. Plus and minus 0.25 rad spread the
		// two wings, and the dy sign below restores the up/down direction that asin loses.
		// Example: (0,0) to (10,0) with s = 8 gives the triangle (10,0), (2,1), (2,-1).
		double b= Math.asin((double)dx / l ) + 0.25;
		double b2=Math.asin((double)dx / l ) - 0.25;
		xp[1] 	= (int)(x2 -  s * Math.sin( b ) );
		xp[2]   = (int)(x2 -  s * Math.sin( b2 ) );
		yp[1]	= (int)(y2 -  s * Math.cos( b ) * (dy < 0? -1 : 1 ) );	
		yp[2]	= (int)(y2 -  s * Math.cos( b2 ) * (dy < 0? -1 : 1 ) );

		g.fillPolygon( xp, yp, 3 );
		}
	}
	
	
	/**
	 * Returns true when p is within r pixels of the segment's infinite line and inside the
	 * segment's bounding box grown by r on each side.
	 */
	public static  boolean dotIsNearLine(Point p, int x, int y, int x2, int y2, int r)
	{
		double minx = Math.min(x,  x2);
		double maxx = Math.max(x, x2); 
		double miny = Math.min(y, y2);
		double maxy = Math.max(y, y2);

		double dx = maxx-minx;
		double dy = maxy-miny;

		
		double px = p.x;
		double py = p.y;
		
		double ey = 0; 
		// In screen coordinates, with y growing downward, the line falls from top-left to
		// bottom-right when its minimum corner is one of its endpoints.
		if((minx==x && miny==y)||(minx == x2 && miny == y2))// line runs from top-left to bottom-right
			ey = dy-py+miny;	
		else
			ey = dy+py-maxy;

		// (ex, ey) runs from p to the endpoint at maxx, with y mirrored for the other slope, so
		// both slope directions can share one formula.
		double ex = dx-px +minx; 

		double q = Math.sqrt(Math.pow(ex, 2)+Math.pow(ey, 2));
		

		double sina = ey/q; 

		double sing = dy/Math.sqrt(dx*dx+dy*dy);
		// h = q * sin(g - a), the perpendicular distance from p to the line. Example: segment
		// (0,0)-(10,10) and p = (5,6): ex = 5, ey = 4, q = 6.40, h = 0.707, which is |5 - 6| / √2.
		double h 	= q*(sing* Math.cos(Math.asin(sina)) 
						- Math.cos( Math.asin(sing)) * sina) ;
		
		
		

		if((!( (px< minx-r || px> maxx+r) || (py< miny-r || py> maxy+r )))
				&& Math.abs(h)<= r)
			return true;
		
		return false;
	}
	
	
	
	public static boolean isDesiredTab(JTabbedPane sourceTabbedPane, String tabTitle)
	{
		// If no tab is selected the index is -1 and getTitleAt throws, so the pane needs a
		// selected tab.
		int index = sourceTabbedPane.getSelectedIndex();
		  String selectedTitle = sourceTabbedPane.getTitleAt(index);
		  if(selectedTitle.equalsIgnoreCase(tabTitle))
			  return true;
		  return false;
	}
	
	
	
	public static String[] getJobProps(Task selectedTask){
		String props[] = new String[3];
		int jobCnt = 0; // starts from 0 and should go until it reaches a job not found		
		// Uses the first free name in the sequence J0, J1, ...: if J0 and J1 exist it returns
		// "J2", even when J3 exists.
		while(selectedTask.getJobNo("J" + jobCnt) >= 0)
			jobCnt ++;
		props[0] = "J" + jobCnt;
		props[1] = "1";
		props[2] = "10";

		
		return props;
	}
	
	
	
	
	
	/**
	 * Priority is the 1-based position in orderedNames: ["T2", "T1"] gives T2 priority 1 and T1
	 * priority 2. Unknown names are skipped, unlisted tasks keep their priority, and a repeated
	 * name keeps its last position.
	 */
	public static void assignPriority(LinkedList<Task> taskSet, String orderedNames[])
	{
		for(int i = 0; i< orderedNames.length; i++)
		{
			Task task = findTask(taskSet, orderedNames[i]);
			if(task!=null)
				task.setPriority(i+1);
		}
	}
	
	
	
	
	
	/**
	 * Linear scan with an exact, case-sensitive match that returns the first task with that name,
	 * or null.
	 */
	public static Task findTask(LinkedList<Task> taskSet, String name)
	{
		for(Task task: taskSet)
		{
			if(task.getName().equals(name))
				return task;
		}
		System.out.println("Task with the given name " + name + " not found");
		return null;
	}
	
	
	
	public static ImageIcon getIcon(String image){
		URL url = Util.class.getResource(RESOURCE_PATH + image);
		ImageIcon icon;
		if (url == null) {
			System.out.println("Wanring: the resource file " + image + " not found");
			// An empty ImageIcon is returned instead of null, so callers can use the result
			// without checking.
			icon = new ImageIcon();
		}
		else
			icon = new ImageIcon(url);
		return icon;
	}
	
	public static Cursor getCustomCursor(String image){
		URL url = Util.class.getResource(RESOURCE_PATH + image);
		Cursor cursor;
		if (url == null) {
			System.out.println("Wanring: the resource file " + image + " not found");
			cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

		}
		else{
			Toolkit toolkit = Toolkit.getDefaultToolkit(); 
			Image img = toolkit.createImage(url);
			// The hotspot (7,7) is the pixel in the image that acts as the click point.
			cursor = toolkit.createCustomCursor(img, new Point(7,7), "");
		}
		return cursor;
	}

	
	
	/**
	 * Compares by numeric value, so "9" sorts before "10", unlike string order. A null, a
	 * non-string or an unparsable value makes the pair compare as equal.
	 */
	public static Comparator getIntComparator(){
		class IntComparator implements Comparator{ 
			   /** 
			    * Compares two numeric strings by ascending integer value. 
			    */ 
			   public int compare(Object arg0, Object arg1){ 
			    Integer i0,i1; 
			    int res = 0; 
			   	try{
			   		i0 = Integer.parseInt((String)arg0); 
			   		i1 = Integer.parseInt((String)arg1); 
			   		res = i0.compareTo(i1); 
			   	}
			   	catch(Exception e){
			   		return 0;
			   	}
			    return res; 
			   } 
			}
		return new IntComparator();
	}
	
	
	
	/**
	 * Compares by the digits left after removing every non-digit: "J9" sorts before "J10". Any
	 * exception, including a digit run too large for an int, makes the pair compare as equal.
	 */
	public static Comparator getStrIntComparator(){
		class StrIntComparator implements Comparator{ 
			    
			public int compare(Object arg0, Object arg1){ 
			   	try{
					 String s0 = (String)arg0;
				   	 String s1 = (String)arg1; 
				
				    Integer i0 = extractInt(s0);
				    Integer i1 = extractInt(s1);
				    int res = i0.compareTo(i1); 
				    return res; 
			   	}
			   	catch(Exception e){
			   		return 0;
			   	}
			  
			   } 
			   int extractInt(String s) {
				    // "T1a2" becomes "12", and a string with no digits counts as 0.
				    String num = s.replaceAll("\\D", "");
				    // return 0 for an empty string
				    return num.isEmpty() ? 0 : Integer.parseInt(num);
				}

			}
		return new StrIntComparator();
	}
	
	
	
	public static boolean contains(final int[] nums, final int r){
		// A null array contains nothing.
		if (nums==null)
			return false;
		for(final int n: nums){
			if(r==n)
				return true;
		}
		return false;
	}


}
