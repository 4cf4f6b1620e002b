/*
 * Holds the name and schema version constants for the local database.
 */
package com.raldedex.qianhong.db;

public class MyDatabase {

    public static final String NAME = "QhFitness";

    public static final int VERSION = 3;

}
