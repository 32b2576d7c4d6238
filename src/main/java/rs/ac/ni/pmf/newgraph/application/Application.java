/*
 * Builds and runs the main window, in which a graph explorer and a graph editor sit side by side
 * in a horizontal split. The constructor creates the shared managers in a fixed order, with the
 * plugin loader, configuration and logger first, and then registers the menu bar, tool bar and
 * status line. createContents runs when the window opens; it builds the split panes and restores
 * the window bounds and pane weights from the configuration. close stores the layout again and
 * asks the editor to close every graph, and only when the window really closes does each manager
 * write its settings. The getters hand these shared objects to the many actions and managers that
 * are given this instance.
 */
package rs.ac.ni.pmf.newgraph.application;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import rs.ac.ni.pmf.newgraph.action.ActionManager;
import rs.ac.ni.pmf.newgraph.dpd.DPDManager;
import rs.ac.ni.pmf.newgraph.dpd.ManageDPDAction;
import rs.ac.ni.pmf.newgraph.editor.CopyAction;
import rs.ac.ni.pmf.newgraph.editor.CutAction;
import rs.ac.ni.pmf.newgraph.editor.DeleteSelectionAction;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.editor.PasteAction;
import rs.ac.ni.pmf.newgraph.editor.PrintAction;
import rs.ac.ni.pmf.newgraph.editor.RedoAction;
import rs.ac.ni.pmf.newgraph.editor.SelectAllAction;
import rs.ac.ni.pmf.newgraph.editor.UndoAction;
import rs.ac.ni.pmf.newgraph.editor.ZoomCombo;
import rs.ac.ni.pmf.newgraph.explorer.CloseAction;
import rs.ac.ni.pmf.newgraph.explorer.DeleteAction;
import rs.ac.ni.pmf.newgraph.explorer.GraphExplorer;
import rs.ac.ni.pmf.newgraph.explorer.OpenAction;
import rs.ac.ni.pmf.newgraph.explorer.ProjectManager;
import rs.ac.ni.pmf.newgraph.explorer.PropertiesAction;
import rs.ac.ni.pmf.newgraph.explorer.RefreshAction;
import rs.ac.ni.pmf.newgraph.explorer.RenameAction;
import rs.ac.ni.pmf.newgraph.explorer.SaveAction;
import rs.ac.ni.pmf.newgraph.explorer.SaveAllAction;
import rs.ac.ni.pmf.newgraph.explorer.SaveAsAction;
import rs.ac.ni.pmf.newgraph.explorer.SubmenuNew;
import rs.ac.ni.pmf.newgraph.generator.GeneratorManager;
import rs.ac.ni.pmf.newgraph.graphdata.GraphIO;
import rs.ac.ni.pmf.newgraph.help.HelpAPIAction;
import rs.ac.ni.pmf.newgraph.help.HelpAction;
import rs.ac.ni.pmf.newgraph.invariants.DuplicateInvariantAction;
import rs.ac.ni.pmf.newgraph.invariants.InvariantManager;
import rs.ac.ni.pmf.newgraph.invariants.MakeWeightAction;
import rs.ac.ni.pmf.newgraph.invariants.ParametrizeAction;
import rs.ac.ni.pmf.newgraph.invariants.RemoveInvariantAction;
import rs.ac.ni.pmf.newgraph.invariants.SelectInvariantsAction;
import rs.ac.ni.pmf.newgraph.io.ExporterManager;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;
import rs.ac.ni.pmf.newgraph.io.SubmenuExport;
import rs.ac.ni.pmf.newgraph.param.Parametrizator;
import rs.ac.ni.pmf.newgraph.render.DrawIDAction;
import rs.ac.ni.pmf.newgraph.render.DrawInvariantsAction;
import rs.ac.ni.pmf.newgraph.render.DrawWeightsAction;
import rs.ac.ni.pmf.newgraph.weight.ChooseWeightsAction;
import rs.ac.ni.pmf.newgraph.weight.WeightEdgeAction;
import rs.ac.ni.pmf.newgraph.weight.WeightManager;
import rs.ac.ni.pmf.newgraph.weight.WeightVertexAction;

/**
 * Main application class.
 */
public class Application extends ApplicationWindow {

	/** Commander key */
    public static int COMMAND_KEY;
    
    static {
    	// The modifier is chosen once, when the class loads. SWT.COMMAND is used on Mac and
    	// SWT.CTRL elsewhere, and because the field is static it can be read before any
    	// Application exists.
    	if (isMac()) {
    		COMMAND_KEY = SWT.COMMAND;
    	} else {
    		COMMAND_KEY = SWT.CTRL;
    	}
    }
    
