package app.animation;

import android.util.ArrayMap;
import android.view.RemoteAnimationTarget;
import android.view.b_2;

import tasktree.RemoteTaskTree;
import tasktree.RemoteTaskTree.TaskNode;

import java.util.function.Predicate;

/**
 * Every method here, including the TargetPredicate constructor, throws RuntimeException
 * unconditionally. Callers therefore get no result, and no TargetPredicate can be constructed.
 */
public class RemoteAnimationUtils {

    public static RemoteAnimationTarget createTarget(TaskNode task, int mode, RemoteTaskTree tree, b_2.a_2 layer,
                                                     ArrayMap<b_2, b_2> cache) {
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
