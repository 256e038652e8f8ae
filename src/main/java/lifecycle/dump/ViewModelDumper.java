package lifecycle.dump;

import androidx.lifecycle.g_2;
import androidx.lifecycle.r_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ViewModelDumper {
    /**
     * vm must be both g_2 and r_2. Its f() result is passed to ClockWidget along with vm.
     */
    public static <VM extends g_2 & r_2> ViewModelDumper create(VM vm) {
        var provider = vm;
        var store = ((r_2) provider).f();
        return new ClockWidget(vm, store);
    }

    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter w, String[] args);

    public abstract void release();
}