    // components
    private final GraphExplorer explorer;
    /**
     * The editor and the invariant manager are assigned only in the constructor, but they are not
     * final.
     */
    private GraphEditor editor;
    private InvariantManager invariants;

    // global resources
    private ImageRegistry imageRegistry;
    /**
     * The clipboard is created in createContents, so it stays null until the window is opened;
     * dispose() dereferences it, so dispose() must run after open().
     */
    private Clipboard clipboard;

    /**
     * Each manager below is built in the constructor with this instance passed in.
     */
    private ActionManager actionManager;
    private GraphIO graphIO;
    private ExporterManager exporterManager;
    private Config config;
    private PluginClassLoader pluginClassLoader;
    private Parametrizator parametrizator;
    private GeneratorManager generatorManager;
    private ProjectManager projectManager;
    private WeightManager weightManager;
    private DPDManager dpdManager;

    /**
     * The sash form is created in createContents and read again in close() to save its weights.
     */
    private SashForm masterSashForm;

    /**
     * These are the configuration keys shared by createContents, which reads the saved layout, and
     * close(), which writes it.
     */
    private static final String WINDOW_POSITION = "window-position";
    private static final String MASTER_SASH_FORM_WEIGHTS = "master-sash-form-weights";

    /**
     * Called when application is started.
     * @param args command line arguments (not used)
     */
    public static void main (String[] args) {
        Application a = new Application();
        // With blocking on, open() runs the event loop and returns only after the window has
        // closed. That is why the dispose calls below happen at shutdown.
        a.setBlockOnOpen(true);
        a.open();
        // The components are disposed while the display still lives; the clipboard cannot be
        // disposed after it.
        a.dispose();
        // Display.getCurrent() is the display of the main thread, the same one the window used. It
        // is disposed last.
        Display.getCurrent().dispose();
    }

    /**
     * Gets the graph explorer component.
     * @return graph explorer component
     */
    public GraphExplorer getGraphExplorer () {
        return explorer;
    }

    /**
     * Gets the graph editor component.
     * @return graph editor component
     */
    public GraphEditor getGraphEditor () {
        return editor;
    }

    /**
     * Gets the invariant manager component.
     * @return invariant manager component
     */
    public InvariantManager getInvariantManager () {
        return invariants;
    }

    /**
     * Gets the application image registry.
     */
    public ImageRegistry getImageRegistry () {
        return imageRegistry;
    }

    /**
     * Gets the application clipboard.
     */
    public Clipboard getClipboard () {
        return clipboard;
    }

    /**
     * Gets the application action manager.
     */
    public ActionManager getActionManager () {
        return actionManager;
    }

    /**
     * Gets the application graph IO.
     */
    public GraphIO getGraphIO () {
        return graphIO;
    }

    /**
     * Gets the application exporter manager.
     * @return application exporter manager
     */
    public ExporterManager getExporterManager () {
        return exporterManager;
    }

    /**
     * The application configuration.
     */
    public Config getConfig () {
        return config;
    }

    /**
     * Gets the application plugin class loader.
     * @return application plugin class loader
     */
    public PluginClassLoader getPluginClassLoader () {
        return pluginClassLoader;
    }

    /**
     * Gets the application parametrizator.
     * @return application parametrizator
     */
    public Parametrizator getParametrizator () {
        return parametrizator;
    }

    /**
     * Gets the application graph generator manager.
     * @return application graph generator manager
     */
    public GeneratorManager getGeneratorManager () {
        return generatorManager;
    }

    /**
     * Gets the application project manager.
     * @return application project manager
     */
    public ProjectManager getProjectManager () {
        return projectManager;
    }

    /**
     * Gets the application weight manager.
     * @return application weight manager
     */
    public WeightManager getWeightManager () {
        return weightManager;
    }

    /**
     * Gets the application DPD manager.
     * @return application DPD manager
     */
    public DPDManager getDPDManager () {
        return dpdManager;
    }

    /**
     * Gets the SWT display object.
     * @return SWT display object
     */
    public Display getDisplay () {
        return getShell().getDisplay();
    }

