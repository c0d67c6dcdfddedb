/*
 * Builds the main window for editing a set of tasks, each drawn as a graph of job types and edges,
 * and drives an external Python interpreter that generates random task sets or analyses them.
 * Manager owns the current task set, the file it came from and the last started process; the task
 * table, drawing pane, notes panel and simulator read and change that list through its public
 * methods. The constructor must build the panels before calling createNewTaskSet, which draws into
 * them. The random-generation and analysis buttons run their process on a new thread, collect its
 * standard output, and hand the parsed result to the event thread through invokeAndWait.
 */
package zenbeto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import simulator.SimPanel;

public class Manager extends JFrame {
	
	/**
	 * Left pane: the task table and its editors, built in createPanel1 and refreshed whenever
	 * taskSet is replaced.
	 */
	private TaskPanel taskInfoPanel;
	private JPanel visualizationPanel;
	private NotesPanel notesPanel;
	private DrawingPane drawPane;
	private SimPanel simjp;
	
	/**
	 * Stays null until the constructor calls createNewTaskSet; after that it is only replaced as a
	 * whole, by New, Open or the random generator.
	 */
	private LinkedList<Task> taskSet = null; // current taskSet being edited
	/**
	 * A null path makes the next Save ask for a file; New and random generation clear it, and Open
	 * or a successful Save chooser set it.
	 */
	private String   currFilePath  = null; // current file path being loaded
	/**
	 * Holds the last process started by the generator or the analysis, so the Exit menu item can
	 * destroy it before the VM exits.
	 */
	private Process running_pyth_proc = null;
	/**
	 * Set by the tab listener to SIM_TAB_TITLE or to an empty string; stays null until the first
	 * tab change, so Run reaches the analysis path until the tabs are switched.
	 */
	private String current_tab;
	
	private JProgressBar progressBar;
	
	/**
	 * Read from the configuration in the constructor: the first path is started as the program and
	 * the second is passed to it as the analysis script, whose folder also holds the generator
	 * script.
	 */
	public String pyth_path, drt_path;
	
	/**
	 * Serves both as the visible tab title and as the key the tab listener and the Run button
	 * compare against.
	 */
	final public String SIM_TAB_TITLE = "Simulator";

	/**
	 * Constructor
	 */
	public Manager() {
		// set the global key listener
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
							.addKeyEventDispatcher(new ExitKeyEventDispatcher());
		
		setTitle("TIMES++ GUI"); 

		setBackground(Color.gray);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		UIManager.put("ToolTip.background", Color.WHITE);
		
		// Called before the menus, tool bars and panels are created, so the components built
		// afterwards use the system look and feel.
		setLookAndFeel();

		// ------ Menu Bar
		JMenuBar menuBar = createMenuBar();
		setJMenuBar(menuBar);
		// ------ Tool Bar
		JToolBar toolbar = createToolBar();
		add(toolbar, BorderLayout.NORTH);
		
		// ------ MAIN panel, top
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		// Added with no constraint, the panel fills the CENTER of the frame's BorderLayout, under
		// the tool bar.
		add(topPanel);
		// ------ Task summary tool, PANEL-1
		createPanel1(); 
		// ------ Task summary tool, PANEL-2
		createPanel2();
		// ------ Task summary tool, PANEL-3
		createPanel3();
		//	V-slider
		JSplitPane splitPaneV = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// The vertical split puts the task table and graph editor above the notes panel, and the
		// horizontal split puts the task table to the left of the visualizations; 200 and 500 are
		// passed to Util.decorateSplit for each split.
		topPanel.add(splitPaneV, BorderLayout.CENTER);
		//	H-slider
		JSplitPane splitPaneH = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPaneH.setLeftComponent(taskInfoPanel);
		splitPaneH.setRightComponent(visualizationPanel);
		Util.decorateSplit(splitPaneH, 200);
		splitPaneV.setLeftComponent(splitPaneH);
		splitPaneV.setRightComponent(notesPanel);
		Util.decorateSplit(splitPaneV, 500);
		
		// load configuration
		LinkedList<String> conf = Util.load_conf();
		// The configuration list must contain at least two entries, or get(1) throws and the
		// window is never built.
		pyth_path = conf.get(0);
		drt_path = conf.get(1);
		
		// Must come after createPanel1 and createPanel2, because it draws an empty graph in
		// drawPane and fills taskInfoPanel.
		createNewTaskSet();
		// ------ Frame dimensions
		setPreferredSize(new Dimension(900, 700));
		// ------ Relative location on the screen
		setLocation(100, 50);
	}

