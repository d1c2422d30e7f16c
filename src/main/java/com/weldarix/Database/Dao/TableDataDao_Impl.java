/*
 * Implements TableDataDao over a RoomDatabase by binding PayingTableData fields into SQL
 * statements and mapping cursor rows back into objects. Three adapters built once in the
 * constructor hold the insert, delete and update statements. Each write method runs its adapter
 * inside a transaction that ends in a finally block, so a failure rolls back. The two list reads
 * also run inside a transaction, and the LiveData variant re-runs its query whenever the table is
 * invalidated. The invoice lookup runs without a transaction and returns the first matching row or
 * null.
 */
package com.weldarix.Database.Dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.weldarix.Model.PayingTableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class TableDataDao_Impl implements TableDataDao {
  /**
   * Shared database handle; every query and transaction in this class goes through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPayingTableData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPayingTableData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPayingTableData;

  public TableDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter; binds parameters 1 to 3 as integerLocalId, dataString and invoiceNumberr,
    // binding SQL NULL for any null field.
    this.__insertionAdapterOfPayingTableData = new EntityInsertionAdapter<PayingTableData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PayingData`(`integerLocalId`,`dataString`,`invoiceNumberr`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayingTableData value) {
        // The null check is needed because bindLong takes a primitive, and unboxing a null Integer
        // would throw.
        if (value.getIntegerLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIntegerLocalId());
        }
        if (value.getDataString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataString());
        }
        if (value.getInvoiceNumberr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInvoiceNumberr());
        }
      }
    };
    // Delete adapter matches only on integerLocalId. With a null id the WHERE compares against
    // NULL, which matches no row, so delete returns 0.
    this.__deletionAdapterOfPayingTableData = new EntityDeletionOrUpdateAdapter<PayingTableData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PayingData` WHERE `integerLocalId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayingTableData value) {
        if (value.getIntegerLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIntegerLocalId());
        }
      }
    };
    // Update adapter writes all three columns and keys on the current integerLocalId, which is
    // bound twice: as the new value (1) and in the WHERE (4). OR ABORT makes a constraint clash
    // fail the statement instead of replacing.
    this.__updateAdapterOfPayingTableData = new EntityDeletionOrUpdateAdapter<PayingTableData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PayingData` SET `integerLocalId` = ?,`dataString` = ?,`invoiceNumberr` = ? WHERE `integerLocalId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayingTableData value) {
        if (value.getIntegerLocalId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIntegerLocalId());
        }
        if (value.getDataString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataString());
        }
        if (value.getInvoiceNumberr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInvoiceNumberr());
        }
        if (value.getIntegerLocalId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getIntegerLocalId());
        }
      }
    };
  }

  @Override
  public Long insert(PayingTableData model) {
    // The transaction begins before the adapter call. endTransaction in finally commits only if
    // setTransactionSuccessful was reached, so an exception from the insert rolls it back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPayingTableData.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(PayingTableData customerData) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle reports the affected-row count, so _total is 0 when no row has this integerLocalId;
      // update below follows the same pattern.
      _total += __deletionAdapterOfPayingTableData.handle(customerData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(PayingTableData customerInfoData) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfPayingTableData.handle(customerInfoData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<PayingTableData>> getListLiveData() {
    final String _sql = "SELECT * from payingdata";
    // Taken from Room's statement pool with 0 bind arguments and reused by every compute call. It
    // is released only in finalize, because the LiveData may re-query for its whole life.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<PayingTableData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PayingTableData> compute() {
        // The observer is created lazily on the first compute and registered weakly, so it does
        // not keep this LiveData alive. Any change to payingdata calls invalidate, which schedules
        // compute again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("payingdata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The read runs inside a transaction so all rows come from one consistent state of the
        // table.
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            final int _cursorIndexOfIntegerLocalId = _cursor.getColumnIndexOrThrow("integerLocalId");
            final int _cursorIndexOfDataString = _cursor.getColumnIndexOrThrow("dataString");
            final int _cursorIndexOfInvoiceNumberr = _cursor.getColumnIndexOrThrow("invoiceNumberr");
            // Sized to the row count; an empty table yields an empty list, not null.
            final List<PayingTableData> _result = new ArrayList<PayingTableData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PayingTableData _item;
              _item = new PayingTableData();
              final Integer _tmpIntegerLocalId;
              // The isNull check keeps a NULL id as null, which getInt alone would not yield.
              if (_cursor.isNull(_cursorIndexOfIntegerLocalId)) {
                _tmpIntegerLocalId = null;
              } else {
                _tmpIntegerLocalId = _cursor.getInt(_cursorIndexOfIntegerLocalId);
              }
              _item.setIntegerLocalId(_tmpIntegerLocalId);
              final String _tmpDataString;
              _tmpDataString = _cursor.getString(_cursorIndexOfDataString);
              _item.setDataString(_tmpDataString);
              final String _tmpInvoiceNumberr;
              _tmpInvoiceNumberr = _cursor.getString(_cursorIndexOfInvoiceNumberr);
              _item.setInvoiceNumberr(_tmpInvoiceNumberr);
              _result.add(_item);
            }
            // Marking success lets endTransaction in the outer finally commit; the inner finally
            // closes the cursor first.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the pooled statement once the garbage collector finalizes this object, since
      // compute may run again at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<PayingTableData> getTableDataList() {
    final String _sql = "SELECT * from payingdata";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the LiveData read, this runs once on the calling thread and blocks it until all rows
    // are read.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        final int _cursorIndexOfIntegerLocalId = _cursor.getColumnIndexOrThrow("integerLocalId");
        final int _cursorIndexOfDataString = _cursor.getColumnIndexOrThrow("dataString");
        final int _cursorIndexOfInvoiceNumberr = _cursor.getColumnIndexOrThrow("invoiceNumberr");
        final List<PayingTableData> _result = new ArrayList<PayingTableData>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final PayingTableData _item;
          _item = new PayingTableData();
          final Integer _tmpIntegerLocalId;
          if (_cursor.isNull(_cursorIndexOfIntegerLocalId)) {
            _tmpIntegerLocalId = null;
          } else {
            _tmpIntegerLocalId = _cursor.getInt(_cursorIndexOfIntegerLocalId);
          }
          _item.setIntegerLocalId(_tmpIntegerLocalId);
          final String _tmpDataString;
          _tmpDataString = _cursor.getString(_cursorIndexOfDataString);
          _item.setDataString(_tmpDataString);
          final String _tmpInvoiceNumberr;
          _tmpInvoiceNumberr = _cursor.getString(_cursorIndexOfInvoiceNumberr);
          _item.setInvoiceNumberr(_tmpInvoiceNumberr);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement goes back to the pool right after its single use, in the same finally that
        // closes the cursor.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PayingTableData getPayingTableDataInvoiceNumber(String myId) {
    final String _sql = "SELECT * from payingdata WHERE invoiceNumberr == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null myId binds SQL NULL. Because invoiceNumberr == NULL is never true, the lookup then
    // returns null.
    if (myId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, myId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIntegerLocalId = _cursor.getColumnIndexOrThrow("integerLocalId");
      final int _cursorIndexOfDataString = _cursor.getColumnIndexOrThrow("dataString");
      final int _cursorIndexOfInvoiceNumberr = _cursor.getColumnIndexOrThrow("invoiceNumberr");
      final PayingTableData _result;
      // Only the first matching row is mapped; further rows with the same invoiceNumberr are
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = new PayingTableData();
        final Integer _tmpIntegerLocalId;
        if (_cursor.isNull(_cursorIndexOfIntegerLocalId)) {
          _tmpIntegerLocalId = null;
        } else {
          _tmpIntegerLocalId = _cursor.getInt(_cursorIndexOfIntegerLocalId);
        }
        _result.setIntegerLocalId(_tmpIntegerLocalId);
        final String _tmpDataString;
        _tmpDataString = _cursor.getString(_cursorIndexOfDataString);
        _result.setDataString(_tmpDataString);
        final String _tmpInvoiceNumberr;
        _tmpInvoiceNumberr = _cursor.getString(_cursorIndexOfInvoiceNumberr);
        _result.setInvoiceNumberr(_tmpInvoiceNumberr);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
