// Stand-in for DBFlow 4.x Update (an ORM over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {

    private final Class<T> mTable;

    Update(Class<T> table) {
        mTable = table;
    }

    public Set<T> set(SQLOperator... assignments) {
        return new Set<>(mTable, assignments);
    }
}