	/**
	 * Set look and feel
	 */
	private void setLookAndFeel() {
		// Set look and feel
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this,
					"This Look&Feel either is not supported\n"
							+ "by your system or its use is forbidden.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		
	}

	/**
	 * Create menu bar
	 * @return
	 */
	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu 	 fileMenu 	   = new JMenu("File"),
				 editMenu      = new JMenu("Edit"),
				 helpMenu      = new JMenu("Help");

		// some icons
		ImageIcon iconNew		= Util.getIcon("/new_small.png"),
				  iconOpen		= Util.getIcon("/open_small.png"),
				  iconSave      = Util.getIcon("/save_small.png"),
				  iconExit		= Util.getIcon("/exit_small.png");
		
		
		// menu items
		JMenuItem newAction = new JMenuItem("New", iconNew),
				  openAction= new JMenuItem("Open", iconOpen),
				  saveAction= new JMenuItem("Save", iconSave),
				  saveAsAction= new JMenuItem("Save As"),
				  exitAction= new JMenuItem("Exit", iconExit),
				  cutAction = new JMenuItem("Cut"),
				  copyAction= new JMenuItem("Copy"),
				  pasteAction= new JMenuItem("Paste"),
				  aboutAction = new JMenuItem("About");
		
	
		
				
		fileMenu.setMnemonic(KeyEvent.VK_F);
		editMenu.setMnemonic(KeyEvent.VK_E);
		helpMenu.setMnemonic(KeyEvent.VK_H);
		
		newAction.setMnemonic(KeyEvent.VK_N);
		openAction.setMnemonic(KeyEvent.VK_O);
		saveAction.setMnemonic(KeyEvent.VK_S);
		saveAsAction.setMnemonic(KeyEvent.VK_A);
		exitAction.setMnemonic(KeyEvent.VK_E);
		cutAction.setMnemonic(KeyEvent.VK_U);
		copyAction.setMnemonic(KeyEvent.VK_C);
		pasteAction.setMnemonic(KeyEvent.VK_P);
		aboutAction.setMnemonic(KeyEvent.VK_A);
		
