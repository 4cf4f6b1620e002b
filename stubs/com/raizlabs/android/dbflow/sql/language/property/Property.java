// Stand-in for DBFlow 4.x Property (an ORM over Android's SQLite): a typed column that makes
// conditions and assignments with its value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final Class<?> mTable;
    private final String mColumn;

    public Property(Class<?> table, String columnName) {
        mTable = table;
        mColumn = QueryBuilder.quoteIfNeeded(columnName);
    }

    public Class<?> getTable() {
        return mTable;
    }

    @Override
    public String getQuery() {
        return mColumn;
    }

    /** column = value */
    public Operator<T> is(T value) {
        return new Operator<>(mColumn, value);
    }

    /** column = value */
    public Operator<T> eq(T value) {
        return is(value);
    }
}
