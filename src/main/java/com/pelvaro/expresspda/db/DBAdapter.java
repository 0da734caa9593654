/*
 * Keeps a local SQLite database, stored at a configured directory and file name, for reference
 * data and scan records. A nested SQLiteOpenHelper builds all tables when the file is new. When
 * the stored version is older, it adds columns through a fall-through chain of ALTER statements.
 * Callers construct a DBAdapter, call open() to get the writable connection that every insert,
 * query, update and delete method uses, and later call close(). Most query methods return a live
 * Cursor that the caller must close. A static ReentrantLock and a static isBusy flag are shared by
 * every instance, so callers in different places can coordinate through them. createTable reruns
 * the CREATE IF NOT EXISTS statements against an already open connection.
 */
package com.pelvaro.expresspda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each instance has its own helper and connection handle, but the lock and the busy flag are
 * class-wide. An instance is unusable for data calls until open() has set db, because every data
 * method dereferences that field directly.
 */
public class DBAdapter {
    private static final String TAG = "DBAdapter";

    /**
     * Used by the row-id helpers: deleteTitle(long), getAllTitles(String), getTitle(long) and
     * updateTitle. Only the scan-record tables declare an "_id" column. Reference tables such as
     * Province key on their own id column, and item tables key on "_idItem", so those helpers fit
     * only tables that have "_id".
     */
    public static final String KEY_ROWID = "_id";

    /**
     * Handed to SQLiteOpenHelper. A new file runs onCreate and is stamped with this value. A file
     * stamped lower runs onUpgrade with its stored version as oldVersion. Raising this number
     * without adding a matching case to onUpgrade leaves existing installs without the new
     * columns.
     */
    private static final int DATABASE_VERSION = 8;

    /**
     * Stays null until open() succeeds. After close() the helper has closed the object this field
     * still points to, so calls made before open() or after close() fail instead of reopening the
     * database.
     */
    private SQLiteDatabase db;
    private final Context context;

    /**
     * Static, so one lock guards all instances and threads. Being reentrant, a thread that already
     * holds it can take it again without blocking, but it must call UnLock once for each Lock.
     */
    private static Lock lock = new ReentrantLock();
    /**
     * Owns the connection. Constructing it does not touch the file; the file is opened, created or
     * upgraded only on the first getWritableDatabase call made by open().
     */
    private DatabaseHelper DBHelper;

    /**
     * One flag for the whole process. Any open() sets it true and any close() sets it false,
     * whichever instance makes the call. It is a plain static field with no synchronization around
     * it.
     */
    public static boolean isBusy = false;

    /**
     * Blocks the calling thread until the shared lock is free. Callers should release it in a
     * finally block with UnLock, or other threads waiting here stay blocked.
     */
    public static void Lock() {
        lock.lock();
    }

    /**
     * Under ReentrantLock rules, calling this from a thread that does not hold the lock throws
     * IllegalMonitorStateException. Each call releases one level of a reentrant hold.
     */
    public static void UnLock() {
        lock.unlock();
    }

    public DBAdapter(Context ctx) {
        this.context = ctx;
        // DB_PATH is treated as a directory here. The helper later builds the file name by plain
        // string concatenation of DB_PATH and DB_NAME, so DB_PATH needs a trailing path separator
        // for the file to land inside this directory.
        File filedb = new File(AppConfig.DB_PATH);
        if (!filedb.exists()) {
            // mkdirs also creates missing parent directories. Its boolean result is ignored, so a
            // failure here only shows up later, when open() cannot create the database file,
            // catches that exception and leaves db unset.
            filedb.mkdirs();
        }
        // Only builds the helper object; no database I/O happens until open().
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Static nested, so it holds no reference to the enclosing adapter. Several adapters each get
     * their own helper pointing at the same file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The full file path is passed instead of a bare name, so the database lives under
            // DB_PATH rather than the app's default database folder. The null factory gives the
            // platform's default cursors.
            super(context, AppConfig.DB_PATH + AppConfig.DB_NAME, null,
                    DATABASE_VERSION);
        }

        // 创建数据库表

