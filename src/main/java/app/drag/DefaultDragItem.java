/*
 * A TouchHandler subclass that only passes its callback to the parent constructor.
 */
package app.drag;

public class DefaultDragItem extends TouchHandler {
    public DefaultDragItem(TouchHandler.TouchCallback callback) {
        super(callback);
    }
}
