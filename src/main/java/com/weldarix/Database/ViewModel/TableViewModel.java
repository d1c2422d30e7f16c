/*
 * Exposes the PayingData records held by AppRepository to UI code. The constructor builds one
 * repository and caches its live list and its plain list once; lookups and writes call
 * getTableDataRepository(application) again on each use. Because it extends AndroidViewModel, it
 * takes the Application in its constructor and keeps it for those repository calls.
 */
package com.weldarix.Database.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.weldarix.Database.Repository.AppRepository;
import com.weldarix.Model.PayingTableData;

import java.util.ArrayList;
import java.util.List;

public class TableViewModel extends AndroidViewModel
{
    Application application;
    LifecycleOwner lifecycleOwner;
    private AppRepository appRepository;
    private LiveData<List<PayingTableData>> tableDataListLiveData;
    private List<PayingTableData> tableDataList;

    public TableViewModel(@NonNull Application application)
    {
        super(application);
        this.application = application;
        appRepository = new AppRepository(application);
        tableDataListLiveData = appRepository.getTableDataRepository(application).getListLiveData();
        // tableDataList is read only here, so getDataList copies this same reference each time and
        // never queries the repository again.
        tableDataList = appRepository.getTableDataRepository(application).getList();
    }

    public PayingTableData getPayingDataByInvoiceId(String invoiceId)
    {

        return appRepository.getTableDataRepository(application).getByInvoiceId(invoiceId);
    }

    public void setLifecycleOwner(FragmentActivity lifecycleOwner)
    {
        this.lifecycleOwner = lifecycleOwner;
    }

    public Integer doCurdOperation(PayingTableData dataModel, int crudType)
    {
        return appRepository.getTableDataRepository(application).doCrudOperation(dataModel, crudType);
    }

    public LiveData<List<PayingTableData>> getDataListLiveData()
    {
        return tableDataListLiveData;
    }

    public List<PayingTableData> getDataList()
    {
        // Copies into a new ArrayList so callers can change the result without touching the cached
        // list; if the repository gave null, callers get an empty list instead of null.
        List<PayingTableData> tempList = new ArrayList<>();
        if (tableDataList != null) {
            tempList.addAll(tableDataList);
        }
        return tempList;
    }
}
