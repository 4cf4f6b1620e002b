// Stand-in for DBFlow 4.x FlowManager (an ORM over Android's SQLite): holds the databases and
// table adapters given to init(FlowConfig), and the queue that runs async() statements.
package com.raizlabs.android.dbflow.config;

import android.os.Handler;
import android.os.HandlerThread;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static final Map<Class<?>, ModelAdapter<?>> sAdapters = new HashMap<>();
    private static HandlerThread sQueue;
    private static Handler sQueueHandler;

    private FlowManager() {
    }

    /** Opens each configured database (creating its tables) and registers its adapters. */
    public static synchronized void init(FlowConfig config) {
        destroy();
        for (FlowConfig.Database db : config.databases) {
            DatabaseDefinition definition = new DatabaseDefinition(config.context, db.name, db.version);
            for (Class<?> table : db.tables) {
                ModelAdapter<?> adapter;
                try {
                    adapter = (ModelAdapter<?>) table.getConstructor(DatabaseDefinition.class).newInstance(definition);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot create table adapter " + table.getName(), e);
                }
                definition.addModelAdapter(adapter);
                sAdapters.put(adapter.getModelClass(), adapter);
            }
        }
        sQueue = new HandlerThread("DBFlow Transaction Queue");
        sQueue.start();
        sQueueHandler = new Handler(sQueue.getLooper());
    }

    /** Closes the databases and stops the transaction queue. */
    public static synchronized void destroy() {
        for (ModelAdapter<?> adapter : sAdapters.values()) {
            adapter.getDatabaseDefinition().close();
        }
        sAdapters.clear();
        if (sQueue != null) {
            sQueue.quitSafely();
            sQueue = null;
            sQueueHandler = null;
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) sAdapters.get(modelClass);
        if (adapter == null) {
            // This stub throws IllegalStateException, while DBFlow throws its
            // InvalidDBConfiguration for a table it cannot find.
            throw new IllegalStateException("Table " + modelClass.getName()
                    + " is not registered: call FlowManager.init with its _Table adapter");
        }
        return adapter;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> modelClass) {
        return getModelAdapter(modelClass).getDatabaseDefinition().getWritableDatabase();
    }

    /** Runs work on the transaction queue, off the calling thread. */
    public static synchronized void runAsync(Runnable work) {
        // DBFlow's FlowManager has no runAsync; there, async queries run through each database's
        // transaction manager.
        if (sQueueHandler == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        sQueueHandler.post(work);
    }
}
