/*
 * Checks that a loader over an absent folder lists no graph actions and no invariants. An object
 * of a plug-in class, written to config.dat through Config, is read back through a second loader
 * over the same folder. The class read back has the same name but is defined by that second
 * loader.
 */
package rs.ac.ni.pmf.newgraph.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/**
 * The loader over the plug-in folder that the build fills with the stand-in plug-ins (working
 * directory + "/plugins", where the program looks).
 */
public class PluginClassLoaderTest {

    /**
     * The path is resolved against the working directory the tests run in.
     */
    private static final String PLUGINS = new File("plugins").getAbsolutePath();

    @Test
    public void aMissingFolderListsNothing() {
        // A missing folder is expected to give empty lists, not an exception.
        PluginClassLoader none = new PluginClassLoader(getClass().getClassLoader(), PLUGINS + "/missing");
        assertTrue(none.getGraphActionClasses().isEmpty());
        assertTrue(none.getInvariantClasses().isEmpty());
    }

    /** Config reads config.dat back through findClass: plug-in, program and array classes. */
    @Test
    public void pluginObjectsSavedInConfigDatAreReadBackThroughANewLoader() throws Exception {
        new File("config.xml").delete();
        new File("config.dat").delete();
        PluginClassLoader pcl = new PluginClassLoader(getClass().getClassLoader(), PLUGINS);
        // get(0) needs at least one DPD class in the folder and throws if there is none.
        Class dpdClass = (Class) pcl.getDPDClasses().get(0);
        assertSame(dpdClass, pcl.findClass(dpdClass.getName()));
        // A program class is also expected to resolve through findClass, to the same Class the
        // test itself sees.
        assertSame(Application.class, pcl.findClass(Application.class.getName()));

        Config config = new Config(pcl);
        Vector dpds = new Vector();
        dpds.add(dpdClass.newInstance());
        config.setParamRaw("dpds", dpds);
        config.writeConfig();

        PluginClassLoader next = new PluginClassLoader(getClass().getClassLoader(), PLUGINS);
        // A fresh Config over the new loader reads the file written above.
        Vector read = (Vector) new Config(next).getParamRaw("dpds");
        assertEquals(1, read.size());
        Class readClass = read.get(0).getClass();
        assertEquals(dpdClass.getName(), readClass.getName());
        // Because the class read back is defined by the second loader, it is a different Class
        // object from dpdClass even though the names match.
        assertSame(next, readClass.getClassLoader());
        assertNotSame(dpdClass, readClass);
    }
}
