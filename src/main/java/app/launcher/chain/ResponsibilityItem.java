/*
 * Base link of the chain. receiveRequest hands a request to handleRequest only if canHandle
 * accepts it. A true result ends propagation, while a refusal or a false result forwards it to
 * next. Forwarding is recursive, one stack frame per item, and a request that reaches a null next
 * is dropped without notice.
 */
package app.launcher.chain;

import app.log2.AppLogger;
import items.ItemBase;

public abstract class ResponsibilityItem {
    public ResponsibilityItem next;

    public void setNext(ResponsibilityItem chain) {
        this.next = chain;
    }

    public ResponsibilityItem getNext() {
        return this.next;
    }

    public abstract boolean canHandle(ItemBase request);

    /**
     * Returning false lets the next item try the same request.
     */
    public abstract boolean handleRequest(ItemBase request);

    public void receiveRequest(ItemBase request) {
        AppLogger.d("Launcher.VirtualSystemBaseResponsibilityItem", "receiveRequest next responsibilityItem is " + next);
        // 逻辑: 如果本级可以处理，则执行 handleRequest
        if (canHandle(request)) {
            AppLogger.d("Launcher.VirtualSystemBaseResponsibilityItem", "receiveRequest allow handle this request. request = " + request);
            // 逻辑: 将处理结果赋予 boolean 类型
            boolean isHandled = handleRequest(request);
            AppLogger.d("Launcher.VirtualSystemBaseResponsibilityItem", "receiveRequest handle = " + isHandled);
            
            // 逻辑: 如果已被处理，直接返回 (终止链式调用)
            if (isHandled) {
                return;
            } else if (next != null) {
                // 逻辑: 没处理且有下家，传给下家
                next.receiveRequest(request);
            }
        } else if (next != null) {
            // 逻辑: 不能处理且有下家，传给下家
            next.receiveRequest(request);
        }
    }
}
