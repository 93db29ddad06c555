/*
 * Stores and reads analytics events in the `events` table through Room. Each method hands a SQL
 * block to DBUtil.performSuspending, which runs it as a Kotlin suspend call and returns either the
 * result or the suspension marker. Writes run inside a transaction; the one read runs read-only
 * without one. The shared __converters instance turns geo, Wi-Fi, mobile-cell and status fields
 * into text or integers on the way in and back on the way out, so each pair must round-trip for
 * rows to read back as written. Bulk methods build an IN list with one placeholder per element
 * before the block runs.
 */
package analytics.db;

import androidx.annotation.NonNull;

import com.priravik.analytics.data.entity.AnalyticsEvent;
import com.priravik.analytics.data.entity.data.GeoMobileCellData;
import com.priravik.analytics.data.entity.data.GeoWiFiData;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.SQLiteStatement;

import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

public final class AnalyticsEventDao2 implements AnalyticsEventDao {

    /**
     * Used by the insert binder, the status filters and the row reader, so each write conversion
     * must match its read partner: toStatusValue with toStatus, geoDataToJson with
     * geoDataFromJson, wiFiDataToJson with wiFiListFromJson, mobileCellsToJson with
     * mobileCellListFromJson.
     */
    private final GeoJsonConverter __converters = new GeoJsonConverter();
    private final RoomDatabase database;
    private final EntityInsertAdapter<AnalyticsEvent> insertionAdapter;
    private final EntityDeleteOrUpdateAdapter<AnalyticsEvent> deletionAdapter;

