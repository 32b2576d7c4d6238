package rs.ac.ni.pmf.newgraph.invariants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Calculates invariant values in a background thread. Each requested calculation, keyed by a
 * Calculation (graph and parametrized invariant), waits in a queue; when its value is ready, the
 * graph's invariants table and canvas are told to redraw. Until then, and when the invariant
 * fails, getCalculatedValue gives null.
 */
public class InvariantsCalculator implements Runnable {

	private Application application;
	
	/** Calculated values, by Calculation */
	private Map values = new HashMap();
	
	/** Calculations waiting, the next one first */
	private LinkedList pending = new LinkedList();
	
	/**
	 * Stays null until start, and start creates it only once.
	 */
	private Thread thread;
	
	InvariantsCalculator(Application application) {
		this.application = application;
	}
	
	/**
	 * Starts the calculating thread. It is a daemon, so it does not keep the program running.
	 */
	void start() {
		// Calling start again does nothing.
		if (thread == null) {
			thread = new Thread(this, "Invariants calculator");
			thread.setDaemon(true);
			thread.start();
		}
	}
	
	/**
	 * A fresh key is built for every call. Finding queued entries and stored values with it relies
	 * on Calculation's equals and hashCode.
	 */
	private static Calculation calculation(Graph graph, ParamInvariant pi) {
		Calculation c = new Calculation();
		c.graph = graph;
		c.pi = pi;
		return c;
	}
	
	/**
	 * Drops the value of the invariant for the graph and queues its calculation.
	 */
	public synchronized void calculate(Graph graph, ParamInvariant pi) {
		Calculation c = calculation(graph, pi);
		// The old value is dropped first, so getCalculatedValue gives null until the new one is
		// stored.
		values.remove(c);
		// A calculation already waiting is not queued twice.
		if (!pending.contains(c)) {
			pending.addLast(c);
		}
		// Wakes the thread waiting in run.
		notifyAll();
	}
	
	/**
	 * Returns the value of the invariant for the graph, or null when it is not calculated (yet).
	 */
	public synchronized Object getCalculatedValue(Graph graph, ParamInvariant pi) {
		return values.get(calculation(graph, pi));
	}
	
	/**
	 * Moves the waiting calculations of the graph to the front of the queue, in their order.
	 */
	public synchronized void raisePriority(Graph graph) {
		LinkedList first = new LinkedList();
		for (Iterator iter = pending.iterator(); iter.hasNext();) {
			Calculation c = (Calculation)iter.next();
			// Graphs are compared by identity.
			if (c.graph == graph) {
				first.add(c);
				iter.remove();
			}
		}
		// Inserting at 0 keeps the moved calculations in their original relative order.
		pending.addAll(0, first);
	}
	
	/**
	 * Takes the calculations one by one. The value is computed on a copy of the graph's data, so
	 * edits made meanwhile do not disturb the invariant. A value whose calculation was asked for
	 * again while it was computed is stale and is dropped. An invariant that throws is logged and
	 * leaves no value.
	 */
	public void run() {
		while (true) {
			Calculation c;
			synchronized (this) {
				// Waiting in a loop rechecks the queue after every wake-up.
				while (pending.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt ends the thread.
						return;
					}
				}
				// The calculation is taken under the lock but computed outside it, so calculate
				// and getCalculatedValue never wait on a long invariant.
				c = (Calculation)pending.removeFirst();
			}
			Object value = null;
			try {
				GraphData data = c.graph.getData();
				// The clone is consistent only if editors lock the same GraphData object.
				synchronized (data) {
					data = (GraphData)data.clone();
				}
				value = compute(c.pi.getInvariant(), data);
			} catch (Throwable e) {
				ExceptionHandler.handleException(e);
			}
			synchronized (this) {
				// A null value means the invariant failed or is of no known kind. A calculation
				// queued again meanwhile makes this value stale.
				if (value == null || pending.contains(c)) {
					continue;
				}
				values.put(c, value);
			}
			// The redraw runs outside the lock, so the views may call getCalculatedValue.
			GraphEditor editor = application.getGraphEditor();
			try {
				editor.refreshInvariantsViewer(c.graph);
				editor.refreshGraphCanvas(c.graph);
			} catch (RuntimeException e) {
				// the window is closed or closing
			}
		}
	}
	
	/**
	 * Computes the value of an invariant by its kind.
	 */
	static Object compute(Invariant inv, GraphData data) {
		// The first matching kind wins for an invariant implementing several interfaces. An
		// unknown kind gives null, and no value is stored.
		if (inv instanceof InvariantInt) {
			return new Integer(((InvariantInt)inv).calculate(data));
		} else if (inv instanceof InvariantDouble) {
			return new Double(((InvariantDouble)inv).calculate(data));
		} else if (inv instanceof InvariantBoolean) {
			return Boolean.valueOf(((InvariantBoolean)inv).calculate(data));
		} else if (inv instanceof InvariantDoubleArray) {
			return ((InvariantDoubleArray)inv).calculate(data);
		} else if (inv instanceof InvariantDoubleMatrix) {
			return ((InvariantDoubleMatrix)inv).calculate(data);
		} else if (inv instanceof InvariantIntMatrix) {
			return ((InvariantIntMatrix)inv).calculate(data);
		} else if (inv instanceof InvariantDoubleVertex) {
			VertexDoubleValues values = new VertexDoubleValues(data);
			((InvariantDoubleVertex)inv).calculate(data, values);
			return values;
		} else if (inv instanceof InvariantIntVertex) {
			VertexIntValues values = new VertexIntValues(data);
			((InvariantIntVertex)inv).calculate(data, values);
			return values;
		} else if (inv instanceof InvariantDoubleEdge) {
			EdgeDoubleValues values = new EdgeDoubleValues(data);
			((InvariantDoubleEdge)inv).calculate(data, values);
			return values;
		} else if (inv instanceof InvariantIntEdge) {
			EdgeIntValues values = new EdgeIntValues(data);
			((InvariantIntEdge)inv).calculate(data, values);
			return values;
		} else if (inv instanceof InvariantVertex) {
			return ((InvariantVertex)inv).calculate(data);
		} else if (inv instanceof InvariantVertexArray) {
			return ((InvariantVertexArray)inv).calculate(data);
		} else if (inv instanceof InvariantEdge) {
			return ((InvariantEdge)inv).calculate(data);
		} else if (inv instanceof InvariantEdgeArray) {
			return ((InvariantEdgeArray)inv).calculate(data);
		}
		return null;
	}
}