    /**
	 * Constructs a new newGRAPH application instance.
	 */
    public Application () {
        // A null parent shell makes this a top-level window.
        super(null);
    	// The loader is created first because Config takes it. Plugins are searched in the plugins
    	// folder under the working directory, for example /home/app/plugins.
    	pluginClassLoader = new PluginClassLoader(getClass().getClassLoader(), getWorkingDir() + "plugins");
        // create classes
		config = new Config(pluginClassLoader);
		// The logger reads the "log" parameter, so it must be set up after Config exists and
		// before the managers, which might log.
		initLogger();
		// Components are created in this order. While an earlier constructor runs, a getter for a
		// component created later still returns null.
		weightManager = new WeightManager(this);
		dpdManager = new DPDManager(this);
		invariants = new InvariantManager(this);
		parametrizator = new Parametrizator(this);
        graphIO = new GraphIO(this);
        actionManager = new ActionManager(this);
        generatorManager = new GeneratorManager(this);
        projectManager = new ProjectManager(this);
        exporterManager = new ExporterManager(this);
        editor = new GraphEditor(this);
        explorer = new GraphExplorer(this);
        // These init calls run only after every component exists, separately from the
        // constructors.
        invariants.init();
        dpdManager.init();
        // load menu, toolbars and status bar
        addMenuBar();
        addToolBar(SWT.FLAT);
        addStatusLine();
    }
    
    /**
     * Gets the working directory
     * @return the working directory
     */
    public static String getWorkingDir() {
    	// With the Eclipse property set to "true", the base is the dist subfolder. Otherwise the
    	// platform separator is appended, e.g. user.dir /home/app gives /home/app/. Either way the
    	// result ends in a separator.
    	if ("true".equals(System.getProperty("Eclipse")))
    		return System.getProperty("user.dir") + "/dist/";
    	else
    		return System.getProperty("user.dir") + File.separator;
    }
    
    /**
     * Initializes application Log4J logger.
     */
    private void initLogger () {
    	// When no log file is configured, "log.txt" is stored back into the configuration, so the
    	// default is written out with the rest when the window closes. A relative path resolves
    	// against the process working directory.
    	if ( config.getParam("log") == null ) {
			config.setParam("log", "log.txt");
		}
        // Log4j is configured from properties: the root logger at DEBUG sends to an appender named
        // "main", which appends to the log file. Each line shows the date, the source file name
        // padded to 30 characters, the line number padded to 4, and then the message.
        Properties p = new Properties();
        p.put("log4j.rootLogger", "DEBUG, main");
        p.put("log4j.appender.main", "org.apache.log4j.FileAppender");
        p.put("log4j.appender.main.Append", "true");
        p.put("log4j.appender.main.File" , config.getParam("log"));
        p.put("log4j.appender.main.layout", "org.apache.log4j.PatternLayout");
        p.put("log4j.appender.main.layout.ConversionPattern", "%d (%30F:%4L) - %m%n");
        PropertyConfigurator.configure(p);
    }

    /**
     * JFace calls this when the window opens, after the constructor has finished, so the fields
     * assigned here remain null before open().
     */
    protected Control createContents (Composite parent) {
    	
    	// The editor reads its settings before any widgets are created.
    	editor.readConfig();
    	
        // The image registry exists only from here on, which is why getImageRegistry() returns
        // null before the window opens.
        imageRegistry = new GraphImageRegistry(this);
        
        getShell().setText("newGRAPH");
        
        getShell().setImage(imageRegistry.get("graph-app16x16"));

        clipboard = new Clipboard(getDisplay());
        // The main shell is shared with ExceptionHandler through a static field.
        ExceptionHandler.shell = getShell();
        // create components
        masterSashForm = new SashForm(parent, SWT.HORIZONTAL);
        // The explorer is added first, so it becomes the left pane. The default weights {1, 3}
        // give it one quarter of the width and the editor three quarters.
        explorer.createContents(masterSashForm);
        editor.createContents(masterSashForm);
        // A saved weight array needs one entry per pane, two here, because SWT rejects arrays of
        // any other length.
        int[] masterSashFormWeights = config.getParamIntArray(MASTER_SASH_FORM_WEIGHTS);
        if (masterSashFormWeights == null) {
            masterSashForm.setWeights(new int[] {1, 3});
        } else {
            masterSashForm.setWeights(masterSashFormWeights);
        }
        // position window
        Map windowPosition = config.getParamMap(WINDOW_POSITION);
        // The saved map holds strings written by close(). A missing or malformed number throws
        // NumberFormatException, which is ignored. Values parsed before the failure are kept,
        // while the rest keep their defaults of 0, 0, 640 and 480.
        if (windowPosition != null) {
            int x = 0;
            int y = 0;
            int width = 640;
            int height = 480;
            boolean maximized = false;
            try {
            	maximized = "true".equalsIgnoreCase((String)windowPosition.get("maximized"));
            	if (!maximized) {
                	x = Integer.parseInt((String)windowPosition.get("x"));
                	y = Integer.parseInt((String)windowPosition.get("y"));
                	width = Integer.parseInt((String)windowPosition.get("width"));
                	height = Integer.parseInt((String)windowPosition.get("height"));        		
            	}
            } catch (NumberFormatException e) {
            }
            // The bounds are applied only when the window was not maximized. setMaximized is then
            // called in both cases, so false restores a normal window.
            if (!maximized) {
            	getShell().setBounds(x, y, width, height);            	
            }
        	getShell().setMaximized(maximized);
        } else {
            // With no saved position, the window covers the middle three quarters of the display.
            // For example, a 1600x1200 display gives bounds of (200, 150, 1200, 900).
            Rectangle r = getDisplay().getBounds();
            getShell().setBounds(r.width / 8, r.height / 8, 6 * r.width / 8, 6 * r.height / 8);
        }
        // The sash form is returned as the window's content control.
        return masterSashForm;
    }

