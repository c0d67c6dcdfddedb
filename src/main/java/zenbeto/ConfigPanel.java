/*
 * Shows a three-tab configuration dialog for random task-set generation, scheduling policy and
 * tool paths, and keeps the chosen settings in static fields so later dialogs and the static
 * getters see them for as long as the application runs. actionPerformed builds a fresh instance
 * for each event, and its field initializers snapshot the statics. The combo boxes and radio
 * buttons write their choices into the statics at once. OK then commits the task count, the paths
 * and the text-field parameters, and Cancel writes the snapshot back. The inner
 * CustomizedTaskPropJP panel shows ten min/max task parameters loaded from customized_param, and
 * BrowseActListener fills a path field from a file chooser.
 */
package zenbeto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Acts both as the dialog and, through actionPerformed, as a listener that opens a new dialog;
 * each instance is bound to one Manager, whose path fields it reads when built and writes on OK.
 */
class ConfigPanel extends JDialog implements ActionListener {

	/**
	 * Supplies the initial Python and drtlib paths and receives the edited ones when OK is
	 * pressed.
	 */
	Manager manager;
	JTextField pyth_path_text;
	JTextField drt_path_text;
	/**
	 * When checked (the default), OK also persists both paths through Util.save_conf; otherwise
	 * they only change on the manager.
	 */
	JCheckBox perm_save_box;
	/**
	 * Created in createRandTSJP; OK reads its ten text fields back into customized_param.
	 */
	CustomizedTaskPropJP customizedTprop;
	
	/**
	 * Only for keeping the last configuration When the application
	 * is running
	 */
	private static final String[] utils = { "0.1", "0.2", "0.3", "0.4", "0.5",
                "0.6", "0.7", "0.8", "0.9" };
	/**
	 * Index into utils; the default 4 selects "0.5", which getUtil returns as 0.5.
	 */
	private static int util_index = 4;
	/**
	 * Holds the action command of the chosen task-type radio button: S, M, L, P or C.
	 */
	private static String task_type = "S"; 
	/**
	 * Ten strings in the preset order noted at S_prop; it starts null and is first set by
	 * setParam, since task_type starts as "S".
	 */
	private static String[] customized_param;
	/**
	 * Only the OK button changes this, so Cancel needs no snapshot of it.
	 */
	private static int numOfTasks = 10;
	private static TASK_GEN_METHODS task_gen_method = TASK_GEN_METHODS.UTILIZATION;
        /**
         * Filled from numOfTasks and read only when OK is pressed; it must exist before
         * volDecorate first runs, because volDecorate dereferences it.
         */
        private JTextField NumOfTaskText;
        
        /**
         * The order must match SP_IND and EDF_IND, since the combo box index is stored directly as
         * selected_sch.
         */
        private String[] sch_methods = {"SP", "EDF"};
        public static final int SP_IND = 0;
        public static final int EDF_IND = 1;
        private static int selected_sch = SP_IND;
        // the settings as they were when the dialog opened
        private final int util_index0 = util_index, selected_sch0 = selected_sch;
        private final String task_type0 = task_type;
        /**
         * Holds the same array reference, which is enough because OK replaces customized_param
         * with a new array from getParams and the preset arrays are never written.
         */
        private final String[] customized_param0 = customized_param;
        private final TASK_GEN_METHODS task_gen_method0 = task_gen_method;
        
        // Presets in the order: vertices, fan-out, inter-release, WCET, deadline (min, max each)
        private static final String[] S_prop = {
            "3",
            "5",
            "1",
            "3",               
            "50",
            "100",
            "1",
            "2", 
            "25",
            "100"};
        
        /**
         * Same order as S_prop: vertices 5–9, fan-out 1–4, inter-release 100–200, WCET 1–4,
         * deadline 50–200.
         */
        private static final String[] M_prop = {
            "5",
            "9",
            "1",
            "4",               
            "100",
            "200",
            "1",
            "4", 
            "50",
            "200"};
        /**
         * Same order again; for example deadline 100–400 against 50–200 in M_prop.
         */
        private static final String[] L_prop = {
            "7",
            "13",
            "1",
            "5",               
            "200",
            "400",
            "1",
            "8", 
            "100",
            "400"};
        
