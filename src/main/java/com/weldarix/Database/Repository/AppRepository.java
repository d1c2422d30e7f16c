/*
 * Opens the app database through AppDatabase.getInstance and hands out table-specific repositories
 * built on it.
 */
package com.weldarix.Database.Repository;

import android.app.Application;

import com.weldarix.Database.AppDatabase;

public class AppRepository {
    AppDatabase appDatabase;

    public AppRepository(Application application){
        appDatabase = AppDatabase.getInstance(application);
    }

    /**
     * Builds a new repository on every call.
     */
    public TableDataRepository getTableDataRepository(Application application){
        return new TableDataRepository(application);
    }
}