    /** 
     * Disposes the application components.
     */
    public void dispose () {
        explorer.dispose();
        editor.dispose();
        // The isDisposed check keeps a second dispose() call from disposing the clipboard twice.
        if (!clipboard.isDisposed()) {
            clipboard.dispose();
        }
    }

    /**
     * Builds the menu bar during construction and passes each action the components it needs.
     */
    protected MenuManager createMenuManager () {
        MenuManager menuMain = new MenuManager("");
        MenuManager menuFile = new MenuManager("&File");
        MenuManager menuEdit = new MenuManager("&Edit");
        MenuManager menuTransform = new MenuManager("&Transform");
        MenuManager menuInvariants = new MenuManager("&Invariants");
        MenuManager menuHelp = new MenuManager("&Help");
        menuMain.add(menuFile);
        menuMain.add(menuEdit);
        menuMain.add(menuTransform);
        menuMain.add(menuInvariants);
        menuMain.add(menuHelp);
        
        // These named separators act as insertion points for appendToGroup, and the order in which
        // they are added fixes the order of the File menu sections.
        Separator groupNew        = new Separator("new");
        Separator groupClose      = new Separator("close");
        Separator groupSave       = new Separator("save");
        Separator groupFile    	  = new Separator("file");
        Separator groupPrint      = new Separator("print");
        Separator groupExport     = new Separator("export");
        Separator groupProperties = new Separator("properties");
        Separator groupExit       = new Separator("exit");
        menuFile.add(groupNew);
        menuFile.add(groupClose);
        menuFile.add(groupSave);
        menuFile.add(groupFile);
        menuFile.add(groupPrint);
        menuFile.add(groupExport);
        menuFile.add(groupProperties);
        // No exit group is added on Mac.
        if (!isMac()) {
        	menuFile.add(groupExit);        	
        }
        
        // menu File
        new SubmenuNew(menuFile, groupNew, this);
        new SubmenuExport(menuFile, groupExport, this);
        menuFile.appendToGroup(groupClose.getGroupName(), new OpenAction(explorer, editor, graphIO));
        menuFile.appendToGroup(groupClose.getGroupName(), new CloseAction(this));
        menuFile.appendToGroup(groupSave.getGroupName(), new SaveAction(editor));
        menuFile.appendToGroup(groupSave.getGroupName(), new SaveAsAction(editor));
        menuFile.appendToGroup(groupSave.getGroupName(), new SaveAllAction(editor));
        menuFile.appendToGroup(groupFile.getGroupName(), new RenameAction(explorer));
        menuFile.appendToGroup(groupFile.getGroupName(), new DeleteAction(explorer, projectManager));
        menuFile.appendToGroup(groupFile.getGroupName(), new RefreshAction(explorer));
        menuFile.appendToGroup(groupPrint.getGroupName(), new PrintAction(this));
        menuFile.appendToGroup(groupProperties.getGroupName(), new PropertiesAction(this));

        // The Exit action repeats the same Mac test because appendToGroup fails when the named
        // group was never added.
        if (!isMac()) {
            menuFile.appendToGroup(groupExit.getGroupName(), new ExitAction(this));        	
        }

        // menu Edit
        menuEdit.add(new UndoAction(editor));
        menuEdit.add(new RedoAction(editor));
        menuEdit.add(new Separator());
        menuEdit.add(new CutAction(editor));
        menuEdit.add(new CopyAction(editor, this));
        menuEdit.add(new PasteAction(editor, this));
        menuEdit.add(new Separator());
        menuEdit.add(new SelectAllAction(editor));
        menuEdit.add(new DeleteSelectionAction(editor));
        menuEdit.add(new Separator());
        menuEdit.add(new ChooseWeightsAction(this));
        menuEdit.add(new WeightVertexAction(this));
        menuEdit.add(new WeightEdgeAction(this));
        menuEdit.add(new Separator());
        menuEdit.add(new ManageDPDAction(this));

        // menu Transform
        actionManager.addActions(menuTransform, editor);

        // menu Invariants
        menuInvariants.add(new rs.ac.ni.pmf.newgraph.invariants.CopyAction(this));
        menuInvariants.add(new Separator());
        menuInvariants.add(new DuplicateInvariantAction(invariants, editor));
        menuInvariants.add(new RemoveInvariantAction(invariants, editor));
        menuInvariants.add(new ParametrizeAction(this));
        menuInvariants.add(new MakeWeightAction(this));
        menuInvariants.add(new Separator());
        menuInvariants.add(new SelectInvariantsAction(invariants, editor, this));
        menuInvariants.add(new Separator());
        menuInvariants.add(new DrawIDAction(this));
        menuInvariants.add(new DrawWeightsAction(this));
        menuInvariants.add(new DrawInvariantsAction(this));

        // menu Help
		menuHelp.add(new HelpAction(this));
		menuHelp.add(new HelpAPIAction(this));
        // The separator and About item are added only when not running on Mac.
        if (!isMac()) {
            menuHelp.add(new Separator());
            menuHelp.add(new AboutAction(this));
        }
        return menuMain;
    }