        @Override
        public void onCreate(SQLiteDatabase db) {
            // This schema already holds every column that onUpgrade adds, such as failReason,
            // mainId and img. That way a new install at version 8 matches an upgraded one. Keep
            // these statements, createTable and onUpgrade in step.
            try {
                // Every statement uses CREATE TABLE IF NOT EXISTS, so running this sequence
                // against a file that already holds some of the tables leaves those tables and
                // their rows unchanged. Each statement is logged only after execSQL returns, so a
                // logged statement is one that ran without throwing.
                String DB_CreateSql = "";

                // The reference tables use server-supplied ids as INTEGER PRIMARY KEY, an alias
                // for the rowid. Inserting a second row with an id already present fails, and
                // insertTitle then returns -1 rather than replacing the row.
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"BasicVehicleCodeEntity\" (\"vehicleId\" INTEGER PRIMARY KEY,\"vehicleCode\" TEXT,\"vehicleNumber\" TEXT,\"remark\" TEXT,\"createdBy\" INTEGER,\"createdTime\" INTEGER,\"modifiedBy\" INTEGER,\"modifiedTime\" INTEGER,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"Province\" (\"provinceId\" INTEGER PRIMARY KEY,\"provinceCode\" TEXT,\"countryId\" TEXT,\"provinceName\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"CityEntity\" (\"cityId\" INTEGER PRIMARY KEY,\"cityCode\" TEXT,\"cityName\" TEXT,\"cityPinyin\" TEXT,\"provinceId\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"CountyEntity\" (\"countyId\" INTEGER PRIMARY KEY,\"countyCode\" TEXT,\"countyName\" TEXT,\"countyPinyin\" TEXT,\"cityId\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SiteEntity\" (\"siteId\" INTEGER PRIMARY KEY,\"siteCode\" TEXT,\"siteName\" TEXT,\"sitePinyin\" TEXT,\"siteOrder\" INTEGER,\"parentSiteId\" INTEGER,\"siteState\" INTEGER,\"starLevel\" INTEGER,\"sameSiteSite\" INTEGER,\"rdStatus\" INTEGER,\"siteType\" TEXT,\"firstCenterSiteId\" INTEGER,\"parentSiteCode\" TEXT,\"modifiedTime\" INTEGER,\"downloadTime\" INTEGER,\"createdTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // employeeId, not userId, is the primary key here. Two rows may share a userId,
                // but a second row with an existing employeeId is rejected.
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"UserEntity\" (\"userId\" INTEGER ,\"employeeName\" TEXT,\"employeeCode\" TEXT,\"employeePinyin\" TEXT,\"parentSiteId\" INTEGER ,\"parentSiteCode\" TEXT,\"userName\" TEXT,\"pdaPwd\" TEXT,\"employeeNo\" TEXT,\"rdStatus\" INTEGER,\"siteCode\" TEXT,\"siteName\" TEXT,\"deptId\" INTEGER,\"siteId\" INTEGER,\"employeeId\" INTEGER PRIMARY KEY,\"lastTime\" INTEGER,\"_time\" INTEGER,\"downloadTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // Unlike the other reference tables, the key is declared TEXT, so it is not a
                // rowid alias and values stored in it take text affinity.
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"QuestionEntity\" (\"problemTypeId\" TEXT PRIMARY KEY,\"problemTypeCode\" TEXT,\"problemTypeName\" TEXT,\"problemTypePinyin\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"StayWarehouseEntity\" (\"dictId\" INTEGER PRIMARY KEY,\"dictCode\" TEXT,\"dictName\" TEXT,\"dictPinyin\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // AbnormalsignEntity and SlipTypeEntity are separate tables that both key on a
                // column named slipTypeId; rows in one do not constrain the other.
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"AbnormalsignEntity\" (\"slipTypeId\" INTEGER PRIMARY KEY,\"slipTypeName\" TEXT,\"slipTypeCode\" TEXT,\"rdStatus\" INTEGER,\"isSignUse\" INTEGER,\"downloadTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"BillRuleEntity\" (\"billRuleId\" INTEGER PRIMARY KEY,\"ewbTypeName\" TEXT,\"ewbRuleValue\" TEXT,\"remark\" TEXT,\"ewbTypeId\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SlipTypeEntity\" (\"slipTypeId\" INTEGER PRIMARY KEY,\"slipTypeName\" TEXT,\"slipTypeDesc\" TEXT,\"parentId\" INTEGER,\"rdStatus\" INTEGER,\"isAutoUse\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // Scan-record tables use AUTOINCREMENT on _id. SQLite then never hands out an id
                // again after the row holding it is deleted, so ids keep rising even when a table
                // is emptied with deleteAllRow.
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SlipMainEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"slipId\" INTEGER,\"slipTypeId\" INTEGER,\"ewbNo\" TEXT,\"dutySiteId\" INTEGER,\"dutySiteName\" TEXT,\"uploadStatus\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"img\" TEXT,\"loadStatic\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // uploadStatus is TEXT here and in SlipMainEntity and ProblemEwbEntity, but
                // INTEGER in SentEwbNoEntity and WeighEntity. Under SQLite column affinity, the
                // same value may be stored as text in one table and as a number in another.
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"LeaveStockEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"billType\" INTEGER,\"billNo\" TEXT,\"siteCode\" TEXT,\"siteName\" TEXT,\"stayReasonID\" TEXT,\"stayReasonCode\" TEXT,\"stayReasonName\" TEXT,\"status\" INTEGER,\"uploadStatus\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // LoadTruck
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"LoadTruckEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"carNum\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // LoadTruckItem
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"LoadTruckItemEntity\" (\"_idItem\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"nextSiteId\" INTEGER,\"nextSite\" TEXT,\"groupPackId\" TEXT,\"packBarCode\" TEXT,\"status\" INTEGER,\"nextSiteCode\" TEXT,\"loadStatic\" INTEGER,\"scanManId\" INTEGER,\"lastTime\" INTEGER,\"mainId\" INTEGER,\"scanTime\" INTEGER);";
                // Item tables key on "_idItem" rather than "_id", so the KEY_ROWID helpers do not
                // address their rows. Reach them through the overloads that take a where clause.
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // package
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"PackageEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"packageCode\" TEXT,\"packageId\" TEXT,\"despSiteId\" TEXT,\"despSiteCode\" TEXT,\"despSiteName\" TEXT,\"packageType\" TEXT,\"operType\" INTEGER,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"_save\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                // PackageEntity carries an extra "_save" INTEGER column that no other table has.
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // packageItem
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"PackageEwbsItemVO\" (\"_idItem\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"groupPackId\" TEXT,\"ewbNo\" TEXT,\"packageCode\" TEXT,\"groupNo\" TEXT,\"siteId\" INTEGER,\"siteName\" TEXT,\"status\" INTEGER,\"modifySiteId\" INTEGER,\"modifySiteName\" TEXT,\"modifyById\" INTEGER,\"modifyBy\" TEXT,\"oldStatus\" INTEGER,\"bError\" INTEGER,\"loadStatic\" INTEGER,\"scanManId\" INTEGER,\"lastTime\" INTEGER,\"mainId\" INTEGER,\"scanTime\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // 到件
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"PdaArrivePackage\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"billNo\" TEXT,\"siteId\" INTEGER,\"siteCode\" TEXT,\"siteName\" TEXT,\"goodsWeight\" DOUBLE,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                // DOUBLE is not a SQLite storage class; the declared type gives the column REAL
                // affinity, so weights are stored as floating-point values.
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // 问题件
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"ProblemEwbEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"billType\" INTEGER,\"billNo\" TEXT,\"problemTypeId\" INTEGER,\"problemTypeCode\" TEXT,\"problemTypeName\" TEXT,\"rdStatus\" INTEGER,\"createdDate\" INTEGER,\"uploadStatus\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // 发车
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SentEwbNoEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ewbNo\" TEXT,\"nextSiteId\" INTEGER,\"nextSiteCode\" TEXT,\"nextSiteName\" TEXT,\"uploadStatus\" INTEGER,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // 拆分打包Entity
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SplitPackEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"splitSiteId\" INTEGER,\"splitPackId\" INTEGER,\"packBarCode\" TEXT,\"splitType\" INTEGER,\"status\" INTEGER,\"siteId\" INTEGER,\"siteName\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // 拆分打包Item
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SplitPackSubItemEntity\" (\"_idItem\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ewbNo\" TEXT,\"itemId\" INTEGER,\"mainId\" INTEGER,\"packBarCode\" TEXT,\"splitPackId\" INTEGER,\"splitType\" INTEGER,\"status\" INTEGER,\"modifyTime\" INTEGER,\"siteName\" TEXT,\"siteId\" INTEGER,\"scanManId\" INTEGER,\"lastTime\" INTEGER,\"loadStatic\" INTEGER,\"itemFailReason\" TEXT,\"scanTime\" INTEGER);";
                // This item table records its failure text in itemFailReason instead of
                // failReason. The upgrade path adds the column under the same name, so queries
                // must use that name for this table.
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // 卸车Entity
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"UnLoadCarEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"carNum\" TEXT,\"unloadSiteId\" INTEGER,\"unloadSite\" TEXT,\"groupPackId\" TEXT,\"status\" INTEGER,\"taskNum\" TEXT,\"packBarCode\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // 卸车
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"UnLoadCarItemEntity\" (\"_idItem\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"unloadId\" INTEGER,\"carNum\" TEXT,\"groupPackId\" TEXT,\"packBarCode\" TEXT,\"unloadSiteId\" INTEGER,\"unloadSite\" TEXT,\"scanTime\" INTEGER,\"scanManId\" INTEGER,\"loadStatic\" INTEGER,\"lastTime\" INTEGER,\"mainId\" INTEGER,\"status\" INTEGER);";
                // UnLoadCarItemEntity holds both unloadId and mainId as separate integer columns,
                // and keys on _idItem like the other item tables.
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

                // 称重
                DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"WeighEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ewbNo\" TEXT,\"weight\" DOUBLE,\"weightMan\" TEXT,\"weightManId\" INTEGER,\"province\" TEXT,\"city\" TEXT,\"area\" TEXT,\"weightType\" INTEGER,\"lastSite\" TEXT,\"lastSiteId\" INTEGER,\"lastSitename\" TEXT,\"goalSiteName\" TEXT,\"goalSite\" TEXT,\"goalSiteId\" INTEGER,\"uploadStatus\" INTEGER,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
                db.execSQL(DB_CreateSql);
                LogUtil.dLog("建表Sql" + DB_CreateSql);

            } catch (Exception e) {
                // The catch only prints the stack trace and onCreate returns normally. If one
                // statement throws, the tables after it are not created, yet the helper still
                // stamps the file with DATABASE_VERSION. A later createTable call can still create
                // them because every statement is IF NOT EXISTS.
                e.printStackTrace();
            }
        }

