package simulator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import simulator.engine.Execution;
import simulator.engine.SimEngine;

import zenbeto.Manager;

/**
 * Draws the engine's execution trace as a timeline with one row per task. A java.util.Timer
 * advances the engine every 750 ms, starting immediately.
 */
public class SimPanel extends JPanel implements MouseListener {

	private static final long serialVersionUID = 1L;
    private Manager manager = null;
    private JScrollPane scroll = null;
    private JPanel header = null;
    private SimEngine simEngine = null;
    /**
     * reset() replaces this vector, and the timer thread appends to it.
     */
    Vector<Execution> exTrace = null;  // vector storing the execution trace
    private boolean stopped;
    
    private int panelHeight = 800;
    private final int PAD = 30;
    private final int xscale = 10;
    private final String MAJOR_GRID = "Major Gridlines";
    private final String MINOR_GRID = "Minor Gridlines";
    private boolean show_major_gline = true;
    private boolean show_minor_gline = true;
      
    
    public SimPanel(Manager mgr){    	
    	manager = mgr;
    	setBackground(Color.WHITE);
        setPreferredSize(new Dimension(1000, panelHeight));
        scroll = new JScrollPane(this);
        scroll.getVerticalScrollBar().setUnitIncrement(14);
        scroll.getHorizontalScrollBar().setUnitIncrement(14);
        header = new JPanel(new BorderLayout());
        add(header);
        refreshHeader(100);
        exTrace = new Vector<Execution>(); 
        simEngine = new SimEngine();
        addMouseListener(this);
        
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
              @Override
            public void run() {
                    // The Timer runs on its own thread, not the Swing event thread. Stepping and
                    // appending under this lock keep reset() from swapping the task set or trace
                    // halfway through a step.
                    synchronized (SimPanel.this) { // not while reset() swaps the task set and the trace
                        // stopped only pauses stepping; the panel is still repainted on every
                        // tick.
                        if (!stopped){
                            LinkedList<Execution> new_execs = simEngine.run_one_step(); // execution one step
                            exTrace.addAll(new_execs); // add executions to the trace list
                        }
                    }
                    repaint();
                }
        }, 0, 750);

    }
    
    private void refreshHeader(int space) {
        JPanel spacer = new JPanel();
        spacer.setBackground(Color.WHITE);
        spacer.setPreferredSize(new Dimension(space, 23));

        JPanel title = new JPanel();
        title.add(new JLabel("Time line"));
        title.setBackground(Color.orange);

        header.setBackground(Color.WHITE);
        header.removeAll();
        header.add(spacer, BorderLayout.BEFORE_LINE_BEGINS);
        header.add(title, BorderLayout.CENTER);
        header.setSize(getWidth(), 23);
        header.setPreferredSize(new Dimension(getWidth(), 23));
    }
    
    public JScrollPane getScroll() {
        return scroll;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
    	super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	    	
    	String[] names = getTaskNames();
    	if (names == null || names.length == 0) return;
    	int labelSep = 5;  // labels on the time line separated by labelSep 
    	
    	// getting longest name in task names
    	g2.setPaint(Color.black);
		// Names are centred at xPAD/2, so the 15 px gap keeps the widest name clear of the row
		// start.
		int xPAD = getXPAD(g2, names);  // 15+max_name_width
		int w = getWidth();		
		// we need to grow w if the execution trace grows 
		w = resizeOnDemand(w,xPAD);		
		
	    // drawing the horizontal line representing the timeline
	    drawHTimeLine(g2, xPAD, w- PAD, PAD, xscale, labelSep);
	    
	    // draw horizontal lines for each task and label the left tasknames
	    for (int i=0; i<names.length; i++) {
	    	// Task i's row is at 3*PAD + i*PAD (task 0 at 90, task 2 at 150). This must match the
	    	// row formula in SimUtil.drawExecutions.
	    	int y = PAD*3+PAD*i;
	    	SimUtil.drawString(g2, names[i], xPAD/2, y);		
	    	drawHLine(g2, xPAD, w - PAD, y, xscale, labelSep);
        }   

	    // draw executions in the exTraceVector      
	    SimUtil.drawExecutions(g2, exTrace,PAD,xPAD,xscale,names.length);	  
	    
	    g2.setPaint(Color.BLACK);		
	}
	
    // computing the distance of longest name of tasks plus gap
	private int getXPAD(Graphics2D g2, String[] names) {
		return (int) (SimUtil.getMaxNameLen(g2,names)+15);
	}
	
	// resize if previous size is overrun by the last execution
	private int resizeOnDemand(int w, int xPAD) {
		int growth = 50; // how much to grow for each time 
		
		// if last execution ending time larger than the panel
		int lastTime = SimUtil.lastExec(exTrace);		
		// Grow once the last end time plus 25 units passes the width. With lastTime 80, xscale 10
		// and xPAD 75: 105*10+75 = 1125 > 1000, so the width becomes 1500. It grows by one step
		// per paint.
		if ((lastTime+growth/2)*xscale + xPAD > w) {
			int newW = w + growth*xscale;
			// Both the preferred size and the actual size are set, so the scroll pane sees the new
			// width straight away.
			setPreferredSize(new Dimension(newW, panelHeight));
			setSize(new Dimension(newW, panelHeight));
			// The header spacer keeps the title aligned with where the rows start.
			refreshHeader(xPAD);
			w = newW;
		}
		return w;
	}
	
	private String[] getTaskNames() {
		return simEngine.getTaskNames();
	}
	
	
	// draw horizontal timeline starting at x1 ending at x2 on y
	// xscale is the seperation between time units (number of pixeles between time quantumes i.e. timelabels)
	// labelSep is how frequently time units appear on thew timeline
	private void drawHTimeLine(Graphics2D g2, int x1, int x2, int y, double xscale, int labelSep) {		
		// draw horizontal line from x1 to x2
		drawHLine(g2, x1, x2, y, xscale, labelSep);
		
		int t = 0;
		int h = getHeight(); // height of the panel
		// computing x-cordinates (pixels) for the labels
		// starting at x1 make end x2-xscale, increment by labelSep*xscale
		for (float x=x1; x<=x2-xscale; x+=labelSep*xscale) {
			String s = "" + t;
			SimUtil.drawString(g2, s, x, y+15);

			if (show_major_gline) {
				// Gridlines run from the timeline to the bottom of the panel.
				Color color = new Color(150, 150, 150, 150);
				SimUtil.drawLine(g2, x, y, x, h, color);
			}
			t = t + labelSep;
		}

		if (show_minor_gline) {
			for (float x=x1; x<=x2-xscale; x+=xscale) {
				Color color = new Color(200, 200, 200, 150);
				SimUtil.drawLine(g2, x, y, x, h, color);
			}
		}
	}	

		
	// draw horizontal line from x1 to x2 at y
	// xscale is the distance in pixels between time unit
	// labelSep is how frequently one labels appear on the horizontal line
	private  void drawHLine(Graphics2D g2, int x1, int x2, int y, double xscale, int labelSep) {			
		SimUtil.drawArrow(g2,x1,y,x2,y);
			
		// draw tick marks
		for (double x = x1; x<=x2-xscale; x=x+xscale) {
			g2.draw(new Line2D.Double(x,y,x,y+2));
		}
		
		// draw stronger tick marks
		for (float x = x1; x<=x2-xscale; x = (float) (x+labelSep*xscale)) {
			g2.draw(new Line2D.Double(x,y,x,y+4));
		}
		
	}
	
	public void mousePressed(MouseEvent event) { } 

	// Create the popup menu.
	private JPopupMenu createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		// The menu is rebuilt on each right-click, so the checkboxes always start from the current
		// flags.
		JCheckBoxMenuItem majorLineMenuItem = new JCheckBoxMenuItem(MAJOR_GRID,show_major_gline);
		JCheckBoxMenuItem minorLineMenuItem = new JCheckBoxMenuItem(MINOR_GRID,show_minor_gline);
		majorLineMenuItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (majorLineMenuItem.isSelected()) {
					show_major_gline = true;
				}
				else {
					show_major_gline = false;
				}
			  repaint();
    }
});
		minorLineMenuItem.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (minorLineMenuItem.isSelected()) {
					show_minor_gline = true;
				}
				else {
					show_minor_gline = false;
				}
			  repaint();
    }
});
		popupMenu.add(majorLineMenuItem);
		popupMenu.add(minorLineMenuItem);
		
		return  popupMenu;
	}

	public void mouseClicked(MouseEvent arg0) { }

	public void mouseEntered(MouseEvent arg0) { }

	public void mouseExited(MouseEvent arg0) { }

  public void mouseReleased(MouseEvent e) {
	    // The popup opens on release of the right button only.
	    if (e.getButton() == MouseEvent.BUTTON3) {
	    	Point p = e.getPoint();
		    int menuX = p.x;
		    int menuY = p.y;
		    JComponent c = (JComponent) e.getSource();
		    JPopupMenu menu = createPopupMenu();
		    menu.show(c, menuX, menuY);
	    }
	  
	  }
	
	/**
	 * Reloads the manager's task set with an empty trace and resumes stepping.
	 */
	public void selected(){
	    reset();
	    stopped = false;
	}
	
	public void stopSim()
	{
		stopped=true;
	}
	
	public void startSim()
	{
		stopped=false;
	}
	
    /**
     * Synchronized with the timer task, so a step never mixes the old and new task sets.
     */
    public synchronized void reset(){
    	simEngine.setTaskSet(manager.getTaskSet());
    	exTrace = new Vector<Execution>();
    	
    	Graphics2D g2 = (Graphics2D) getGraphics();
    	// getGraphics() is null until the panel is displayable. The task set and trace are already
    	// replaced by then; only resizing is skipped.
    	if (g2==null) return; 

        // set the preferred height = actual height in order to show the vertical scroll bar
        int h = PAD*3+simEngine.taskSetSize()*PAD;
        Dimension newSize = new Dimension(getWidth(),h);
        setSize(newSize);
        setPreferredSize(newSize);
        int xPAD = getXPAD(g2, getTaskNames());  
		refreshHeader(xPAD);
	}
    
}
