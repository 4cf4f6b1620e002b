// Stand-in for DBFlow 4.x IProperty (an ORM over Android's SQLite): a column of a table.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The quoted column name as it appears in SQL. */
    String getQuery();
}
