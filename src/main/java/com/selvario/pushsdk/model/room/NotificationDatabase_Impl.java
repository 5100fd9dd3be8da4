/*
 * Opens, creates and validates the SQLite store behind NotificationDatabase, which holds a single
 * NotificationData table at schema version 1. createOpenHelper gives Room a delegate that it calls
 * to create tables, run open callbacks, handle destructive migration and check the live table
 * against the expected schema. createInvalidationTracker lists that one table so observers hear
 * about its changes. pushDao builds its DAO lazily, only once, and the DAO shares this database.
 */
package com.selvario.pushsdk.model.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database for NotificationDatabase, in the form Room's compiler generates: one
 * NotificationData table, schema version 1.
 */
public final class NotificationDatabase_Impl extends NotificationDatabase {
    /**
     * Written into the master table when the database is created and passed to RoomOpenHelper as
     * both the current and the legacy hash. On each open it is compared with the stored value to
     * detect a changed schema.
     */
    private static final String IDENTITY_HASH = "6f1e7d0a4c2b3e5f8a9d0c1b2e3f4a5b";

    /**
     * volatile so that the double-checked locking in pushDao never hands another thread a DAO that
     * is only partly built.
     */
    private volatile NotificationDao _notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version. A stored database at any other version goes through
        // migration or destructive recreation before it opens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column types and nullability here must match onValidateSchema exactly, or
                // validation fails on the next open. modificationDate is the only nullable column,
                // and id is the primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationData` (`id` TEXT NOT NULL, `ttl` INTEGER NOT NULL, `payload` TEXT NOT NULL, `contentTTl` INTEGER NOT NULL, `isContentDownloaded` INTEGER NOT NULL, `modificationDate` INTEGER, PRIMARY KEY(`id`))");
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Records the identity hash so that later opens can check the schema they find.
                _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The table is dropped first, and only then are registered callbacks told about
                // the destructive migration.
                _db.execSQL("DROP TABLE IF EXISTS `NotificationData`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Sets the open database before the invalidation tracker and the callbacks run, so
                // that they work on this handle.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of the table. The fourth argument is the column's primary-key
                // position, 1 for id and 0 for all other columns; the third marks NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsNotificationData = new HashMap<String, TableInfo.Column>(6);
                _columnsNotificationData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotificationData.put("ttl", new TableInfo.Column("ttl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotificationData.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotificationData.put("contentTTl", new TableInfo.Column("contentTTl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotificationData.put("isContentDownloaded", new TableInfo.Column("isContentDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotificationData.put("modificationDate", new TableInfo.Column("modificationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotificationData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotificationData = new TableInfo("NotificationData", _columnsNotificationData, _foreignKeysNotificationData, _indicesNotificationData);
                final TableInfo _existingNotificationData = TableInfo.read(_db, "NotificationData");
                // Compares against the table as actually read from disk. On a mismatch the result
                // carries both descriptions, and Room refuses to open the database.
                if (! _infoNotificationData.equals(_existingNotificationData)) {
                    return new RoomOpenHelper.ValidationResult(false, "NotificationData(com.selvario.pushsdk.model.room.NotificationData).\n"
                            + " Expected:\n" + _infoNotificationData + "\n"
                            + " Found:\n" + _existingNotificationData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The actual SQLite helper comes from the factory in the configuration. This class only
        // supplies the name and the callback.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views: only NotificationData is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NotificationData");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete and the VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `NotificationData`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally, so the transaction is ended even if the DELETE throws.
            super.endTransaction();
            // Checkpoints the write-ahead log, then runs VACUUM to reclaim space. VACUUM is
            // skipped while an outer transaction is still open, because SQLite cannot vacuum
            // inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public NotificationDao pushDao() {
        // Fast path without locking. The second null check inside the lock stops two threads from
        // each building a DAO.
        if (_notificationDao != null) {
            return _notificationDao;
        } else {
            synchronized (this) {
                if (_notificationDao == null) {
                    _notificationDao = new NotificationDao_Impl(this);
                }
                return _notificationDao;
            }
        }
    }
}
