/*
 * Opens and lays out the app's single SQLite file, yjBrowser.db, at schema version 52, through
 * SQLiteOpenHelper. getInstance hands out one shared helper for each application context. The
 * framework calls onCreate when the file is new and onUpgrade when its stored version is below 52.
 * Both callbacks run the same list of create table if not exists statements, so an upgrade only
 * adds missing tables and leaves existing tables and their columns as they are.
 */
package com.example.moduledatabase.sql.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Shared helper cached by getInstance; because it is public, other code can read or replace it
     * without taking the class lock.
     */
    public static SQLiteHelper mInstance = null;
    /**
     * Context the cached helper was built for; if a different context comes in, getInstance builds
     * a new helper.
     */
    private static Context mApp;

    public synchronized static SQLiteHelper getInstance(Context context) {
        // Prefers the application context so the helper does not hold an Activity, and falls back
        // to the given context when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // one helper per app, so a newly started app (as in every test) opens its own file
        if (mInstance == null || mApp != app) {
            mInstance = new SQLiteHelper(app);
            mApp = app;
        }
        return mInstance;
    }

    public SQLiteHelper(Context context) {
        // A null factory selects the default cursor factory. Raising 52 makes the framework call
        // onUpgrade on existing files; lowering it makes the inherited onDowngrade throw, since it
        // is not overridden.
        super(context, "yjBrowser.db", null, 52);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // list3 declares no key, so its rows are told apart only by SQLite's implicit rowid.
        db.execSQL("create table if not exists list3(math text,url text)");
        // Columns typed String get NUMERIC affinity under SQLite's naming rules, since that type
        // name contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so text that
        // looks numeric is stored as a number.
        db.execSQL("create table if not exists download(_id integer primary key autoincrement,_state int,_amount int,_filelength int,_url String,"
                + "_filename String,_medianame String,_taskname String,_picture String,_hashid String,_mid String,_mtype String,_durl String)");
        //搜索内容
        db.execSQL("create table if not exists searchs(_id INTEGER PRIMARY KEY AUTOINCREMENT,search VARCHAR(20) ,data TEXT)");
        //首页搜索内容
        db.execSQL("create table if not exists homesearchs(_id INTEGER PRIMARY KEY AUTOINCREMENT,search VARCHAR(20) ,data TEXT)");

        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id an alias of the rowid and keeps freed ids
        // from being reused. DATE is TEXT here, so stored values compare as text.
        db.execSQL("create table if not exists historys(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,FAVICON TEXT,DATE TEXT)");

        // collects and lc_collects share one column layout but are separate tables.
        db.execSQL("create table if not exists collects(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,DATE TEXT ,FAVICON TEXT)");

        //收藏夹
        db.execSQL("create table if not exists lc_collects(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,DATE TEXT ,FAVICON TEXT)");




        //驻留搜索_id,TITLE,URL
        db.execSQL("create table if not exists reside_tips(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,DATE TEXT)");

        //翻译历史记录
        db.execSQL("create table if not exists translate_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,question TEXT ,result TEXT,collect TEXT)");

        //自定义搜索引擎
        db.execSQL("create table if not exists custom_interface(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,url TEXT)");
        //影视历史记录
        db.execSQL("create table if not exists movies_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,DATE TEXT,FAVICON TEXT,miyue TEXT,POSITION INTEGER)");
        //adblockV2表
        db.execSQL("create table if not exists adblockv2(_id INTEGER PRIMARY KEY AUTOINCREMENT,RULE TEXT ,TYPE INT,HOST TEXT,EXTRA TEXT,DATE TEXT,MD5 TEXT)");
        //Account表
        db.execSQL("create table if not exists account(_id INTEGER PRIMARY KEY AUTOINCREMENT,DETAIL TEXT ,HOST INT ,MD5 TEXT,EXTRA TEXT,DATA TEXT)");
        // UID and DETAIL are INT here, unlike DETAIL TEXT in account, so integer-looking values
        // are stored as integers.
        db.execSQL("create table if not exists myspt(_id INTEGER PRIMARY KEY AUTOINCREMENT,UID INT ,DETAIL INT ,MD5 TEXT,EXTRA TEXT,DATA TEXT)");
        db.execSQL("create table if not exists collect_type(_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,EXTRA TEXT,DATA TEXT)");
        db.execSQL("create table if not exists newcollect(_id INTEGER PRIMARY KEY AUTOINCREMENT,EXTRA TEXT,DATA TEXT)");
        db.execSQL("create table if not exists greatblock(_id INTEGER PRIMARY KEY AUTOINCREMENT,URL TEXT,TYPE TEXT,DATE TEXT)");
        // DATE INT gives integer affinity, so numeric stamps here compare as numbers, unlike the
        // TEXT DATE columns of other tables.
        db.execSQL("create table if not exists downloadv4(_id INTEGER PRIMARY KEY AUTOINCREMENT,taskid TEXT,percent TEXT,DATE INT,url TEXT,ua TEXT,length TEXT,path TEXT,status TEXT,name TEXT,extra TEXT,weburl TEXT,speed TEXT)");
        db.execSQL("create table if not exists adwhite(_id INTEGER PRIMARY KEY AUTOINCREMENT,URL TEXT,DATE TEXT,TYPE TEXT)");
        db.execSQL("create table if not exists musicv3(_id INTEGER PRIMARY KEY AUTOINCREMENT,URL TEXT,DATE TEXT,COOKIE TEXT,CLASS TEXT,NAME TEXT,LOCALPATH TEXT,IMG TEXT)");
        db.execSQL("create table if not exists minipv3(_id INTEGER PRIMARY KEY AUTOINCREMENT,EXTRA TEXT,DATE TEXT,PLACE INTEGER,SERVICEID INTEGER)");
        db.execSQL("create table if not exists adblockLevel(_id INTEGER PRIMARY KEY AUTOINCREMENT,HOST TEXT,DATE TEXT,LEVAL TEXT)");
        db.execSQL("create table if not exists homeappPlcae(_id INTEGER PRIMARY KEY AUTOINCREMENT,linkid TEXT,type TEXT,pos INTEGER)");
        // Each flag column defaults to 2, so an insert that names only HOST, TITLE and DATE gets 2
        // in all nine of the others.
        db.execSQL("create table if not exists power(_id INTEGER PRIMARY KEY AUTOINCREMENT,HOST TEXT,TITLE TEXT,DATE INT,APP INT DEFAULT 2,ALERT INT DEFAULT 2,VIDEO INT DEFAULT 2,COPY INT DEFAULT 2,OUT INT DEFAULT 2,PACE INT DEFAULT 2 ,DOWNLOAD INT DEFAULT 2,FIR INT DEFAULT 2,TWO INT DEFAULT 2)");

        db.execSQL("create table if not exists dingyue(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT,JSON TEXT,DATE INT)");
        // playerhistorys keeps both ORIGINURL and URL for each row, and stores POS and DURING as
        // TEXT.
        db.execSQL("create table if not exists playerhistorys(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,ORIGINURL TEXT,URL TEXT,FAVICON TEXT,DATE TEXT,POS TEXT,DURING TEXT)");
        db.execSQL("create table if not exists blockhistorys(_id INTEGER PRIMARY KEY AUTOINCREMENT,rule_md5 TEXT ,rule_data TEXT,rule_type INT,hit_times TEXT,host TEXT,origin_url TEXT,block_url TEXT,last_hit TEXT)");
        //newbookmarkV2表
        db.execSQL("create table if not exists newbookmarkv2(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,url TEXT,dateGroupModified TEXT,sort INT,parentId TEXT,dateAdded TEXT,FAVICON TEXT,EXTRA TEXT)");
    }

    /**
     * Re-runs the onCreate statements word for word. Because each is if not exists, tables present
     * at the old version keep their old columns, so a column added to a statement reaches only new
     * files or tables that were missing before. oldVersion and newVersion are not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any table added to onCreate must also be added here, or existing files never get it.
        db.execSQL("create table if not exists list3(math text,url text)");
        db.execSQL("create table if not exists download(_id integer primary key autoincrement,_state int,_amount int,_filelength int,_url String,"
                + "_filename String,_medianame String,_taskname String,_picture String,_hashid String,_mid String,_mtype String,_durl String)");
        //搜索内容
        db.execSQL("create table if not exists searchs(_id INTEGER PRIMARY KEY AUTOINCREMENT,search VARCHAR(20) ,data TEXT)");
        //首页搜索内容
        db.execSQL("create table if not exists homesearchs(_id INTEGER PRIMARY KEY AUTOINCREMENT,search VARCHAR(20) ,data TEXT)");

        db.execSQL("create table if not exists historys(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,FAVICON TEXT,DATE TEXT)");

        db.execSQL("create table if not exists collects(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,DATE TEXT ,FAVICON TEXT)");

        //收藏夹
        db.execSQL("create table if not exists lc_collects(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,DATE TEXT ,FAVICON TEXT)");




        //驻留搜索_id,TITLE,URL
        db.execSQL("create table if not exists reside_tips(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,DATE TEXT)");

        //翻译历史记录
        db.execSQL("create table if not exists translate_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,question TEXT ,result TEXT,collect TEXT)");

        //自定义搜索引擎
        db.execSQL("create table if not exists custom_interface(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,url TEXT)");
        //影视历史记录
        db.execSQL("create table if not exists movies_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,URL TEXT,DATE TEXT,FAVICON TEXT,miyue TEXT,POSITION INTEGER)");
        //adblockV2表
        db.execSQL("create table if not exists adblockv2(_id INTEGER PRIMARY KEY AUTOINCREMENT,RULE TEXT ,TYPE INT,HOST TEXT,EXTRA TEXT,DATE TEXT,MD5 TEXT)");
        //Account表
        db.execSQL("create table if not exists account(_id INTEGER PRIMARY KEY AUTOINCREMENT,DETAIL TEXT ,HOST INT ,MD5 TEXT,EXTRA TEXT,DATA TEXT)");
        db.execSQL("create table if not exists myspt(_id INTEGER PRIMARY KEY AUTOINCREMENT,UID INT ,DETAIL INT ,MD5 TEXT,EXTRA TEXT,DATA TEXT)");
        db.execSQL("create table if not exists collect_type(_id INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,EXTRA TEXT,DATA TEXT)");
        db.execSQL("create table if not exists newcollect(_id INTEGER PRIMARY KEY AUTOINCREMENT,EXTRA TEXT,DATA TEXT)");
        db.execSQL("create table if not exists greatblock(_id INTEGER PRIMARY KEY AUTOINCREMENT,URL TEXT,TYPE TEXT,DATE TEXT)");
        db.execSQL("create table if not exists downloadv4(_id INTEGER PRIMARY KEY AUTOINCREMENT,taskid TEXT,percent TEXT,DATE INT,url TEXT,ua TEXT,length TEXT,path TEXT,status TEXT,name TEXT,extra TEXT,weburl TEXT,speed TEXT)");
        db.execSQL("create table if not exists adwhite(_id INTEGER PRIMARY KEY AUTOINCREMENT,URL TEXT,DATE TEXT,TYPE TEXT)");
        db.execSQL("create table if not exists musicv3(_id INTEGER PRIMARY KEY AUTOINCREMENT,URL TEXT,DATE TEXT,COOKIE TEXT,CLASS TEXT,NAME TEXT,LOCALPATH TEXT,IMG TEXT)");
        db.execSQL("create table if not exists minipv3(_id INTEGER PRIMARY KEY AUTOINCREMENT,EXTRA TEXT,DATE TEXT,PLACE INTEGER,SERVICEID INTEGER)");
        db.execSQL("create table if not exists adblockLevel(_id INTEGER PRIMARY KEY AUTOINCREMENT,HOST TEXT,DATE TEXT,LEVAL TEXT)");
        db.execSQL("create table if not exists homeappPlcae(_id INTEGER PRIMARY KEY AUTOINCREMENT,linkid TEXT,type TEXT,pos INTEGER)");
        // Same layout as in onCreate; an existing power table keeps whatever defaults it was first
        // created with.
        db.execSQL("create table if not exists power(_id INTEGER PRIMARY KEY AUTOINCREMENT,HOST TEXT,TITLE TEXT,DATE INT,APP INT DEFAULT 2,ALERT INT DEFAULT 2,VIDEO INT DEFAULT 2,COPY INT DEFAULT 2,OUT INT DEFAULT 2,PACE INT DEFAULT 2 ,DOWNLOAD INT DEFAULT 2,FIR INT DEFAULT 2,TWO INT DEFAULT 2)");

        db.execSQL("create table if not exists dingyue(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT,JSON TEXT,DATE INT)");
        db.execSQL("create table if not exists playerhistorys(_id INTEGER PRIMARY KEY AUTOINCREMENT,TITLE TEXT ,ORIGINURL TEXT,URL TEXT,FAVICON TEXT,DATE TEXT,POS TEXT,DURING TEXT)");

        db.execSQL("create table if not exists blockhistorys(_id INTEGER PRIMARY KEY AUTOINCREMENT,rule_md5 TEXT ,rule_data TEXT,rule_type INT,hit_times TEXT,host TEXT,origin_url TEXT,block_url TEXT,last_hit TEXT)");
        // Last of the shared list, which matches onCreate table for table.
        db.execSQL("create table if not exists newbookmarkv2(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,url TEXT,dateGroupModified TEXT,sort INT,parentId TEXT,dateAdded TEXT,FAVICON TEXT,EXTRA TEXT)");

    }


}
