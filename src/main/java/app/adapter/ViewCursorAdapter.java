/*
 * Cursor-backed adapter base that inflates one layout resource for ordinary rows and another for
 * drop-down rows, leaving subclasses to bind cursor data into the views. Both layouts start as the
 * same resource, and dropDownLayout can be reassigned afterward.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class ViewCursorAdapter extends CursorAdapter {

    public LayoutInflater layoutInflater;
    public int layout;
    public int dropDownLayout;

    @Deprecated
    public ViewCursorAdapter(Context context, int layout , Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.layout = layout;
        this.dropDownLayout = layout;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        // Passing false for attachToRoot lets the list add the row to parent itself while still
        // using parent's layout params.
        return layoutInflater.inflate(layout, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return layoutInflater.inflate(dropDownLayout, parent, false);
    }
}
