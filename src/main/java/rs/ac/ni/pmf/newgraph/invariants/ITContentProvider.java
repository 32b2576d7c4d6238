/*
 * Supplies the rows of an invariants FreeTable from the InvariantManager. Each call rebuilds the
 * array from the manager's current collection, in its iteration order, so added or removed
 * invariants appear on the next call.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.util.Collection;
import java.util.Iterator;

import rs.ac.ni.pmf.newgraph.widget.FreeTableContentProvider;

public class ITContentProvider implements FreeTableContentProvider {

    // graph invariants
    private InvariantManager graphInvariants;
    // parametrized invariants
    private ParamInvariant[] pis;

    /**
     * Parametrized constructor.
     *
     * @param graphInvariants invariants that the content provider observes
     */
    public ITContentProvider(InvariantManager graphInvariants) {
        this.graphInvariants = graphInvariants;
    }

    public Object[] getElements() {
        Collection selectedInvariants = graphInvariants.getInvariants();

        // The array is sized from the collection first. An empty collection yields a zero-length
        // array and no rows.
        pis = new ParamInvariant[selectedInvariants.size()];

        int i = 0;
        // The index advances with the iterator, so each invariant fills the next slot.
        for (Iterator iter = selectedInvariants.iterator(); iter.hasNext(); i++) {
            pis[i] = (ParamInvariant) iter.next();
        }

        return pis;
    }
}
