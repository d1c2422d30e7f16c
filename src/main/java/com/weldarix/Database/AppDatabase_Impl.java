/*
 * Supplies the generated side of AppDatabase: an open helper that creates the PayingData table
 * when the file is first made and checks the table's layout when Room validates a migration. It
 * also wires the invalidation tracker on each open. clearAllTables empties the table in a
 * transaction and then compacts the file, and tableDataDao hands out one lazily built DAO. A
 * change to the entity needs the CREATE statement, the column map and the identity hash changed
 * together.
 */
package com.weldarix.Database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomMasterTable;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.weldarix.Database.Dao.TableDataDao;
import com.weldarix.Database.Dao.TableDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room finds this class by name (AppDatabase + "_Impl"). It creates and checks the PayingData
 * table, whose columns must match PayingTableData and the statements in TableDataDao_Impl.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so the unlocked first check in tableDataDao sees a fully built DAO that another
   * thread published.
   */
  private volatile TableDataDao _tableDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1. The two equal hashes passed below are the identity
    // Room compares with the one stored in the master table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // integerLocalId is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when a row is
        // inserted with a null id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PayingData` (`integerLocalId` INTEGER PRIMARY KEY AUTOINCREMENT, `dataString` TEXT, `invoiceNumberr` TEXT)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The hash lets Room notice a schema that no longer matches version 1.
        _db.execSQL(RoomMasterTable.createInsertQuery("f886e4569478407479fce4dc47943c49"));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `PayingData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards to the callbacks registered on the builder, in order; AppDatabase.getInstance
        // registers none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Runs on every open, unlike onCreate, which runs only when the file is first created.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column name, type, not-null flag and primary-key position, as PayingTableData declares
        // them.
        final HashMap<String, TableInfo.Column> _columnsPayingData = new HashMap<String, TableInfo.Column>(3);
        _columnsPayingData.put("integerLocalId", new TableInfo.Column("integerLocalId", "INTEGER", false, 1));
        _columnsPayingData.put("dataString", new TableInfo.Column("dataString", "TEXT", false, 0));
        _columnsPayingData.put("invoiceNumberr", new TableInfo.Column("invoiceNumberr", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayingData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayingData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPayingData = new TableInfo("PayingData", _columnsPayingData, _foreignKeysPayingData, _indicesPayingData);
        final TableInfo _existingPayingData = TableInfo.read(_db, "PayingData");
        // A mismatch means the file does not hold the table this version expects, and opening
        // fails with both the expected and the found layouts in the message.
        if (! _infoPayingData.equals(_existingPayingData)) {
          throw new IllegalStateException("Migration didn't properly handle PayingData(com.weldarix.Model.PayingTableData).\n"
                  + " Expected:\n" + _infoPayingData + "\n"
                  + " Found:\n" + _existingPayingData);
        }
      }
    }, "f886e4569478407479fce4dc47943c49", "f886e4569478407479fce4dc47943c49");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose writes notify observers; here there is only PayingData.
    return new InvalidationTracker(this, "PayingData");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, which AppDatabase's
    // builder allows.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE rather than DROP, so the table and its schema stay in place and later inserts work
      // at once.
      _db.execSQL("DELETE FROM `PayingData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Writes the emptied pages back so the deleted rows leave the file too.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TableDataDao tableDataDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // second check under the lock stops two threads from each building a DAO.
    if (_tableDataDao != null) {
      return _tableDataDao;
    } else {
      synchronized(this) {
        if(_tableDataDao == null) {
          _tableDataDao = new TableDataDao_Impl(this);
        }
        return _tableDataDao;
      }
    }
  }
}