		// --------- Listeners
		newAction.addActionListener(new NewActionListner());
		openAction.addActionListener(new OpenActionListner());
		saveAction.addActionListener(new SaveActionListner());
		// Save As and the Edit menu items are all wired to the listener returned by
		// Util.createUnavailableFeatureActionListener.
		saveAsAction.addActionListener(Util.createUnavailableFeatureActionListener());
		cutAction.addActionListener(Util.createUnavailableFeatureActionListener());
		copyAction.addActionListener(Util.createUnavailableFeatureActionListener());
		pasteAction.addActionListener(Util.createUnavailableFeatureActionListener());
		aboutAction.addActionListener(new HelpActionListner());
		exitAction.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Destroying the generator or analysis process first keeps it from running on
				// after System.exit ends the VM.
				if(running_pyth_proc != null)
					running_pyth_proc.destroy();
				System.exit(0);
			}
		});
		
		
		// ---------- Connect all together
		fileMenu.add(newAction);
		fileMenu.add(openAction);
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.addSeparator();
		fileMenu.add(exitAction);
		
		
		editMenu.add(cutAction);
		editMenu.add(copyAction);
		editMenu.add(pasteAction);
		editMenu.addSeparator();
		
		helpMenu.add(aboutAction);
		// add components to Menu bar
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(helpMenu);
		
		
		return menuBar;
	}
	/**
	 * Create file tool bar
	 * @return
	 */
	private JToolBar createToolBar() {

		// create icons
		ImageIcon iconNew = Util.getIcon("/new.png"), 
			 iconOpen = Util.getIcon("/open.png"),
			 iconSave = Util.getIcon("/save.png"),
			 iconRand = Util.getIcon("/rand.png"),
			 iconExec = Util.getIcon("/exec.png"), 
			 iconPause = Util.getIcon("/pause.png"),
			 iconConf = Util.getIcon("/conf.png"),
			 iconExit = Util.getIcon("/exit.png");

		// New list of task set
		JButton newButton = new JButton(iconNew), 
			openButton = new JButton(iconOpen),
			saveButton = new JButton(iconSave),
			randButton = new JButton(iconRand),
			execButton = new JButton(iconExec),
			pauseButton = new JButton(iconPause), 
			confButton = new JButton(iconConf),
			exitButton = new JButton(iconExit);
		
		//Tool tips
		newButton.setToolTipText("Create new task set");
		randButton.setToolTipText("Random task set");
		execButton.setToolTipText("Run analysis");
		confButton.setToolTipText("Configuration");
		pauseButton.setToolTipText("Stop Analysis");
		
		// Listeners
		newButton.addActionListener(new NewActionListner());
		saveButton.addActionListener(new SaveActionListner());
		openButton.addActionListener(new OpenActionListner());
		randButton.addActionListener(new RandTSActionListener());
		execButton.addActionListener(new ExecActionListner());
		pauseButton.addActionListener(new PauseActionListner());
		// ConfigPanel is built with this frame and acts as the button's listener; its static
		// getters supply the scheduler and generator settings read by the run listeners.
		confButton.addActionListener(new ConfigPanel(this));
		exitButton.addActionListener(Util.createExitActionListener());
		
		this.progressBar = new JProgressBar();
		// The bar shows no real progress: it is indeterminate and only becomes visible while a
		// generator or analysis thread is running.
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		UIManager.put("ProgressBar.cycleTime", 10000);
		
		JToolBar toolbar = new JToolBar();
		toolbar.add(newButton);
		toolbar.add(openButton);
		toolbar.add(saveButton);
		toolbar.add(randButton);
		toolbar.add(Box.createHorizontalStrut(80));
		toolbar.addSeparator();
		toolbar.add(execButton);
		toolbar.add(pauseButton);
		toolbar.add(Box.createHorizontalStrut(40));
		toolbar.add(progressBar);
		toolbar.add(Box.createHorizontalStrut(200));
		// The glue takes up the spare width, so the configuration and exit buttons sit at the
		// right end of the tool bar.
		toolbar.add(Box.createHorizontalGlue());	//This separates buttons
		
		toolbar.add(confButton);
		toolbar.add(exitButton);
		
		return toolbar;
	}
	
	/**
	 * create tool bar for PANEL-2
	 * @param drawingPane 
	 * @return
	 */
	private JToolBar createToolBar2(DrawingPane drawingPane) {
		// create icons
		ImageIcon iconCircle = Util.getIcon("/circle_small.png"),
				  iconArc    = Util.getIcon("/arc.png"),
				  iconPointer= Util.getIcon("/mouse_pointer.png");
		// create buttons
		JButton circleButton = new JButton(iconCircle),
				arcButton    = new JButton(iconArc),
				pointerButton= new JButton(iconPointer);
		// add listeners
		circleButton.addActionListener(new CircleActionListner(drawingPane));
		arcButton.addActionListener(new ArcActionListner(drawingPane));
		pointerButton.addActionListener(new PointerActionListner(drawingPane));
		// set tool tips
		circleButton.setToolTipText("Create new vertex (i.e. new job type)");
		arcButton.setToolTipText("Create new edge");
		
		// construct tool bar
		JToolBar toolbar = new JToolBar();
		toolbar.add(circleButton);
		toolbar.add(arcButton);
		toolbar.add(pointerButton);
		
		return toolbar;
	}

	/**
	 * contains job editing and task properties editing
	 */
	public void createPanel1() {

		taskInfoPanel = new TaskPanel(this);
	}

	/**
	 * contains visualizations
	 */
	public void createPanel2() {
		
		visualizationPanel = new JPanel(new BorderLayout());
		JTabbedPane tabbedPane = new JTabbedPane();
		
		// The simulator is created before the listener is added, because the listener calls simjp
		// when the tab changes.
		simjp  = createSimPanel();
		tabbedPane.addTab("Graph Editor", createDrawPane());
		tabbedPane.addTab(SIM_TAB_TITLE , simjp.getScroll());
		
		tabbedPane.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
				// Entering the simulator tab calls simjp.selected and records the tab for the Run
				// button; leaving it for any other tab stops a running simulation.
				if(Util.isDesiredTab(sourceTabbedPane, SIM_TAB_TITLE))
				{
					simjp.selected();
					current_tab = SIM_TAB_TITLE;
				}
				else{
					simjp.stopSim();
					current_tab = "";
				}
			}
		});
		visualizationPanel.add(tabbedPane, BorderLayout.CENTER);
	}
	/**
	 * create simulator panel
	 * @return
	 */
	private SimPanel createSimPanel() {
		return new SimPanel(this);
	}
	/**
	 * 
	 * @return panel holding the drawing pane and its tool bar
	 */
	private Component createDrawPane() {
		JPanel panel = new JPanel(new BorderLayout());
		// create drawing pane
		drawPane		= new DrawingPane(this);
		
		panel.add(drawPane, BorderLayout.CENTER);
		
		// create tool bar
		JToolBar drawingTool		= createToolBar2(drawPane);
		drawingTool.setOrientation(JToolBar.VERTICAL);
		panel.add(drawingTool, BorderLayout.LINE_START);
		
		
		
		return panel;
	}

	/**
	 * Optional panel
	 */
	public  JPanel createTemporaryPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(3, 2));
		
		//	row 1
		panel.add(new JLabel("Field 1:"));
		panel.add(new TextArea());
		
		//	row 2
		panel.add(new JLabel("Field 2:"));
		panel.add(new TextArea());
		
		//	row 3
		panel.add(new JLabel("Field 3:"));
		panel.add(new TextArea());		
		
		return panel;
	}
	/**
	 * contains output messages
	 */
	public void createPanel3() {
		notesPanel = new NotesPanel();
	}
	
	/**
	 * get current task
	 * @return
	 */
	public Task getSelectedTask()
	{
		// Returns null when there are no tasks, or when the table reports index -1, meaning
		// nothing is selected; the callers that dereference the result need a selected task.
		if (taskSet == null || taskSet.size() == 0)
			return null;
		
		int taskIndex = taskInfoPanel.getSelectedTaskIndex();
		Task task     = taskIndex==-1? null:taskSet.get(taskIndex);
		
		return task;
	}
	
	/**
	 * Return task given by its index
	 * @param index
	 * @return
	 */
	public Task getTask(int index)
	{
		if(taskSet != null){
			// Any index outside 0 to size minus one gives null instead of an exception.
			if(index >=0 && index< taskSet.size()) 
				return taskSet.get(index);
		}
		return null;
	}
	
	/**
	 * Returns the index of the task with the given name
	 * @param name
	 * @return -1 if not found
	 */
	public int getTaskIndex(String name)
	{		
		if (taskSet == null || taskSet.size() == 0)
			return -1;
		
		// The names are compared with equals, and the first match wins, so with two tasks of the
		// same name the later one is never found here or in deleteTask.
		for(int i=0; i< taskSet.size(); i++) 
			if(taskSet.get(i).getName().equals(name)) return i;
		
		return -1;
	}
	
	/**
	 * adapt to a new task
	 * @param task
	 */
	public void newTaskSelected(Task task) {
		// draw the task
		drawPane.drawTaskGraph(task.getJobs(), task.getEdges());
		
	}
	
	/*
	 * Listeners
	 */
	class HelpActionListner implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent evt) {
			JDialog.setDefaultLookAndFeelDecorated(true);
			JOptionPane.showMessageDialog(null, 
						"TIMES++ tool for schedulability analysis of DRT task sets. \r\n" +
						" Developed at Uppsala University, 2015.",
						"About the application",
						JOptionPane.INFORMATION_MESSAGE);
		}
		
	}
	class CircleActionListner implements ActionListener{
		DrawingPane drawPane;
		public CircleActionListner(DrawingPane drawingPane)
		{
			this.drawPane = drawingPane;
		}
		@Override
		public void actionPerformed(ActionEvent evt) {
			drawPane.setDrawingState(DrawStatus.CIRCLE);
		}
		
	}
	class ArcActionListner implements ActionListener{
		DrawingPane drawPane;
		public ArcActionListner(DrawingPane drawingPane)
		{
			this.drawPane = drawingPane;
		}
		@Override
		public void actionPerformed(ActionEvent evt) {
			drawPane.setDrawingState(DrawStatus.ARC);
		}
		
	}
	class PointerActionListner implements ActionListener{
		DrawingPane drawPane;
		public PointerActionListner(DrawingPane drawingPane)
		{
			this.drawPane = drawingPane;
		}
		@Override
		public void actionPerformed(ActionEvent evt) {
			// Clearing newEdgeSrcJob drops any source vertex picked for an edge that was started
			// but not finished.
			drawPane.setDrawingState(DrawStatus.NONE);
			drawPane.newEdgeSrcJob = null;
		}
		
	}
	class NewActionListner implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent evt) {
			createNewTaskSet();
			// Cleared after the new set is built, so the next Save asks for a file instead of
			// overwriting the last one opened.
			currFilePath = null;
			
		}		
	}
	
	public void createNewTaskSet() {
		// The priority counter is reset before any task is built, so the new set's first task
		// starts from a fresh count.
		Task.resetPriorityCounter();
		setTaskSet(new LinkedList<Task>()); 
		// Every new set starts with one task, named "Task 1", so it is never empty right after
		// New.
		createNewTask("Task " + 1); // name is set as Task 1

		drawPane.drawTaskGraph(new LinkedList<JobType>(), new LinkedList<Edge>());
		
		// update the editing panels
		taskInfoPanel.showTaskSet(taskSet);
		
	}
	class OpenActionListner implements ActionListener	{
		@Override
		public void actionPerformed(ActionEvent evt) {
			JFileChooser fileDialog = Util.getFileChooser("Open", "C:\\CSE561\\TIMES\\DRT.xml", ".xml");
			int option = fileDialog.showOpenDialog(null);
			if(option != JFileChooser.APPROVE_OPTION)
				return;
			File selectedFile = fileDialog.getSelectedFile();
			// load the file
			try{
				// setTaskSet runs before the path is stored, so a load that throws leaves both the
				// old task set and the old path unchanged.
				setTaskSet(TaskLoader.loadTaskSet(selectedFile.getPath(), "FILE"));
				currFilePath = selectedFile.getPath();
				
				taskInfoPanel.showTaskSet(taskSet);
				// Draws whichever task the table selected after showTaskSet.
				drawPane.drawTaskGraph(getSelectedTask().getJobs(),  getSelectedTask().getEdges());
			}
			catch(Exception e){
				JPanel myPanel = new JPanel(new GridLayout(2,1));
				myPanel.add(new JLabel("Could not open the specified file successfully."));
				myPanel.add(new JLabel("Do you you want to try again\r\n"));
				int result = JOptionPane.showConfirmDialog(null, myPanel, 
				               "File Open Error", JOptionPane.YES_NO_OPTION);
				e.printStackTrace();
				if(result == JOptionPane.YES_OPTION){
					// Choosing Yes runs this handler again, which shows the file chooser again;
					// each retry adds one nested call.
					actionPerformed(evt);
				}
			}
		}
	}
	
	class RandTSActionListener implements ActionListener	{
		@Override
		public void actionPerformed(ActionEvent evt) {
			// The bar is shown on the event thread, then the thread runs the generator and hides
			// it again when runRandomGenerator returns, by any path.
			progressBar.setVisible(true);
			new Thread(new Runnable(){
				public void run()
				{
					runRandomGenerator();
					progressBar.setVisible(false);
				}
			}).start();
		}
		
		private void runRandomGenerator()
		{
			currFilePath = null;
			
			// the generator script lies next to the drt library
			String rnddrt = drt_path;
			// Keeps drt_path up to its last slash or backslash and adds rndtask.py; for example
			// /opt/drt/drt.py gives /opt/drt/rndtask.py, and a path with no separator gives last =
			// -1 and just rndtask.py.
			int last = Math.max(rnddrt.lastIndexOf("\\"), rnddrt.lastIndexOf("/"));
			rnddrt = rnddrt.substring(0, last+1) + "rndtask.py";
			// The generator script path is not part of this check; only the interpreter and the
			// drt library paths are passed.
			if(!Util.validate_exec_fiels(pyth_path, drt_path))	{
				return;
			}
			try {
				String type     = getTaskType();
				String crit     = getTaskSetCriterion();
				String bound    = getTaskSetBound(crit);
				
				ProcessBuilder pb;
				// Type C is the only type that takes a fourth argument, the parameter string from
				// ConfigPanel; getTaskType also maps type P to C.
				if(type.equalsIgnoreCase("C"))
				{
					String customParam   = getTSParam();
					pb = new ProcessBuilder(pyth_path, rnddrt, bound, type, crit, customParam);
				}
				else{
					pb = new ProcessBuilder(pyth_path, rnddrt, bound, type, crit);
				}
				
				// get the XML string from python process
				Process p = running_pyth_proc = pb.start();
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line, xml="";
				
				while(true) { 
					line =r.readLine();
					if (line == null) { break; }
					// Lines are joined without their line breaks; the result is parsed as XML
					// below, where line breaks between elements are not needed.
					xml += line;
				}
				r.close();
				// The exit code is read only after stdout has reached end of stream, so the child
				// cannot block on a full output pipe first.
				if(p.waitFor() != 0)
				{
					byte[] buff = new byte[1000];
					// A single read of at most 1000 bytes, so a longer Python trace is cut off in
					// the console.
					p.getErrorStream().read(buff);
					String msg = "Process terminated in an unexpected way ... ";
					System.out.println(msg); System.out.println("Python trace: \r\n" + new String(buff));
					notesPanel.println(msg);
					return;
				}
				// report successful generation and load the generated task set
				System.out.println(xml);

				final String generated = xml;
				// the task set and the panels are changed on the event thread only
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run()
					{
						// The STRING mode makes TaskLoader parse the text itself instead of
						// treating it as a file path.
						setTaskSet(TaskLoader.loadTaskSet(generated, "STRING"));
				
						taskInfoPanel.showTaskSet(taskSet);
						drawPane.drawTaskGraph(getSelectedTask().getJobs(),  getSelectedTask().getEdges());
						notesPanel.println("Random Task Set Generated");
					}
				});
			}
			catch(Exception e){
				String msg = "Random task set generation unsuccessful due to an error in execution, \r\n check the python and drtlib file paths are specified correctly";
				notesPanel.println(msg);
				System.out.println(msg);
				e.printStackTrace();
			}
			
		}
		
		private String getTaskSetBound(String crit) {
			String b;
			// With criterion U the bound is the configured utilization; with any other criterion
			// it is the configured number of tasks, sent to the script as text.
			if(crit.equalsIgnoreCase("U")){
				b  = ConfigPanel.getUtil() + "";
			}
			else{
				b  = ConfigPanel.getNumOfTasks() + "";
			}
			return b;
		}

		private String getTaskType() {
			String type   = ConfigPanel.getTaskType();
			if(type.equalsIgnoreCase("P")) type = "C"; 
			return type;
		}

		private String getTaskSetCriterion() {
			String res = "U";
			
			// Any criterion other than UTILIZATION and NUM_OF_TASKS falls through the switch and
			// keeps the default U.
			TASK_GEN_METHODS crit = ConfigPanel.getTaskCriterion();
			switch(crit){
			case UTILIZATION:
				res = "U";
				break;
			case NUM_OF_TASKS:
				res = "N";
				break;
			default:
				break;
			}
			
			return res;
		}
		
		private String getTSParam() {
			return ConfigPanel.getParamStr();
		}
	}
	class SaveActionListner implements ActionListener{
		
		@Override
		public void actionPerformed(ActionEvent evt) {
			
			// Check if a path already exists
			if(currFilePath == null){
				// The chooser only appears when no path is known; once Open or a Save has set one,
				// Save writes to it without asking.
				JFileChooser fileDialog = Util.getFileChooser("Save As", "C:\\CSE561\\TIMES\\New_DRT.xml", ".xml");
				int option = fileDialog.showSaveDialog(null);
				if(option != JFileChooser.APPROVE_OPTION)
					return;
				File selectedFile = fileDialog.getSelectedFile();
				if(selectedFile.exists()){
					JPanel myPanel = new JPanel(new GridLayout(2,1));
					myPanel.add(new JLabel("The selected name already exists."));
					myPanel.add(new JLabel("Do you you want to relace it?\r\n"));
					int result = JOptionPane.showConfirmDialog(null, myPanel, 
					               "File Save Error", JOptionPane.YES_NO_OPTION);
					if(result == JOptionPane.YES_OPTION)						
						currFilePath = selectedFile.getAbsolutePath();
					else{
						// Declining to replace shows the Save dialog again through a nested call,
						// and the return stops the outer call from saving a second time.
						actionPerformed(evt);
						return;
					}
				}
				else{
					currFilePath = selectedFile.getAbsolutePath();
				}
			}
			
			if(!TaskLoader.save(taskSet, currFilePath)){
				Util.showErrorMsg("The task set could not be saved to " + currFilePath);
				// Clearing the path after a failed write means the next Save shows the chooser
				// instead of trying the same file again.
				currFilePath = null; // the next save asks for a file again
			}
		}
		
	}
	
	class ExecActionListner implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent evt) {
			// if in simulator mode, run simulator
			
			if(current_tab != null && current_tab.equalsIgnoreCase(SIM_TAB_TITLE)){
				simjp.startSim();
				return;
			}
			
			// With no tasks there is nothing to analyse, so neither a thread nor a process is
			// started and the progress bar stays hidden.
			if(taskSet == null || taskSet.size() == 0)
			{
				return;
			}
			
			progressBar.setVisible(true);
			new Thread(new Runnable(){
				public void run()
				{
					runAnalysis();
					progressBar.setVisible(false);
				}
			}).start();
		}
		
		private void runAnalysis()
		{
			// get scheduler name
			int sch = ConfigPanel.getSelectedSch();
			String algorithm = "SP";
			// An index that is neither SP_IND nor EDF_IND keeps SP, the default.
			switch(sch) {
			case ConfigPanel.SP_IND: algorithm = "SP"; break;
			case ConfigPanel.EDF_IND: algorithm = "EDF"; break;
			default: 
				break;
			}
			
			// save to temporary file
			String temp_file = "temp10112015.xml";
			// The script reads the task set from a file, so the current set is written to the
			// fixed file name in the working directory first, replacing any earlier copy.
			if(!TaskLoader.save(taskSet, temp_file)){
				Util.showErrorMsg("The task set could not be saved to " + temp_file);
				return;
			}
			
			if(!Util.validate_exec_fiels(pyth_path, drt_path, temp_file))	{
				return;
			}
			
			try {
				ProcessBuilder pb = new ProcessBuilder(pyth_path, drt_path, temp_file, algorithm);
				notesPanel.println("Running analysis ... ");				
								
				double time_1 = System.currentTimeMillis(); // entry time
				
				// The process is kept in running_pyth_proc so the Exit menu item can destroy it
				// while it runs.
				Process p = running_pyth_proc = pb.start();
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line, anal_output="";
				
				while(true) { 
					line =r.readLine();
					if (line == null) { break; }
					anal_output += line;
					System.out.println(line);
				}
				r.close();
				// Time from just before the start to the end of stdout, in seconds: 2500 ms gives
				// 2.5.
				double elapsed = (System.currentTimeMillis() - time_1)/1e3;
				
				String anal_msg = "";
				// On a non-zero exit anal_msg stays empty, so the dialog below reports only the
				// elapsed time.
				if(p.waitFor() != 0)
				{
					byte[] buff = new byte[1000];
					p.getErrorStream().read(buff);
					String msg = "Process terminated in an unexpected way ... ";
					System.out.println(msg); System.out.println("Python trace: \r\n" + new String(buff));
					notesPanel.println(msg);					
				}
				else{
					// Feasibility is judged only by whether the text "True" appears anywhere in
					// the joined output.
					if(anal_output.contains("True")){
						anal_msg = "Task set is feasible.";
						// Only under SP does the output carry a priority order; it is applied to
						// the tasks by name and the table is redrawn on the event thread.
						if(sch == ConfigPanel.SP_IND){// SP
							// get list of tasks ordered by priority (order, not an ID) 
							//  from the python output
							final String[] ordered_names = derive_names(anal_output);
							
							// the task set and its table are changed on the event thread only
							SwingUtilities.invokeAndWait(new Runnable(){
								public void run()
								{
									Util.assignPriority(taskSet, ordered_names);
									taskInfoPanel.refreshTaskSetTable(taskSet);
								}
							});
						}
					}						
					else
						anal_msg = "Task set is not feasible.";
					
					System.out.println(anal_msg);
					notesPanel.println(anal_msg);
				}
				System.out.println("Exiting run ...");
				progressBar.setVisible(false);
				Util.showMsg(anal_msg + "\r\nAnalysis time = " + elapsed + " sec.");
			}
			catch(Exception e){
				progressBar.setVisible(false);
				String msg = "Analysis unsuccessful  due to an error in execution, \r\n check the python and drtlib file paths are specified correctly";
				notesPanel.println(msg);
				System.out.println(msg);
				e.printStackTrace();
			}			
			// The dashed line is printed on every path that gets past the two early returns,
			// success or failure.
			notesPanel.println("------------------------------------");
		}
	
		/**
		 * 
		 * @param raw_str >>>>>> example: [(1, 'temp10112015-Red'), (2, 'temp10112015-Blue')]
		 * @return
		 */
		private String[] derive_names(String raw_str) {
			
			// 1) extract the sequence
			String task_sequence = raw_str.substring(raw_str.indexOf("[") + 1, 
								    	raw_str.lastIndexOf("]"));
			// Takes the text between the first [ and the last ], splits it on single quotes, and
			// keeps every odd token: [(1, 'A'), (2, 'B')] gives the tokens "(1, ", "A", "), (2, ",
			// "B", ")" and so the names A and B, in output order. A name that contains a quote
			// would shift the tokens.
			LinkedList<String> names = new LinkedList<String>();
			// 2) extract names
			String[] tokens = task_sequence.split("'");
			for(int id=1; id<tokens.length; id+=2)
				names.add(tokens[id]);
			
			return names.toArray(new String[0]);
		}
	}
	
	class PauseActionListner implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent evt) {
			// Only the simulator is stopped; a running analysis or generator process keeps going.
			simjp.stopSim();
		}
		
	}
	/**
	 * Listener for global escape-pressed event
	 *
	 */
	class ExitKeyEventDispatcher implements KeyEventDispatcher {

		@Override
		public boolean dispatchKeyEvent(KeyEvent e) {
			
			// escape
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				// Escape goes to the drawing pane whatever component has the focus, because the
				// dispatcher is registered with the global focus manager.
				drawPane.escapePressed(); // drawing pane
				e.consume(); // so that any other widget does not receive it
			}
			
			// Returning false makes the focus manager go on dispatching the event itself; consume
			// only marks it as consumed.
			return false; // always false
		}
		
	}
	/**
	 * Create new Task and add it to the task set
	 */
	public void createNewTask(String name) {
		// The name is not checked, so a duplicate task name can be added and getTaskIndex will
		// then find only the first task with that name.
		Task newT = new Task(name);
		taskSet.add(newT);
	}
	
	public void addJobToCurrentTask(JobType job)
	{
		// Needs a selected task, since getSelectedTask returns null when there is none.
		getSelectedTask().addNewJob(job);
		taskInfoPanel.updateTaskTable(taskSet);
		
	}
	
	public void updateTaskInfo()
	{
		taskInfoPanel.updateTaskTable(taskSet);
	}
	public void updateJobProp(int row, String name, int WCET, int deadline) {
		// The row is the job's position in the selected task's job list, so the table rows must
		// match that order.
		JobType job = getSelectedTask().getJobs().get(row);
		// update job properties
		job.updateName(name);
		job.updateWCET_DL(WCET, deadline);
		
		
	}
	
	/**
	 * Returns "valid" or an error text; the integer check runs first, so a bad number is reported
	 * even when the name is also taken.
	 */
	public String jobPropValidity(String name, String WCET, String deadline, int job_no)
	{
		try{
			Integer.parseInt(WCET);
			Integer.parseInt(deadline);
		}
		catch(NumberFormatException e){
			return "WCET and deadline must be integers";
		}
		// check for name validity
		return jobNameValidity(name, job_no);
		
	}
	
	/**
	 * Return "valid" if the given name is valid. Otherwise, it returns
	 * an error message
	 * @param name
	 * @return
	 */
	public String jobNameValidity(String name, int jobNo)
	{
		// getJobNo is expected to give -1 for an unused name; a name held by the same job number
		// is valid, so a job can keep its own name on edit.
		int found_job_no = getSelectedTask().getJobNo(name);
		if(found_job_no == -1) return "valid";
		if(jobNo == found_job_no) return "valid";
		return "A job with this name already exists.\r\n Please specify another name"; 
	}

	public void setTaskSet(LinkedList<Task> taskSet) {
		this.taskSet = taskSet;
	}

	public LinkedList<Task> getTaskSet() {
		return taskSet;
	}

	/**
	 * True only for a non-null, non-empty list.
	 */
	public boolean hasActiveTaskSet() {
		if (taskSet == null) 
			return false;
		
		if (taskSet.size() == 0)
			return false;
		
		return true;
	}
	
	public void removeJob(JobType job) {
		Task task = getSelectedTask();
		if(task == null){
			System.out.println("Warning: no active task found for removing the ndoe");
			return;
		}
		
		// Edges touching the job are collected first and removed afterwards, because removing from
		// the LinkedList inside the for-each would throw ConcurrentModificationException.
		LinkedList<Edge> victims = new LinkedList<Edge>();
		// remove edges
		for(Edge e: task.getEdges()){
			if(e.source.equals(job) || e.destin.equals(job))
				victims.add(e);
		}
		// The job is removed only after its edges, so no edge is left pointing to a removed job.
		System.out.println("removing edges " + task.getEdges().removeAll(victims));
		
		// remove node
		task.getJobs().remove(job);
	}
	public void setPriority(String taskName, int priority) {
		Task task = Util.findTask(taskSet, taskName);
		// An unknown task name is ignored and no error is shown.
		if( task != null)
			task.setPriority(priority);
	}
	
	/**
	 * Delete the given task in the task set
	 * @param taskName
	 * @return
	 */
	public boolean deleteTask(String taskName) {
		// Removes the first task with that name and returns false if there is none; the table and
		// the drawing are not refreshed here.
		int ind = getTaskIndex(taskName);
		if(ind<0)
			return false;
		
		taskSet.remove(ind);
		return true;
	}
	
}
