package presenter;

/** Told to restart the widget of an id (after the widget's process asked for it). */
public interface ClockWidget {
    void restartWidget(int appWidgetId);
}