        // 数据库版本管理：从旧版本起依次向下执行各版本的升级语句
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs only when the stored version is below DATABASE_VERSION. newVersion is never
            // read, so the target is always whatever the chain below reaches.
            try {
                // Worked cases: an oldVersion of 7 runs only the two WeighEntity ALTERs. An
                // oldVersion of 2 or 3 matches no case and drops straight to default, so no
                // statement runs for those versions.
                switch (oldVersion) {
                    // The cases have no break, so each step falls into the next. An old version of
                    // 1 runs the steps under 1, 4, 5, 6 and 7 in that order, and an old version of 5
                    // runs only 5, 6 and 7. A new schema change goes in as a new case after 7, with
                    // DATABASE_VERSION raised to match.
                    case 1:
                        // SQLite ALTER TABLE ADD appends the column at the end of the table and
                        // gives existing rows NULL in it. It throws if the column already exists,
                        // so each step assumes the column is absent in the schema of the version
                        // it starts from.
                        db.execSQL("alter table WeighEntity add failReason TEXT");
                        db.execSQL("alter table PdaArrivePackage add failReason TEXT");
                        db.execSQL("alter table UnLoadCarEntity add failReason TEXT");
                        db.execSQL("alter table SplitPackEntity add failReason TEXT");
                        db.execSQL("alter table SentEwbNoEntity add failReason TEXT");
                        db.execSQL("alter table LoadTruckEntity add failReason TEXT");
                        db.execSQL("alter table PackageEntity add failReason TEXT");
                        db.execSQL("alter table ProblemEwbEntity add failReason TEXT");
                        db.execSQL("alter table LeaveStockEntity add failReason TEXT");

                        // mainId goes to the unload-item, load-truck-item and split-pack-item
                        // tables in this step. PackageEwbsItemVO gets its mainId only in case 5,
                        // so the two steps must stay in their separate cases.
                        db.execSQL("alter table UnLoadCarItemEntity add mainId INTEGER");

                        db.execSQL("alter table LoadTruckItemEntity add mainId INTEGER");

                        db.execSQL("alter table SplitPackSubItemEntity add mainId INTEGER");
                        // This table gets itemFailReason, not the failReason column the parent
                        // tables receive above.
                        db.execSQL("alter table SplitPackSubItemEntity add itemFailReason TEXT");
                    case 4:
                        // Entered directly for oldVersion 4, or reached by fall-through from case
                        // 1. SlipMainEntity is the one scan table whose failReason comes from this
                        // step and not from case 1.
                        db.execSQL("alter table SlipMainEntity add failReason TEXT");
                    case 5:
                        // Entered directly for oldVersion 5, or reached by fall-through from cases
                        // 1 and 4.
                        db.execSQL("alter table PackageEwbsItemVO add mainId INTEGER");
                    case 6:
                        // Adds the img column to SlipMainEntity. Existing slips get NULL in it.
                        db.execSQL("alter table SlipMainEntity add img TEXT");
                    case 7:
                        // Both goal columns are added in the same step, so an upgraded WeighEntity
                        // always gains the pair together.
                        db.execSQL("alter table WeighEntity add goalSite TEXT");
                        db.execSQL("alter table WeighEntity add goalSiteId INTEGER");
                    // Catches any oldVersion with no case, including 2 and 3. Versions of 8 and
                    // above never reach onUpgrade while DATABASE_VERSION is 8.
                    default:
                        break;
                }
            } catch (Exception e) {
                // As in onCreate, the exception is only printed and onUpgrade returns normally.
                // The first ALTER that throws ends the chain, the statements after it do not run,
                // and the helper records the new version, so the next open does not call onUpgrade
                // for them again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns this so callers can chain construction and opening. Every exception is caught
     * inside, so despite the throws clause no SQLException leaves this method. A failed open is
     * visible only through db staying at its previous value, which is null on a new instance.
     */
    public DBAdapter open() throws SQLException {
        try {
            // Set before the open attempt, so the shared flag reads true even when
            // getWritableDatabase throws.
            isBusy = true;
            // The first call runs onCreate or onUpgrade as the stored version requires. Later
            // calls on the same helper return the cached, already open connection.
            db = DBHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The helper closes its cached database but db keeps pointing at it. Data calls after this
     * fail until open() runs again, and because isBusy is shared, closing one instance also clears
     * the flag while another may still be open.
     */
    public void close() {
        isBusy = false;
        DBHelper.close();
    }

    public boolean isOpened() {
        // Requires a prior successful open(): db is null before that, so this dereference only
        // works once a connection has been assigned.
        return db.isOpen();
    }

    // ---insert a title into the database---
    public long insertTitle(ContentValues initialValues, String _table) {
        // SQLiteDatabase.insert returns the new rowid, which for the AUTOINCREMENT tables is the
        // _id value, or -1 when the insert fails, for example on a duplicate primary key. The null
        // second argument means an empty ContentValues inserts nothing.
        return db.insert(_table, null, initialValues);
    }

    public void deleteTable(String _table) {
        // A null where clause removes every row. The deleted count is discarded, unlike
        // deleteAllRow, which reports it.
        db.delete(_table, null, null);
    }

    // ---deletes a particular title---
    public boolean deleteTitle(long rowId, String _table) {
        // rowId is placed into the SQL text as a number, for example 42 gives "_id=42". This only
        // works for tables with an _id column, and it returns false when no row has that id.
        return db.delete(_table, KEY_ROWID + "=" + rowId, null) > 0;
    }

    // ---deletes a particular title---
    public boolean deleteTitle(String whereSql, String _table) {
        // whereSql is raw SQL with no bound arguments, so literal values must be written into it.
        // A null whereSql deletes every row and returns true only if the table had any.
        return db.delete(_table, whereSql, null) > 0;
    }

    // ---deletes all rows---
    public boolean deleteAllRow(String _table) {
        // Returns false on an already empty table, because the result is true only when the
        // deleted row count is above zero.
        return db.delete(_table, null, null) > 0;
    }

    // ---deletes a particular title---
    public boolean deleteTitle(String whereSql, String[] whereValues,
                               String _table) {
        // Each ? in whereSql is bound, in order, to the matching entry of whereValues. The number
        // of ? marks must match the array length or the delete throws.
        return db.delete(_table, whereSql, whereValues) > 0;
    }

    // ---retrieves all the titles---
    public Cursor getAllTitles(String _table) {

        // Projects only _id. The cursor starts before the first row and must be closed by the
        // caller.
        return db.query(_table, new String[]{KEY_ROWID}, null, null, null,
                null, null);
    }

    public Cursor getAllTitles(String[] row, String _table) {

        // A null row array selects all columns. No where, grouping or ordering is applied, so rows
        // come back in whatever order SQLite produces.
        return db.query(_table, row, null, null, null, null, null);
    }

    // --查找记录
    public Cursor QueryRows(String _whereSql, String[] _row, String _table) {
        // No selection arguments are bound, so _whereSql must carry its values inline. A null
        // _whereSql returns the whole table.
        return db.query(_table, _row, _whereSql, null, null, null, null);
    }

    public Cursor queryRows(String _table1, String column1, String _table2, String column2, String whereSql) {
        // whereSql is appended directly after the join condition with no space. It must start with
        // a space, for example ("A","id","B","aid"," where B.s=0") gives "select * from A inner
        // join B on A.id = B.aid where B.s=0". An empty string gives a plain join of the two
        // tables.
        String sql = "select * from " + _table1 + " inner join " + _table2 + " on " + _table1 + "." + column1 + " = " + _table2 + "." + column2 + whereSql;
        return db.rawQuery(sql, null);
    }

    // --查找记录
    public Cursor QuerySQL(String _Sql) {

        // Runs any statement text with no bound arguments and hands back an unread cursor; the
        // caller must close it.
        return db.rawQuery(_Sql, null);
    }

    // --查找记录
    public Cursor QueryTopRows(int topcnt, String _whereSql, String OrderCol,
                               String _cols, String _table) {
        // Example: (5, "loadStatic=0", "scanTime", "*", "WeighEntity") gives "select * from
        // WeighEntity where loadStatic=0 order by scanTime asc limit 0,5 ; ". "where" is always
        // written, so _whereSql may not be empty. "limit 0,n" means offset 0 and at most n rows,
        // so a topcnt of 0 returns no rows.
        String SqlCnt = "select " + _cols + " from " + _table + " where "
                + _whereSql + " order by " + OrderCol + " asc limit 0,"
                + topcnt + " ; ";
        return db.rawQuery(SqlCnt, null);
        // 这里吧获取的到的结果集返回
        // rawQuery() 接受原始的sql语句
        // query需要提供相应的参数
    }

    // --查找记录
    public Cursor QueryRows(String _whereSql, String[] _row, String _table,
                            String having) {
        return db.query(_table, _row, _whereSql, null, having, null, null);
    }

    // ---retrieves a particular title---
    public Cursor getTitle(long rowId, String _table) throws SQLException {
        // The distinct query on _id returns at most one row. moveToFirst's result is discarded, so
        // an id with no row yields an empty cursor that the caller must check with getCount before
        // reading.
        Cursor mCursor =

                db.query(true, _table, new String[]{KEY_ROWID}, KEY_ROWID
                        + "=" + rowId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // ---retrieves a single result string---
    public String GetSingleResult(String sql) throws SQLException {
        // Starts as "", which is what comes back when the query returns no rows. When the first
        // column of the first row is SQL NULL, getString returns null instead.
        String qryResult = "";
        Cursor cor = db.rawQuery(sql, null);
        // Only the first column of the first row is read. For "select count(*) from WeighEntity"
        // with three rows, the result is "3".
        if (cor.getCount() > 0) {
            cor.moveToFirst();
            qryResult = cor.getString(0);
        }
        // Closed here because only a String leaves the method, unlike the cursor-returning
        // methods, where the caller must close.
        cor.close();
        return qryResult;
    }

    public Cursor getTitle(String rowName, String rowContent, String _table)
            throws SQLException {
        // rowName is inserted into the SQL as a column name, while rowContent is bound through ?,
        // so quotes inside the value need no escaping. All columns are returned.
        Cursor mCursor =

                db.query(_table, null, rowName + "=" + "?",
                        new String[]{rowContent}, null, null, null, null);
        // The cursor is positioned on the first match when one exists. With no match the cursor is
        // empty, and reading a column from it throws.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getTitle(String whereSql, String[] rowContent, String _table)
            throws SQLException {
        // whereSql should hold one ? for each entry of rowContent. A null whereSql with a null
        // array returns every row, positioned on the first.
        Cursor mCursor =

                db.query(_table, null, whereSql, rowContent, null, null, null,
                        null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // ---retrieves a particular title---
    public Cursor getTitle2(String rowName, String rowContent, String _table)
            throws SQLException {
        // Projects only the searched column, so the cursor suits existence checks through
        // getCount() > 0 rather than reading other fields.
        Cursor mCursor =

                db.query(_table, new String[]{rowName}, rowName + "=" + "?",
                        new String[]{rowContent}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // ---updates a title---
    public boolean updateTitle(long rowId, ContentValues initialValues,
                               String _table) {
        // Only the columns present as keys in initialValues change. The result is true when at
        // least one row with that _id was updated.
        return db.update(_table, initialValues, KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean updateSQL(String whereSQL, ContentValues initialValues,
                             String _table) {
        // whereSQL is raw text with no bound arguments. A null value updates every row of the
        // table and returns true when the table is not empty.
        return db.update(_table, initialValues, whereSQL, null) > 0;
    }

    public Cursor rawQuery(String _countSQL) throws SQLException {
        // Despite the parameter name, any statement text is accepted. The caller owns and closes
        // the returned cursor.
        return db.rawQuery(_countSQL, null);
    }

    // 公共方法，用户获取所有未上传的待传类型
    public List<String> GetNotUploadType() throws SQLException {
        // Collects each distinct scantype among rows whose uploadStatus is not 1. Rows with a NULL
        // uploadStatus are left out too, because NULL <> 1 evaluates to NULL rather than true.
        List<String> typeList = new ArrayList<String>();
        String sql = " select distinct scantype from tab_scandata where uploadStatus <> 1 ";
        Cursor cor = db.rawQuery(sql, null);
        // The cursor starts before the first row, so the loop's moveToNext reads each row exactly
        // once. A query with no rows yields an empty list, not null.
        if (cor.getCount() > 0) {
            while (cor.moveToNext()) {
                // Values are added in cursor order; a plain DISTINCT query sets no particular
                // order, so callers should not rely on the list order.
                String ScanType = cor.getString(cor.getColumnIndex("ScanType"));

                typeList.add(ScanType);
            }
        }

        // The cursor is closed before returning, so only the plain list leaves the method.
        cor.close();
        return typeList;
    }

    public Cursor getBlurTitles(String sql) {
        // Passes the statement through unchanged with no bound arguments; the caller builds any
        // LIKE pattern into the text and closes the cursor.
        return db.rawQuery(sql, null);
    }

    /**
     * Result is true when the delete statement ran, not when rows were removed. A non-numeric or
     * null num makes parseDouble throw, which is caught and gives false.
     */
    public boolean DelScanData(String num) {
        boolean r = false;
        try {
            // julianday differences are in days, so num "7" removes rows with UploadStatus 1
            // uploaded more than seven days ago. The day count is passed as a bound argument, not
            // pasted into the SQL.
            db.execSQL("delete from tab_ScanData where (julianday('now')-julianday(UploadTime)>?) and UploadStatus=1",
                    new Object[]{Double.parseDouble(num)});

            r = true;
        } catch (Exception e) {

        }
        return r;
    }


    public void beginTransaction() {
        // Usual sequence: beginTransaction, the writes, setTransactionSuccessful, then
        // endTransaction in a finally block. Without the success mark, endTransaction rolls the
        // writes back.
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        // Only marks the transaction; nothing is committed until endTransaction. No further
        // database work should run between this call and endTransaction.
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        // Commits when the transaction was marked successful and rolls back otherwise. Each
        // beginTransaction needs exactly one matching endTransaction on the same thread.
        db.endTransaction();
    }

    public Cursor execSQL(String sql) {
        // Goes through rawQuery, not SQLiteDatabase.execSQL, so the statement is only stepped when
        // the returned cursor is first filled, for example by getCount or a move. A caller that
        // discards the cursor untouched runs nothing.
        return db.rawQuery(sql, null);
    }

    public void createTable() {
        try {
            // Runs the same statements as onCreate, but against the connection opened by open(),
            // so open() must come first. Because every table is IF NOT EXISTS, existing tables are
            // left as they are and gain no missing columns; those come only from onUpgrade.
            String DB_CreateSql = "";
            //数据库建表
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"BasicVehicleCodeEntity\" (\"vehicleId\" INTEGER PRIMARY KEY,\"vehicleCode\" TEXT,\"vehicleNumber\" TEXT,\"remark\" TEXT,\"createdBy\" INTEGER,\"createdTime\" INTEGER,\"modifiedBy\" INTEGER,\"modifiedTime\" INTEGER,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
            // Each statement is logged only after it executes without throwing, so the log shows
            // how far the sequence got.
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"Province\" (\"provinceId\" INTEGER PRIMARY KEY,\"provinceCode\" TEXT,\"countryId\" TEXT,\"provinceName\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"CityEntity\" (\"cityId\" INTEGER PRIMARY KEY,\"cityCode\" TEXT,\"cityName\" TEXT,\"cityPinyin\" TEXT,\"provinceId\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"CountyEntity\" (\"countyId\" INTEGER PRIMARY KEY,\"countyCode\" TEXT,\"countyName\" TEXT,\"countyPinyin\" TEXT,\"cityId\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SiteEntity\" (\"siteId\" INTEGER PRIMARY KEY,\"siteCode\" TEXT,\"siteName\" TEXT,\"sitePinyin\" TEXT,\"siteOrder\" INTEGER,\"parentSiteId\" INTEGER,\"siteState\" INTEGER,\"starLevel\" INTEGER,\"sameSiteSite\" INTEGER,\"rdStatus\" INTEGER,\"siteType\" TEXT,\"firstCenterSiteId\" INTEGER,\"parentSiteCode\" TEXT,\"modifiedTime\" INTEGER,\"downloadTime\" INTEGER,\"createdTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"UserEntity\" (\"userId\" INTEGER ,\"employeeName\" TEXT,\"employeeCode\" TEXT,\"employeePinyin\" TEXT,\"parentSiteId\" INTEGER ,\"parentSiteCode\" TEXT,\"userName\" TEXT,\"pdaPwd\" TEXT,\"employeeNo\" TEXT,\"rdStatus\" INTEGER,\"siteCode\" TEXT,\"siteName\" TEXT,\"deptId\" INTEGER,\"siteId\" INTEGER,\"employeeId\" INTEGER PRIMARY KEY,\"lastTime\" INTEGER,\"_time\" INTEGER,\"downloadTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"QuestionEntity\" (\"problemTypeId\" TEXT PRIMARY KEY,\"problemTypeCode\" TEXT,\"problemTypeName\" TEXT,\"problemTypePinyin\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"StayWarehouseEntity\" (\"dictId\" INTEGER PRIMARY KEY,\"dictCode\" TEXT,\"dictName\" TEXT,\"dictPinyin\" TEXT,\"rdStatus\" INTEGER,\"downloadTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"AbnormalsignEntity\" (\"slipTypeId\" INTEGER PRIMARY KEY,\"slipTypeName\" TEXT,\"slipTypeCode\" TEXT,\"rdStatus\" INTEGER,\"isSignUse\" INTEGER,\"downloadTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"BillRuleEntity\" (\"billRuleId\" INTEGER PRIMARY KEY,\"ewbTypeName\" TEXT,\"ewbRuleValue\" TEXT,\"remark\" TEXT,\"ewbTypeId\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SlipTypeEntity\" (\"slipTypeId\" INTEGER PRIMARY KEY,\"slipTypeName\" TEXT,\"slipTypeDesc\" TEXT,\"parentId\" INTEGER,\"rdStatus\" INTEGER,\"isAutoUse\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // This SlipMainEntity definition must keep the failReason and img columns in the same
            // form as the onCreate statement, so a table created here matches one created or
            // upgraded through the helper.
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SlipMainEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"slipId\" INTEGER,\"slipTypeId\" INTEGER,\"ewbNo\" TEXT,\"dutySiteId\" INTEGER,\"dutySiteName\" TEXT,\"uploadStatus\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"img\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"LeaveStockEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"billType\" INTEGER,\"billNo\" TEXT,\"siteCode\" TEXT,\"siteName\" TEXT,\"stayReasonID\" TEXT,\"stayReasonCode\" TEXT,\"stayReasonName\" TEXT,\"status\" INTEGER,\"uploadStatus\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // LoadTruck
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"LoadTruckEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"carNum\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // LoadTruckItem
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"LoadTruckItemEntity\" (\"_idItem\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"nextSiteId\" INTEGER,\"nextSite\" TEXT,\"groupPackId\" TEXT,\"packBarCode\" TEXT,\"status\" INTEGER,\"nextSiteCode\" TEXT,\"loadStatic\" INTEGER,\"scanManId\" INTEGER,\"lastTime\" INTEGER,\"mainId\" INTEGER,\"scanTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // package
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"PackageEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"packageCode\" TEXT,\"packageId\" TEXT,\"despSiteId\" TEXT,\"despSiteCode\" TEXT,\"despSiteName\" TEXT,\"packageType\" TEXT,\"operType\" INTEGER,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"_save\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // packageItem
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"PackageEwbsItemVO\" (\"_idItem\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"groupPackId\" TEXT,\"ewbNo\" TEXT,\"packageCode\" TEXT,\"groupNo\" TEXT,\"siteId\" INTEGER,\"siteName\" TEXT,\"status\" INTEGER,\"modifySiteId\" INTEGER,\"modifySiteName\" TEXT,\"modifyById\" INTEGER,\"modifyBy\" TEXT,\"oldStatus\" INTEGER,\"bError\" INTEGER,\"loadStatic\" INTEGER,\"scanManId\" INTEGER,\"lastTime\" INTEGER,\"mainId\" INTEGER,\"scanTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // 到件
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"PdaArrivePackage\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"billNo\" TEXT,\"siteId\" INTEGER,\"siteCode\" TEXT,\"siteName\" TEXT,\"goodsWeight\" DOUBLE,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // 问题件
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"ProblemEwbEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"billType\" INTEGER,\"billNo\" TEXT,\"problemTypeId\" INTEGER,\"problemTypeCode\" TEXT,\"problemTypeName\" TEXT,\"rdStatus\" INTEGER,\"createdDate\" INTEGER,\"uploadStatus\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // 发车
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SentEwbNoEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ewbNo\" TEXT,\"nextSiteId\" INTEGER,\"nextSiteCode\" TEXT,\"nextSiteName\" TEXT,\"uploadStatus\" INTEGER,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // 拆分打包Entity
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SplitPackEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"splitSiteId\" INTEGER,\"splitPackId\" INTEGER,\"packBarCode\" TEXT,\"splitType\" INTEGER,\"status\" INTEGER,\"siteId\" INTEGER,\"siteName\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // 拆分打包Item
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"SplitPackSubItemEntity\" (\"_idItem\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ewbNo\" TEXT,\"itemId\" INTEGER,\"mainId\" INTEGER,\"packBarCode\" TEXT,\"splitPackId\" INTEGER,\"splitType\" INTEGER,\"status\" INTEGER,\"modifyTime\" INTEGER,\"siteName\" TEXT,\"siteId\" INTEGER,\"scanManId\" INTEGER,\"lastTime\" INTEGER,\"loadStatic\" INTEGER,\"itemFailReason\" TEXT,\"scanTime\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // 卸车Entity
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"UnLoadCarEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"carNum\" TEXT,\"unloadSiteId\" INTEGER,\"unloadSite\" TEXT,\"groupPackId\" TEXT,\"status\" INTEGER,\"taskNum\" TEXT,\"packBarCode\" TEXT,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // 卸车
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"UnLoadCarItemEntity\" (\"_idItem\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"unloadId\" INTEGER,\"carNum\" TEXT,\"groupPackId\" TEXT,\"packBarCode\" TEXT,\"unloadSiteId\" INTEGER,\"unloadSite\" TEXT,\"scanTime\" INTEGER,\"scanManId\" INTEGER,\"loadStatic\" INTEGER,\"lastTime\" INTEGER,\"mainId\" INTEGER,\"status\" INTEGER);";
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);

            // 称重
            DB_CreateSql = "CREATE TABLE IF NOT EXISTS\"WeighEntity\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ewbNo\" TEXT,\"weight\" DOUBLE,\"weightMan\" TEXT,\"weightManId\" INTEGER,\"province\" TEXT,\"city\" TEXT,\"area\" TEXT,\"weightType\" INTEGER,\"lastSite\" TEXT,\"lastSiteId\" INTEGER,\"lastSitename\" TEXT,\"goalSiteName\" TEXT,\"goalSite\" TEXT,\"goalSiteId\" INTEGER,\"uploadStatus\" INTEGER,\"scanMan\" TEXT,\"scanSite\" TEXT,\"deviceCode\" TEXT,\"scanManId\" INTEGER,\"scanSiteId\" INTEGER,\"scanSourceId\" INTEGER,\"lastTime\" INTEGER,\"scanTime\" INTEGER,\"failReason\" TEXT,\"loadStatic\" INTEGER);";
            // WeighEntity is the last statement, so after a failure anywhere earlier it is not
            // created on this call.
            db.execSQL(DB_CreateSql);
            LogUtil.dLog("建表Sql" + DB_CreateSql);
        } catch (Exception e) {
            // As in onCreate, a failure is only printed. Tables after the failing statement are
            // left uncreated, and the caller gets no signal that this happened.
            e.printStackTrace();
        }
    }
}
