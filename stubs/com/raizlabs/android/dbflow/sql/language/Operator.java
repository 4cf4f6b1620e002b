// Stand-in for DBFlow 4.x Operator (an ORM over Android's SQLite): "column = ?" with its value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String mColumn;
    private final T mValue;

    public Operator(String column, T value) {
        mColumn = column;
        mValue = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(mColumn).append("=?");
        args.add(mValue);
    }
}