    /**
     * setParam must run before initUI, because the CustomizedTaskPropJP built inside initUI loads
     * its fields from customized_param immediately.
     */
    public ConfigPanel(Manager mngr){
        this.manager = mngr;
        setParam();
        initUI();
    }
    
    private void setParam(){
        // P and C match no branch, so customized_param keeps its last values; e.g. after OK with
        // Customized, the edited array is shown again at the next opening.
        if(task_type.equalsIgnoreCase("S"))
            customized_param = S_prop;
        else if(task_type.equalsIgnoreCase("M"))
            customized_param = M_prop;
        else if(task_type.equalsIgnoreCase("L"))
            customized_param = L_prop;
    }

	/**
	 * The content is divided into: 
	 * 
	 * 1. Configuration panel (header, tabs and save option), 
	 * 2. OK / Cancel buttons
	 * 
	 */
	public final void initUI() {
		
		JPanel basic = new JPanel();
		basic.setLayout(new BoxLayout(basic, BoxLayout.Y_AXIS));
		this.add(basic);
		
		//***************************** 1. Configuration panel starts ************
				
		JPanel topPanel = new JPanel(new BorderLayout(0, 0));
		topPanel.setMaximumSize(new Dimension(500, 0));
		
		JLabel hint = new JLabel("Configuration Panel ");
		hint.setFont(new Font("Arial", Font.BOLD, 13));
		
		hint.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		topPanel.add(hint);
		
		ImageIcon icon = Util.getIcon("/conf.png");
		JLabel label = new JLabel(icon);
		label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		topPanel.add(label, BorderLayout.EAST);
		
		JSeparator separator = new JSeparator();
		separator.setForeground(Color.gray);

		topPanel.add(separator, BorderLayout.SOUTH);
		basic.add(topPanel);

		// The tabs are built here, before any button can fire, so pyth_path_text, drt_path_text,
		// NumOfTaskText and customizedTprop are all set when the OK handler reads them.
		basic.add(createTabbedPane());
		
		JPanel boxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,20,0));
		perm_save_box = new JCheckBox("Save permanently");
		perm_save_box.setMnemonic(KeyEvent.VK_S);
		perm_save_box.setSelected(true);
		
		boxPanel.add(perm_save_box);
		basic.add(boxPanel);
		
		//***************************** 1. Configuration panel ends ************
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		
		JButton ok = new JButton("OK");
		ok.setMnemonic(KeyEvent.VK_N);
		ok.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent arg0) {
                            int tasks;
                            try{
                                // Parsed first so that a bad entry shows an error and leaves the
                                // dialog open with no path, parameter or count changed. The field
                                // is parsed even under the utilization criterion, so text like
                                // "abc" left in the greyed field still blocks OK, while any
                                // integer, such as "0" or "-3", is stored as is.
                                tasks = Integer.parseInt(NumOfTaskText.getText());
                            }
                            catch(NumberFormatException e){
                                Util.showErrorMsg("The number of tasks must be an integer");
                                return;
                            }
                            // The paths reach the manager even when not saved permanently, so they
                            // still apply for the rest of the session.
                            manager.pyth_path = pyth_path_text.getText();
                            manager.drt_path = drt_path_text.getText();
                            
                            if(perm_save_box.isSelected())
                                Util.save_conf(manager.pyth_path, manager.drt_path);

                            // The fields are read for every task type: for S, M and L they hold
                            // the preset loaded by loadData, and for P the vertex and fan-out
                            // entries hold the forced "1".
                            customized_param = customizedTprop.getParams();

                            ConfigPanel.setNumOfTasks(tasks);
                            close();
			}
		});
		JButton close = new JButton("Calcel");
		close.setMnemonic(KeyEvent.VK_C);
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// put back what the tabs' listeners changed
				util_index = util_index0; selected_sch = selected_sch0; task_type = task_type0;
				customized_param = customized_param0; task_gen_method = task_gen_method0;
				close();
			}
		});
		bottom.add(ok);
		bottom.add(close);		
		basic.add(bottom);
		bottom.setMaximumSize(new Dimension(450, 0));
		
		this.setTitle("Configuration");	
		this.setSize(new Dimension(550, 400));
		this.setResizable(false);
		// Closing from the title bar only disposes the dialog and does not run the Cancel restore,
		// so changes the listeners made to the statics are kept.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(null);
	}

	/**
	 * Builds the Random Tasks, Sch. Policy and Pyth. Path tabs in that order; the two path fields
	 * start from the manager's current values.
	 */
	private JTabbedPane createTabbedPane() {
            
                JPanel pathjp = new JPanel();
                pathjp.setLayout(new BoxLayout(pathjp, BoxLayout.Y_AXIS));

                JPanel up = new JPanel(new FlowLayout(FlowLayout.TRAILING));
                JLabel pyth_path = new JLabel("Python Path:");
                pyth_path.setFont(new Font("", Font.PLAIN, 12));
                pyth_path_text = new JTextField(29);
                pyth_path_text.setPreferredSize(new Dimension(29, 25));
                pyth_path_text.setFont(new Font("", Font.PLAIN, 12));
                pyth_path_text.setText(manager.pyth_path);

                JButton browse = new JButton("Browse");
                browse.setFont(new Font("", Font.PLAIN, 12));
                // The chooser's start path is the manager value at build time, not whatever is
                // later typed into the field.
                browse.addActionListener(new BrowseActListener(pyth_path_text,
                        manager.pyth_path));


                up.add(pyth_path);
                up.add(pyth_path_text);
                up.add(browse);

                JPanel up2 = new JPanel( new FlowLayout(FlowLayout.TRAILING));
                JLabel drt_path = new JLabel("drtlib Path:");
                drt_path.setFont(new Font("sansserif", Font.PLAIN, 12));
                drt_path_text = new JTextField(29);
                drt_path_text.setFont(new Font("", Font.PLAIN, 12));
                drt_path_text.setText(manager.drt_path);
                drt_path_text.setPreferredSize(new Dimension(29, 25));
                JButton browse2 = new JButton("Browse");
                browse2.setFont(new Font("", Font.PLAIN, 12));
                browse2.addActionListener(new BrowseActListener(drt_path_text,
                        manager.drt_path));
                up2.add(drt_path);
                up2.add(drt_path_text);
                up2.add(browse2);

                pathjp.add(Box.createRigidArea(new Dimension(0, 20)));
                pathjp.add(up);
                pathjp.add(Box.createRigidArea(new Dimension(0, 1)));
                pathjp.add(up2);

                pathjp.add(Box.createRigidArea(new Dimension(0, 75)));

                pathjp.add(Box.createVerticalGlue());
            

            JPanel rndjp = createRandTSJP();
            final JComboBox comboBox = new JComboBox(sch_methods);
            
            // Shows the last chosen policy; the listener below writes every change straight into
            // the static selected_sch, which Cancel undoes.
            comboBox.setSelectedIndex(selected_sch);
            comboBox.addActionListener( new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent evt){
                        selected_sch = comboBox.getSelectedIndex();
                    }                
            });
           
            JPanel schjp = new JPanel();
            schjp.setLayout( new BoxLayout(schjp, BoxLayout.Y_AXIS));
            JLabel label = new JLabel("Scheduling Policy:  ");
            label.setFont(new Font("", Font.PLAIN, 12));
            label.setLabelFor(comboBox);
            // Only the variable is reused; the path panel already added to pathjp is unaffected.
            up = new JPanel(new FlowLayout(FlowLayout.CENTER));
            up.add(label);
            up.add(comboBox);
            schjp.add(up);

            JTabbedPane tabbedPane = new JTabbedPane();
            tabbedPane.setPreferredSize(new Dimension(450, 200));

            tabbedPane.addTab("Random Tasks", rndjp);
            tabbedPane.addTab("Sch. Policy", schjp);
            tabbedPane.addTab("Pyth. Path", pathjp);
            

            tabbedPane.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
            tabbedPane.setFont(new Font("", Font.PLAIN, 12));

            return tabbedPane;
    }
        
	/**
	 * Builds the Random Tasks tab as three columns: task-type radios, the parameter grid, and the
	 * task-set criterion with its utilization and task-count inputs.
	 */
	private JPanel createRandTSJP() {

                // V: section
                
                final JComboBox utilCB = new JComboBox(utils);
                // Each selection goes to util_index at once; getUtil maps it back to a number,
                // e.g. index 2 gives 0.3.
                utilCB.setSelectedIndex(util_index);
                utilCB.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        util_index = utilCB.getSelectedIndex();
                    }
                });
                
                // Shows the last committed count, 10 until OK first stores another.
                NumOfTaskText = new JTextField(numOfTasks+"");

                final JRadioButton UButton = new JRadioButton("Utilization");
                final JRadioButton NButton = new JRadioButton("Num. of Tasks");
                
                UButton.setActionCommand("U");
                NButton.setActionCommand("N");
                
                switch(task_gen_method){
                    case UTILIZATION:
                        UButton.setSelected(true);
                        break;
                    case NUM_OF_TASKS:
                        NButton.setSelected(true);
                        break;
                }
                
                // Runs after NumOfTaskText exists and enables only the input that belongs to the
                // current criterion.
                volDecorate(utilCB);
                ActionListener volumeListener = new ActionListener(){
                    @Override
                    public void actionPerformed(ActionEvent evt){
                        String cmd= evt.getActionCommand();
                        
                        // The action commands set above decide the criterion; volDecorate then
                        // greys out the other input.
                        if(cmd.equalsIgnoreCase("U")){
                            task_gen_method = TASK_GEN_METHODS.UTILIZATION;
                        } else if(cmd.equalsIgnoreCase("N")){
                            task_gen_method = TASK_GEN_METHODS.NUM_OF_TASKS;
                        }   
                        volDecorate(utilCB);
                    }
                };
                UButton.addActionListener(volumeListener);
                NButton.addActionListener(volumeListener);

                ButtonGroup grp = new ButtonGroup();
                grp.add(UButton);
                grp.add(NButton);

                // V: radiobuttons
                JPanel voljp1 = new JPanel(
                        new GridLayout(0, 1, 0, 2));
                voljp1.add(UButton);
                voljp1.add(NButton);
                // utils
                JPanel voljp2 = new JPanel(
                        new GridLayout(0, 1, 0, 2));
                voljp2.add(utilCB);
                voljp2.add(NumOfTaskText);

                JPanel voljp = new JPanel(new FlowLayout());
                voljp.setBorder( Util.getBlackTitleBorder("Task Set Criteria"));
                voljp.add(voljp1);
                voljp.add(voljp2);

                // P: section
                customizedTprop = new CustomizedTaskPropJP();
                final JRadioButton SButton = new JRadioButton("Small Tasks");
                final JRadioButton MButton = new JRadioButton("Medium Tasks");
                final JRadioButton LButton = new JRadioButton("Large Tasks");
                final JRadioButton PButton = new JRadioButton("Periodic");
                final JRadioButton CButton = new JRadioButton("Customized");
                
                SButton.setActionCommand("S");
                MButton.setActionCommand("M");
                LButton.setActionCommand("L");
                PButton.setActionCommand("P");
                CButton.setActionCommand("C");

                if(task_type.equalsIgnoreCase("S"))
                    SButton.setSelected(true);
                else if(task_type.equalsIgnoreCase("M"))
                    MButton.setSelected(true);
                else if(task_type.equalsIgnoreCase("L"))
                    LButton.setSelected(true);
                else if(task_type.equalsIgnoreCase("P"))
                    PButton.setSelected(true);
                else if(task_type.equalsIgnoreCase("C"))
                    CButton.setSelected(true);

                // S, M and L show the preset read-only, C allows free edits, and P keeps the
                // current texts but forces vertices and fan-out to 1.
                if(task_type.equalsIgnoreCase("C"))
                    customizedTprop.editable(true);
                else if(task_type.equalsIgnoreCase("P"))
                    customizedTprop.editable_periodic(true);
                else{
                    customizedTprop.editable(false);
                }
                ButtonGroup group = new ButtonGroup();
                group.add(SButton);
                group.add(MButton);
                group.add(LButton);
                group.add(PButton);
                group.add(CButton);

                ActionListener taskListener = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                    	    task_type = evt.getActionCommand();
                    	    
                            // Only the three sizes replace customized_param; P and C keep the
                            // array and the field texts as they are, e.g. choosing M then C leaves
                            // 5, 9, 1, 4, … editable.
                            if(task_type.equalsIgnoreCase("S"))
                                customized_param = S_prop;
                            else if(task_type.equalsIgnoreCase("M"))
                                customized_param = M_prop;
                            else if(task_type.equalsIgnoreCase("L"))
                                customized_param = L_prop;
                            
                            if(task_type.equalsIgnoreCase("C"))
                                customizedTprop.editable(true);
                            else if(task_type.equalsIgnoreCase("P"))
                                customizedTprop.editable_periodic(true);
                            else{
                                customizedTprop.editable(false);
                                // Refills the fields from the new preset, which overwrites custom
                                // edits and the periodic choice's forced 1 values.
                                customizedTprop.loadData();
                            }                        
                    }
                };
                SButton.addActionListener(taskListener);
                MButton.addActionListener(taskListener);
                LButton.addActionListener(taskListener);
                PButton.addActionListener(taskListener);
                CButton.addActionListener(taskListener);

                JPanel radioPanel = new JPanel(new GridLayout(0, 1));
                radioPanel.add(SButton);
                radioPanel.add(MButton);
                radioPanel.add(LButton);
                radioPanel.add(PButton);
                radioPanel.add(CButton);
                radioPanel.setBorder(Util.getBlackTitleBorder("Task Type"));

            JPanel rndjp = new JPanel();

            //layout
            rndjp.setLayout(new GridBagLayout());
            // One row of three weighted cells filling both directions; the middle grid gets a
            // 4-pixel gap on each side, and the insets are reset before the third cell.
            GridBagConstraints c = new GridBagConstraints();
            //fill both directions
            c.fill = GridBagConstraints.BOTH;

            c.weightx = 0.5;
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 0.5;
            // Extra internal width for the radio column only; it is reset to 0 for the next two
            // cells.
            c.ipadx = 45;
            rndjp.add(radioPanel, c);

            c.gridx = 1;
            c.gridy = 0;
            c.weightx = 0.5;
            c.ipadx = 0;
            c.insets = new Insets(0, 4, 0, 4);
            rndjp.add( customizedTprop, c);

            c.gridx = 2;
            c.gridy = 0;
            c.weightx = 0.5;
            c.ipadx = 0;
            c.insets = new Insets(0, 0, 0, 0);
            rndjp.add(voljp, c);

            rndjp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            return rndjp;		
	}
	
	/**
	 * Enables one of the two criterion inputs: the utilization combo box for UTILIZATION, the
	 * task-count field for NUM_OF_TASKS; the other keeps its value but is disabled.
	 */
	protected void volDecorate(JComboBox utilCB) {
            switch(task_gen_method){
                case UTILIZATION:
                    NumOfTaskText.setEnabled(false);
                    NumOfTaskText.setForeground(Color.GRAY);
                    utilCB.setEnabled(true);
                    break;
                case NUM_OF_TASKS:
                    NumOfTaskText.setEnabled(true);
                    NumOfTaskText.setForeground(Color.BLACK);
                    utilCB.setEnabled(false);
                    break;
            }
        }

    /**
     * Static helper that builds a titled border whose title is drawn in gray.
     */
    public static Border getGrayTitleBorder(String title) {
        TitledBorder border = BorderFactory.createTitledBorder(title);
        border.setTitleColor(Color.gray);

        return border;
    }

    /**
     * Each event schedules a new dialog on the event dispatch thread; because the settings live in
     * statics, the new dialog shows the choices kept from earlier ones.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable(){           
            @Override
            public void run() {
                ConfigPanel ex = new ConfigPanel(manager);
                ex.setVisible(true);                 
            }
        });
    }
	
	/**
	 * Hides the dialog and releases its window resources; OK and Cancel both end here.
	 */
	public void close(){
            setVisible(false);
            dispose();
	}
	
	//////////////////////////////////// GETTER

	/**
	 * @return the util
	 */
	public static double getUtil() {
		// Parses the chosen entry of utils, so the result is one of 0.1 to 0.9.
		return Double.parseDouble(utils[util_index]);
	}

	/**
	 * @return the task_type
	 */
	public static String getTaskType() {
		// The listeners update this while the dialog is open, so a call made before OK or Cancel
		// already sees the pending choice.
		return task_type;
	}
	
	/**
	 * @return the task's criteria: Number of tasks or utilization
	 */
	public static TASK_GEN_METHODS getTaskCriterion() {
		return task_gen_method;
	}	
	
	/**
	 * @return the customized_param joined by commas
	 */
	public static String getParamStr() {
		
		// Joins with commas; e.g. S_prop gives "3,5,1,3,50,100,1,2,25,100". The last element is
		// appended outside the loop, so an empty array throws ArrayIndexOutOfBoundsException and a
		// null one NullPointerException.
		String res="";
		for(int i=0;i<customized_param.length-1;i++)
			res+=customized_param[i]+",";
		res+=customized_param[customized_param.length-1];
		return res;
	}


	/**
	 * @param tasks the number of tasks to set
	 */
	public static void setNumOfTasks(int tasks) {
            numOfTasks = tasks;
	}

	public static int getNumOfTasks() {        
            return numOfTasks;
	}
        
	public static int getSelectedSch() {
		// An index into sch_methods, to compare with SP_IND or EDF_IND.
		return selected_sch;
	}

        /**
         * Grid of ten min/max fields for vertices, fan-out, inter-release, WCET and deadline,
         * filled from and read back to the static customized_param.
         */
        class CustomizedTaskPropJP  extends JPanel {
        private final String TSParam_TITLE = "Task Set Parameters";
        private final JTextField vMin = new JTextField();
        private final JTextField vMax = new JTextField();
        private final JTextField fMin = new JTextField();
        private final JTextField fMax = new JTextField();
        private final JTextField pMin = new JTextField();
        private final JTextField pMax = new JTextField();
        private final JTextField eMin = new JTextField();
        private final JTextField eMax = new JTextField();
        private final JTextField dMin = new JTextField();
        private final JTextField dMax = new JTextField();
        
        /**
         * Recolors the titled border and every child, and enables or disables the text fields, by
         * walking the three column panels added in the constructor.
         */
        public void editable(boolean b) {
            Color color = b ? Color.BLACK : Color.GRAY;

            setBorder(Util.getTitleBorder(TSParam_TITLE, color));

            Component[] columns = getComponents();
            
            for (int i = 0; i < columns.length; i++) {
                // The cast holds because the constructor adds only JPanel columns to this panel.
                Component[] components = ((JPanel) columns[i]).getComponents();

                for (int j = 0; j < components.length; j++) {
                    // Exact class-name match, so the headers, row labels and spacer panel are only
                    // recolored, never disabled.
                    if (components[j].getClass().getName().
                    equals("javax.swing.JTextField")) {
                        components[j].setEnabled(b);
                    }
                    components[j].setForeground(color);
                }
            }
        }

        public void editable_periodic(boolean b) {
            // Enables and darkens every field first, then overrides the vertex and fan-out pairs,
            // so only inter-release, WCET and deadline stay editable.
            this.editable(true);
            // set to 1
            vMin.setText("1");
            vMax.setText("1");
            fMin.setText("1");
            fMax.setText("1");
            
            vMin.setEnabled(false);
            vMax.setEnabled(false);
            fMin.setEnabled(false);
            fMax.setEnabled(false);
        }
        
        public String[] getParams(){
            // A new array in the same order as the presets, so assigning it to customized_param
            // never alters S_prop, M_prop or L_prop.
            return new String[]{
                vMin.getText(),
                vMax.getText(),
                fMin.getText(),
                fMax.getText(),               
                pMin.getText(),
                pMax.getText(),
                eMin.getText(),
                eMax.getText(), 
                dMin.getText(),
                dMax.getText()};
        }

        public CustomizedTaskPropJP() {
            super();

            setBorder(Util.getBlackTitleBorder(TSParam_TITLE));
            setLayout(new GridBagLayout());
            
            // Fills the fields before they are laid out; customized_param must hold at least ten
            // entries at this point.
            loadData();

            JPanel col1 = new JPanel(new GridLayout(6, 1, 0, 2));
            JPanel col2 = new JPanel(new GridLayout(6, 1, 0, 2));
            JPanel col3 = new JPanel(new GridLayout(6, 1, 0, 2));

            col3.setPreferredSize(new Dimension(100, 0));

            // Blank cell so the row labels line up with the Min and Max headers; each column has
            // six rows, a header plus five parameters.
            col1.add(new JPanel());
            
            col1.add(new JLabel(" Vertices"));
            col1.add(new JLabel(" Fan-out"));
            col1.add(new JLabel(" Inter-release"));
            col1.add(new JLabel(" WCET"));
            col1.add(new JLabel(" Deadline"));

            col2.add(new JLabel("Min"));
            col2.add(vMin);
            col2.add(fMin);
            col2.add(pMin);
            col2.add(eMin);
            col2.add(dMin);

            col3.add(new JLabel("Max"));
            col3.add(vMax);
            col3.add(fMax);
            col3.add(pMax);
            col3.add(eMax);
            col3.add(dMax);

            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;

            c.insets = new Insets(0, 2, 4, 2);
            c.gridx = 0;
            c.gridy = 0;
            add(col1, c);

            // Extra width for the two field columns; col1 keeps the default.
            c.ipadx = 20;
            c.gridx = 1;

            add(col2, c);

            c.ipadx = 20;
            c.gridx = 2;
            add(col3, c);
        }

	/**
	 * Copies customized_param[0..9] into the fields in preset order; it runs at construction and
	 * when a size preset is chosen, and a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private void loadData() {
            vMin.setText(customized_param[0]);
            vMax.setText(customized_param[1]);
            fMin.setText(customized_param[2]);
            fMax.setText(customized_param[3]);              
            pMin.setText(customized_param[4]);
            pMax.setText(customized_param[5]);
            eMin.setText(customized_param[6]);
            eMax.setText(customized_param[7]);             
            dMin.setText(customized_param[8]);
            dMax.setText(customized_param[9]); 
		}
	}
	
	/**
	 * Opens a file chooser for one path field and writes the chosen file's path into it; the
	 * manager only sees that value when OK is pressed.
	 */
	class BrowseActListener implements ActionListener {
	    	JTextField related_text;
	    	String default_path;
	    	
		public BrowseActListener(JTextField text, String path){
			related_text = text;
			default_path = path;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {

			JFileChooser fileDialog = Util.getFileChooser("Select",
					default_path, ".*");
			
			// Any result other than approval, such as cancel or a chooser error, leaves the field
			// unchanged.
			int option = fileDialog.showDialog(null, "OK");

			if (option != JFileChooser.APPROVE_OPTION) {
				return;
			} else {
				File selectedFile = fileDialog.getSelectedFile();
				related_text.setText(selectedFile.getPath());
				related_text.setFont(new Font("", Font.PLAIN, 12));
			}
		}

	}
}
