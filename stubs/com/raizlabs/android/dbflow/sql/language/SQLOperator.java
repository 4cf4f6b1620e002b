// Stand-in for DBFlow 4.x SQLOperator (an ORM over Android's SQLite): a piece of SQL with its
// parameter values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends this piece, with a ? for each value, and adds the values to args in order. */
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
