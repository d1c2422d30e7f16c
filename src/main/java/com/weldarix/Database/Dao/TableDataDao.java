/*
 * Declares the data-access contract for the payingdata table. It can insert, update and delete
 * single rows, read all rows either once or as observable LiveData, and fetch one row by its
 * invoiceNumberr value.
 */
package com.weldarix.Database.Dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;

import com.weldarix.Model.PayingTableData;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface TableDataDao {
    /**
     * Returns the new row id; a row clashing on a key is replaced rather than rejected.
     */
    @Insert(onConflict = REPLACE)
    Long insert(PayingTableData model);

    @Delete
    int delete(PayingTableData model);

    @Update
    int update(PayingTableData model);

    @Transaction
    @Query("SELECT * from payingdata")
    LiveData<List<PayingTableData>> getListLiveData();

    @Transaction
    @Query("SELECT * from payingdata")
    List<PayingTableData> getTableDataList();

    @Query("SELECT * from payingdata WHERE invoiceNumberr == :myId")
    PayingTableData getPayingTableDataInvoiceNumber(String myId);
}
