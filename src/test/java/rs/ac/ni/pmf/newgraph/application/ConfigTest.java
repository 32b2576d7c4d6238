package rs.ac.ni.pmf.newgraph.application;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;

/**
 * The configuration written on exit is read back on the next start: a param and a map (here
 * holding a weight, as the weight manager stores its weights).
 */
public class ConfigTest {

	@Test
	public void writtenConfigIsReadBack() {
		new File("config.xml").delete();
		new File("config.dat").delete();
		PluginClassLoader pcl = new PluginClassLoader(getClass().getClassLoader(), "plugins");
		Config config = new Config(pcl);
		config.setParam("log", "log & \"more\".txt");
		Map map = new HashMap();
		map.put("key", "value");
		map.put("cost", new WeightVertexInt("cost"));
		config.setParam("map", map);
		config.writeConfig();

		config = new Config(pcl);
		assertEquals("log & \"more\".txt", config.getParam("log"));
		assertEquals(map, config.getParamMap("map"));
	}
}
