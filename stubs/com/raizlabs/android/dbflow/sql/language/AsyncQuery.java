// Stand-in for DBFlow 4.x AsyncQuery (an ORM over Android's SQLite): runs a statement on the
// transaction queue instead of the calling thread.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public class AsyncQuery {

    private final Where<?> mWhere;

    AsyncQuery(Where<?> where) {
        mWhere = where;
    }

    public void execute() {
        FlowManager.runAsync(new Runnable() {
            @Override
            public void run() {
                mWhere.execute();
            }
        });
    }
}
