/*
 * Modal dialog that edits one page entry's formula, graph data and, for reservoirs, the
 * difference-equation flag. The keypad buttons and double-clicks in the required-inputs list
 * insert text at the formula field's selection. Graph edits are held in a local copy until OK. OK
 * writes the formula, graph and flag to the entry's original; on success it refreshes the document
 * and closes, and on failure it alerts and stays open. The mouse and focus handlers route focus
 * back to the formula field through a FocusMonitor after most clicks.
 */
import WellaVan.ParseException;
import WellaVan.Token;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

public class IconDialog extends Dialog
	implements 	FocusListener,
				KeyListener,
				ActionListener,
				ItemListener,
				WindowListener,
				MouseListener
{
	private	FocusMonitor	focusMonitor;
	/**
	 * The component under the last mouse press, and whether the pointer is still over it;
	 * mouseReleased uses these to tell a completed click from a drag off the component.
	 */
	private Component		capture;
	private boolean			inside;
	
	/**
	 * Makes focusGained select the whole formula only the first time, so later refocusing keeps
	 * the caret where it was.
	 */
	private boolean initialSelect = false;

	private Label formulaLabel;
	private Label inputLabel;
	private Button okButton, cancelButton;
	private Button createGraphButton, editGraphButton, deleteGraphButton;
	private List inputList;
	private TextField formulaField;
	private Checkbox lockCheck, diffEqnCheck;
	private Frame parentFrame;

	private PageEntry curEntry; // entry being edited
	/**
	 * Working copy of the graph; null means no graph. Cancel or close drops any change made here.
	 */
	private String graphData; // data of graph being created/edited

	public IconDialog(Frame parentFrame, PageEntry curEntry)
	{
		// Call the Dialog constructor
		super(parentFrame, curEntry.name(), true);

		this.parentFrame = parentFrame;
		this.curEntry = curEntry;
		graphData = curEntry.getGraphData();

		String label ;
		// Reservoirs get an "INIT name =" label and a checkbox that starts from the original's
		// difference-equation flag; other entries get no checkbox.
		if (curEntry.isReservoir()) {
			label = new StringBuffer("INIT ").append(curEntry.nameLHS()).append(" =").toString();
			diffEqnCheck = new Checkbox("Difference Equation",((ReservoirInfo)curEntry.getOriginal()).getDifferenceEqn());
			diffEqnCheck.addItemListener(this);
			diffEqnCheck.addMouseListener(this);
		} else {
			label = new StringBuffer(curEntry.nameLHS()).append(" =").toString();
			// A null checkbox later changes the button-panel layout and skips writing the flag on
			// OK.
			diffEqnCheck = null;
		}
		inputLabel = new Label("Required Inputs:");

		inputList = new List();
		inputList.addActionListener(this);
		inputList.addMouseListener(this);
		Panel ioPanel = new Panel(new BorderLayout());
		ioPanel.add(inputLabel,BorderLayout.NORTH);
		ioPanel.add(inputList,BorderLayout.CENTER);
		

		// One layout and one constraint object serve every panel. Fill, anchor, weight and gap set
		// before each add carry over to the following adds, so the order of these assignments
		// matters.
		GridBagLayout gbl = new GridBagLayout();
		GBC gbc = new GBC(4);

		// Function Keypad
		gbc.fill = GridBagConstraints.BOTH;
		Panel keypadPanel = new Panel(gbl);
		keypadPanel.add(newSquareButton("7"),gbc.cell(0,0));
		keypadPanel.add(newSquareButton("8"),gbc.cell(0,1));
		keypadPanel.add(newSquareButton("9"),gbc.cell(0,2));
		keypadPanel.add(newSquareButton("()"), gbc.cell(0,3));
		keypadPanel.add(newSquareButton("4"),gbc.cell(1,0));
		keypadPanel.add(newSquareButton("5"),gbc.cell(1,1));
		keypadPanel.add(newSquareButton("6"),gbc.cell(1,2));
		keypadPanel.add(newSquareButton("/"), gbc.cell(1,3));
		keypadPanel.add(newSquareButton("1"),gbc.cell(2,0));
		keypadPanel.add(newSquareButton("2"),gbc.cell(2,1));
		keypadPanel.add(newSquareButton("3"),gbc.cell(2,2));
		keypadPanel.add(newSquareButton("*"), gbc.cell(2,3));
		keypadPanel.add(newSquareButton("0"),gbc.cell(3,0));
		keypadPanel.add(newSquareButton("."),gbc.cell(3,1));
		keypadPanel.add(newSquareButton("+"),gbc.cell(3,2));
		keypadPanel.add(newSquareButton("-"), gbc.cell(3,3));

		// Graph buttons
		gbc.fill = GridBagConstraints.NONE;
		lockCheck = new Checkbox("Lock Position",curEntry.getLock());
		lockCheck.addItemListener(this);
		lockCheck.addMouseListener(this);
		createGraphButton = newButton("Create Graph");
		editGraphButton = newButton("Edit Graph");
		deleteGraphButton = newButton("Delete Graph");
		Panel graphPanel = new Panel(gbl);
		gbc.anchor = GridBagConstraints.WEST;
		graphPanel.add(lockCheck, gbc.cell(0,0));
		graphPanel.add(createGraphButton, gbc.cell(1,0));
		graphPanel.add(editGraphButton, gbc.cell(2,0));
		graphPanel.add(deleteGraphButton, gbc.cell(3,0));

		// formula entry area
		formulaLabel = new Label(label);
		formulaField = new TextField(40);
		formulaField.addKeyListener(this);
		formulaField.addFocusListener(this);
		Panel formulaPanel =  new Panel(new BorderLayout());
		formulaPanel.add(formulaLabel,BorderLayout.WEST);
		formulaPanel.add(formulaField, BorderLayout.CENTER);

		cancelButton = newButton("Cancel");
		okButton = newButton("OK");
		Panel buttonPanel = new Panel(gbl);
		gbc.setGap(8);
		// The checkbox takes the spare width, which pushes Cancel and OK to the right.
		if (diffEqnCheck != null) {
			gbc.weightx = 1.0;
			buttonPanel.add(diffEqnCheck, gbc.cell(0,0));
			gbc.weightx = 0.0;
		}
		buttonPanel.add(cancelButton, gbc.cell(0,1));
		buttonPanel.add(okButton, gbc.cell(0,2));

		this.setLayout(gbl);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		this.add(ioPanel,	gbc.bcell(0,0));
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		this.add(keypadPanel,gbc.bcell(0,1));
		this.add(graphPanel, gbc.bcell(0,2));
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(formulaPanel, gbc.bcell(1,0));
		// Without the checkbox, the whole button panel is anchored to the right instead.
		if (diffEqnCheck == null) {
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
		}
		this.add(buttonPanel, gbc.bcell(2,0));


		this.setResizable(false);
		this.setBackground(Color.white);

		focusMonitor = new FocusMonitor(this);
		focusMonitor.setFocus(formulaField);
		
		this.addWindowListener(this);
		this.addKeyListener(this);
		
		// Must run after the three graph buttons exist.
		updateGraphButtons();

		// fill list of inputs
		Enumeration e = curEntry.listRequiredInputs().elements();
		while (e.hasMoreElements()) {
			inputList.addItem(((PageEntry)e.nextElement()).nameLHS());
		}
	}

	/**
	 * The formula text is reloaded from the entry's original each time the dialog is shown.
	 * Because the dialog is modal, super.show() returns only after it closes.
	 */
	public void show()
	{
	    pack();
	    WindowUtils.positionDialog(this);
		formulaField.setText(curEntry.getOriginal().getFormula());
		super.show();
	}
	
	/**
	 * Each button feeds both actionPerformed and the mouse tracking that restores focus.
	 */
	private Button newButton(String label)
	{
		WideButton button = new WideButton(label);
		button.addActionListener(this);
		button.addMouseListener(this);
		return button;
	}

	private Button newSquareButton(String label)
	{
		WideButton button = new WideButton(label, 1, true);
		button.addActionListener(this);
		button.addMouseListener(this);
		return button;
	}

	/**
	 * Create is enabled only when there is no graph and the entry is not a ReservoirInfo; Edit and
	 * Delete need an existing graph.
	 */
	private void updateGraphButtons()
	{
		boolean hasGraph = graphData != null;
		createGraphButton.setEnabled(!hasGraph && !(curEntry instanceof ReservoirInfo));
		editGraphButton.setEnabled(hasGraph);
		deleteGraphButton.setEnabled(hasGraph);
	}

	// --- Event handling to control focus management ---
	
	/**
	 * Implement KeyListener interface
	 */
	public void keyTyped(KeyEvent e)
	{
	}
	/**
	 * Implement KeyListener interface
	 */
	public void keyReleased(KeyEvent e)
	{
	}
	/**
	 * Implement KeyListener interface
	 */
	public void keyPressed(KeyEvent e)
	{
		// Listens on both the formula field and the dialog: Enter acts like OK, while Escape or
		// Clear closes without saving.
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_ENTER:
				clickedOkButton();
				break;
			case KeyEvent.VK_CLEAR:
			case KeyEvent.VK_ESCAPE:
				dispose();
				break;
		}
	}

	/**
	 * Implement MouseListener interface
	 */
	public void mouseClicked(MouseEvent e)
	{
	}
	/**
	 * Implement MouseListener interface
	 */
	public void mousePressed(MouseEvent e)
	{
		capture = e.getComponent();
		inside = true;
	}
	/**
	 * Implement MouseListener interface
	 */
	public void mouseReleased(MouseEvent e)
	{
		// Refocuses the formula field when the press ends on the input list, or when the pointer
		// was dragged off the pressed component. For example, pressing OK, sliding off and
		// releasing fires no action, so focus is restored here.
		if (e.getComponent() == capture) {
			if (capture == inputList || !inside) {
				focusMonitor.setFocus(formulaField);
			}
			capture = null;
		}
	}
	/**
	 * Implement MouseListener interface
	 */
	public void mouseEntered(MouseEvent e)
	{
		if (e.getComponent() == capture)
			inside = true;
	}
	/**
	 * Implement MouseListener interface
	 */
	public void mouseExited(MouseEvent e)
	{
		if (e.getComponent() == capture)
			inside = false;
	}

	
	/**
	 * Implement FocusListener interface
	 */	
	public void	focusGained(FocusEvent e)
	{
		// Focus reaching the formula field clears any pending focus request in the monitor.
		focusMonitor.setFocus(null); 
		if (!initialSelect) {
			formulaField.selectAll();
			initialSelect = true;
		}
	}
	/**
	 * Implement FocusListener interface
	 */	
	public void focusLost(FocusEvent e)
	{
	}
	
	public void windowOpened(WindowEvent e)
	{
	}
	
	public void windowClosing(WindowEvent e)
	{
		dispose();
	}
	
	public void windowClosed(WindowEvent e)
	{
	}
	
	public void windowIconified(WindowEvent e)
	{
	}
	
	public void windowDeiconified(WindowEvent e)
	{
	}
	
	public void windowActivated(WindowEvent e)
	{
	}
	
	public void windowDeactivated(WindowEvent e)
	{
	}
	
	// --- ItemListener interface ---
	
	public void itemStateChanged(ItemEvent e)
	{
		// The lock state goes straight to the entry, so Cancel does not undo it.
		focusMonitor.setFocus(formulaField);
		if (e.getSource() == lockCheck) {
			curEntry.setLock(lockCheck.getState());
		}
	}

	/**
	 * Implement ActionListener interface
	 */
	public void actionPerformed(ActionEvent e)
	{	
		// Button clicks and list actions (an AWT List fires these on double-click) both arrive
		// here.
		Object s = e.getSource();
		if (s instanceof Button) {
			focusMonitor.setFocus(formulaField);

			if (s == createGraphButton || s == editGraphButton) {
				// The graph editor gets the working graph and is read after show() returns; a null
				// result leaves the graph unchanged.
				UIGraphInputDialog dlg = new UIGraphInputDialog(parentFrame, graphData);
				dlg.show();
				String result = dlg.getResult();
				if (result != null) {
					graphData = result;
					updateGraphButtons();
				}
			} else if (s == deleteGraphButton) {
				graphData = null;
				updateGraphButtons();
			} else if (s == okButton) {
				clickedOkButton();
			} else if (s == cancelButton) {
				dispose();
			} else {
				// Any other button is a keypad key, and its label becomes the inserted text.
				insert(formulaField, ((Button) s).getLabel()); // FN editor button
			}
		} else if (s == inputList) {
			// Replaces the selection with the chosen input's name and puts the caret after it. For
			// example, "x+" with the caret at 2 and item "rate" becomes "x+rate" with the caret at
			// 6.
			String item = inputList.getSelectedItem();
			String text = formulaField.getText();
			int st = formulaField.getSelectionStart();
			int end = formulaField.getSelectionEnd();
			text = new StringBuffer(text.substring(0,st)).append(item).append(text.substring(end)).toString();
			formulaField.setText(text); // input list
			st = st + item.length();
			formulaField.select(st,st);
		}
	}
	
	/**
	 *	Insert a string within a text component
	 */
	private void insert(TextComponent tc, String s)
	{
		String text = tc.getText();
		
		// Get previous selection
		int st = tc.getSelectionStart();
		int end = tc.getSelectionEnd();
		
		// Replaces the selection with s and collapses the caret after it. For "()" the caret steps
		// back one: inserting into "2*" at 2 gives "2*()" with the caret at 3, between the
		// parentheses.
		tc.setText(new StringBuffer(text.substring(0,st)).append(s).append(text.substring(end)).toString());
		st = st + s.length();
		if (s.equals("()")) {
			st -= 1;
		}
		tc.select(st,st);
	}
	
	// --- Button handlers ---

	public void clickedOkButton()
	{
		if(curEntry == null)
			return;
			
		// Get original entity so we don't directly modify icon
		try
		{
			// The formula is set first, so if parsing throws, the graph data and flag are not
			// written either.
			PageEntry pe = curEntry.getOriginal();
			pe.setFormula(formulaField.getText());
			pe.setGraphData(graphData);
			if (pe.isReservoir()) {
				((ReservoirInfo)pe).setDifferenceEqn(diffEqnCheck.getState());
			}
		} catch (ParseException tex) {
			Token tk = tex.getToken();
			// Highlights the token the parser rejected; for example, position 4 and length 3
			// select characters 4 to 7.
			formulaField.select(tk.getPos(),tk.getPos()+tk.getLen());
			Madonna.app().alert1(parentFrame,tex.getMessage());
			return;
		} catch (Exception ex) {
			// Any other failure also keeps the dialog open with the user's text intact.
			Madonna.app().alert1(parentFrame, ex.getMessage());
			return;
		}
		
		// Tell everything that the original changed.
		curEntry.damageAll();
		curEntry.getDocument().repairAll();
		curEntry.getDocument().setModify(true);
		
		// Close our window
		dispose();
	}
	
	private void clickedCancelButton()
	{
		dispose();
	}

} // end IconDialog
