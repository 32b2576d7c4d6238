/*
 * Lays out the whole graph by force-directed relaxation. relax repeats relaxIteration for one
 * second of wall-clock time and then calls move to shift every vertex so that their mean position
 * lands on the origin. Each pass reads the distance matrix from data.distances(), indexed in the
 * order data.vertices() enumerates, and moves each vertex at once, so later vertices in a pass
 * react to earlier moves.
 */
package rs.ac.ni.pmf.newgraph.embeddings;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;

/**
 * A class that implements the spring embedding positioner for the graph.
 *
 */
public class SpringEmbedding extends AbstractEmbedding {
  private static final float LAMBDA_REP = 1f;
  private static final float LAMBDA_ATT = 1f;
  private static final float LAMBDA_GRAV = 1f;
  /**
   * Base spacing in relaxIteration2: it is scaled by the matrix entry for connected pairs and
   * doubled for pairs with a zero entry, and it is also the clearance kept between a vertex and
   * edges not incident to it.
   */
  private static final float IDEAL_DISTANCE = 30.0f;

  /**
   * Initializes the class with the given <c>name</c> and the icon used for
   * the given embedding (displayed in the toolbar and menu).
   */
  public SpringEmbedding(String name, Image image) {
    super(name, image);
  }

  /**
   * The number of passes depends on machine speed, so two runs on the same graph can end in
   * different layouts; the component sizes are recomputed for each pass.
   */
  public static void relax(GraphData data) {
    long timer = System.currentTimeMillis();
    while (System.currentTimeMillis() - timer < 1000) {
      relaxIteration(data, componentSize(data));
    }
    move(data);
  }

  /**
   * For each vertex a, adds (dsqr - id) times the unit vector toward every other vertex b, pulling
   * when they are farther apart than id and pushing when closer, then adds a push away from nearby
   * edges and averages the sum.
   */
  private static void relaxIteration2(GraphData data, Map componentSize) {
    int[][] d = data.distances();
    int i = 0;

    for (Enumeration ei = data.vertices(); ei.hasMoreElements();) {
      VertexData a = (VertexData)ei.nextElement();

      float dx = 0.0f;
      float dy = 0.0f;

      int j = 0;

      int nv = 0;

      for (Enumeration ej = data.vertices(); ej.hasMoreElements();) {
        VertexData b = (VertexData)ej.nextElement();

        if (b.getID() == a.getID()) {
          j ++;
          continue;
        }

        float dsqr = (float)Math.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) +
          (a.getY() - b.getY()) * (a.getY() - b.getY()));

        float id = IDEAL_DISTANCE * d[i][j];
        if (id > 0) {
          if (dsqr < id) {
            dx += (dsqr - id)*(b.getX() - a.getX())/dsqr;
            dy += (dsqr - id)*(b.getY() - a.getY())/dsqr;
          }
          else {
            dx += (dsqr - id)*(b.getX() - a.getX())/dsqr;
            dy += (dsqr - id)*(b.getY() - a.getY())/dsqr;
          }

        }
        else {
          // size is the size of b's component; it damps the pull between vertices whose matrix
          // entry is zero.
          int size = ((Integer)componentSize.get(
              new Integer(b.getID()))).intValue();
          if (dsqr < IDEAL_DISTANCE) {
            // (dsqr - 2*IDEAL_DISTANCE) is negative here, so every vertex of a's component is
            // shifted directly away from b.
            Iterator k = a.component().iterator();
            while (k.hasNext()) {
              VertexData c = (VertexData)k.next();
              data.moveVertexFor(c.getID(),
                (dsqr - 2*IDEAL_DISTANCE)*(b.getX() - a.getX())/dsqr,
                (dsqr - 2*IDEAL_DISTANCE)*(b.getY() - a.getY())/dsqr);

            }

          }
          else if (dsqr < 60*1) {
            dx += (dsqr - 2*IDEAL_DISTANCE)*(b.getX() - a.getX())/dsqr/size/100.0f;
            dy += (dsqr - 2*IDEAL_DISTANCE)*(b.getY() - a.getY())/dsqr/size/100.0f;
          }
          else {
            dx += (dsqr - 2*IDEAL_DISTANCE)*(b.getX() - a.getX())/dsqr/size/100.0f;
            dy += (dsqr - 2*IDEAL_DISTANCE)*(b.getY() - a.getY())/dsqr/size/100.0f;
          }
        }

        nv ++;

        j ++;
      }

      for (Enumeration ej = data.edges(); ej.hasMoreElements();) {
        EdgeData edge = (EdgeData)ej.nextElement();
        if (edge.isIncident(a))
          continue;
        VertexData av = edge.getVertexA();
        VertexData bv = edge.getVertexB();
        float a2 = (float)Math.sqrt((av.getX() - a.getX()) * (av.getX() - a.getX()) +
          (av.getY() - a.getY()) * (av.getY() - a.getY()));
        float b2 = (float)Math.sqrt((bv.getX() - a.getX()) * (bv.getX() - a.getX()) +
          (bv.getY() - a.getY()) * (bv.getY() - a.getY()));
        float f = (float)Math.sqrt((av.getX() - bv.getX()) * (av.getX() - bv.getX()) +
          (av.getY() - bv.getY()) * (av.getY() - bv.getY()));
        if (f == 0.0f) continue;
        // By the law of cosines, x is the distance from av along the edge to the foot of the
        // perpendicular from a: for av = (0,0), bv = (10,0) and a = (4,3), a2 = 5, b2² = 45, and x
        // = (10 - 2)/2 = 4.
        float x = (f - (b2*b2 - a2*a2)/f)/2.0f;
        // A foot of the perpendicular outside the segment means a is not beside the edge.
        if (x < 0.0f || x > f) continue;
        float vx = av.getX() + (bv.getX() - av.getX()) * x / f;
        float vy = av.getY() + (bv.getY() - av.getY()) * x / f;
        float distance = (float)Math.sqrt((vx - a.getX()) * (vx - a.getX()) +
          (vy - a.getY())*(vy - a.getY()));
        // Only edges closer than IDEAL_DISTANCE push a away from the foot point, and each such
        // edge counts toward the average.
        if (distance < IDEAL_DISTANCE) {
          dx += (distance - IDEAL_DISTANCE)*(vx - a.getX())/distance;
          dy += (distance - IDEAL_DISTANCE)*(vy - a.getY())/distance;
          nv ++;
        }
      }

