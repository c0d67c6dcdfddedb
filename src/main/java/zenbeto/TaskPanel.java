/*
 * Shows and edits the tasks held by the Manager in two stacked areas: the upper one has a combo
 * box to pick a task and an editable table of that task's jobs, and the lower one is a sortable
 * table of every task with its priority. The Manager owns all task data, and every edit, creation
 * or deletion is sent to it before the views are rebuilt from its task list. showTaskSet is the
 * central refresh: it repopulates the combo box, the job table and the task table in that order.
 * The combo box's selected index is used directly as an index into the Manager's task list, so the
 * combo must list tasks in that list's order.
 */
package zenbeto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TaskPanel extends JPanel {

	private Manager manager;
	private JPanel tablePanel;
	/**
	 * Its selected index is passed to manager.getTask and taskSet.get, so its items are always
	 * re-added in task-list order by showTaskSet.
	 */
	private JComboBox taskComboBox;
	private JTable taskSetTable;
	/**
	 * Backing rows for TaskSetTableModel, each holding a name and a priority string.
	 * refreshTaskSetTable replaces the whole array rather than editing it in place.
	 */
	private Object[][] taskSetData;
	private JButton newJobBut;
	/**
	 * Must equal the number of column names in TaskSetTableModel.
	 */
	private final int NumOfTaskSetTableCol=2; 

	public TaskPanel(Manager mngr) {
		super();
		manager=mngr;
		setLayout(new BorderLayout());
	
		JPanel tasksPropPanel= createTaskPropertiesPanel();
		JPanel taskSetPanel=createTaskSetPanel();
		JSplitPane verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	verticalSplit.setLeftComponent(tasksPropPanel);
	verticalSplit.setRightComponent(taskSetPanel);
	Util.decorateSplit(verticalSplit, 250);
   
		add(verticalSplit,BorderLayout.CENTER);
	}/* TaskPanel*/


	private JPanel createTaskPropertiesPanel(){
		JPanel panel= new JPanel(new BorderLayout());

		JLabel title= new JLabel("Task Properties", JLabel.CENTER);

		  title.setForeground(Color.white);
         title.setBackground(new Color(0,0,150));
         title.setOpaque(true);

		JPanel comboPanel=createTaskComboPanel();

		// Must run before addTableData, which adds the job table into tablePanel.
		createTablePanel();

		/*show empty table while there are no tasks to show*/
		Object[][] data =	{{"","","",""}};
		// Until a task is chosen, the job table shows one blank row with the same four columns.
		addTableData(data);

		JPanel button= this.createButtonPanel();

JPanel body=new JPanel();

body.setBorder(Util.getBlackTitleBorder(""));
		body.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		body.setLayout(new BorderLayout());
		body.add(comboPanel, BorderLayout.NORTH);
		body.add(tablePanel, BorderLayout.CENTER);
		body.add(button, BorderLayout.SOUTH);
	
		panel.add(title,BorderLayout.NORTH);
		panel.add(body, BorderLayout.CENTER);

		return panel;
	} /* createTaskPropertiesPanel*/

	private JPanel createTaskSetPanel(){
		String DELETE_TASK="Delete";
		String DELETE_TASKS="Delete Selected Tasks";
		JPanel panel= new JPanel(new BorderLayout());
	
		JLabel title= new JLabel("Tasks", JLabel.CENTER);

		  title.setForeground(Color.white);
        title.setBackground(new Color(0,0,150));
        title.setOpaque(true);

		//no task set data yet: show an empty row
		if(taskSetData==null){
			taskSetData=this.emptyTaskSetData();
		}
		taskSetTable = new JTable();

	  taskSetTable.setPreferredScrollableViewportSize(new Dimension(70, 70));
        taskSetTable.setFillsViewportHeight(true);
		taskSetTable.setAutoCreateRowSorter(true);
		// The explicit sorter below replaces the auto-created one, so both columns sort with
		// Util's comparators instead of the default ones.
		taskSetTable.setModel(new TaskSetTableModel());

		{
		TableRowSorter sorter = new TableRowSorter(taskSetTable.getModel());
		sorter.setComparator(0,Util.getStrIntComparator());
		sorter.setComparator(1,Util.getIntComparator());
		taskSetTable.setRowSorter(sorter);
		}
	 taskSetTable.getColumnModel().getColumn(0).setPreferredWidth(50);
	 taskSetTable.getColumnModel().getColumn(1).setPreferredWidth(20);

 JScrollPane body =new JScrollPane(taskSetTable);

// Reads the task name through the table's view coordinates, so a sorted order still gives the
// right name. setSelectedIndex also fires the combo's own ActionListener, which calls
// newTaskSelected as well.
this.taskSetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
public void valueChanged(ListSelectionEvent event) {
	// select the task of the selected row in the combo box
	if(taskSetTable.getSelectedRow()>-1){
		System.out.println("In valueChanged");
		int row = taskSetTable.getSelectedRow();
		String task_name=(String)taskSetTable.getValueAt(row,0);
			int index=manager.getTaskIndex(task_name);
			taskComboBox.setSelectedIndex(index);
		newTaskSelected(index);
	}
	}});

