// Stand-in for DBFlow 4.x FlowCursor (an ORM over Android's SQLite): a Cursor with null-safe reads.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    /** The column's text, or null when the column is missing or NULL. */
    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }

    /** An INTEGER column read as a boolean: 1 is true. */
    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
