package rs.ac.ni.pmf.newgraph.application;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;

/**
 * The configuration written on exit is read back on the next start: a param, a map (here
 * holding a weight under its name, as the weight manager stores its weights) and a vector of
 * eleven elements, in order.
 */
public class ConfigTest {

	@Test
	public void writtenConfigIsReadBack() {
		// Both files are removed so that the Config built below starts empty and not from a
		// previous run's saved state.
		new File("config.xml").delete();
		new File("config.dat").delete();
		PluginClassLoader pcl = new PluginClassLoader(getClass().getClassLoader(), "plugins");
		Config config = new Config(pcl);
		// The ampersand and quotes here, and the ampersand and angle brackets in the map key
		// below, must come back unchanged after a write and a read.
		config.setParam("log", "log & \"more\".txt");
		Map map = new HashMap();
		map.put("key", "value");
		map.put("cost & <time>", new WeightVertexInt("cost & <time>"));
		config.setParam("map", map);
		Vector vector = new Vector();
		for (int i = 0; i < 11; i++) {
			vector.add("v" + i);
		}
		config.setParam("vector", vector);
		config.writeConfig();

		// A fresh Config over the same loader reads back what writeConfig just wrote.
		config = new Config(pcl);
		assertEquals("log & \"more\".txt", config.getParam("log"));
		assertEquals(map, config.getParamMap("map"));
		assertEquals(vector, config.getParamVector("vector"));
	}
}