// A left single click does nothing here, because the selection listener already reacts to it. A
// right click on a row opens a one-item delete menu. A right click below the last row clears the
// selection, since rowAtPoint returns -1 there.
taskSetTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JTable target = (JTable)e.getSource();
                int row = target.getSelectedRow();
		 if( (e.getClickCount() == 1) &&
						(e.getButton()==MouseEvent.BUTTON1)){
						return;
		}
		else if( (e.getClickCount() == 1) &&
						(e.getButton()==MouseEvent.BUTTON3)){
					int[] rows=taskSetTable.getSelectedRows();
					 int r = taskSetTable.rowAtPoint(e.getPoint());
					 JComponent c = (JComponent)e.getSource();
					 Point p= e.getPoint();
					int menuX = p.x;
					int menuY = p.y;

					if(r >= 0 && r < taskSetTable.getRowCount()) {

						JPopupMenu menu;
						// If the clicked row is part of a multi-row selection, all selected rows
						// are offered for deletion. Otherwise only the clicked row is selected,
						// which also syncs the combo through the selection listener.
						if((Util.contains(rows,r) )&& (rows.length>1)){
						
							menu= createPopupMenu(DELETE_TASKS);
						}
						else {
							taskSetTable.setRowSelectionInterval(r, r);
							menu= createPopupMenu(DELETE_TASK);
						}
						menu.show(c, menuX, menuY);

					} else {
					taskSetTable.clearSelection();
					}

         }
		}

		// Both menu labels lead to the same action, which deletes every currently selected row.
		public  JPopupMenu createPopupMenu(String cmd){
    JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem mi = new JMenuItem(cmd);

		class RowListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
					String[] task_names;
					// All names are collected before any deletion, because each deleteTask
					// rebuilds taskSetData and fires a data change. That change would make the
					// remaining row indices stale.
					int[] rows=taskSetTable.getSelectedRows();
						task_names =new String[rows.length];
					for(int i=0; i<rows.length; i++){
					 task_names[i]=(String)taskSetTable.getValueAt(rows[i],0);
					}
					for(String t_name:task_names ){
					System.out.println("Deleting a task"+ t_name);
					deleteTask(t_name);
					}
					revalidate();
				repaint();
        }}
    mi.addActionListener(new RowListener());                
       
    popupMenu.add(mi);
    return popupMenu;
	}  

         

});


		panel.add(title,BorderLayout.NORTH);
		panel.add(body, BorderLayout.CENTER);

		return panel;
	} /* createTaskSetPanel*/

	/**
	 * After the Manager removes the task, the combo, the job table and the task table are rebuilt
	 * from its updated list.
	 */
	private void deleteTask(String task_name){
		manager.deleteTask(task_name);
	LinkedList<Task> TS=manager.getTaskSet();
		showTaskSet(TS);
	}

	/*when a new task in the combox is chosen*/
	private void  newTaskSelected(int index){
		Task  task=manager.getTask( index);
		if( task==null){
			return;
		}
		revalidate();
		repaint();
		fillInTable(task);
		manager.newTaskSelected(task);
	}

	private Object[][] emptyTaskSetData(){
		// The array is a String array, so getColumnClass reports String for both columns and edits
		// arrive as Strings in setValueAt.
		Object[][] data =	new String[1][this.NumOfTaskSetTableCol];
		for(int i=0;i<this.NumOfTaskSetTableCol;i++){
			data[0][i]="";
		}
		return data;
	}

	private JPanel createTaskComboPanel(){
	
		// A single empty item keeps the combo non-empty before any task exists.
		String[] distros ={""};
		taskComboBox = new JComboBox(distros);
		// Fires when the user picks a task, and also when showTaskSet's removeAllItems and addItem
		// change the selection.
		taskComboBox.addActionListener ( new ActionListener () {
			public void actionPerformed( ActionEvent evt ) {
				int index=getSelectedTaskIndex();

				newTaskSelected(index);
			}
		} );
		JPanel panel =new JPanel(new BorderLayout());
		JLabel label=new JLabel(" Select Task:  ");
		label.setFont(new Font("",Font.PLAIN,11));

		panel.setBorder( new TitledBorder( new EtchedBorder(), "" ) );
		panel.add(label,BorderLayout.WEST);
		panel.add(taskComboBox,BorderLayout.CENTER);

		return panel;
	} /* createTaskComboPanel*/


	/**
	 * Note the argument order: row (aY) first, then column (aX). The cell is anchored left with a
	 * 5-pixel gap on its right.
	 */
	public static GridBagConstraints getConstraints (int aY, int aX){
		GridBagConstraints result = new GridBagConstraints();
		result.gridy = aY;
		result.gridx = aX;
		result.anchor = GridBagConstraints.WEST;
		int ONE_SPACE=5;
		result.insets = new Insets(0,0,0,ONE_SPACE);
		return result;
	} /*public static GridBagConstraints getConstraints*/

	private void createTablePanel(){
		tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(Util.getBlackTitleBorder("Jobs Properties"));
	}

	/**
	 * Each call builds a brand-new JTable over the given rows and installs it in tablePanel, so
	 * the listener that forwards edits is attached to every rebuilt table. Column 0 holds the job
	 * number and cannot be edited.
	 */
	private void addTableData(Object[][] data){
		
		String[] columnNames ={"#","Name","WCET","Deadline"};
		JTable jobTable = new JTable(data, columnNames)
		{
			public boolean isCellEditable(int row,int column){
				if(column==0)
					return false;
				else 
					return true;
			}
		};

		jobTable.getTableHeader().setFont( new Font("sansserif",Font.PLAIN,11));

		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment( JLabel.CENTER );

		jobTable.getColumnModel().getColumn(0).setCellRenderer(centerRenderer);
		jobTable.getColumnModel().getColumn(1).setCellRenderer(centerRenderer);
		jobTable.getColumnModel().getColumn(2).setCellRenderer(centerRenderer);
		jobTable.getColumnModel().getColumn(3).setCellRenderer(centerRenderer);

		jobTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		// Every cell edit in the job table reaches handleTableDataChange through this listener.
		jobTable.getModel().addTableModelListener(new TaskTableModelListender(this));

		tablePanel.add(jobTable.getTableHeader(),BorderLayout.PAGE_START);
		JScrollPane jtScroll= new JScrollPane(jobTable);
		jtScroll.setBorder(BorderFactory.createEmptyBorder( 1, 1, 1, 1 ));
		

		tablePanel.add(jtScroll,BorderLayout.CENTER);

	}

	private JPanel createButtonPanel(){
		JButton newTaskBut= new JButton("New Task");
		newJobBut = new JButton("New Job");
		// The New Job button stays disabled, and its listener only reports that the feature is
		// unavailable.
		newJobBut.setEnabled(false);
		newTaskBut.addActionListener(new NewTaskActionListner());
		newJobBut.addActionListener(Util.createUnavailableFeatureActionListener());

		newTaskBut.setToolTipText("Create new task");
		JPanel buttom=new JPanel(new FlowLayout());
		buttom.add(newTaskBut);
		buttom.add(newJobBut);
		return buttom;
	}



	/**
	 * Prompts for a name and asks again while the name already exists in the Manager. A null name
	 * creates nothing. On success it refreshes all views and selects the last combo entry.
	 */
	class NewTaskActionListner implements ActionListener{
		public void actionPerformed(ActionEvent evt) {
			String task_name= Util.getTextFromUser("Task Name:", "");
			if(manager.getTaskIndex(task_name)>=0){
				Util.showErrorMsg("Task with this name already exists.\r\n "+
				"Tasks must have unique names");
				// Re-prompts by calling itself, so each rejected name adds one stack frame until
				// the user gives a unique name or cancels.
				this.actionPerformed(evt);
				return;
			}
			if( task_name != null){
				manager.createNewTask(task_name);
				LinkedList<Task> TS=manager.getTaskSet();
				showTaskSet(TS);
				taskComboBox.setSelectedIndex(TS.size()-1);
			}
		}/*  actionPerformed*/
	} /* NewTaskActionListner*/

	class TaskTableModelListender implements TableModelListener{

		TaskPanel taskPanel;

		public TaskTableModelListender(TaskPanel task_panel){
			taskPanel=task_panel;
		}

			/**
			 * The source model and the first changed row are passed on. The row is also the job's
			 * index, because the job table has no sorter.
			 */
			public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        int column = e.getColumn();
        TableModel model = (TableModel)e.getSource();
			taskPanel.handleTableDataChange(row,column,model);
		}/*tableChanged*/
	}/* TaskTableModelListender*/

	/**
	 * Reads the enclosing panel's taskSetData directly, so replacing that array and then firing a
	 * data change is how new rows appear.
	 */
	class TaskSetTableModel extends AbstractTableModel{

		private final String[] columnNames = {
			"Task Name",
			"Priority"
		};

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return taskSetData.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return taskSetData[row][col];
		}

		/*
		* JTable uses this method to determine the default renderer/
		* editor for each cell.
		*/
		public Class getColumnClass(int c) {
			// The column type is taken from row 0's value. Every cell is a String, so both columns
			// use the String renderer and editor.
			return getValueAt(0, c).getClass();
			}

		/*
		* Task name column cannot be edited.
		*/
		public boolean isCellEditable(int row, int col) {
		// Only the priority column is editable, so task names, which are used as keys into the
		// Manager, cannot change here.
		if(col<1)
			return false;	//Note that the data/cell address is constant,
			//no matter where the cell appears onscreen.
			else
				return true;
		}

		public void setValueAt(Object value, int row, int col) {
			boolean DEBUG = false;
			if (DEBUG) {
				System.out.println("Setting value at " + row + "," + col
					+ " to " + value
					+ " (an instance of "
					+ value.getClass() + ")");
			}


			int priority;
			try{
				// The editor hands over a String. For example, "3" becomes priority 3, while "x"
				// shows an error and leaves both the cell and the Manager unchanged.
				priority =Integer.parseInt((String)value);
			}
			catch(NumberFormatException e){
				Util.showErrorMsg("The priority must be an integer");
				return;
			}
			taskSetData[row][col] = value;

			// The name is read from the same model row, because JTable converts the view row to a
			// model row before calling setValueAt.
			String taskName=(String)taskSetData[row][0];

			manager.setPriority(taskName,priority);

			if (DEBUG) {
				System.out.println("New value of data:");
				printDebugData();
			}
		}/*setValueAt*/

		private void printDebugData() {
			int numRows = getRowCount();
			int numCols = getColumnCount();

			for (int i=0; i < numRows; i++) {
				System.out.print("    row " + i + ":");
				for (int j=0; j < numCols; j++) {
					System.out.print("  " + taskSetData[i][j]);
				
				}
				System.out.println();
			}
			System.out.println("--------------------------");
		}/*printDebugData*/
	} /*TaskSetTableModel*/

	/**
	 * The combo is repopulated first, so updateTaskTable's getSelectedTaskIndex refers to the new
	 * list.
	 */
	public void  showTaskSet(LinkedList<Task> taskSet){
		
		int taskNo=taskSet.size();
		String[] names=new String[taskNo];
		taskComboBox.removeAllItems();
	
		for(int i=0;i<taskNo;i++){
			Task task= taskSet.get(i);
			names[i]=task.getName();
			taskComboBox.addItem(names[i]);;
		}
		
			updateTaskTable(taskSet);
			refreshTaskSetTable(taskSet);
		
			this.revalidate();
			this.repaint();

	}/*showTaskSet*/

	public void refreshTaskSetTable(LinkedList<Task> taskSet){
		int taskNo=taskSet.size();
		// Priorities are stored as strings so that every cell matches getColumnClass's String
		// type.
		String[][] newTaskSetData = new String[taskNo][this.NumOfTaskSetTableCol];

		for(int i=0;i<taskNo;i++){
			Task task= taskSet.get(i);
			newTaskSetData[i][0]=task.getName();
		 newTaskSetData[i][1]=task.getPrio()+"";
		}/* for*/
		
		this.taskSetData=	newTaskSetData;

			// the same model and its sorter, with the custom comparators, show the new data
			((TaskSetTableModel)taskSetTable.getModel()).fireTableDataChanged();
			
			taskSetTable.revalidate();
			taskSetTable.repaint();
	}/*refreshTaskSetTable*/
	/* show table of task jobs*/
	public void  updateTaskTable(LinkedList<Task> taskSet){

		// The index is -1 when the combo is empty, which leaves task null and shows a blank job
		// table.
		int taskInd=getSelectedTaskIndex(); 
		Task task=null;
		if(taskInd!=-1)
		task= taskSet.get(taskInd);
		fillInTable(task);		
	} /* updateTaskTable*/

	public int getSelectedTaskIndex(){
			/*getting current task*/
				return taskComboBox.getSelectedIndex(); 
	}/*getSelectedTaskIndex*/

	/**
	 * Clears tablePanel and rebuilds the job table. Jobs are numbered from 1 in column 0, for
	 * example jobs A and B become rows 1 and 2. WCET and deadline are stored as strings, so edits
	 * come back as Strings.
	 */
	public void  fillInTable(Task task){
		tablePanel.removeAll();
	
		if(task==null){
			Object[][] data =	{{"","","",""}};
			addTableData(data);
			return;
		}
				LinkedList<JobType> jobList=task.getJobs();
				Object[][] data =	new Object[jobList.size()][4];
				for(int i=0;i<jobList.size();i++){
					JobType job=	jobList.get(i);
					data[i][0] =i+1;
					data[i][1]=job.getName();
					data[i][2]=job.WCET+"";
					data[i][3]=job.deadline+"";
				}/* for*/
				addTableData(data);
	}/*public void  fillInTable(*/

	public void handleTableDataChange(int row, int column, TableModel model){
			// No edit is checked or saved while the Manager has no active task set, for example
			// while the placeholder row is shown.
			if (!(this.manager.hasActiveTaskSet())){
				return;
			}
	 	String name = (String)model.getValueAt(row, 1);
        String WCET = (String)model.getValueAt(row, 2);
		String deadline = (String)model.getValueAt(row, 3);

		// The Manager returns "valid" (in any letter case) when the values are acceptable, and
		// otherwise returns the message to show the user.
		String valid=manager.jobPropValidity( name, WCET,  deadline,row);

		if(valid.equalsIgnoreCase("valid")){
			manager.updateJobProp( row,  name, str2int(WCET),  str2int(deadline));
		}
		else{
		 Util.showErrorMsg(valid);
		 // On a rejected edit, the table is rebuilt from the Manager's selected task, which throws
		 // away the typed value.
		 fillInTable(manager.getSelectedTask());
		}
    }/*handleTableDataChange*/

	/**
	 * Throws NumberFormatException for non-integer text. It is only reached after the Manager has
	 * accepted the values.
	 */
	private int str2int(String str){
		return	Integer.parseInt(str);
	}

}
