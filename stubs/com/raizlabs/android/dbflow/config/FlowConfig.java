// Stand-in for DBFlow 4.x FlowConfig (an ORM over Android's SQLite). No annotation processor runs
// here, so each database is named with its version and its generated <Model>_Table adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FlowConfig {

    static final class Database {
        final String name;
        final int version;
        final List<Class<?>> tables;

        Database(String name, int version, List<Class<?>> tables) {
            this.name = name;
            this.version = version;
            this.tables = tables;
        }
    }

    final Context context;
    final List<Database> databases;

    private FlowConfig(Builder builder) {
        context = builder.context;
        databases = builder.databases;
    }

    public static final class Builder {
        private final Context context;
        private final List<Database> databases = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** A database file {@code name + ".db"} holding the tables of the given ModelAdapter classes. */
        public Builder addDatabase(String name, int version, Class<?>... tables) {
            databases.add(new Database(name, version, Arrays.asList(tables)));
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
