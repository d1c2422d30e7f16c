/*
 * Wraps TableDataDao for callers. The constructor fetches the DAO from the inherited database and
 * caches both a LiveData of all rows and a one-time list of all rows. Lookups by invoice go
 * straight to the DAO, while writes run on an AsyncTask whose result the caller waits for.
 */
package com.weldarix.Database.Repository;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;
import android.util.Log;

import com.weldarix.Database.Dao.TableDataDao;
import com.weldarix.Model.PayingTableData;
import com.weldarix.classes.Constants;

import java.util.List;

public class TableDataRepository extends AppRepository {
    public TableDataDao tableDataDao;
    private LiveData<List<PayingTableData>> listLiveData;
    private List<PayingTableData> tableDataList;

    public TableDataRepository(Application application) {
        super(application);
        tableDataDao = appDatabase.tableDataDao();
        listLiveData = tableDataDao.getListLiveData();
        // Reads all rows synchronously on the constructing thread. getList returns this snapshot,
        // which later writes do not update.
        tableDataList = tableDataDao.getTableDataList();
    }

    public PayingTableData getByInvoiceId(String invoiceId){
        return tableDataDao.getPayingTableDataInvoiceNumber(invoiceId);
    }

    public LiveData<List<PayingTableData>> getListLiveData() {
        return listLiveData;
    }

    public List<PayingTableData> getList() {
        return tableDataList;
    }

    public Integer doCrudOperation(PayingTableData payingTableData, int operationValue) {
        //SAVE = 0 /   UPDATE = 1 /   DELETE = 2
        Long id;
        try {
            // get() blocks the caller until doInBackground finishes. For an insert, intValue
            // narrows the Long row id; for update or delete the value is the affected-row count.
            // An unknown operation yields null, so intValue throws NullPointerException, and the
            // catch turns that into a null return.
            id = new CrudOperationAsyncTask(tableDataDao, operationValue).execute(payingTableData).get();
            return id.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class CrudOperationAsyncTask extends AsyncTask<PayingTableData, Void, Long> {
        private TableDataDao mAsyncTaskDao;
        int operationValue;

        CrudOperationAsyncTask(TableDataDao daoAsyncTask, int operationValue) {
            mAsyncTaskDao = daoAsyncTask;
            this.operationValue = operationValue;
        }

        @Override
        protected Long doInBackground(final PayingTableData... params) {
            switch (operationValue) {
                case Constants.DB_OPERATION_INSERT:
                    Long id = mAsyncTaskDao.insert(params[0]);
                    Log.e("Insert customer", id+"");
                    return id;
                case Constants.DB_OPERATION_UPADATE:
                    return Long.valueOf(mAsyncTaskDao.update(params[0]));
                case Constants.DB_OPERATION_DELETE:
                    return Long.valueOf(mAsyncTaskDao.delete(params[0]));
            }
            return null;
        }
    }
}
