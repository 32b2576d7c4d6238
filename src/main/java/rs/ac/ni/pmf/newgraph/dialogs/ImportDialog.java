/*
 * Implements a JFace dialog where the user names an output file, sees the server connection state,
 * builds a list of invariant constraints, and then either downloads graphs or filters graphs it
 * was given, in each case through GraphDatabaseManager. Choosing an invariant sets the current
 * invariant type and id, fills the constraint combo and swaps the number verifiers on the value
 * fields. Choosing a constraint type enables as many value fields as that constraint takes. The
 * add button parses the values into an InvariantConstraint and appends it both to the constraints
 * list and to the on-screen list, keeping the two in the same order. The Get/Filter button is
 * enabled only when a file name is present and at least one constraint exists. Clicking it
 * replaces g6result and shows the new count in the status label.
 */
package rs.ac.ni.pmf.newgraph.dialogs;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import rs.ac.ni.pmf.newgraph.db.GraphDatabaseManager;
import rs.ac.ni.pmf.newgraph.db.InvariantConstraint;
import rs.ac.ni.pmf.newgraph.util.TextWidgetVerifyDecimal;
import rs.ac.ni.pmf.newgraph.util.TextWidgetVerifyInteger;

public class ImportDialog extends Dialog {

	/**
	 * Dialog types; each value is also an index into dialogTypeLabel, so setDialogType accepts
	 * only 0 and 1.
	 */
	public static final int DIALOG_TYPE_GET = 0;
	public static final int DIALOG_TYPE_FILTER = 1;
	private static final String[] dialogTypeLabel = { "Get graphs", "Filter" };

	/**
	 * Status codes read by setStatus; any other value shows the default text.
	 */
	private static final int STATUS_DEFAULT = 0;
	private static final int STATUS_ERROR = -1;
	private static final int STATUS_GRAPHS_DOWNLOADED = 1;

	// static identifiers for widgets that use Widget clicked method
	private static final int COMBO_SERVER = 0;
	/**
	 * Ids passed to widgetClicked to choose which handler runs.
	 */
	private static final int BTN_CONNECT = 1;
	private static final int COMBO_INVARIANT = 2;
	private static final int COMBO_CONSTRAINT = 3;
	private static final int BTN_ADD = 4;
	private static final int BTN_REMOVE = 5;

	/**
	 * Id for the "not" check box, which flips currentNotStatus.
	 */
	private static final int NOT = -1;
	/**
	 * Id of the Get/Filter button in the button bar; getButton looks buttons up by id, so it must
	 * differ from the OK and CANCEL ids.
	 */
	private static final int BTN_GET_ID = 100000;

	private Shell shell;

	// dialog title
	private String dialogTitle = "Import graphs";
	private Group fileNamePart = null;
	private Group serverPart = null;
	private Group filterPart = null;

	// server status
	private boolean connectedToServer = false;
	/**
	 * The Get/Filter button is enabled only when this is true and the constraint list is not
	 * empty.
	 */
	private boolean fileNameOk = false;

	private Composite parent = null;
	// data needed for communication with main window
	// constraints supplied by user
	private ArrayList<InvariantConstraint> constraints = new ArrayList<InvariantConstraint>();

	// data verifiers
	private TextWidgetVerifyInteger integerVerifier = new TextWidgetVerifyInteger();
	private TextWidgetVerifyDecimal decimalVerifier = new TextWidgetVerifyDecimal();

	// widgets
	// file part
	private Text fileNameText;
	private Button btnFileSearch;
	// status label
	private Label labelServerConnected;
	// combos for filter
	private Combo invariantCombo;
	private Combo constraintCombo;
	private Text valueAText;
	private Text valueBText;
	// buttons
	private Button btnAdd;
	private Button btnRemove;
	private Button btnNot;

	/**
	 * Item i shows constraints.get(i).toString(); removal relies on both lists keeping the same
	 * order.
	 */
	private List constraintsList;
	private String fileName = null;

	// the result depending on filter
	// or all graphs supplied by server
	private ArrayList<String> g6result = new ArrayList<String>();

	private GraphDatabaseManager manager = new GraphDatabaseManager();

	// currently selected invariant
	private int currentInvariantType = GraphDatabaseManager.NO_TYPE;
	// currently selected constraint
	private int currentConstraintType = InvariantConstraint.NONE;
	// get current invariant id (not the same as listindex)
	private int currentInvariantId;
	// value for NOT invariant built in constraint ... toggle it from interface
	private boolean currentNotStatus = false;
	// labels
	// status
	private Label statusLabel;
	// type of the dialog: 0 for GET graph dialog
	// 1 for Filter dialog
	private int dialogType = DIALOG_TYPE_GET;
	
