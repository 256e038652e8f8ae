package lifecycle.dump;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ViewModelDumper {
    /**
     * vm must be both LifecycleOwner and ViewModelStoreOwner. Its getViewModelStore() result is passed to ClockWidget along with vm.
     */
    public static <VM extends LifecycleOwner & ViewModelStoreOwner> ViewModelDumper create(VM vm) {
        var provider = vm;
        var store = ((ViewModelStoreOwner) provider).getViewModelStore();
        return new ClockWidget(vm, store);
    }

    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter w, String[] args);

    public abstract void release();
}
