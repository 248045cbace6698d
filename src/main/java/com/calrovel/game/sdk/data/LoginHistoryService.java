/*
 * Keeps the login history in an SQLite table with one row per account and game. save replaces the
 * old row inside a transaction, findbyGameNameAll reads a game's rows newest first, and delete
 * removes one row by id. Each method closes the helper when it finishes, and all three are
 * synchronized on the instance, so one call ends before another starts on the same object. A null
 * game name is stored and looked up as "".
 */
package com.calrovel.game.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrovel.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史记录（SQLite）。同一游戏同一账号只保留最近一条，按登录时间新的在前。
 */
public class LoginHistoryService extends SQLiteOpenHelper {
    private static final String DB_NAME = "qy_login_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "login_history";

    public LoginHistoryService(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // historyId grows with every insert, which lets it break ties between rows that have the
        // same loginTime.
        db.execSQL("CREATE TABLE " + TABLE + " (historyId INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " account TEXT, password TEXT, gameName TEXT, loginTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存一次登录（替换同一游戏的同一账号）
     *
     * @param password 已编码的密码
     */
    public synchronized void save(String account, String password, String gameName) {
        // Null becomes "" so that the delete here and later queries match rows saved without a
        // game name; in SQL, = never matches NULL.
        String game = gameName == null ? "" : gameName;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // If an exception ends the block before setTransactionSuccessful, endTransaction rolls
            // back the delete too, so the older row is kept.
            db.beginTransaction();
            db.delete(TABLE, "account = ? AND gameName = ?", new String[]{account, game});
            ContentValues values = new ContentValues();
            values.put("account", account);
            values.put("password", password);
            values.put("gameName", game);
            // Milliseconds since the epoch; this is the value the query sorts on, newest first.
            values.put("loginTime", System.currentTimeMillis());
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The helper is closed after each save, so the next call reopens the database.
            close();
        }
    }

    /**
     * 某个游戏的全部登录记录，最近登录的在前
     */
    public synchronized List<LoginHistory> findbyGameNameAll(String gameName) {
        List<LoginHistory> histories = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"historyId", "account", "password", "gameName"},
                "gameName = ?", new String[]{gameName == null ? "" : gameName},
                null, null, "loginTime DESC, historyId DESC");
        try {
            while (cursor.moveToNext()) {
                LoginHistory history = new LoginHistory();
                // Column indexes 0 to 3 follow the order of the projection above.
                history.setHistoryId(cursor.getInt(0));
                history.setAccount(cursor.getString(1));
                history.setPassword(cursor.getString(2));
                history.setGameName(cursor.getString(3));
                histories.add(history);
            }
        } finally {
            cursor.close();
            // The cursor is closed before the helper, and both close even if reading a row throws.
            close();
        }
        return histories;
    }

    public synchronized void delete(int historyId) {
        try {
            // Deleting an id that does not exist changes nothing and raises no error.
            getWritableDatabase().delete(TABLE, "historyId = ?", new String[]{String.valueOf(historyId)});
        } finally {
            close();
        }
    }
}
