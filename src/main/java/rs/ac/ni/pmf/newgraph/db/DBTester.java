/*
 * Reads the g6 file one line per graph and loads the graphs into the database through
 * GraphDatabaseManager. Lines go out in batches of 1000, and a running count is printed every
 * 10000 lines.
 */
package rs.ac.ni.pmf.newgraph.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class DBTester {

	public static void main(String args[])  throws IOException {
		
		File in = new File("g6graphs/graph10c.g6");
		if (!in.exists()) {
			System.out.println("Fajl ne postoji!");
		}
		GraphDatabaseManager manager = new GraphDatabaseManager();
		manager.connectToDatabase();
		BufferedReader r = new BufferedReader(new FileReader(in));
		String s = r.readLine();
		ArrayList<String> graphs = new ArrayList<String>();
		int i = 0;
		while (s!=null) {
			i++;
			graphs.add(s);
			if (i % 1000 == 0){
				manager.addMultipleGraphsToDb(graphs);
				graphs.clear();
			}
			if (i % 10000 == 0){
				System.out.println(i);
			}
			s = r.readLine();
		}
		//Add the remaining graphs of the last incomplete batch
		manager.addMultipleGraphsToDb(graphs);
		System.out.println();
		r.close();
		System.out.println("Finished.");
	}
	
}
