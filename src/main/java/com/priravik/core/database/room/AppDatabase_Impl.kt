/*
 * Gives AppDatabase its SQLite schema and its DAO instances. The RoomOpenDelegate built in
 * createOpenDelegate creates all sixteen entity tables on a fresh file and checks every existing
 * table against the expected column layout. It also starts invalidation tracking each time the
 * file is opened. Each DAO getter returns one lazily built implementation that receives this
 * database as its owner. The same sixteen table names appear in createAllTables, dropAllTables,
 * onValidateSchema, clearAllTables and createInvalidationTracker. Adding, renaming or removing a
 * table therefore means editing all five lists together with the schema version and identity hash.
 */
package com.priravik.core.database.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.dao.CityDao
import app.dao.ExpiringEventDao
import app.dao.FavoriteDao
import app.dao.FavoriteDaoImpl
import app.dao.FavoriteDaoImpl2
import app.dao.IdentityDao
import app.dao.IdentityStatusDaoImpl
import app.dao.JointTripDaoImpl
import app.dao.NotificationDaoImpl
import app.dao.Pipeline
import app.dao.PushDaoImpl
import app.dao.PushMessageDao
import app.dao.PushMessageDaoImpl
import app.dao.PushMessageStore
import app.dao.SessionDao
import app.dao.TariffDao
import app.dao.TripDao
import app.dao.TripDao2
import app.dao.TripDaoImpl
import app.dao.WebSocketEventDaoImpl
import kotlin.reflect.KClass

