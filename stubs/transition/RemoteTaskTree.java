// Stand-in for the device maker's framework class transition.RemoteTaskTree: the tasks that take
// part in a remote transition, each a node with its child tasks. No window manager hands one in
// here.
package transition;

import java.util.ArrayList;
import java.util.List;

public class RemoteTaskTree {
    /** One task of the transition. */
    public static class TaskNode {
        private final List<TaskNode> mChildren = new ArrayList<>();

        public List<TaskNode> getChildren() {
            return mChildren;
        }
    }

    private final List<TaskNode> mTaskNodes = new ArrayList<>();

    public List<TaskNode> getTaskNodes() {
        return mTaskNodes;
    }
}
