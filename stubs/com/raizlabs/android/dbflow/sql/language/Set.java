// Stand-in for DBFlow 4.x Set (an ORM over Android's SQLite): UPDATE table SET column=?, ...
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

public class Set<T> implements SQLOperator {

    private final Class<T> mTable;
    private final SQLOperator[] mAssignments;

    Set(Class<T> table, SQLOperator[] assignments) {
        mTable = table;
        mAssignments = assignments;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, mTable, conditions);
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append("UPDATE ").append(FlowManager.getModelAdapter(mTable).getTableName()).append(" SET ");
        for (int i = 0; i < mAssignments.length; i++) {
            if (i > 0) {
                sql.append(',');
            }
            mAssignments[i].appendConditionToQuery(sql, args);
        }
    }
}