/**
 * Concrete AppDatabase that holds the DAO instances and all schema knowledge. The open delegate
 * decides table creation and validation, and each DAO getter hands out one shared object per
 * database instance.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "UnusedReceiverParameter")
internal class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first call to paymentDao(). Kotlin's default lazy mode is synchronized, so
   * concurrent first calls still end up sharing one TripDaoImpl bound to this database.
   */
  private val tripDao: Lazy<Pipeline> = lazy { TripDaoImpl(this) }

  /**
   * Returned by tariffDao(), not by a getter named after this field. It is created once on first
   * access and reused for the life of this database object.
   */
  private val settingsDao: Lazy<PushMessageDao> = lazy { PushMessageDaoImpl(this) }

  /**
   * Returned by driverDao(). Like every field here, its name does not match its getter, so trace a
   * DAO through the getter list near the end of the class.
   */
  private val pushDao: Lazy<CityDao> = lazy { PushDaoImpl(this) }

  /**
   * Returned by routeDao() as TariffDao. It is built from FavoriteDaoImpl2 on first access.
   */
  private val favoriteDao: Lazy<TariffDao> = lazy { FavoriteDaoImpl2(this) }

  /**
   * Returned by accountDao() as FavoriteDao. It is built from FavoriteDaoImpl on first access.
   */
  private val archiveDao: Lazy<FavoriteDao> = lazy { FavoriteDaoImpl(this) }

  /**
   * Returned by settingsDao() as TripDao. It is built from TripDao2 on first access.
   */
  private val onboardingDao: Lazy<TripDao> = lazy { TripDao2(this) }

  /**
   * Returned by orderDao() as SessionDao. It is built from NotificationDaoImpl on first access.
   */
  private val notificationDao: Lazy<SessionDao> = lazy { NotificationDaoImpl(this) }

  /**
   * Returned by vehicleDao() as PushMessageStore. It is built from JointTripDaoImpl on first
   * access.
   */
  private val jointTripDao: Lazy<PushMessageStore> = lazy { JointTripDaoImpl(this) }

  /**
   * Returned by companyDao() as IdentityDao. It is built from IdentityStatusDaoImpl on first
   * access.
   */
  private val tripDetailsDao: Lazy<IdentityDao> = lazy { IdentityStatusDaoImpl(this) }

  /**
   * Returned by cacheDao() as ExpiringEventDao. It is built from WebSocketEventDaoImpl on first
   * access.
   */
  private val identityStatusDao: Lazy<ExpiringEventDao> = lazy { WebSocketEventDaoImpl(this) }

  /**
   * Schema version 24, the identity hash and a legacy hash go to the delegate. On open, the
   * library compares them with the version and hash recorded in the file to choose between
   * creating, migrating or only validating. Any change to a table definition below must come with
   * a new version and hash.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(24,
      "8d0078d46a8a908ddb9ec18214e03927", "b43d9116c159500cb33d0305602412cd") {
    // Runs when the file has no schema yet and again after dropAllTables on a destructive reset.
    // Every statement uses IF NOT EXISTS, so tables already present are skipped rather than
    // failing. The column names, types, NOT NULL flags and key order here must match
    // onValidateSchema exactly, or the next validation reports a mismatch.
    public override fun createAllTables(connection: SQLiteConnection) {
      // Single-row style table keyed by an integer id, holding its payload as nullable JSON text.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `settings_json` TEXT, PRIMARY KEY(`id`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `push_messages` (`uuid` TEXT NOT NULL, `message_id` TEXT, `delivery_timestamp` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `push_message_details` (`type` TEXT NOT NULL, `show_count` INTEGER NOT NULL, PRIMARY KEY(`type`))")
      // The timestamp alone is the key, so two clicks stored with the same timestamp value
      // collide, even when their type or city_id differ.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `menu_clicks` (`timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `city_id` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` TEXT NOT NULL, `favorite_json` TEXT, PRIMARY KEY(`id`))")
      // Composite key (id, baseId): the same id under baseId 1 and baseId 2 gives two separate
      // rows, while a second row with the same id and the same baseId conflicts. isActive is
      // stored as an INTEGER column.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `uid` TEXT NOT NULL, `baseId` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `createTimestamp` INTEGER, `trip_json` TEXT, PRIMARY KEY(`id`, `baseId`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `trip_details` (`orderId` TEXT NOT NULL, `trip_details_json` TEXT, PRIMARY KEY(`orderId`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `tariffs` (`code` TEXT NOT NULL, `tariff_json` TEXT, PRIMARY KEY(`code`))")
      // Has the same columns as push_messages plus the non-null is_shown flag and the nullable
      // lifetime_days, all keyed by uuid.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`uuid` TEXT NOT NULL, `message_id` TEXT, `is_shown` INTEGER NOT NULL, `delivery_timestamp` INTEGER, `lifetime_days` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `joint_trips` (`id` TEXT NOT NULL, `createTimestamp` INTEGER, `trip_json` TEXT, PRIMARY KEY(`id`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `joint_trip_details` (`id` TEXT NOT NULL, `trip_details_json` TEXT, PRIMARY KEY(`id`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `onboarding` (`type` TEXT NOT NULL, `is_shown` INTEGER NOT NULL, `onboarding_json` TEXT, PRIMARY KEY(`type`))")
      // AUTOINCREMENT makes SQLite track the highest id in sqlite_sequence, so ids of deleted rows
      // are not handed out again. This is the only table whose key is declared inline rather than
      // in a PRIMARY KEY clause.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `identity_status` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_phone` TEXT, `mcc` TEXT, `code` TEXT, `is_completed` INTEGER)")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `archive_order_date` (`base_id` INTEGER NOT NULL, `timestamp` INTEGER, PRIMARY KEY(`base_id`))")
      // Every coordinate column is REAL NOT NULL, so inserts must supply lat, lon and alt; only
      // trip_id is the key.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `remaining_trip_info` (`trip_id` INTEGER NOT NULL, `tta_cycles` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `alt` REAL NOT NULL, PRIMARY KEY(`trip_id`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `websocket_events` (`guid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`guid`))")
      // Bookkeeping table for the library, not an entity. It is absent from dropAllTables,
      // clearAllTables and the invalidation tracker, so table resets never remove it.
      connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      // INSERT OR REPLACE on a fixed id keeps exactly one row, so recreating the tables overwrites
      // the stored hash instead of adding a second row. The value must equal the identity hash
      // passed to the delegate above.
      connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8d0078d46a8a908ddb9ec18214e03927')")
    }

    // Drops every entity table for a destructive reset. No table declares foreign keys, so the
    // order of these statements does not matter. room_master_table is left in place and its row is
    // rewritten when createAllTables runs.
    public override fun dropAllTables(connection: SQLiteConnection) {
      connection.execSQL("DROP TABLE IF EXISTS `settings`")
      connection.execSQL("DROP TABLE IF EXISTS `push_messages`")
      connection.execSQL("DROP TABLE IF EXISTS `push_message_details`")
      connection.execSQL("DROP TABLE IF EXISTS `menu_clicks`")
      connection.execSQL("DROP TABLE IF EXISTS `favorites`")
      connection.execSQL("DROP TABLE IF EXISTS `trips`")
      connection.execSQL("DROP TABLE IF EXISTS `trip_details`")
      connection.execSQL("DROP TABLE IF EXISTS `tariffs`")
      connection.execSQL("DROP TABLE IF EXISTS `notifications`")
      connection.execSQL("DROP TABLE IF EXISTS `joint_trips`")
      connection.execSQL("DROP TABLE IF EXISTS `joint_trip_details`")
      connection.execSQL("DROP TABLE IF EXISTS `onboarding`")
      connection.execSQL("DROP TABLE IF EXISTS `identity_status`")
      connection.execSQL("DROP TABLE IF EXISTS `archive_order_date`")
      connection.execSQL("DROP TABLE IF EXISTS `remaining_trip_info`")
      connection.execSQL("DROP TABLE IF EXISTS `websocket_events`")
    }

    // No seed rows or extra setup follow first creation; tables start empty.
    public override fun onCreate(connection: SQLiteConnection) {
    }

    // Runs on every open, including after creation or migration.
    public override fun onOpen(connection: SQLiteConnection) {
      // Wires the invalidation tracker to this connection, so writes to the tracked tables reach
      // observers. Without it, observable queries would not refresh after changes.
      internalInitInvalidationTracker(connection)
    }

    // Nothing runs after migrations finish; validation is handled by onValidateSchema.
    public override fun onPostMigrate(connection: SQLiteConnection) {
    }

    // Called before any migration step runs.
    public override fun onPreMigrate(connection: SQLiteConnection) {
      // Removes full-text sync triggers before migration statements rewrite tables, so such
      // triggers cannot fire against tables in mid-change.
      dropFtsSyncTriggers(connection)
    }

    // For each table in turn, builds the expected TableInfo, reads the live one from the
    // connection and compares them. The first difference returns a failure carrying both
    // descriptions, so tables later in the list are not checked in that pass. A success result is
    // returned only after all sixteen tables match.
    public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
      val _columnsSettingsRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      // Column arguments are the name, the declared type, the not-null flag, the 1-based position
      // in the primary key (0 when the column is not part of it), the default value and a source
      // marker. Here id is not null and is the only key column.
      _columnsSettingsRoomEntity.put("id",
          TableInfo.Column("id", "INTEGER", true, 1, null, 1))
      _columnsSettingsRoomEntity.put("settings_json",
          TableInfo.Column("settings_json", "TEXT", false, 0, null, 1))
      // No foreign keys are expected, which matches the CREATE statement.
      val _foreignKeysSettingsRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      // No indices are expected either. Because the live index set is compared too, an index added
      // by hand in SQL would make this table fail validation.
      val _indicesSettingsRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoSettingsRoomEntity: TableInfo = TableInfo("settings", _columnsSettingsRoomEntity,
          _foreignKeysSettingsRoomEntity, _indicesSettingsRoomEntity)
      // Reads the live table's columns, foreign keys and indices through the connection. A table
      // missing from the file yields no columns, so it fails the comparison below.
      val _existingSettingsRoomEntity: TableInfo = read(connection, "settings")
      // Compares the table name, columns, foreign keys and indices as a whole; a single differing
      // not-null flag or key position is enough to fail.
      if (!_infoSettingsRoomEntity.equals(_existingSettingsRoomEntity)) {
        // The message names the table and its entity class, then prints the expected and found
        // layouts. trimMargin strips the leading bars so each part starts on its own line.
        return RoomOpenDelegate.ValidationResult(false, """
            |settings(com.priravik.core.database.room.entity.SettingsRoomEntity).
            | Expected:
            |""".trimMargin() + _infoSettingsRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingSettingsRoomEntity)
      }
      // push_messages: only uuid is required, and message_id, delivery_timestamp and the JSON
      // payload may be null.
      val _columnsPushMessageRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsPushMessageRoomEntity.put("uuid",
          TableInfo.Column("uuid", "TEXT", true, 1, null, 1))
      _columnsPushMessageRoomEntity.put("message_id",
          TableInfo.Column("message_id", "TEXT", false, 0, null, 1))
      _columnsPushMessageRoomEntity.put("delivery_timestamp",
          TableInfo.Column("delivery_timestamp", "INTEGER", false, 0, null, 1))
      _columnsPushMessageRoomEntity.put("push_message_json",
          TableInfo.Column("push_message_json", "TEXT", false, 0, null, 1))
      val _foreignKeysPushMessageRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesPushMessageRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoPushMessageRoomEntity: TableInfo = TableInfo("push_messages",
          _columnsPushMessageRoomEntity, _foreignKeysPushMessageRoomEntity,
          _indicesPushMessageRoomEntity)
      val _existingPushMessageRoomEntity: TableInfo = read(connection, "push_messages")
      if (!_infoPushMessageRoomEntity.equals(_existingPushMessageRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |push_messages(com.priravik.core.database.room.entity.PushMessageRoomEntity).
            | Expected:
            |""".trimMargin() + _infoPushMessageRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingPushMessageRoomEntity)
      }
      // push_message_details keys counts by type, and show_count is declared not null in both
      // places.
      val _columnsPushMessageDetailsRoomEntity: MutableMap<String, TableInfo.Column> =
          LinkedHashMap()
      _columnsPushMessageDetailsRoomEntity.put("type",
          TableInfo.Column("type", "TEXT", true, 1, null, 1))
      _columnsPushMessageDetailsRoomEntity.put("show_count",
          TableInfo.Column("show_count", "INTEGER", true, 0, null, 1))
      val _foreignKeysPushMessageDetailsRoomEntity: MutableSet<TableInfo.ForeignKey> =
          mutableSetOf()
      val _indicesPushMessageDetailsRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoPushMessageDetailsRoomEntity: TableInfo = TableInfo("push_message_details",
          _columnsPushMessageDetailsRoomEntity, _foreignKeysPushMessageDetailsRoomEntity,
          _indicesPushMessageDetailsRoomEntity)
      val _existingPushMessageDetailsRoomEntity: TableInfo = read(connection,
          "push_message_details")
      if (!_infoPushMessageDetailsRoomEntity.equals(_existingPushMessageDetailsRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |push_message_details(com.priravik.core.database.room.entity.PushMessageDetailsRoomEntity).
            | Expected:
            |""".trimMargin() + _infoPushMessageDetailsRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingPushMessageDetailsRoomEntity)
      }
      // menu_clicks: timestamp is key position 1, while type and city_id are not-null plain
      // columns, as in the CREATE statement.
      val _columnsMenuClickItemRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsMenuClickItemRoomEntity.put("timestamp",
          TableInfo.Column("timestamp", "INTEGER", true, 1, null, 1))
      _columnsMenuClickItemRoomEntity.put("type",
          TableInfo.Column("type", "TEXT", true, 0, null, 1))
      _columnsMenuClickItemRoomEntity.put("city_id",
          TableInfo.Column("city_id", "INTEGER", true, 0, null, 1))
      val _foreignKeysMenuClickItemRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesMenuClickItemRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoMenuClickItemRoomEntity: TableInfo = TableInfo("menu_clicks",
          _columnsMenuClickItemRoomEntity, _foreignKeysMenuClickItemRoomEntity,
          _indicesMenuClickItemRoomEntity)
      val _existingMenuClickItemRoomEntity: TableInfo = read(connection, "menu_clicks")
      if (!_infoMenuClickItemRoomEntity.equals(_existingMenuClickItemRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |menu_clicks(com.priravik.core.database.room.entity.MenuClickItemRoomEntity).
            | Expected:
            |""".trimMargin() + _infoMenuClickItemRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingMenuClickItemRoomEntity)
      }
      // favorites: a text id key plus nullable JSON, the same shape as tariffs and trip_details.
      val _columnsFavoriteRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsFavoriteRoomEntity.put("id",
          TableInfo.Column("id", "TEXT", true, 1, null, 1))
      _columnsFavoriteRoomEntity.put("favorite_json",
          TableInfo.Column("favorite_json", "TEXT", false, 0, null, 1))
      val _foreignKeysFavoriteRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesFavoriteRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoFavoriteRoomEntity: TableInfo = TableInfo("favorites", _columnsFavoriteRoomEntity,
          _foreignKeysFavoriteRoomEntity, _indicesFavoriteRoomEntity)
      val _existingFavoriteRoomEntity: TableInfo = read(connection, "favorites")
      if (!_infoFavoriteRoomEntity.equals(_existingFavoriteRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |favorites(com.priravik.core.database.room.entity.FavoriteRoomEntity).
            | Expected:
            |""".trimMargin() + _infoFavoriteRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingFavoriteRoomEntity)
      }
      // trips is the one table with a two-column key, so two columns here carry non-zero key
      // positions.
      val _columnsTripRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      // id holds key position 1, the first column of PRIMARY KEY(id, baseId).
      _columnsTripRoomEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
      _columnsTripRoomEntity.put("uid", TableInfo.Column("uid", "TEXT", true, 0, null, 1))
      // baseId holds key position 2. Swapping the positions here, or the column order in the
      // CREATE statement, fails validation even though the column set is the same.
      _columnsTripRoomEntity.put("baseId",
          TableInfo.Column("baseId", "INTEGER", true, 2, null, 1))
      // Declared not null and INTEGER, matching isActive INTEGER NOT NULL.
      _columnsTripRoomEntity.put("isActive",
          TableInfo.Column("isActive", "INTEGER", true, 0, null, 1))
      _columnsTripRoomEntity.put("createTimestamp",
          TableInfo.Column("createTimestamp", "INTEGER", false, 0, null, 1))
      _columnsTripRoomEntity.put("trip_json",
          TableInfo.Column("trip_json", "TEXT", false, 0, null, 1))
      val _foreignKeysTripRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesTripRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoTripRoomEntity: TableInfo = TableInfo("trips", _columnsTripRoomEntity,
          _foreignKeysTripRoomEntity, _indicesTripRoomEntity)
      val _existingTripRoomEntity: TableInfo = read(connection, "trips")
      if (!_infoTripRoomEntity.equals(_existingTripRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |trips(com.priravik.core.database.room.entity.TripRoomEntity).
            | Expected:
            |""".trimMargin() + _infoTripRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingTripRoomEntity)
      }
      // trip_details is keyed by orderId, the only camel-case key name besides the columns of
      // trips.
      val _columnsTripDetailsRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsTripDetailsRoomEntity.put("orderId",
          TableInfo.Column("orderId", "TEXT", true, 1, null, 1))
      _columnsTripDetailsRoomEntity.put("trip_details_json",
          TableInfo.Column("trip_details_json", "TEXT", false, 0, null, 1))
      val _foreignKeysTripDetailsRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesTripDetailsRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoTripDetailsRoomEntity: TableInfo = TableInfo("trip_details",
          _columnsTripDetailsRoomEntity, _foreignKeysTripDetailsRoomEntity,
          _indicesTripDetailsRoomEntity)
      val _existingTripDetailsRoomEntity: TableInfo = read(connection, "trip_details")
      if (!_infoTripDetailsRoomEntity.equals(_existingTripDetailsRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |trip_details(com.priravik.core.database.room.entity.TripDetailsRoomEntity).
            | Expected:
            |""".trimMargin() + _infoTripDetailsRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingTripDetailsRoomEntity)
      }
      // tariffs is keyed by a text code with a nullable JSON payload.
      val _columnsTariffRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsTariffRoomEntity.put("code", TableInfo.Column("code", "TEXT", true, 1, null, 1))
      _columnsTariffRoomEntity.put("tariff_json",
          TableInfo.Column("tariff_json", "TEXT", false, 0, null, 1))
      val _foreignKeysTariffRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesTariffRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoTariffRoomEntity: TableInfo = TableInfo("tariffs", _columnsTariffRoomEntity,
          _foreignKeysTariffRoomEntity, _indicesTariffRoomEntity)
      val _existingTariffRoomEntity: TableInfo = read(connection, "tariffs")
      if (!_infoTariffRoomEntity.equals(_existingTariffRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |tariffs(com.priravik.core.database.room.entity.TariffRoomEntity).
            | Expected:
            |""".trimMargin() + _infoTariffRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingTariffRoomEntity)
      }
      // notifications: uuid is the key, and is_shown is the only other not-null column.
      val _columnsNotificationRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsNotificationRoomEntity.put("uuid",
          TableInfo.Column("uuid", "TEXT", true, 1, null, 1))
      _columnsNotificationRoomEntity.put("message_id",
          TableInfo.Column("message_id", "TEXT", false, 0, null, 1))
      _columnsNotificationRoomEntity.put("is_shown",
          TableInfo.Column("is_shown", "INTEGER", true, 0, null, 1))
      _columnsNotificationRoomEntity.put("delivery_timestamp",
          TableInfo.Column("delivery_timestamp", "INTEGER", false, 0, null, 1))
      // lifetime_days is nullable, matching the CREATE statement, so rows may carry no lifetime
      // value.
      _columnsNotificationRoomEntity.put("lifetime_days",
          TableInfo.Column("lifetime_days", "INTEGER", false, 0, null, 1))
      _columnsNotificationRoomEntity.put("push_message_json",
          TableInfo.Column("push_message_json", "TEXT", false, 0, null, 1))
      val _foreignKeysNotificationRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesNotificationRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoNotificationRoomEntity: TableInfo = TableInfo("notifications",
          _columnsNotificationRoomEntity, _foreignKeysNotificationRoomEntity,
          _indicesNotificationRoomEntity)
      val _existingNotificationRoomEntity: TableInfo = read(connection,
          "notifications")
      if (!_infoNotificationRoomEntity.equals(_existingNotificationRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |notifications(com.priravik.core.database.room.entity.NotificationRoomEntity).
            | Expected:
            |""".trimMargin() + _infoNotificationRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingNotificationRoomEntity)
      }
      // joint_trips mirrors part of trips but has a single id key and no uid, baseId or isActive.
      val _columnsJointTripRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsJointTripRoomEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
      _columnsJointTripRoomEntity.put("createTimestamp",
          TableInfo.Column("createTimestamp", "INTEGER", false, 0, null, 1))
      _columnsJointTripRoomEntity.put("trip_json",
          TableInfo.Column("trip_json", "TEXT", false, 0, null, 1))
      val _foreignKeysJointTripRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesJointTripRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoJointTripRoomEntity: TableInfo = TableInfo("joint_trips",
          _columnsJointTripRoomEntity, _foreignKeysJointTripRoomEntity,
          _indicesJointTripRoomEntity)
      val _existingJointTripRoomEntity: TableInfo = read(connection, "joint_trips")
      if (!_infoJointTripRoomEntity.equals(_existingJointTripRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |joint_trips(com.priravik.core.database.room.entity.JointTripRoomEntity).
            | Expected:
            |""".trimMargin() + _infoJointTripRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingJointTripRoomEntity)
      }
      // joint_trip_details is keyed by id rather than orderId, unlike trip_details.
      val _columnsJointTripDetailsRoomEntity: MutableMap<String, TableInfo.Column> =
          LinkedHashMap()
      _columnsJointTripDetailsRoomEntity.put("id",
          TableInfo.Column("id", "TEXT", true, 1, null, 1))
      _columnsJointTripDetailsRoomEntity.put("trip_details_json",
          TableInfo.Column("trip_details_json", "TEXT", false, 0, null, 1))
      val _foreignKeysJointTripDetailsRoomEntity: MutableSet<TableInfo.ForeignKey> =
          mutableSetOf()
      val _indicesJointTripDetailsRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoJointTripDetailsRoomEntity: TableInfo = TableInfo("joint_trip_details",
          _columnsJointTripDetailsRoomEntity, _foreignKeysJointTripDetailsRoomEntity,
          _indicesJointTripDetailsRoomEntity)
      val _existingJointTripDetailsRoomEntity: TableInfo = read(connection,
          "joint_trip_details")
      if (!_infoJointTripDetailsRoomEntity.equals(_existingJointTripDetailsRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |joint_trip_details(com.priravik.core.database.room.entity.JointTripDetailsRoomEntity).
            | Expected:
            |""".trimMargin() + _infoJointTripDetailsRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingJointTripDetailsRoomEntity)
      }
      // onboarding keys each entry by type, with a not-null is_shown flag and a nullable payload.
      val _columnsOnboardingRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsOnboardingRoomEntity.put("type",
          TableInfo.Column("type", "TEXT", true, 1, null, 1))
      _columnsOnboardingRoomEntity.put("is_shown",
          TableInfo.Column("is_shown", "INTEGER", true, 0, null, 1))
      _columnsOnboardingRoomEntity.put("onboarding_json",
          TableInfo.Column("onboarding_json", "TEXT", false, 0, null, 1))
      val _foreignKeysOnboardingRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesOnboardingRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoOnboardingRoomEntity: TableInfo = TableInfo("onboarding",
          _columnsOnboardingRoomEntity, _foreignKeysOnboardingRoomEntity,
          _indicesOnboardingRoomEntity)
      val _existingOnboardingRoomEntity: TableInfo = read(connection, "onboarding")
      if (!_infoOnboardingRoomEntity.equals(_existingOnboardingRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |onboarding(com.priravik.core.database.room.entity.OnboardingRoomEntity).
            | Expected:
            |""".trimMargin() + _infoOnboardingRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingOnboardingRoomEntity)
      }
      // identity_status is the auto-incrementing table.
      val _columnsIdentityStatusRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      // Checked as an INTEGER NOT NULL key at position 1. AUTOINCREMENT is not part of what the
      // column description holds, so dropping it from the CREATE statement would go unnoticed
      // here.
      _columnsIdentityStatusRoomEntity.put("id",
          TableInfo.Column("id", "INTEGER", true, 1, null, 1))
      _columnsIdentityStatusRoomEntity.put("id_phone",
          TableInfo.Column("id_phone", "TEXT", false, 0, null, 1))
      _columnsIdentityStatusRoomEntity.put("mcc",
          TableInfo.Column("mcc", "TEXT", false, 0, null, 1))
      _columnsIdentityStatusRoomEntity.put("code",
          TableInfo.Column("code", "TEXT", false, 0, null, 1))
      // is_completed is nullable INTEGER, so rows can exist without a completion value.
      _columnsIdentityStatusRoomEntity.put("is_completed",
          TableInfo.Column("is_completed", "INTEGER", false, 0, null, 1))
      val _foreignKeysIdentityStatusRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesIdentityStatusRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoIdentityStatusRoomEntity: TableInfo = TableInfo("identity_status",
          _columnsIdentityStatusRoomEntity, _foreignKeysIdentityStatusRoomEntity,
          _indicesIdentityStatusRoomEntity)
      val _existingIdentityStatusRoomEntity: TableInfo = read(connection,
          "identity_status")
      if (!_infoIdentityStatusRoomEntity.equals(_existingIdentityStatusRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |identity_status(com.priravik.core.database.room.entity.IdentityStatusRoomEntity).
            | Expected:
            |""".trimMargin() + _infoIdentityStatusRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingIdentityStatusRoomEntity)
      }
      // archive_order_date is keyed by base_id, with a nullable timestamp.
      val _columnsArchiveOrderDateRoomEntity: MutableMap<String, TableInfo.Column> =
          LinkedHashMap()
      _columnsArchiveOrderDateRoomEntity.put("base_id",
          TableInfo.Column("base_id", "INTEGER", true, 1, null, 1))
      _columnsArchiveOrderDateRoomEntity.put("timestamp",
          TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1))
      val _foreignKeysArchiveOrderDateRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesArchiveOrderDateRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoArchiveOrderDateRoomEntity: TableInfo = TableInfo("archive_order_date",
          _columnsArchiveOrderDateRoomEntity, _foreignKeysArchiveOrderDateRoomEntity,
          _indicesArchiveOrderDateRoomEntity)
      val _existingArchiveOrderDateRoomEntity: TableInfo = read(connection,
          "archive_order_date")
      if (!_infoArchiveOrderDateRoomEntity.equals(_existingArchiveOrderDateRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |archive_order_date(com.priravik.core.database.room.entity.ArchiveOrderDateRoomEntity).
            | Expected:
            |""".trimMargin() + _infoArchiveOrderDateRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingArchiveOrderDateRoomEntity)
      }
      // remaining_trip_info is keyed by trip_id, and all of its other columns are not null.
      val _columnsRemainingTripInfoRoomEntity: MutableMap<String, TableInfo.Column> =
          LinkedHashMap()
      _columnsRemainingTripInfoRoomEntity.put("trip_id",
          TableInfo.Column("trip_id", "INTEGER", true, 1, null, 1))
      _columnsRemainingTripInfoRoomEntity.put("tta_cycles",
          TableInfo.Column("tta_cycles", "INTEGER", true, 0, null, 1))
      // REAL with the not-null flag set, matching lat REAL NOT NULL; the same holds for lon and
      // alt below.
      _columnsRemainingTripInfoRoomEntity.put("lat",
          TableInfo.Column("lat", "REAL", true, 0, null, 1))
      _columnsRemainingTripInfoRoomEntity.put("lon",
          TableInfo.Column("lon", "REAL", true, 0, null, 1))
      _columnsRemainingTripInfoRoomEntity.put("alt",
          TableInfo.Column("alt", "REAL", true, 0, null, 1))
      val _foreignKeysRemainingTripInfoRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesRemainingTripInfoRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoRemainingTripInfoRoomEntity: TableInfo = TableInfo("remaining_trip_info",
          _columnsRemainingTripInfoRoomEntity, _foreignKeysRemainingTripInfoRoomEntity,
          _indicesRemainingTripInfoRoomEntity)
      val _existingRemainingTripInfoRoomEntity: TableInfo = read(connection,
          "remaining_trip_info")
      if (!_infoRemainingTripInfoRoomEntity.equals(_existingRemainingTripInfoRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |remaining_trip_info(com.priravik.core.database.room.entity.RemainingTripInfoRoomEntity).
            | Expected:
            |""".trimMargin() + _infoRemainingTripInfoRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingRemainingTripInfoRoomEntity)
      }
      // websocket_events is keyed by guid, and timestamp is required.
      val _columnsWebSocketEventRoomEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsWebSocketEventRoomEntity.put("guid",
          TableInfo.Column("guid", "TEXT", true, 1, null, 1))
      _columnsWebSocketEventRoomEntity.put("timestamp",
          TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
      val _foreignKeysWebSocketEventRoomEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesWebSocketEventRoomEntity: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoWebSocketEventRoomEntity: TableInfo = TableInfo("websocket_events",
          _columnsWebSocketEventRoomEntity, _foreignKeysWebSocketEventRoomEntity,
          _indicesWebSocketEventRoomEntity)
      val _existingWebSocketEventRoomEntity: TableInfo = read(connection,
          "websocket_events")
      if (!_infoWebSocketEventRoomEntity.equals(_existingWebSocketEventRoomEntity)) {
        return RoomOpenDelegate.ValidationResult(false, """
            |websocket_events(com.priravik.core.database.room.entity.WebSocketEventRoomEntity).
            | Expected:
            |""".trimMargin() + _infoWebSocketEventRoomEntity + """
            |
            | Found:
            |""".trimMargin() + _existingWebSocketEventRoomEntity)
      }
      // Reached only when every one of the sixteen tables matched its expected layout.
      return RoomOpenDelegate.ValidationResult(true, null)
    }
  }

  /**
   * Returns the same TripDaoImpl on every call, typed as Pipeline.
   */
  public override fun paymentDao(): Pipeline = tripDao.value

  /**
   * Returns the shared PushMessageDaoImpl built by the field named settingsDao.
   */
  public override fun tariffDao(): PushMessageDao = settingsDao.value

  /**
   * Returns the shared PushDaoImpl, typed as CityDao.
   */
  public override fun driverDao(): CityDao = pushDao.value

  /**
   * Returns the shared FavoriteDaoImpl2, typed as TariffDao.
   */
  public override fun routeDao(): TariffDao = favoriteDao.value

  public override fun accountDao(): FavoriteDao = archiveDao.value

  /**
   * This getter is backed by the onboardingDao field, not by a field named settingsDao.
   */
  public override fun settingsDao(): TripDao = onboardingDao.value

  public override fun orderDao(): SessionDao = notificationDao.value

  public override fun vehicleDao(): PushMessageStore = jointTripDao.value

  /**
   * Returns the IdentityStatusDaoImpl held by the tripDetailsDao field.
   */
  public override fun companyDao(): IdentityDao = tripDetailsDao.value

  /**
   * Returns the WebSocketEventDaoImpl held by the identityStatusDao field.
   */
  public override fun cacheDao(): ExpiringEventDao = identityStatusDao.value

  /**
   * Empties the data while keeping the schema.
   */
  public override fun clearAllTables() {
    // Deletes the rows of all sixteen entity tables in one call. false tells performClear that no
    // foreign keys need handling, which matches a schema that declares none. The tables themselves
    // and room_master_table stay in place.
    super.performClear(false, "settings", "push_messages", "push_message_details", "menu_clicks",
        "favorites", "trips", "trip_details", "tariffs", "notifications", "joint_trips",
        "joint_trip_details", "onboarding", "identity_status", "archive_order_date",
        "remaining_trip_info", "websocket_events")
  }

  /**
   * Builds the tracker used by onOpen to notify observers of writes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty because no table has full-text shadow tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty because the schema defines no views, so no view depends on these tables.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only tables named here can be observed; a table added to createAllTables but not to this
    // list would never notify its observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables,
        "settings", "push_messages", "push_message_details", "menu_clicks", "favorites", "trips",
        "trip_details", "tariffs", "notifications", "joint_trips", "joint_trip_details", "onboarding",
        "identity_status", "archive_order_date", "remaining_trip_info", "websocket_events")
  }

  /**
   * No automatic migrations are declared, so the list is empty. Upgrading a file from an older
   * version needs migrations added when the database is built, or a destructive fallback.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> = mutableListOf()

  /**
   * Empty because the empty migration list above needs no spec classes.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()

  /**
   * Maps each DAO type to the converter classes its implementation reports. The library checks
   * these against the converters registered on the builder, so a missing converter surfaces when
   * the database is built rather than at query time.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _daoMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Keys are the getter return types, not the implementation classes, so each entry pairs one
    // interface with its own implementation's list.
    _daoMap.put(Pipeline::class, TripDaoImpl.getRequiredConverters())
    _daoMap.put(PushMessageDao::class, PushMessageDaoImpl.getRequiredConverters())
    _daoMap.put(CityDao::class, PushDaoImpl.getRequiredConverters())
    _daoMap.put(TariffDao::class, FavoriteDaoImpl2.getRequiredConverters())
    _daoMap.put(FavoriteDao::class, FavoriteDaoImpl.getRequiredConverters())
    _daoMap.put(TripDao::class, TripDao2.getRequiredConverters())
    _daoMap.put(SessionDao::class, NotificationDaoImpl.getRequiredConverters())
    _daoMap.put(PushMessageStore::class, JointTripDaoImpl.getRequiredConverters())
    _daoMap.put(IdentityDao::class, IdentityStatusDaoImpl.getRequiredConverters())
    _daoMap.put(ExpiringEventDao::class, WebSocketEventDaoImpl.getRequiredConverters())
    // Returns all ten DAO types, one entry each, whether or not a list is empty.
    return _daoMap
  }
}
