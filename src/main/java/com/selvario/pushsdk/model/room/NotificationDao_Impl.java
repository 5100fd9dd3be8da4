/*
 * Stores and reads NotificationData rows in a Room-managed SQLite table, implementing
 * NotificationDao. The constructor builds three reusable statements on the shared RoomDatabase: an
 * insert adapter that binds all six columns, a delete adapter that binds only id, and a shared
 * update statement for the downloaded flag. Each write runs in its own begin, mark-successful and
 * end transaction, so a thrown error rolls it back. Each read acquires a RoomSQLiteQuery, walks a
 * cursor, rebuilds each row through DateConverter, and releases both in a finally block. Booleans
 * are stored as 0 or 1 and dates as nullable long timestamps, in both directions.
 */
package com.selvario.pushsdk.model.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Date;

/**
 * Instances hold no per-call state beyond the reusable statements, and every method asserts it is
 * not inside a suspending transaction before touching the database.
 */
public final class NotificationDao_Impl implements NotificationDao {
    /**
     * The one database that every adapter and statement below is bound to and that opens and
     * closes every transaction here.
     */
    public final RoomDatabase __db;

    /**
     * Holds the compiled INSERT OR ABORT statement, so a row that breaks a table constraint raises
     * an exception instead of being skipped or replacing the old row.
     */
    public final EntityInsertionAdapter<NotificationData> __insertionAdapterOfNotificationData;

    public final EntityDeletionOrUpdateAdapter<NotificationData> __deletionAdapterOfNotificationData;

    public final SharedSQLiteStatement __preparedStmtOfUpdateNotification;

