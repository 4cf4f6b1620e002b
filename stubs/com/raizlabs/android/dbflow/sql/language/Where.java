// Stand-in for DBFlow 4.x Where (an ORM over Android's SQLite): runs a select, count or update
// with its values bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final SQLOperator mHead;
    private final Class<T> mTable;
    private final SQLOperator[] mConditions;

    Where(SQLOperator head, Class<T> table, SQLOperator[] conditions) {
        mHead = head;
        mTable = table;
        mConditions = conditions;
    }

    /**
     * This stub binds values as ? parameters, while DBFlow writes them into the SQL text as
     * escaped literals.
     */
    private String buildSql(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        mHead.appendConditionToQuery(sql, args);
        for (int i = 0; i < mConditions.length; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            mConditions[i].appendConditionToQuery(sql, args);
        }
        return sql.toString();
    }

    public List<T> queryList() {
        List<Object> args = new ArrayList<>();
        String sql = buildSql(args);
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            Object arg = args.get(i);
            values[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(mTable);
        List<T> list = new ArrayList<>();
        FlowCursor cursor = FlowManager.getWritableDatabaseForTable(mTable).rawQuery(sql, values);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Whether the query matches any row. */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = buildSql(args);
        boolean count = mHead instanceof From && ((From<?>) mHead).mSelect.mCount;
        return simpleLong(wrapper, count ? sql : "SELECT COUNT(*) FROM (" + sql + ")", args) > 0;
    }

    /** Runs an UPDATE chain now, on the calling thread. */
    public long execute() {
        List<Object> args = new ArrayList<>();
        String sql = buildSql(args);
        DatabaseStatement statement = FlowManager.getWritableDatabaseForTable(mTable).compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public AsyncQuery async() {
        return new AsyncQuery(this);
    }

    private static long simpleLong(DatabaseWrapper wrapper, String sql, List<Object> args) {
        DatabaseStatement statement = wrapper.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    private static void bind(DatabaseStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object arg = args.get(i);
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                statement.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Float || arg instanceof Double) {
                statement.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                statement.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                statement.bindStringOrNull(i + 1, arg.toString());
            }
        }
    }
}
