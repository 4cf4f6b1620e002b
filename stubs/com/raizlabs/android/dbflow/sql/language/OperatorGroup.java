// Stand-in for DBFlow 4.x OperatorGroup (an ORM over Android's SQLite): conditions joined by AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> mOperators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    /**
     * DBFlow's OperatorGroup also offers or(); this stub joins conditions with AND only.
     */
    public OperatorGroup and(SQLOperator operator) {
        mOperators.add(operator);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append('(');
        for (int i = 0; i < mOperators.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            mOperators.get(i).appendConditionToQuery(sql, args);
        }
        sql.append(')');
    }
}