    /**
     * A single converter instance turns Date into a nullable Long on write and back into a Date on
     * every read.
     */
    public final DateConverter __dateConverter = new DateConverter();
    public NotificationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationData = new EntityInsertionAdapter<NotificationData>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the placeholder indices 1 to 6 that bind() below
                // must follow; reordering one without the other stores values in the wrong
                // columns.
                return "INSERT OR ABORT INTO `NotificationData` (`id`,`ttl`,`payload`,`contentTTl`,`isContentDownloaded`,`modificationDate`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationData value) {
                // A null id is bound as SQL NULL, because bindString does not accept null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getTtl());
                if (value.getPayload() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPayload());
                }
                stmt.bindLong(4, value.getContentTTl());
                final int _tmp;
                // The flag is stored as an integer: true becomes 1 and false becomes 0, matching
                // the 0 or 1 the update and filter queries bind.
                _tmp = value.isContentDownloaded() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // A null converter result is bound as NULL, so a missing date stays NULL in the
                // column rather than becoming 0.
                final Long _tmp_1 = __dateConverter.toTimestamp(value.getModificationDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp_1);
                }
            }
        };
        this.__deletionAdapterOfNotificationData = new EntityDeletionOrUpdateAdapter<NotificationData>(__db) {
            @Override
            public String createQuery() {
                // Matches on id alone, so the other fields of the passed object are ignored, and a
                // row that is not found is simply not deleted.
                return "DELETE FROM `NotificationData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationData value) {
                // With a null id this binds NULL, and `id = NULL` is never true in SQL, so nothing
                // is deleted.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Compiled once and reused; each caller must acquire it and release it afterwards, as
        // updateNotification does.
        this.__preparedStmtOfUpdateNotification = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder is the 0 or 1 flag and the second is the id.
                return "UPDATE NotificationData SET isContentDownloaded=? WHERE id = ?";
            }
        };
    }

    @Override
    public void insertNotificationData(final NotificationData... notificationDataz) {
        __db.assertNotSuspendingTransaction();
        // Wrapping the whole vararg batch means either every row is inserted or, if one aborts,
        // the exception skips setTransactionSuccessful and endTransaction rolls back the rows
        // already written.
        __db.beginTransaction();
        try {
            __insertionAdapterOfNotificationData.insert(notificationDataz);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteNotification(final NotificationData nd) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete-by-id statement for the one entity inside a transaction that commits
            // only if no exception is thrown.
            __deletionAdapterOfNotificationData.handle(nd);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateNotification(final boolean contentDowloaded, final String id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before binding and returned in the finally block, so
        // later calls can reuse it even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotification.acquire();
        int _argIndex = 1;
        final int _tmp;
        // Example: true binds 1, so the row then matches getAllPendingNotifications(true).
        _tmp = contentDowloaded ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // The transaction opens only after binding, so a failed bind never leaves one open.
        __db.beginTransaction();
        try {
            // The count of changed rows is discarded, so an unknown id updates nothing and reports
            // no error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateNotification.release(_stmt);
        }
    }

    @Override
    public NotificationData[] getAllNotifications() {
        final String _sql = "SELECT * FROM NotificationData";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is read outside any transaction and closed in the finally block together with
        // the released query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, and a missing column throws here before
            // any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final int _cursorIndexOfContentTTl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTTl");
            final int _cursorIndexOfIsContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isContentDownloaded");
            final int _cursorIndexOfModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationDate");
            // The array is sized from the row count, so an empty table returns a zero-length
            // array, not null.
            final NotificationData[] _result = new NotificationData[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpTtl;
                _tmpTtl = _cursor.getInt(_cursorIndexOfTtl);
                final String _tmpPayload;
                _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                final int _tmpContentTTl;
                _tmpContentTTl = _cursor.getInt(_cursorIndexOfContentTTl);
                final boolean _tmpIsContentDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsContentDownloaded);
                // Any nonzero stored value reads back as true, not only 1.
                _tmpIsContentDownloaded = _tmp != 0;
                final Long _tmpModificationDate;
                // The NULL check is needed because getLong returns 0 for NULL, which would turn a
                // missing date into a real one.
                if (_cursor.isNull(_cursorIndexOfModificationDate)) {
                    _tmpModificationDate = null;
                } else {
                    _tmpModificationDate = _cursor.getLong(_cursorIndexOfModificationDate);
                }
                final Date _tmpModificationDate_1;
                _tmpModificationDate_1 = __dateConverter.toDate(_tmpModificationDate);
                _result[_index] = new NotificationData(_tmpId,_tmpTtl,_tmpPayload,_tmpContentTTl,_tmpIsContentDownloaded,_tmpModificationDate_1);
                _index ++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public NotificationData[] getAllPendingNotifications(final boolean isContentDownloadedValue) {
        // Despite the method name, rows are filtered by the argument: false returns rows stored
        // with 0, true those stored with 1.
        final String _sql = "SELECT * FROM NotificationData WHERE isContentDownloaded = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = isContentDownloadedValue ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final int _cursorIndexOfContentTTl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTTl");
            final int _cursorIndexOfIsContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isContentDownloaded");
            final int _cursorIndexOfModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationDate");
            // As in getAllNotifications, no match gives an empty array.
            final NotificationData[] _result = new NotificationData[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpTtl;
                _tmpTtl = _cursor.getInt(_cursorIndexOfTtl);
                final String _tmpPayload;
                _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                final int _tmpContentTTl;
                _tmpContentTTl = _cursor.getInt(_cursorIndexOfContentTTl);
                final boolean _tmpIsContentDownloaded;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsContentDownloaded);
                _tmpIsContentDownloaded = _tmp_1 != 0;
                final Long _tmpModificationDate;
                if (_cursor.isNull(_cursorIndexOfModificationDate)) {
                    _tmpModificationDate = null;
                } else {
                    _tmpModificationDate = _cursor.getLong(_cursorIndexOfModificationDate);
                }
                final Date _tmpModificationDate_1;
                _tmpModificationDate_1 = __dateConverter.toDate(_tmpModificationDate);
                _result[_index] = new NotificationData(_tmpId,_tmpTtl,_tmpPayload,_tmpContentTTl,_tmpIsContentDownloaded,_tmpModificationDate_1);
                _index ++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public NotificationData findNotificationById(final String id) {
        // LIKE rather than = means a % or _ in id acts as a wildcard and SQLite compares ASCII
        // letters without case, so "AB" finds a row stored as "ab"; a null id matches nothing and
        // gives null.
        final String _sql = "SELECT * FROM NotificationData WHERE id LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // Unlike the other reads, this query runs inside a transaction that commits once the row
        // is mapped and ends in the outer finally.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
                final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
                final int _cursorIndexOfContentTTl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTTl");
                final int _cursorIndexOfIsContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isContentDownloaded");
                final int _cursorIndexOfModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationDate");
                final NotificationData _result;
                // Only the first matching row is mapped; if several match, which one comes first
                // is not fixed by the query, and no match returns null.
                if(_cursor.moveToFirst()) {
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    final int _tmpTtl;
                    _tmpTtl = _cursor.getInt(_cursorIndexOfTtl);
                    final String _tmpPayload;
                    _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                    final int _tmpContentTTl;
                    _tmpContentTTl = _cursor.getInt(_cursorIndexOfContentTTl);
                    final boolean _tmpIsContentDownloaded;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfIsContentDownloaded);
                    _tmpIsContentDownloaded = _tmp != 0;
                    final Long _tmpModificationDate;
                    if (_cursor.isNull(_cursorIndexOfModificationDate)) {
                        _tmpModificationDate = null;
                    } else {
                        _tmpModificationDate = _cursor.getLong(_cursorIndexOfModificationDate);
                    }
                    final Date _tmpModificationDate_1;
                    _tmpModificationDate_1 = __dateConverter.toDate(_tmpModificationDate);
                    _result = new NotificationData(_tmpId,_tmpTtl,_tmpPayload,_tmpContentTTl,_tmpIsContentDownloaded,_tmpModificationDate_1);
                } else {
                    _result = null;
                }
                // Marked successful before returning so the outer endTransaction commits instead
                // of rolling back.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public NotificationData getLastInsertedItem() {
        // Picks the row with the largest stored timestamp. SQLite sorts NULL below every value, so
        // with dates 100, 250 and NULL this returns the 250 row, and a NULL-dated row comes back
        // only if every date is NULL.
        final String _sql = "SELECT * FROM NotificationData ORDER BY modificationDate DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final int _cursorIndexOfContentTTl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTTl");
            final int _cursorIndexOfIsContentDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isContentDownloaded");
            final int _cursorIndexOfModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modificationDate");
            final NotificationData _result;
            // An empty table leaves moveToFirst false, so the method returns null.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final int _tmpTtl;
                _tmpTtl = _cursor.getInt(_cursorIndexOfTtl);
                final String _tmpPayload;
                _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                final int _tmpContentTTl;
                _tmpContentTTl = _cursor.getInt(_cursorIndexOfContentTTl);
                final boolean _tmpIsContentDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsContentDownloaded);
                _tmpIsContentDownloaded = _tmp != 0;
                final Long _tmpModificationDate;
                if (_cursor.isNull(_cursorIndexOfModificationDate)) {
                    _tmpModificationDate = null;
                } else {
                    _tmpModificationDate = _cursor.getLong(_cursorIndexOfModificationDate);
                }
                final Date _tmpModificationDate_1;
                _tmpModificationDate_1 = __dateConverter.toDate(_tmpModificationDate);
                _result = new NotificationData(_tmpId,_tmpTtl,_tmpPayload,_tmpContentTTl,_tmpIsContentDownloaded,_tmpModificationDate_1);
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
