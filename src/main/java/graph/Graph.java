/*
 * Stores a directed graph as a map from each node to a list of its successors, where a null list
 * marks a node with no outgoing edges yet. Nodes must be registered with addNode before addEdge
 * may link them. topologicalSort runs a depth-first visit from each key and appends a node only
 * after all of its successors, throwing when it reaches a node that is still on the visiting set.
 * Successor lists are taken from listPool by createList and handed back by clear through
 * recycleList. The sorted and visiting fields are shared state, reset at the start of every sort.
 */
package graph;

import app.common.ObjectPool;
import app.common.SimpleObjectPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.collection.SimpleArrayMap;

/**
 * Directed graph of nodes of type T with a topological sort.
 */
public final class Graph<T> {
    
    /**
     * Holds emptied successor lists so clear() can hand them back and later addEdge calls can
     * reuse them instead of allocating.
     */
    public final ObjectPool<ArrayList<T> > listPool = new SimpleObjectPool<>(10);

    /**
     * adjacency table
     */
    public final SimpleArrayMap<T, ArrayList<T> > adjacency = new SimpleArrayMap<>();

    /**
     * topologicalSort returns this same list, so a caller holding the result sees it overwritten
     * by the next sort.
     */
    public final ArrayList<T> sorted = new ArrayList<>();

	public final HashSet<T> visiting = new HashSet<>();


    public void addEdge(T from, T to) {
        // Both ends are checked, so an edge to a node never added through addNode is rejected even
        // if the source exists.
        if(!adjacency.containsKey(from) || !adjacency.containsKey(to)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }

        ArrayList<T> adj = adjacency.get(from);
        // addNode stores null, so a node's list is only created on its first outgoing edge.
        if(adj == null) {
            adj = createList();
            adjacency.put(from, adj);
        }
        // Duplicates are not filtered; adding A→B twice stores B twice, which visit tolerates
        // because B is already in sorted the second time.
        adj.add(to);
    }

    public void addNode(T node) {
        if(!adjacency.containsKey(node)) {
            // containsKey, not a null check, tells a registered node with no edges apart from an
            // unknown one.
            adjacency.put(node, null);
        }
    }

    public void clear() {
        final int N = adjacency.size();
        for(int i = 0; i < N; i++) {
            final ArrayList<T> nodes = adjacency.valueAt(i);
            if(nodes != null) {
                recycleList(nodes);
            }
        }
        // Lists were returned to the pool first, so any list obtained earlier from
        // getSuccessorList may be reused and must not be kept.
        adjacency.clear();
    }

    public boolean containsNode(T node) {
        return adjacency.containsKey(node);
    }

    public final void visit(T node, ArrayList<T> sorted, HashSet<T> visiting) {
        // A finished node is skipped, which is what lets shared successors be reached from several
        // parents without error.
        if(sorted.contains(node)) {
            return;
        }
        // Example: with A→B and B→A, visiting A marks A, recurses into B, B recurses into A, and A
        // is still in visiting, so this throws.
        if(visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visiting.add(node);

        ArrayList<T> adj = adjacency.get(node);
        if(adj != null) {
            final int size = adj.size();
            for(int i = 0; i < size; i++) {
                T p = adj.get(i);
                visit(p, sorted, visiting);
            }
        }

        visiting.remove(node);
        // Post-order append: with A→B and B→C the result is [C, B, A], so each node comes after
        // every node it points to.
        sorted.add(node);
    }

    public final ArrayList<T> createList() {
        ArrayList<T> result = listPool.acquire();
        return (result != null) ? (result) : (new ArrayList<T>());
    }

    public List<T> getSuccessors(T node) {
        ArrayList<T> adj = getSuccessorList(node);
        // Returns a copy, unlike getSuccessorList which returns the live pooled list.
        return adj == null ? null : new ArrayList<T>(adj);
    }

    public ArrayList<T> getSuccessorList(T node) {
        return adjacency.get(node);
    }

    public List<T> getPredecessors(T node) {
        // Returns null, not an empty list, when no node points at the given one.
        List<T> result = null;
        final int N = adjacency.size();
        for(int i = 0; i < N; i++) {
            ArrayList<T> adj = adjacency.valueAt(i);
            if(adj != null && adj.contains(node)) {
                if(result == null) {
                    result = new ArrayList<T>();
                }
                result.add(adjacency.keyAt(i));
            }
        }
        return result;
    }

    public ArrayList<T> topologicalSort() {
        // Clearing here also discards a visiting set left over when a previous sort threw on a
        // cycle.
        sorted.clear();
        visiting.clear();
        final int N = adjacency.size();
        for(int i = 0; i < N; i++) {
            final T node = adjacency.keyAt(i);
            visit(node, sorted, visiting);
        }

        return sorted;
    }

    /**
     * Scans every node's successor list, so the cost grows with the total number of edges.
     */
    public boolean hasIncomingEdge(T node) {
        final int N = adjacency.size();
        for(int i = 0; i < N; i++) {
            final ArrayList<T> nodes = adjacency.valueAt(i);
            if(nodes != null && nodes.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public final void recycleList(ArrayList<T> list) {
        // Cleared before release so a pooled list never carries stale successors into createList.
        list.clear();
        listPool.release(list);
    }
}