      // The extra count keeps the divisor above zero.
      nv ++;
      dx /= (float)nv;
      dy /= (float)nv;

      data.moveVertexFor(a.getID(), dx, dy);

      i ++;
    }

  }

  /**
   * Uses a logarithmic spring plus an inverse-square repulsion, with ks, kr and cd as fixed
   * coefficients, for each pair whose matrix entry is positive.
   */
  private static void relaxIteration(GraphData data, Map componentSize) {
    float ks = 1.0f;
    float kr = 1.0f;
    float cd = 100.0f;

    int[][] dm = data.distances();
    int i = 0;

    for (Enumeration ei = data.vertices(); ei.hasMoreElements();) {
      VertexData a = (VertexData)ei.nextElement();

      float dx = 0.0f;
      float dy = 0.0f;

      int j = 0;

      int nv = 0;

      for (Enumeration ej = data.vertices(); ej.hasMoreElements();) {
        VertexData b = (VertexData)ej.nextElement();

        if (b.getID() == a.getID()) {
          j ++;
          continue;
        }

        // Two vertices on one point have no direction between them: a is first moved one unit off
        // b, a different way for each b, so that d > 0 below.
        if (a.getX() == b.getX() && a.getY() == b.getY())
          data.moveVertexFor(a.getID(), (float)Math.cos(j), (float)Math.sin(j));

        float d = (float)Math.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) +
          (a.getY() - b.getY()) * (a.getY() - b.getY()));

        // Pairs with a zero entry exert no force but still count in nv, which dilutes the average.
        float sp = dm[i][j];
        if (sp > 0f) {
          float cst, crt;
          // Vertices closer than sp pixels (all but on one point) get a coefficient that grows
          // with d; at any other distance it shrinks with d, and gives ks at d = cd*sp.
          if (d < sp) {
            cst = ks * d / (cd * sp);
            crt = kr * d / (cd * sp);
          }
          else {
            cst = ks * (cd * sp) / d;
            crt = kr * (cd * sp) / d;
          }

          // log(d/(cd*sp)) is zero at the target length d = cd*sp, so the spring pulls when
          // vertices are farther apart than that and pushes when they are closer.
          float fs = (float)(cst * Math.log(d / (cd * sp)));
          // Repulsion drops with the square of the distance, so it dominates only at close range.
          float fr = crt / (d * d);

          dx += (fs - fr) * (b.getX() - a.getX());
          dy += (fs - fr) * (b.getY() - a.getY());
        }
        nv ++;
        j ++;
      }
      // a lone vertex has no neighbours to average over
      if (nv > 0) {
        dx /= (float)nv;
        dy /= (float)nv;
      }

      // The vertex moves at once, so the remaining vertices in this pass use its new position.
      data.moveVertexFor(a.getID(), dx, dy);
      i ++;
    }

  }

  /**
   * Subtracts the mean x and y from every vertex; with no vertices, the second loop moves nothing.
   */
  private static void move(GraphData data) {
    float bx = 0f, by = 0f;
    for (Enumeration j = data.vertices(); j.hasMoreElements();) {
      VertexData b = (VertexData)j.nextElement();
      bx += b.getX();
      by += b.getY();
    }

    bx /= (float)data.getOrder();
    by /= (float)data.getOrder();

    for (Enumeration j = data.vertices(); j.hasMoreElements();) {
      VertexData b = (VertexData)j.nextElement();
      data.moveVertexFor(b.getID(), -bx, -by);
    }
  }

  /**
   * Maps each vertex ID to the size of its component: components {1,2,3} and {4} give 1, 2, 3 → 3
   * and 4 → 1. Vertices already recorded are skipped, so each component's set is fetched only
   * once.
   */
  private static Map<Integer, Integer> componentSize(GraphData data) {
    Map<Integer, Integer> size = new HashMap<Integer, Integer>();
    for (Enumeration<VertexData> e = data.vertices(); e.hasMoreElements();) {
      VertexData v = e.nextElement();
      Integer id = new Integer(v.getID());
      if (size.containsKey(id)) {
        continue;
      }
      Set<VertexData> s = v.component();
      for (Iterator<VertexData> iter = s.iterator(); iter.hasNext(); ) {
        VertexData vd = iter.next();
        size.put(new Integer(vd.getID()), new Integer(s.size()));
      }
    }
    return size;
  }

  /** {@inheritDoc} */
  public boolean embed(Graph graph, boolean selectedOnly) {
    // selectedOnly is ignored; the whole graph is always relaxed.
    relax(graph.getData());
    return true;
  }
}
