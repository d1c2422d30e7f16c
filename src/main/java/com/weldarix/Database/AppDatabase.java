package com.weldarix.Database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.weldarix.Database.Dao.TableDataDao;
import com.weldarix.Model.PayingTableData;

/**
 * The local database: the bilties this device created or edited. Queries may run on the main
 * thread, because the repository reads there.
 */
@Database(entities = {PayingTableData.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "weldarix_database";
    private static AppDatabase instance;

    public abstract TableDataDao tableDataDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    /**
     * Empties every table; used on sign-out.
     */
    public static void deleteAllTables(Context context) {
        getInstance(context).clearAllTables();
    }
}
