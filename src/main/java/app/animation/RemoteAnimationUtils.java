/*
 * Declares static helpers that take remote task tree nodes: building a RemoteAnimationTarget from
 * a task node with a transaction and a SurfaceControl cache, classifying a node as close, open or
 * bounds-change, and a Predicate type over nodes. Every method and the TargetPredicate
 * constructor, as written, throw RuntimeException when called. Callers must therefore expect an
 * exception from any of them.
 */
package app.animation;

import android.util.ArrayMap;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;

import transition.RemoteTaskTree;
import transition.RemoteTaskTree.TaskNode;

import java.util.function.Predicate;

public class RemoteAnimationUtils {

    public static RemoteAnimationTarget createTarget(TaskNode task, int mode, RemoteTaskTree tree, SurfaceControl.Transaction layer,
                                                     ArrayMap<SurfaceControl, SurfaceControl> cache) {
        throw new RuntimeException("This is a RuntimeException");
    }

    public static boolean isClose(TaskNode tn) {
        throw new RuntimeException("This is a RuntimeException");
    }

    public static boolean isOpen(TaskNode tn) {
        throw new RuntimeException("This is a RuntimeException");
    }

    public static boolean isChangeBounds(TaskNode tn) {
        throw new RuntimeException("This is a RuntimeException");
    }

    /**
     * Implements the raw Predicate, so test(Object) is the override reached through the interface;
     * test(TaskNode) is a separate overload picked only when the static type is TaskNode.
     */
    public static class TargetPredicate implements Predicate {
        public boolean test(TaskNode taskNode) {
            throw new RuntimeException("This is a RuntimeException");
        }

        @Override
        public boolean test(Object o) {
            throw new RuntimeException("This is a RuntimeException");
        }

        public TargetPredicate() {
            throw new RuntimeException("This is a RuntimeException");
        }
    }
}