    /**
     * Runs during construction. The tool bar gets its own action instances, separate from the ones
     * in the menus.
     */
    protected ToolBarManager createToolBarManager (int style) {
        ToolBarManager toolBarManager = new ToolBarManager(style);
        // file actions
        toolBarManager.add(new SaveAction(editor));
        toolBarManager.add(new PrintAction(this));
        toolBarManager.add(new Separator());
        // edit actions
        toolBarManager.add(new UndoAction(editor));
        toolBarManager.add(new RedoAction(editor));
        toolBarManager.add(new Separator());
        toolBarManager.add(new CutAction(editor));
        toolBarManager.add(new CopyAction(editor, this));
        toolBarManager.add(new PasteAction(editor, this));
        toolBarManager.add(new Separator());
        toolBarManager.add(new DeleteSelectionAction(editor));
        toolBarManager.add(new Separator());
        // zoom
        toolBarManager.add(new ZoomCombo(editor, getShell()));
        return toolBarManager;
    }

    protected StatusLineManager createStatusLineManager () {
        return new StatusLineManager();
    }

    /**
     * The window layout is stored in the configuration before the editors are asked to close, so
     * it is recorded even if closing is cancelled. It is saved to disk only on a successful close.
     */
    public boolean close () {
    	Map m = new HashMap();
    	Rectangle bounds = getShell().getBounds();
    	m.put("x", Integer.toString(bounds.x));
    	m.put("y", Integer.toString(bounds.y));
    	m.put("width", Integer.toString(bounds.width));
    	m.put("height", Integer.toString(bounds.height));
    	m.put("maximized", Boolean.toString(getShell().getMaximized()));
    	config.setParam(WINDOW_POSITION, m);
    	config.setParam(MASTER_SASH_FORM_WEIGHTS, masterSashForm.getWeights());
    	boolean close = false;
    	// first close all editors
    	editor.writeConfig();
    	try {
    		// The window closes only when closeAll returns true. If it returns false, or if a
    		// read/write or IO error is handled here, close stays false and the window remains
    		// open.
    		if (editor.closeAll()) {
    			close = super.close();
    		} else {
    			close = false;
    		}
        } catch (GraphRWException e) {
			ExceptionHandler.handleException(e);
		} catch (IOException e) {
			ExceptionHandler.handleException(e);
		}
    	// The manager settings are written only on a real close, and config.writeConfig runs after
    	// every manager's write step.
    	if (close) {
        	projectManager.updateConfig();
        	invariants.saveConfig();
    		weightManager.writeConfig();
    		dpdManager.writeConfig();
    		config.writeConfig();    		
    	}
    	return close;
    }

	/**
	 * Gets whether or not newGRAPH is running on Mac OS.
	 * @return <code>true</code> if newGRAPH is running on Mac OS,
	 * otherwise <code>false</code>
	 */
    public static boolean isMac () {
    	// Mac detection depends only on whether the mrj.version system property is present.
    	return System.getProperty("mrj.version") != null;
    }
        
}