	/**
	 * Only the two longer constructors set this, so with the one-argument constructor the server
	 * group stays disabled.
	 */
	private boolean serverPartEnabled;

	public void setG6result( ArrayList<String> g6result ) {
		this.g6result = g6result;
	}

	public ArrayList<String> getG6result() {
		return g6result;
	}

	public void setFileName( String fileName ) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public Composite getParent() {
		return parent;
	}

	public ArrayList<InvariantConstraint> getConstraints() {
		return constraints;
	}

	public ImportDialog( Shell parentShell ) {
		super( parentShell );
		this.shell = parentShell;
	}

	public ImportDialog( Shell parentShell, boolean connectedToServer, boolean serverPartEnabled ) {
		super( parentShell );
		this.connectedToServer = connectedToServer;
		this.serverPartEnabled = serverPartEnabled;
		this.shell = parentShell;
	}

	/**
	 * A non-empty fileName counts as a valid name at once, so adding the first constraint can
	 * enable the Get/Filter button without any typing.
	 */
	public ImportDialog( Shell parentShell, String fileName, boolean connectedToServer, boolean serverPartEnabled ) {
		super( parentShell );
		this.shell = parentShell;
		this.connectedToServer = connectedToServer;
		this.fileName = fileName;
		this.serverPartEnabled = serverPartEnabled;
		if ( fileName != null && fileName.length() > 0 ) {
			this.fileNameOk = true;
		}
		else
			fileNameOk = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets .Composite)
	 */
	@Override
	protected Control createDialogArea( Composite parent ) {

		// Row height in pixels shared by the fixed-size labels and fields.
		int height = 16;

		// Kept so that getParent can return the dialog area composite.
		this.parent = parent;
		GridLayout mainLayout = new GridLayout( 1, false );
		parent.setLayout( mainLayout );

		fileNamePart = new Group( parent, SWT.SHADOW_ETCHED_IN );
		fileNamePart.setText( "File" );
		GridLayout fileNamePartLayout = new GridLayout( 3, false );
		fileNamePart.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		fileNamePart.setLayout( fileNamePartLayout );

		Label fileNameLabel = new Label( fileNamePart, SWT.NONE );
		fileNameLabel.setText( "Name of the new file:" );
		fileNameLabel.setLayoutData( new GridData( 160, height ) );

		fileNameText = new Text( fileNamePart, SWT.BORDER );
		fileNameText.setLayoutData( new GridData( 200, height ) );
		fileNameText.addKeyListener( new KeyAdapter() {
			@Override
			public void keyReleased( KeyEvent e ) {
				super.keyReleased( e );

				// The whole field is rechecked after every key; clearing it sets fileNameOk to
				// false, while fileName keeps the last non-empty text.
				String t = fileNameText.getText();
				if ( t != null && t.length() > 0 ) {
					fileNameOk = true;
					fileName = t;
				}
				else
					fileNameOk = false;

				// Both conditions are required, e.g. a typed name with zero constraints leaves the
				// button disabled.
				if ( fileNameOk && constraintsList.getItemCount() > 0 )
					ImportDialog.this.getButton( BTN_GET_ID ).setEnabled( true );
				else
					ImportDialog.this.getButton( BTN_GET_ID ).setEnabled( false );

			}
		} );

		btnFileSearch = new Button( fileNamePart, SWT.PUSH );
		btnFileSearch.setText( "Browse..." );
		btnFileSearch.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				// A save dialog, so the user may name a file that does not exist yet.
				FileDialog fd = new FileDialog( shell, SWT.SAVE );
				fd.setText( "Choose a file to save results..." );
				fd.setFilterExtensions( new String[] { "*.g6" } );

				String fn = fd.open();
				// open returns null when the user cancels.
				if ( fn != null && fn.length() != 0 ) {
					// fileName keeps the full path from the dialog, without the ".g6" the actions
					// append, and the text field shows it.
					fileName = fn.endsWith( ".g6" ) ? fn.substring( 0, fn.length() - 3 ) : fn;
					fileNameText.setText( fileName );

					fileNameOk = true;
					// For example, choosing "out.g6" stores "out", and the button turns on only if
					// at least one constraint is already listed.
					ImportDialog.this.getButton( BTN_GET_ID ).setEnabled( constraintsList.getItemCount() > 0 );
				}
				// A cancelled Browse leaves a name still shown in the field usable.
				else if ( fileNameText.getText().length() == 0 ) {
					fileNameOk = false;
					ImportDialog.this.getButton( BTN_GET_ID ).setEnabled( false );
				}
			}
		} );

		// server part
		serverPart = new Group( parent, SWT.SHADOW_ETCHED_IN );
		serverPart.setText( "Server" );
		GridLayout serverPartLayout = new GridLayout( 3, false );
		serverPart.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		serverPart.setLayout( serverPartLayout );

		Combo serverCombo = new Combo( serverPart, SWT.DROP_DOWN | SWT.READ_ONLY );
		GridData serverComboLayoutData = new GridData( 200, height );
		serverCombo.setLayoutData( serverComboLayoutData );
		// Starts on the first server; when already connected the choice is locked below.
		serverCombo.setItems( GraphDatabaseManager.SERVER_LIST );
		serverCombo.select( 0 );

		if ( connectedToServer )
			serverCombo.setEnabled( false );

		Button btnConnect = new Button( serverPart, SWT.PUSH );
		if ( !connectedToServer )
			btnConnect.setText( "Connect" );
		else
			btnConnect.setText( "Disconnect" );

		labelServerConnected = new Label( serverPart, SWT.NONE );
		labelServerConnected.setLayoutData( new GridData( GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END ) );
		if ( !connectedToServer )
			labelServerConnected.setText( "Not connected" );
		else
			labelServerConnected.setText( "Already connected." );
		
		// When serverPartEnabled is false the whole server group, the label and the connect button
		// are disabled.
		serverPart.setEnabled(serverPartEnabled);
		labelServerConnected.setEnabled(serverPartEnabled);
		btnConnect.setEnabled(serverPartEnabled);

		filterPart = new Group( parent, SWT.SHADOW_ETCHED_IN );
		filterPart.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		filterPart.setText( "Filters" );
		GridLayout filterPartLayot = new GridLayout( 1, false );
		filterPart.setLayout( filterPartLayot );

		// Holds the seven-column header row of labels and the row of input widgets beneath it.
		Composite filterPartHeader = new Composite( filterPart, SWT.NONE );

		createConstraintCommands( filterPartHeader );

		GridData listLayoutData = new GridData( GridData.FILL_HORIZONTAL );
		listLayoutData.heightHint = 100;
		// MULTI selection lets several constraints be removed in one click.
		constraintsList = new List( filterPart, SWT.BORDER | SWT.MULTI );
		constraintsList.setLayoutData( listLayoutData );
		constraintsList.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				// Remove is enabled only while something is selected.
				btnRemove.setEnabled( constraintsList.getSelectionCount() > 0 );
			}

		} );

		// add labels
		// status
		statusLabel = new Label( parent, SWT.NONE );
		// Shows the instructions until a download or filter changes the text.
		setStatus( STATUS_DEFAULT );

		return parent;
	}

	/**
	 * STATUS_GRAPHS_DOWNLOADED reads g6result.size(), so callers set g6result before calling this.
	 */
	private void setStatus( int status ) {
		switch ( status ) {
			case STATUS_ERROR:
				statusLabel.setText( "Error!" );
				break;
			case STATUS_GRAPHS_DOWNLOADED:
				statusLabel.setText( "Number of graphs: " + String.valueOf( g6result.size() ) );
				break;
			case STATUS_DEFAULT:
			default:
				statusLabel.setText( "Create the constraints and enter a file name." );
		}
	}

	private void createConstraintCommands( Composite filterPartHeader ) {
		filterPartHeader.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		// The seven labels fill the first row and the seven input widgets fill the second row in
		// the same column order, so each label sits above its widget.
		filterPartHeader.setLayout( new GridLayout( 7, false ) );
		int height = 16;
		Label l;

		// make labels
		// invariant label
		l = new Label( filterPartHeader, SWT.NONE );
		l.setText( "Invariant" );
		l.setLayoutData( new GridData( 120, height ) );
		// not (special constraint)
		l = new Label( filterPartHeader, SWT.NONE );
		// Empty header above the "not" check box, keeping the columns aligned.
		l.setText( "" );
		l.setLayoutData( new GridData( 30, height ) );
		// constraint label
		l = new Label( filterPartHeader, SWT.NONE );
		l.setText( "Constraint type" );
		l.setLayoutData( new GridData( 120, height ) );
		// a label
		l = new Label( filterPartHeader, SWT.NONE );
		l.setText( "Value A" );
		l.setLayoutData( new GridData( 70, height ) );
		// b label
		l = new Label( filterPartHeader, SWT.NONE );
		l.setText( "Value B" );
		l.setLayoutData( new GridData( 70, height ) );
		// add command
		l = new Label( filterPartHeader, SWT.NONE );
		l.setText( "" );
		l.setLayoutData( new GridData( 30, height ) );
		// remove command
		l = new Label( filterPartHeader, SWT.NONE );
		l.setText( "" );
		l.setLayoutData( new GridData( 30, height ) );

		// create combos
		// invariant popup
		invariantCombo = new Combo( filterPartHeader, SWT.DROP_DOWN | SWT.READ_ONLY );
		invariantCombo.setItems( GraphDatabaseManager.invariantsList );
		invariantCombo.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		// A programmatic select does not notify selection listeners, so currentInvariantType stays
		// NO_TYPE until the user picks an entry.
		invariantCombo.select( 0 );
		invariantCombo.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				widgetClicked( COMBO_INVARIANT );
			}
		} );
		// not button
		btnNot = new Button( filterPartHeader, SWT.CHECK );
		btnNot.setText( "not" );
		btnNot.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				widgetClicked( NOT );
			}
		} );

		// constraint popup
		constraintCombo = new Combo( filterPartHeader, SWT.DROP_DOWN | SWT.READ_ONLY );
		// Placeholder item until comboInvariantChanged loads the labels for the chosen invariant
		// type.
		constraintCombo.setItems( "---" );
		constraintCombo.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		constraintCombo.select( 0 );
		constraintCombo.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				widgetClicked( COMBO_CONSTRAINT );
			}
		} );

		// text a
		valueAText = new Text( filterPartHeader, SWT.BORDER );
		valueAText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		// Value fields stay disabled until a constraint type that takes parameters is chosen.
		valueAText.setEnabled( false );

		// text b
		valueBText = new Text( filterPartHeader, SWT.BORDER );
		valueBText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		valueBText.setEnabled( false );

		// add button
		btnAdd = new Button( filterPartHeader, SWT.PUSH );
		btnAdd.setToolTipText( "Add new constraint" );
		btnAdd.setText( "+" );
		btnAdd.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		btnAdd.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				widgetClicked( BTN_ADD );
			}
		} );

		// remove button
		btnRemove = new Button( filterPartHeader, SWT.PUSH );
		btnRemove.setToolTipText( "Remove selected constraints" );
		btnRemove.setText( "-" );
		btnRemove.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		// Starts disabled because the list starts with no selection.
		btnRemove.setEnabled( false );
		btnRemove.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				widgetClicked( BTN_REMOVE );
			}
		} );
	}

	@Override
	protected void configureShell( Shell newShell ) {
		super.configureShell( newShell );
		newShell.setText( dialogTitle );
	}

	@Override
	protected void createButtonsForButtonBar( Composite parent ) {

		// create the Get/Filter button as the default button
		createButton( parent, BTN_GET_ID, ImportDialog.dialogTypeLabel[ DIALOG_TYPE_GET ], true );
		// create the OK and CLOSE buttons
		createButton( parent, Dialog.OK, IDialogConstants.OK_LABEL, false );
		createButton( parent, Dialog.CANCEL, IDialogConstants.CLOSE_LABEL, false );

		// Starts disabled; the file name and constraint handlers enable it later.
		getButton( BTN_GET_ID ).setEnabled( false );
		// The label comes from dialogType at the time the button bar is built, so setDialogType
		// must be called before the dialog opens for the label to match.
		getButton( BTN_GET_ID ).setText( ImportDialog.dialogTypeLabel[ dialogType ] );

		getButton( BTN_GET_ID ).addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				// dialogType is read when the button is clicked, not when the button is created.
				if ( dialogType == DIALOG_TYPE_GET )
					getGraphs();
				if ( dialogType == DIALOG_TYPE_FILTER )
					filterGraphs();
			}
		} );
	}

	/**
	 * The current g6result is the input and the output replaces it, so graphs passed in through
	 * setG6result are filtered, and a second click filters the already filtered list again.
	 */
	private void filterGraphs() {
		g6result = manager.filterGraphs( constraints, g6result );
		setStatus( STATUS_GRAPHS_DOWNLOADED );
	}

	/**
	 * Connects only when needed, then replaces g6result with whatever the server returns for the
	 * constraints.
	 */
	private void getGraphs() {
		if ( !manager.isConnected() )
			manager.connectToDatabase();
		g6result = manager.getGraphs( constraints );
		setStatus( STATUS_GRAPHS_DOWNLOADED );
	}

	/**
	 * Central handler that routes widget events by the ids defined above.
	 */
	private void widgetClicked( int widgetId ) {
		switch ( widgetId ) {
			case BTN_ADD:
				addConstraint();
				break;
			case COMBO_INVARIANT:
				comboInvariantChanged();
				break;
			case COMBO_CONSTRAINT:
				comboConstraintChanged();
				break;
			case BTN_REMOVE:
				removeSelectedConstraints();
				break;
			case NOT:
				// Every click on the check box toggles the flag, and it starts false to match the
				// unchecked box, so the flag follows the box without reading its state.
				currentNotStatus = !currentNotStatus;
				break;
			default:
				break;
		}
	}

	private void removeSelectedConstraints() {
		int[] indices = constraintsList.getSelectionIndices();
		// remove from the end
		for ( int i = indices.length - 1; i >= 0; --i ) {
			constraints.remove( indices[ i ] );
		}
		// Removes the same positions from the widget so both lists keep matching order.
		constraintsList.remove( indices );

		// nothing is selected after removal, disable this button
		btnRemove.setEnabled( false );

		// An empty list disables Get/Filter, whatever the file name.
		if ( constraintsList.getItemCount() == 0 ) {
			ImportDialog.this.getButton( BTN_GET_ID ).setEnabled( false );
		}

		// without a valid file name the Get Graphs button stays disabled
		if ( !fileNameOk )
			ImportDialog.this.getButton( BTN_GET_ID ).setEnabled( false );
	}

	/**
	 * Returns the result of checkCurrentConstraint and shows an error box when it is false.
	 */
	private boolean addConstraint() {
		// checkCurrentConstraint adds the current constraint to the list if it is ok

		boolean res = checkCurrentConstraint();

		if ( !res ) {
			MessageBox error = new MessageBox( getShell() );
			error.setText( "Error!" );
			error.setMessage( "Constraint is either bad, or it is already in the list." );
			error.open();
		}

		// if all is ok, and there is already a filename supplied,
		// activate download graphs button
		if(res && fileNameOk)
			ImportDialog.this.getButton(BTN_GET_ID).setEnabled(true);
		
		return res;
	}

	/**
	 * Returns false, adding nothing, when no invariant or constraint type is chosen, when a needed
	 * value does not parse, when the constraint takes no parameters (c stays null), or when an
	 * equal constraint is already listed.
	 */
	private boolean checkCurrentConstraint() {

		// check if invariant is selected
		if ( currentInvariantType == GraphDatabaseManager.NO_TYPE )
			return false;
		// check if constraint is selected
		if ( currentConstraintType == InvariantConstraint.NONE )
			return false;

		InvariantConstraint c;
		// 1 - integer data, 2 - decimal data
		int dataType = GraphDatabaseManager.getInvariantDataType( currentInvariantId );
		// check A && B values
		int parCnt = InvariantConstraint.getConstraintParametersCount( currentConstraintType );

		double doubleA = 0;
		double doubleB = 0;
		int intA = 0;
		int intB = 0;
		// Both texts are read even if a field is disabled; only parCnt decides which ones are
		// parsed.
		String textA = valueAText.getText();
		String textB = valueBText.getText();

		// For example, "12" parses to 12, while an empty field throws and rejects the constraint,
		// even though the verifier filters keystrokes.
		if ( dataType == GraphDatabaseManager.INTEGER ) {
			if ( parCnt > 0 ) {
				try {
					intA = Integer.parseInt( textA );
				}
				catch ( NumberFormatException e ) {
					e.printStackTrace();
					return false;
				}
			}
			if ( parCnt > 1 )
				try {
					intB = Integer.parseInt( textB );
				}
				catch ( NumberFormatException e ) {
					e.printStackTrace();
					return false;
				}
		}
		// Real-valued invariants are parsed the same way with Double.parseDouble.
		if ( dataType == GraphDatabaseManager.REAL ) {
			if ( parCnt > 0 )
				try {
					doubleA = Double.parseDouble( textA );
				}
				catch ( NumberFormatException e ) {
					e.printStackTrace();
					return false;
				}
			if ( parCnt > 1 )
				try {
					doubleB = Double.parseDouble( textB );
				}
				catch ( NumberFormatException e ) {
					e.printStackTrace();
					return false;
				}
		}

		c = null;
		if ( parCnt == 1 ) {
			if ( dataType == GraphDatabaseManager.INTEGER )
				c = new InvariantConstraint( currentInvariantId, currentConstraintType, intA, currentNotStatus );
			if ( dataType == GraphDatabaseManager.REAL )
				c = new InvariantConstraint( currentInvariantId, currentConstraintType, doubleA, currentNotStatus );
		}
		if ( parCnt == 2 ) {
			if ( dataType == GraphDatabaseManager.INTEGER )
				c = new InvariantConstraint( currentInvariantId, currentConstraintType, intA, intB, currentNotStatus );
			if ( dataType == GraphDatabaseManager.REAL )
				c = new InvariantConstraint( currentInvariantId, currentConstraintType, doubleA, doubleB, currentNotStatus );
		}
		if ( c == null )
			return false;

		// avoid constraints duplication
		if ( constraints.contains( c ) )
			return false;

		// finally: add constraint to both constraints list and
		// the list of constraints on the screen
		constraints.add( c );
		constraintsList.add( c.toString() );
		return true;
	}

	/**
	 * The combo index is mapped to a constraint type in the context of the current invariant type.
	 */
	private void comboConstraintChanged() {
		int index = constraintCombo.getSelectionIndex();
		// The parameter count below depends on the type stored here.
		currentConstraintType = InvariantConstraint.getConstraintValueType( currentInvariantType, index );

		int parCnt = InvariantConstraint.getConstraintParametersCount( currentConstraintType );
		// Any previous values are cleared and both fields are disabled first, then re-enabled
		// according to parCnt.
		valueAText.setText( "" );
		valueAText.setEnabled( false );
		valueBText.setText( "" );
		valueBText.setEnabled( false );
		if ( parCnt > 0 ) {
			valueAText.setEnabled( true );
		}
		if ( parCnt > 1 ) {
			valueBText.setEnabled( true );
		}
	}

	/**
	 * The combo index is mapped to both an invariant type and a database id, and the two can
	 * differ.
	 */
	private void comboInvariantChanged() {
		int index = invariantCombo.getSelectionIndex();
		currentInvariantType = GraphDatabaseManager.getInvariantType( index );
		currentInvariantId = GraphDatabaseManager.getInvariantId( index );

		// change constraintsCombo
		if ( currentInvariantType == GraphDatabaseManager.NO_TYPE ) {
			constraintCombo.setItems( InvariantConstraint.NO_CONSTRAINTS );
		}
		if ( currentInvariantType == GraphDatabaseManager.VALUE_TYPE ) {
			constraintCombo.setItems( InvariantConstraint.VALUE_CONSTRAINT_LABELS );
		}
		if ( currentInvariantType == GraphDatabaseManager.SET_TYPE ) {
			constraintCombo.setItems( InvariantConstraint.SET_CONSTRAINT_LABELS );
		}
		constraintCombo.select( 0 );

		// change valueverifier
		// get relevant verifiers
		int dataType = GraphDatabaseManager.getInvariantDataType( currentInvariantId );
		// The other verifier is removed before this one is added, so switching between integer and
		// real invariants does not leave both filters on the fields.
		if ( dataType == GraphDatabaseManager.INTEGER ) {
			valueAText.removeVerifyListener( decimalVerifier );
			valueBText.removeVerifyListener( decimalVerifier );
			valueAText.addVerifyListener( integerVerifier );
			valueBText.addVerifyListener( integerVerifier );
		}
		if ( dataType == GraphDatabaseManager.REAL ) {
			valueAText.removeVerifyListener( integerVerifier );
			valueBText.removeVerifyListener( integerVerifier );
			valueAText.addVerifyListener( decimalVerifier );
			valueBText.addVerifyListener( decimalVerifier );
		}

		// Old values may not fit the new invariant, so both fields are cleared and stay disabled
		// until a constraint type is chosen.
		valueAText.setText( "" );
		valueAText.setEnabled( false );
		valueBText.setText( "" );
		valueBText.setEnabled( false );
	}

	public void setDialogTitle( String dialogTitle ) {
		this.dialogTitle = dialogTitle;
	}

	public String getDialogTitle() {
		return this.dialogTitle;
	}

	/**
	 * Values outside 0 to 1 are ignored and the current type is kept.
	 */
	public void setDialogType( int dialogType ) {
		if ( dialogType >= DIALOG_TYPE_GET && dialogType <= DIALOG_TYPE_FILTER )
			this.dialogType = dialogType;
		else
			return;
	}

	public int getDialogType() {
		return dialogType;
	}

}
