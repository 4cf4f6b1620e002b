// Stand-in for DBFlow 4.x Select (an ORM over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    final boolean mCount;
    private final IProperty[] mProperties;
    private boolean mDistinct;

    /**
     * Package-private here and tied to a count flag, unlike DBFlow, whose Select constructor is
     * public and takes only the columns.
     */
    Select(boolean count, IProperty[] properties) {
        mCount = count;
        mProperties = properties;
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String getQuery() {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : mProperties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.getQuery());
        }
        String what = columns.length() > 0 ? columns.toString() : "*";
        return "SELECT " + (mDistinct ? "DISTINCT " : "") + (mCount ? "COUNT(" + what + ")" : what);
    }
}
