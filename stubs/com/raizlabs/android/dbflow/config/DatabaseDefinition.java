// Stand-in for DBFlow 4.x DatabaseDefinition (an ORM over Android's SQLite): one SQLite file and
// the tables of its registered adapters, created from their creation queries.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDefinition {

    private final List<ModelAdapter<?>> mAdapters = new ArrayList<>();
    private final SQLiteOpenHelper mHelper;
    private DatabaseWrapper mWrapper;

    DatabaseDefinition(Context context, String name, int version) {
        mHelper = new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // No migrations: tables missing from the older schema are added.
                createTables(db);
            }
        };
    }

    void addModelAdapter(ModelAdapter<?> adapter) {
        mAdapters.add(adapter);
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : mAdapters) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (mWrapper == null) {
            mWrapper = new DatabaseWrapper(mHelper.getWritableDatabase());
        }
        return mWrapper;
    }

    synchronized void close() {
        mHelper.close();
        mWrapper = null;
    }
}
