// Stand-in for DBFlow 4.x From (an ORM over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

public class From<T> implements SQLOperator {

    final Select mSelect;
    private final Class<T> mTable;

    From(Select select, Class<T> table) {
        mSelect = select;
        mTable = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, mTable, conditions);
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(mSelect.getQuery()).append(" FROM ")
                .append(FlowManager.getModelAdapter(mTable).getTableName());
    }
}
