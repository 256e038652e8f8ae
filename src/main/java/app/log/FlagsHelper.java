/*
 * Supplies SuperProcessLog's enable flags; isEnabled always returns true.
 */
package app.log;

public class FlagsHelper {
    /**
     * 检查日志功能是否启用。
     * 
     * @return 始终返回 true
     */
    public static boolean isEnabled() {
        return true;
    }
}