    public AnalyticsEventDao2(@NonNull RoomDatabase database){
        this.database = database;
        // Binds one AnalyticsEvent to the 15 placeholders in the order of the column list in
        // createQuery. Each bind index must match that column's position: for example, index 11 is
        // geoData and index 14 is status. Shifting one index without the other would write values
        // into the wrong columns.
        insertionAdapter = new EntityInsertAdapter<AnalyticsEvent>() {
            @NonNull
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an event with id 0 is inserted
                // without an explicit id while any other id is stored as given. OR ABORT makes a
                // conflicting row fail the statement with an error instead of replacing or
                // skipping it.
                return "INSERT OR ABORT INTO `events` (`id`,`timestamp`,`sessionId`,`pseudoSessionId`,`idLogin`,`idBase`,`locale`,`offset`,`name`,`jsonParams`,`geoData`,`geoWifi`,`geoMobileCell`,`status`,`screenName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SQLiteStatement statement, @NonNull AnalyticsEvent value) {
                // The id is bound with no null check, unlike the columns below; 0 is the value
                // that means no id, through nullif in the query.
                statement.bindLong(1, value.getId());
                if (value.getTimestamp() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getTimestamp());
                }
                if (value.getSessionId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, value.getSessionId());
                }
                if (value.getPseudoSessionId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, value.getPseudoSessionId());
                }
                if (value.getIdLogin() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getIdLogin());
                }
                if (value.getIdBase() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getIdBase());
                }
                if (value.getLocale() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, value.getLocale());
                }
                if (value.getOffset() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getOffset());
                }
                if (value.getName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, value.getName());
                }
                if (value.getJsonParams() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, value.getJsonParams());
                }
                // Each geo field is stored as the text the converter returns for it, and a null
                // result from the converter is stored as NULL.
                final String _tmp = AnalyticsEventDao2.this.__converters.geoDataToJson(value.getGeoData());
                if (_tmp == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, _tmp);
                }
                final String _tmp_1 = AnalyticsEventDao2.this.__converters.wiFiDataToJson(value.getGeoWifi());
                if (_tmp_1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, _tmp_1);
                }
                final String _tmp_2 = AnalyticsEventDao2.this.__converters.mobileCellsToJson(value.getGeoMobileCell());
                if (_tmp_2 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, _tmp_2);
                }
                // Status is stored as the integer from toStatusValue. The status filters below use
                // the same mapping, which lets queries by status match rows written here.
                final Integer _tmp_3 = AnalyticsEventDao2.this.__converters.toStatusValue(value.getStatus());
                if (_tmp_3 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_3);
                }
                if (value.getScreenName() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, value.getScreenName());
                }
            }
        };
        // Matches the row on id alone, so the other fields of the entity play no part in which row
        // is deleted.
        deletionAdapter = new EntityDeleteOrUpdateAdapter<AnalyticsEvent>() {
            @NonNull
            @Override
            protected String createQuery() {
                return "DELETE FROM `events` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull SQLiteStatement statement, @NonNull AnalyticsEvent value) {
                statement.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public Object insertEvents(final List<AnalyticsEvent> events, final Continuation<? super Unit> param) {
        // The whole list goes through one adapter call inside one write transaction (read-only
        // false, in-transaction true). A row that aborts throws out of that block, and the
        // exception reaches the caller.
        return DBUtil.performSuspending(database, false, true, _connection -> {
                    insertionAdapter.insert(_connection, events);
                    return Unit.INSTANCE;
                },
            param);
    }

    @Override
    public Object deleteByStatuses(final List<? extends AnalyticsEvent.Status> statuses, final Continuation<? super Unit> param) {
        // The SQL is fixed before the block runs, with one placeholder per status; for two
        // statuses it reads DELETE FROM events WHERE status in (?,?). The list must keep its size
        // until the binding loop runs, or the placeholder count and the argument count no longer
        // match.
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM events WHERE status in (");
        StringUtil.appendPlaceholders(_stringBuilder, statuses.size());
        final String _sql = _stringBuilder.append(")").toString();
        return DBUtil.performSuspending(database, false, true, _connection -> {
                    final SQLiteStatement _stmt = _connection.prepare(_sql);
                    try {
                        int _argIndex = 1;
                        // Placeholders are 1-based, so the first status binds at 1. A status that
                        // the converter maps to null is bound as NULL, and in SQL status IN (NULL)
                        // is never true, so such an entry deletes nothing.
                        for (AnalyticsEvent.Status _item : statuses) {
                            final Integer _tmp = __converters.toStatusValue(_item);
                            if (_tmp == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindLong(_argIndex, _tmp);
                            }
                            _argIndex++;
                        }
                        // A single step() runs the DELETE; it yields no rows, so its return value
                        // is not read.
                        _stmt.step();
                        return Unit.INSTANCE;
                    } finally {
                        // Closing in finally releases the prepared statement even when a bind or
                        // step throws. The other query methods follow the same pattern.
                        _stmt.close();
                    }
                },
            param);
    }

    @Override
    public Object deleteByIds(final List<Long> ids, final Continuation<? super Unit> param) {
        final StringBuilder _stringBuilder = new StringBuilder();
        // Uses the same IN-list pattern as deleteByStatuses: with ids [4, 7, 9] the SQL becomes
        // DELETE FROM events WHERE id in (?,?,?).
        _stringBuilder.append("DELETE FROM events");
        _stringBuilder.append(" WHERE id");
        _stringBuilder.append(" in (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        return DBUtil.performSuspending(database, false, true, _connection -> {
                    final SQLiteStatement _stmt = _connection.prepare(_sql);
                    try {
                        int _argIndex = 1;
                        for (Long _item : ids) {
                            // A null id is bound as NULL, which never equals any id, so it removes
                            // no row.
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindLong(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                        _stmt.step();
                        return Unit.INSTANCE;
                    } finally {
                        _stmt.close();
                    }
                },
            param);
    }

    @Override
    public Object updateStatus(final List<Long> ids, final AnalyticsEvent.Status status, final Continuation<? super Unit> param) {
        final StringBuilder _stringBuilder = new StringBuilder();
        // The status placeholder comes before the IN list. For ids [5, 9] the SQL is UPDATE events
        // SET status=? WHERE id in (?,?), with status bound at 1, id 5 at 2 and id 9 at 3.
        _stringBuilder.append("UPDATE events SET status=");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id in (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        final String _sql = _stringBuilder.append(")").toString();
        return DBUtil.performSuspending(database, false, true, _connection -> {
                    final SQLiteStatement _stmt = _connection.prepare(_sql);
                    try {
                        final Integer _tmp = __converters.toStatusValue(status);
                        // When the converter yields null, the matched rows get a NULL status. On a
                        // later read that NULL reaches toStatus as null.
                        if (_tmp == null) {
                            _stmt.bindNull(1);
                        } else {
                            _stmt.bindLong(1, _tmp);
                        }
                        // Status takes the first placeholder, ids follow from the second.
                        int _argIndex = 2;
                        for (Long _item : ids) {
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindLong(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                        _stmt.step();
                        return Unit.INSTANCE;
                    } finally {
                        _stmt.close();
                    }
                },
            param);
    }

    @Override
    public Object getEventsByStatus(final AnalyticsEvent.Status status, final Continuation<? super List<AnalyticsEvent>> param) {
        // Runs read-only and outside a transaction (read-only true, in-transaction false). A
        // status that maps to null binds NULL, and status=NULL matches no row, so in that case the
        // result is an empty list.
        return DBUtil.performSuspending(database, true, false, _connection -> {
                    final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM events WHERE status=?");
                    try {
                        final Integer _tmp = __converters.toStatusValue(status);
                        if (_tmp == null) {
                            _stmt.bindNull(1);
                        } else {
                            _stmt.bindLong(1, _tmp);
                        }
                        // Columns are found by name rather than by position, so the column order
                        // of SELECT * does not matter. A missing column throws before any row is
                        // read.
                        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
                        final int _cursorIndexOfSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sessionId");
                        final int _cursorIndexOfPseudoSessionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pseudoSessionId");
                        final int _cursorIndexOfIdLogin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idLogin");
                        final int _cursorIndexOfIdBase = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idBase");
                        final int _cursorIndexOfLocale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "locale");
                        final int _cursorIndexOfOffset = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offset");
                        final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                        final int _cursorIndexOfJsonParams = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jsonParams");
                        final int _cursorIndexOfGeoData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "geoData");
                        final int _cursorIndexOfGeoWifi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "geoWifi");
                        final int _cursorIndexOfGeoMobileCell = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "geoMobileCell");
                        final int _cursorIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                        final int _cursorIndexOfScreenName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "screenName");
                        // Rows are added in the order SQLite returns them; the query has no ORDER
                        // BY, so the SQL does not fix that order. When no row matches, the list
                        // stays empty rather than null.
                        final List<AnalyticsEvent> _result = new ArrayList<>();
                        while (_stmt.step()) {
                            // The id is read with no null check; every other column checks isNull
                            // first and maps NULL to a null field.
                            final long _tmpId = _stmt.getLong(_cursorIndexOfId);
                            final Long _tmpTimestamp = _stmt.isNull(_cursorIndexOfTimestamp) ? null : _stmt.getLong(_cursorIndexOfTimestamp);
                            final String _tmpSessionId = _stmt.isNull(_cursorIndexOfSessionId) ? null : _stmt.getText(_cursorIndexOfSessionId);
                            final String _tmpPseudoSessionId = _stmt.isNull(_cursorIndexOfPseudoSessionId) ? null : _stmt.getText(_cursorIndexOfPseudoSessionId);
                            // idLogin, idBase, offset and status are read as 64-bit integers and
                            // narrowed to int. Only values that fit in the int range read back
                            // unchanged.
                            final Integer _tmpIdLogin = _stmt.isNull(_cursorIndexOfIdLogin) ? null : (int) _stmt.getLong(_cursorIndexOfIdLogin);
                            final Integer _tmpIdBase = _stmt.isNull(_cursorIndexOfIdBase) ? null : (int) _stmt.getLong(_cursorIndexOfIdBase);
                            final String _tmpLocale = _stmt.isNull(_cursorIndexOfLocale) ? null : _stmt.getText(_cursorIndexOfLocale);
                            final Integer _tmpOffset = _stmt.isNull(_cursorIndexOfOffset) ? null : (int) _stmt.getLong(_cursorIndexOfOffset);
                            final String _tmpName = _stmt.isNull(_cursorIndexOfName) ? null : _stmt.getText(_cursorIndexOfName);
                            final String _tmpJsonParams = _stmt.isNull(_cursorIndexOfJsonParams) ? null : _stmt.getText(_cursorIndexOfJsonParams);
                            // The geo columns are read as text or null and handed to the
                            // converter. The converter rebuilds the objects that the matching
                            // ...ToJson call produced in the insert binder.
                            final String _tmpGeoDataJson = _stmt.isNull(_cursorIndexOfGeoData) ? null : _stmt.getText(_cursorIndexOfGeoData);
                            final AnalyticsEvent.GeoData _tmpGeoData = __converters.geoDataFromJson(_tmpGeoDataJson);
                            final String _tmpGeoWifiJson = _stmt.isNull(_cursorIndexOfGeoWifi) ? null : _stmt.getText(_cursorIndexOfGeoWifi);
                            final List<GeoWiFiData> _tmpGeoWifi = __converters.wiFiListFromJson(_tmpGeoWifiJson);
                            final String _tmpGeoMobileCellJson = _stmt.isNull(_cursorIndexOfGeoMobileCell) ? null : _stmt.getText(_cursorIndexOfGeoMobileCell);
                            final List<GeoMobileCellData> _tmpGeoMobileCell = __converters.mobileCellListFromJson(_tmpGeoMobileCellJson);
                            final Integer _tmpStatusValue = _stmt.isNull(_cursorIndexOfStatus) ? null : (int) _stmt.getLong(_cursorIndexOfStatus);
                            final AnalyticsEvent.Status _tmpStatus = __converters.toStatus(_tmpStatusValue);
                            final String _tmpScreenName = _stmt.isNull(_cursorIndexOfScreenName) ? null : _stmt.getText(_cursorIndexOfScreenName);
                            // Constructor arguments follow the table's column order. A new column
                            // needs both a name lookup above and a matching slot here.
                            _result.add(new AnalyticsEvent(_tmpId, _tmpTimestamp, _tmpSessionId, _tmpPseudoSessionId, _tmpIdLogin,
                                    _tmpIdBase, _tmpLocale, _tmpOffset, _tmpName, _tmpJsonParams, _tmpGeoData, _tmpGeoWifi,
                                    _tmpGeoMobileCell, _tmpStatus, _tmpScreenName));
                        }
                        return _result;
                    } finally {
                        _stmt.close();
                    }
                },
            param);
    }

    @Override
    public Object updateSessionId(final List<Long> ids, final String sessionId, final Continuation<? super Unit> param) {
        final StringBuilder _stringBuilder = new StringBuilder();
        // Uses the same layout as updateStatus: the new session id binds at 1 and the ids from 2.
        // For example, ids [3] gives UPDATE events SET sessionId=? WHERE id in (?). A null
        // sessionId sets the column to NULL on the matched rows.
        _stringBuilder.append("UPDATE events SET sessionId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id in (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        final String _sql = _stringBuilder.append(")").toString();
        return DBUtil.performSuspending(database, false, true, _connection -> {
                    final SQLiteStatement _stmt = _connection.prepare(_sql);
                    try {
                        if (sessionId == null) {
                            _stmt.bindNull(1);
                        } else {
                            _stmt.bindText(1, sessionId);
                        }
                        // Session id takes the first placeholder, ids follow from the second.
                        int _argIndex = 2;
                        for (Long _item : ids) {
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindLong(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                        _stmt.step();
                        return Unit.INSTANCE;
                    } finally {
                        _stmt.close();
                    }
                },
            param);
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
