/*
 * Shows and edits a task graph on a Swing panel: each job is an icon label plus a separate text
 * label placed by absolute coordinates, and each edge is a line through user-placed nails ending
 * in an arrow. The drawStatus mode steers the mouse listeners. CIRCLE creates a job on a press.
 * ARC builds an edge: pick a source job, press empty space to add nails, then press a target job.
 * NONE allows dragging, renaming, editing properties and deleting through a popup. newEdgeSrcJob,
 * nails, tempX and tempY hold the edge in progress, and paintComponent draws a blue preview from
 * them. The Manager supplies the selected task, validation and job storage.
 */
package zenbeto;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.QuadCurve2D;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DrawingPane extends JPanel {
	/**
	 * The listeners below read the selected task from here and dereference it without null checks,
	 * apart from the empty-panel handlers.
	 */
	private Manager manager = null;
	/**
	 * Edits set this flag. The next paintComponent consumes it with one revalidate and repaint. It
	 * starts true so the first paint also revalidates.
	 */
	private boolean nodeChanged = true;
	private DrawStatus drawStatus = DrawStatus.NONE;
	/**
	 * Pointer position in panel coordinates, used as the loose end of the preview edge in ARC
	 * mode.
	 */
	private int tempX = 0, tempY = 0;
	/**
	 * Non-null only while an edge is being built. nails must be non-null whenever this is set,
	 * because paintComponent copies it.
	 */
	protected JobType newEdgeSrcJob = null;
	/**
	 * Intermediate points of the edge in progress, in panel coordinates. Created on the first job
	 * press, handed to the new Edge on completion, and reset to null afterwards or on escape.
	 */
	private Vector<Point> nails = null;
	
	/**
	 * The edge drawn highlighted. A left press on empty panel space clears it and turns its label
	 * back to black.
	 */
	protected Edge selectedEdge = null;
	

	
	public DrawingPane(Manager mngr){
		// No layout manager, because every label is positioned with setBounds/setLocation from job
		// or edge coordinates.
		setLayout(null);
		manager = mngr;

		
		// One adapter instance serves both click and motion events on the empty panel area.
		DefaultDragMouseAdapter mouseAdapter = new DefaultDragMouseAdapter();
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
		setBackground(Color.LIGHT_GRAY);
		setBorder(BorderFactory.createLineBorder(Color.gray));
	}
        
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		// The dot grid is drawn first so edges and labels paint over it.
		drawPoints(g);
		Task task = manager.getSelectedTask();
		
		if((task != null) && (task.getEdges() != null)){
			for (Edge edge: task.getEdges())
				drawEdge(g2d, edge);
		}
		
		if(newEdgeSrcJob != null){
			// Works on a copy so the endpoints inserted below never leak into the shared nails
			// list. The start point is the job position offset by 30 in each axis.
			Vector<Point> path_nails = new Vector<Point>(nails);
			Point start_nail = new Point((int)newEdgeSrcJob.x + 30, (int)newEdgeSrcJob.y +30);
			Point end_nail = new Point(tempX, tempY);
			path_nails.add(0, start_nail);
			path_nails.add(end_nail);
			drawSampleEdge(g, path_nails, true);
			
		}
		
		// Calling repaint inside paint schedules exactly one more paint. Clearing the flag stops
		// that from repeating forever.
		if(nodeChanged){
			revalidate();
			repaint();
			nodeChanged = false;
		}
		

		// Children are painted after the edges so the job and edge labels sit on top of the lines.
		paintChildren(g);

	}
	
	/**
	 * Draws straight segments that stop short of each interior nail and joins them with a
	 * quadratic curve controlled by the nail, finishing with an arrow on the last segment. A list
	 * of fewer than two points draws nothing.
	 */
	private void drawSampleEdge(Graphics g, Vector<Point> nails, boolean selected) {
		//draw nails and the edge based on the nails
		if(selected)
			g.setColor(Color.blue);
		else
			g.setColor(Color.black);
		// z is how far, in pixels, each segment is trimmed at an interior nail; s is the arrow
		// size passed to Util.drawArrow.
		int z=15, s=13;
		QuadCurve2D.Double quad = new QuadCurve2D.Double();
		// Holds the trimmed end of the previous segment, which is where the next corner curve
		// begins.
		int ox2=0, oy2=0;
		Point n = null, n2 = null;
		for(int i=0; i<nails.size()-1; i++){
			n = nails.get(i);
			n2 = nails.get(i+1);
			int x1 = (int)n.getX(), y1 = (int)n.getY(), x2 = (int)n2.getX(), y2 = (int)n2.getY();
			int dx = x2 - x1, dy = y2 - y1;
			int l = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
			
			if (selected) {
				g.setColor(Color.green);
				g.fillRect(x1-3, y1-3, 6, 6);
				g.setColor(Color.black);
				g.drawRect(x1-3, y1-3, 6, 6);
				g.setColor(Color.blue);
			}
			// Example with nails (0,0), (100,0), (100,100). i=0 trims the end to (85,0) and draws
			// a line there. i=1 moves the start to (100,15), curves from (85,0) around (100,0) to
			// (100,15), then draws the arrow to (100,100).
			if(i > 0) {
				// Segments of 30 px or less are trimmed by half instead, so both trims meet in the
				// middle. This also avoids dividing by a zero length.
				x1 += (l > 30) ? z*dx / l : (dx >> 1);
				y1 += (l > 30) ? z*dy / l : (dy >> 1);
				quad.setCurve(new Point(ox2, oy2), new Point((int)n.getX(), (int)n.getY()), new Point(x1, y1));
				((Graphics2D) g).draw(quad);
			}
			// The final segment keeps its real end so the arrow reaches the target.
			if(i < nails.size()-2) {
				x2 -= (l > 30) ? z*dx / l :  (dx >> 1);
				y2 -= (l > 30) ? z*dy / l : (dy >> 1);
			}
			ox2 = x2;
			oy2 = y2;

			if (i < nails.size()-2)
				g.drawLine(x1, y1, x2, y2);
			else {
				Util.drawArrow(g, x1, y1, x2, y2, s);
			}
		}
	}
	
	private void drawEdge(Graphics2D g2d, Edge edge){
		Vector<Point> nails = edge.getAugmentedNails();
		
		drawSampleEdge(g2d, nails, selectedEdge == edge);
	}
	
	/**
	 * Draws one-pixel dots every 10 px. Coordinates past the inner width or height wrap around by
	 * modulo. For example, width 200 with a 1 px border gives w=198, so i=20 puts a dot at x=2.
	 */
	private void drawPoints(Graphics g2d){
	
		g2d.setColor(Color.gray);
		for(int i=0; i<=getWidth()/10; i++)
    		for(int j=0; j<=getHeight()/10; j++){
    			Dimension size = getSize();
    			Insets insets = getInsets();
    			int w = size.width - insets.left - insets.right;
    			int h = size.height - insets.top - insets.bottom;
    			int x = Math.abs(i*10) % w;
    			int y = Math.abs(j*10) % h;
       			g2d.drawLine(x, y, x, y);
    		}
		
		g2d.setColor(Color.black);
	}
	
	
	
	
	
	/**
	 * Rotates a copy of the graphics so the segment lies along the x axis from the origin. A 4 px
	 * head at len is then a fixed polygon, and the caller's transform stays untouched.
	 */
	void drawArrow2(Graphics2D graphics, int x1, int y1, int x2, int y2, Color color, boolean end_arrow) {
		int ARR_SIZE = 4;
	    // Create a copy of the Graphics instance
	    Graphics2D g = (Graphics2D) graphics.create();
	 
	    final double dx = x2 - x1, 
	                 dy = y2 - y1;

	    final double angle = Math.atan2(dy, dx);
	    final int len = (int) Math.sqrt(dx*dx + dy*dy);
	    final AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
	    at.concatenate(AffineTransform.getRotateInstance(angle));
	    g.transform(at);
	 
	    // Draw horizontal arrow starting in (0, 0)
	    g.setColor(color);
	    
	    g.drawLine(0, 0, len, 0);
	    if (end_arrow)
	    	g.fillPolygon(new int[] {len, len-ARR_SIZE, len-ARR_SIZE, len}, 
	                new int[] {0, -ARR_SIZE, ARR_SIZE, 0}, 4);	
	}

	/**
	 * Rebuilds every child label from scratch. Each job's icon and text labels are stored back on
	 * the job so getJob can map a clicked label to its job, and each edge gets a label showing
	 * inter_rel. One NodeMouseListener instance is shared by all node labels.
	 */
	void drawTaskGraph(LinkedList<JobType> jobList, LinkedList<Edge> edgeList){
		removeAll();
		ImageIcon nodeIcon = Util.getIcon("/circle.png");
		MouseListener listener = new NodeMouseListener();
		MouseListener text_listener = new LabelDragMouseAdapter();
		
		for(int i=0; i< jobList.size(); i++){
			JobType job = jobList.get(i);
			JLabel label = Util.createJobLabel(job, nodeIcon, listener);
			add(label);
			job.myLabel = label;
			
			JLabel text_label = Util.createJobTextLabel(job, text_listener);
			add(text_label);
			job.myTextLabel = text_label;
		}
		//add a label to each edge
		for(Edge edge: edgeList){
			JLabel label = new JLabel(edge.inter_rel + "");
			// The size is a placeholder; setDefaultLabelLoc then places the label for its edge.
			label.setBounds(0, 0, 50, 50);
			label.setVerticalAlignment(SwingConstants.CENTER);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			Util.elaborate_Label(label, edge.inter_rel+"", edge.create_listener(this));
			add(label);
			edge.label = label;
			edge.setDefaultLabelLoc();
		}
		nodeChanged = true;
    	repaint();
    }
	
	public void updateTaskInfo(){
		manager.updateTaskInfo();
	}
	
	/**
	 * Handles events on the panel background; presses on labels go to the label listeners instead.
	 */
	class DefaultDragMouseAdapter extends MouseAdapter implements MouseMotionListener{
		@Override
		public void mouseEntered(MouseEvent e) {
			if(getDrawStatus() == DrawStatus.CIRCLE){
				Cursor cur= Util.getCustomCursor("/circle.png");  
				setCursor(cur);
			}
			else if(getDrawStatus() == DrawStatus.ARC){
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));				
			}
			else 
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		@Override
		public void mouseDragged(MouseEvent e) {
		}
		
		@Override
		public void mousePressed(MouseEvent e){
			//also check if the selection is retracted
			if(e.getButton() != MouseEvent.BUTTON1) return;
			if(selectedEdge != null){
				selectedEdge.label.setForeground(Color.black);
				selectedEdge = null;
				nodeChanged = true;
			}
			
			if(getDrawStatus() == DrawStatus.CIRCLE)
				createNewJob(e);
			else if(getDrawStatus() == DrawStatus.ARC && newEdgeSrcJob != null) {
				tempX = e.getX();
				tempY = e.getY();
				//create a nail at here and push it to nails
				nails.add(new Point(tempX, tempY));
				nodeChanged = true;
			}
			repaint();

		}
		
		/**
		 * Needs a selected task. A null result from Util.getJobProps means the dialog produced
		 * nothing. The text is checked by manager.jobPropValidity, with -1 where edits pass the
		 * job's number, before parseInt is trusted. The new job sits at the press point.
		 */
		private void createNewJob(MouseEvent e){
			Task selectedTask = manager.getSelectedTask();
			if(selectedTask == null){
				Util.showErrorMsg("Please first create a new task");
				return;
			}
			
			String[] jobProps = Util.getJobProps(selectedTask);
			if(jobProps != null){
				String name = jobProps[0];
				String WCET = jobProps[1];
				String deadline = jobProps[2];
				//now ensure the name and WCET, deadline are correct
				String valid = manager.jobPropValidity(name, WCET, deadline, -1);
				if(valid.compareToIgnoreCase("valid") != 0){
					Util.showErrorMsg(valid);
					return;
				}

				JobType job = new JobType(name, Integer.parseInt(WCET), Integer.parseInt(deadline));
				job.x = e.getX();
				job.y = e.getY();
				
				ImageIcon nodeIcon = Util.getIcon("/circle.png");
				MouseListener listener = new NodeMouseListener();
				
				JLabel label = Util.createJobLabel(job, nodeIcon, listener);
				add(label);
				job.myLabel = label;
				
				MouseListener text_listener = new LabelDragMouseAdapter();
				JLabel text_label = Util.createJobTextLabel(job, text_listener);
				add(text_label);
				job.myTextLabel = text_label;

				manager.addJobToCurrentTask(job);
			    nodeChanged = true;
			}
		}
		
		@Override
		public void mouseExited(MouseEvent e){
			// Resets the cursor on the manager's content pane, not on this panel.
			manager.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		@Override
		public void mouseMoved(MouseEvent e){
			// Follows the pointer so the preview edge stretches to it.
			if(getDrawStatus() == DrawStatus.ARC) {
				tempX = e.getX();
				tempY = e.getY();
				nodeChanged = true;
				repaint();
			}
			else if (getDrawStatus() == DrawStatus.NONE){
				Task task = manager.getSelectedTask();
				
				if(task == null) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				// With no task or no jobs the cursor stays default. Otherwise it becomes a hand
				// over the first edge whose testPoint accepts the point.
				if(task.getJobs().size() == 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				
				Point p = e.getPoint();
				boolean isOverEdge = false;
				for (Edge edge: task.getEdges())
					if(edge.testPoint(p)){
						isOverEdge = true;
						break;
					}
				if(isOverEdge)
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}						
		}
		
		@Override
		public void mouseClicked(MouseEvent e){
			// In NONE mode a left double-click also creates a job, whereas CIRCLE mode creates one
			// on a single press.
			if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && getDrawStatus() == DrawStatus.NONE){
				createNewJob(e);
				repaint();
			}
		} 		
	}

	/**
	 * Handles job icon labels. startX/startY are the press point in label coordinates and anchor
	 * drags. clickedNode remembers the job whose popup was opened, for the Delete action.
	 */
	class NodeMouseListener extends MouseAdapter implements MouseMotionListener, ActionListener{
		private int startX;
		private int startY;
		private JobType clickedNode;
		
		
		public void mouseEntered(MouseEvent e){
			if(getDrawStatus() != DrawStatus.ARC){
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
				
		@Override
		public void mousePressed(MouseEvent e) {
			startX = e.getX();
			startY = e.getY();
			
			JComponent c = (JComponent)e.getSource();
			// May yield null if no job owns this label.
			JobType job = getJob((JLabel)c, manager.getSelectedTask().getJobs());
			
			// The first press picks the source and starts an empty nail list. A second press
			// finishes the edge, unless an edge already joins the pair, or it is a self-loop with
			// no nails. In those cases the source and nails are kept so another target can be
			// chosen. The finished edge takes over the nails list and becomes selected.
			if(getDrawStatus() == DrawStatus.ARC && e.getButton() == MouseEvent.BUTTON1){
				if(newEdgeSrcJob == null){ //first click
					newEdgeSrcJob = job;
					nails = new Vector<Point>();
				}
				else{//newEdgeSrcJob is not null
					Task curr_task = manager.getSelectedTask();
					if(curr_task.contains_edge(newEdgeSrcJob, job)) {
						Util.showErrorMsg("There is already an edge between these nodes");
						return;
					}	
					if(newEdgeSrcJob.equals(job) && nails.size() == 0)
						return;
					Edge new_edge = new Edge(newEdgeSrcJob, job, 15, nails);
					//Add a label to it
					JLabel label = new JLabel("10");
					label.setBounds(0, 0, 50, 50);
					label.setVerticalAlignment(SwingConstants.CENTER);
					label.setHorizontalAlignment(SwingConstants.CENTER);
					Util.elaborate_Label(label, new_edge.inter_rel+"", new_edge.create_listener(DrawingPane.this));

					add(label);
					new_edge.label = label;
					new_edge.setDefaultLabelLoc();
					
					curr_task.addEdge(new_edge);
					// Clearing these ends the edge in progress, so the next press starts a new
					// one.
					newEdgeSrcJob = null;
					nails = null;
					selectedEdge = new_edge;
				}
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			// A right release in NONE mode opens a popup holding Delete at the pointer and records
			// which job it belongs to.
			if(getDrawStatus() == DrawStatus.NONE && e.getButton() == MouseEvent.BUTTON3){
				JComponent c = (JComponent)e.getSource();
				JobType job = getJob((JLabel)c, manager.getSelectedTask().getJobs());
				clickedNode = job;
				Point p = e.getPoint();
				int menuX = p.x;
				int menuY = p.y;
				JPopupMenu menu = createPopupMenu();
				menu.show(c, menuX, menuY);
			}
			if(getDrawStatus() == DrawStatus.ARC){
				return;
			}
		}
		@Override
		public void mouseDragged(MouseEvent e) {
			// In ARC mode, dragging from a job restarts the edge with that job as source and no
			// nails.
			if(getDrawStatus() == DrawStatus.ARC){
				JComponent c = (JComponent)e.getSource();
				JobType job = getJob((JLabel)c, manager.getSelectedTask().getJobs());
					newEdgeSrcJob = job;	
					nails = new Vector<Point>();
			}
			else {
				//The following ensures that only Left Button drags are accepted, not Right-Clicks!
				if(SwingUtilities.isRightMouseButton(e))	return;				
				JComponent c = (JComponent)e.getSource();
				// The label moves with the pointer, so the delta stays incremental. Pressing at
				// (10,10) and dragging to (15,12) moves the label by (5,2), and the next event at
				// the same screen spot reads (10,10) again, giving a zero delta. The job
				// coordinates and its text label move by the same amount.
				int dx = e.getX() - startX;
				int dy = e.getY() - startY;
				c.setLocation(c.getX()+dx, c.getY()+dy);
				JobType job = getJob((JLabel)c, manager.getSelectedTask().getJobs());
				job.x += dx;
				job.y += dy;
				c = job.myTextLabel;
				c.setLocation(c.getX()+dx, c.getY()+dy);
				nodeChanged = true;
			}
		}
		@Override
		public void mouseMoved(MouseEvent e) {
			if(getDrawStatus() != DrawStatus.ARC){
				JComponent c = (JComponent)e.getSource();
				c.setLocation(c.getX(), c.getY());
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else{
				JComponent c = (JComponent)e.getSource();
				// Converts label-local coordinates to panel coordinates for the preview end.
				tempX = e.getX() + c.getX();
				tempY = e.getY() + c.getY();
				nodeChanged = true;
				repaint();
			}						
		}
		@Override
		public void mouseClicked(MouseEvent e){
			// Double-click renames the job. An invalid name shows the error and calls this method
			// again to re-prompt, which repeats until a valid name or a null (cancelled) answer.
			if(e.getClickCount() == 2){
				JobType job = getJob((JLabel)e.getSource(), manager.getSelectedTask().getJobs());
				String new_name = Util.getTextFromUser("Name:", job.getName());
				if(new_name == null) return;
				//validate this job name
				int jobNo = manager.getSelectedTask().getJobNo(job.getName());
				String valid = manager.jobNameValidity(new_name, jobNo);
				if(valid.compareToIgnoreCase("valid") != 0){
					Util.showErrorMsg(valid);
					mouseClicked(e);
					return;
				}
				
				job.updateName(new_name);
				updateTaskInfo();
			}
		}		

		
		public JPopupMenu createPopupMenu(){
			JPopupMenu popupMenu = new JPopupMenu();
		    JMenuItem mi = new JMenuItem("Delete");
		    mi.addActionListener(this);
		    popupMenu.add(mi);
		    return popupMenu;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// After removal the whole graph is rebuilt from the task's remaining jobs and edges,
			// which also drops labels of edges that went away.
			if(e.getActionCommand().equals(DELETE_NODE)){
				System.out.println("Deleting a ndoe");
				manager.removeJob(clickedNode);
				remove(clickedNode.myLabel);
				remove(clickedNode.myTextLabel);
				clickedNode = null;
				updateTaskInfo();
				nodeChanged = true;
				Task t = manager.getSelectedTask();
				drawTaskGraph(t.getJobs(), t.getEdges());
			}
		}
	}

	/**
	 * Handles job text labels. Dragging moves only the text label; the job position and icon stay
	 * put. A double-click edits WCET and deadline.
	 */
	class LabelDragMouseAdapter extends MouseAdapter implements MouseMotionListener{
		private int startX;
		private int startY;
		
		public void mouseEntered(MouseEvent e){
			if(getDrawStatus() != DrawStatus.ARC){
				setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
		}
				
		@Override
		public void mousePressed(MouseEvent e) {
			startX = e.getX();
			startY = e.getY();
		}
		@Override
		public void mouseReleased(MouseEvent e) {
			JComponent c = (JComponent)e.getSource();
			// The release applies the last delta the same way the drag does.
			c.setLocation(c.getX()+(e.getX()-startX), c.getY()+(e.getY()-startY));
			nodeChanged = true;
		};
		@Override
		public void mouseDragged(MouseEvent e) {
			JComponent c = (JComponent)e.getSource();
			c.setLocation(c.getX()+(e.getX()-startX), c.getY()+(e.getY()-startY));
			nodeChanged = true;
		}
		@Override
		public void mouseMoved(MouseEvent e) {
			if(getDrawStatus() != DrawStatus.ARC){
				JComponent c = (JComponent)e.getSource();
				c.setLocation(c.getX(), c.getY());
				setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
			else{
				JComponent c = (JComponent)e.getSource();
				tempX = e.getX() + c.getX();
				tempY = e.getY() + c.getY();
				nodeChanged = true;
				repaint();
			}						
		}
		@Override
		public void mouseClicked(MouseEvent e){
			if(e.getClickCount() == 2){
				// The dialog fields are prefilled with the current values. The input is validated
				// against the job's own number before parseInt is used.
				JobType job = getJob((JLabel)e.getSource(), manager.getSelectedTask().getJobs());//create the input dialogue
				JTextField WCET_Field = new JTextField(5);
				JTextField deadline_Field = new JTextField(5);
				WCET_Field.setFont(new Font("", Font.BOLD, 12));
				deadline_Field.setFont(new Font("", Font.BOLD, 12));
				WCET_Field.setText(job.WCET + "");
				deadline_Field.setText(job.deadline +"");
				
				JPanel myPanel = new JPanel(new GridLayout(2,2));
				JLabel WCET_label = new JLabel("WCET:"); 
				myPanel.add(WCET_label);
				myPanel.add(WCET_Field);
				myPanel.add(new JLabel("Deadline:  "));
				myPanel.add(deadline_Field);

				
				int result = JOptionPane.showConfirmDialog(null, myPanel, "Please Enter Job Properties", JOptionPane.OK_CANCEL_OPTION);
				if (result == JOptionPane.OK_OPTION) {
					String valid = manager.jobPropValidity(job.getName(), WCET_Field.getText(), deadline_Field.getText(),
							manager.getSelectedTask().getJobNo(job.getName()));
					if(valid.compareToIgnoreCase("valid") != 0){
						Util.showErrorMsg(valid);
						return;
					}
					int WCET = Integer.parseInt(WCET_Field.getText());
					int deadline = Integer.parseInt(deadline_Field.getText());
					
					job.updateWCET_DL(WCET, deadline);
					updateTaskInfo();
				}
			}
		}		
	}

		
	/**
	 * Matches either the icon or the text label and returns the first job that owns it, or null if
	 * none does.
	 */
	public JobType getJob(JLabel label, LinkedList<JobType> jobList){
		for(int i=0; i<jobList.size(); i++){
			JobType job = jobList.get(i);
			if(job.myLabel.equals(label) || job.myTextLabel.equals(label))
				return job;
		}
		return null;
	}

	public void setDrawingState(DrawStatus status){
		setDrawStatus(status);
	}
	
	/**
	 * Cancels any edge in progress and returns to NONE mode. Both fields are cleared together so
	 * paintComponent never sees a source without nails.
	 */
	public void escapePressed(){
		setDrawStatus(DrawStatus.NONE);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		newEdgeSrcJob = null;
		nails = null;
		nodeChanged = true;
		repaint();
	}

	public void nodeChanged() {
		nodeChanged = true;
	}

	public void setDrawStatus(DrawStatus drawStatus) {
		this.drawStatus = drawStatus;
	}

	public DrawStatus getDrawStatus() {
		return drawStatus;
	}

    /**
     * Must equal the popup item text, because a JMenuItem's action command defaults to its text
     * and actionPerformed compares against this.
     */
    private static final String DELETE_NODE = "Delete";
	
}
