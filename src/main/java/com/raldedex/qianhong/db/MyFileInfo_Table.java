/*
 * Maps MyFileInfo objects to the `MyFileInfo` SQLite table through DBFlow's ModelAdapter: three
 * columns, with videoId as the primary key. The Property constants serve query building and
 * getProperty lookups by column name. The bind methods fill the ? placeholders of the insert,
 * update and delete SQL returned below, by position, so column order in those methods and strings
 * must stay in step. loadFromCursor reads rows back, and isUpload is stored as INTEGER 1 or 0.
 */
package com.raldedex.qianhong.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class MyFileInfo_Table extends ModelAdapter<MyFileInfo> {
  /**
   * Primary Key
   */
  public static final Property<String> videoId = new Property<>(MyFileInfo.class, "videoId");

  public static final Property<String> videoFile = new Property<>(MyFileInfo.class, "videoFile");

  public static final Property<Boolean> isUpload = new Property<Boolean>(MyFileInfo.class, "isUpload");

  /**
   * Order matches the column order of the insert statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{videoId,videoFile,isUpload};

  public MyFileInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MyFileInfo> getModelClass() {
    return MyFileInfo.class;
  }

  @Override
  public final MyFileInfo newInstance() {
    return new MyFileInfo();
  }

  @Override
  public final Property getProperty(String name) {
    // Names are quoted before matching, so "videoId" and "`videoId`" both select the same
    // property.
    String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`videoId`": {
        return videoId;
      }
      case "`videoFile`": {
        return videoFile;
      }
      case "`isUpload`": {
        return isUpload;
      }
      default: {
        // Any name that is not one of the three columns is rejected rather than returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MyFileInfo model) {
    values.put("`videoId`", model.videoId);
    values.put("`videoFile`", model.videoFile);
    // The boolean is stored as 1 or 0 to fit the INTEGER column.
    values.put("`isUpload`", model.isUpload ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MyFileInfo model, int start) {
    // The start offset lets a caller shift all three positions; with start 0 they fill
    // placeholders 1 to 3 of the insert query.
    statement.bindStringOrNull(1 + start, model.videoId);
    statement.bindStringOrNull(2 + start, model.videoFile);
    statement.bindLong(3 + start, model.isUpload ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MyFileInfo model) {
    // Positions 1 to 3 are the SET values and 4 is the WHERE key; both use model.videoId, so an
    // update can never change a row's key.
    statement.bindStringOrNull(1, model.videoId);
    statement.bindStringOrNull(2, model.videoFile);
    statement.bindLong(3, model.isUpload ? 1L : 0L);
    statement.bindStringOrNull(4, model.videoId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MyFileInfo model) {
    // Fills the single placeholder of the delete query.
    statement.bindStringOrNull(1, model.videoId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, MyFileInfo model) {
    model.videoId = cursor.getStringOrDefault("videoId");
    model.videoFile = cursor.getStringOrDefault("videoFile");
    // A missing column or SQL NULL leaves isUpload false instead of failing.
    int index_isUpload = cursor.getColumnIndex("isUpload");
    if (index_isUpload != -1 && !cursor.isNull(index_isUpload)) {
      model.isUpload = cursor.getBoolean(index_isUpload);
    } else {
      model.isUpload = false;
    }
  }

  @Override
  public final boolean exists(MyFileInfo model, DatabaseWrapper wrapper) {
    // True when at least one row has the model's videoId.
    return SQLite.selectCountOf()
    .from(MyFileInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(MyFileInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key alone identifies a row, so exists, update and delete all match on videoId
    // only.
    clause.and(videoId.eq(model.videoId));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation calls do nothing once the table exists.
    return "CREATE TABLE IF NOT EXISTS `MyFileInfo`(`videoId` TEXT, `videoFile` TEXT, `isUpload` INTEGER, PRIMARY KEY(`videoId`))";
  }

  @Override
  public final String getTableName() {
    return "`MyFileInfo`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MyFileInfo`(`videoId`,`videoFile`,`isUpload`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `MyFileInfo` SET `videoId`=?,`videoFile`=?,`isUpload`=? WHERE `videoId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `MyFileInfo` WHERE `videoId`=?";
  }
}
