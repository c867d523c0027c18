/*
 * Opens the SQLite database apps.db through ORMLite's Android helper. It creates the AppLabel
 * table when the database is first created and only logs on version upgrades, and it is injected
 * with a Context.
 */
package cz.beldedor.apppackage.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.beldedor.apppackage.data.AppLabel;
import cz.beldedor.apppackage.logging.LogTags;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class DbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "apps.db";
    private static final int DB_VERSION = 1;

    @Inject
    DbHelper(Context context) {
        // The null argument selects the default cursor factory; the platform compares DB_VERSION
        // with the stored version to decide whether onCreate or onUpgrade runs.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource cs) {
        try {
            LogTags.dbDaoTag.debug("Creating database '" + DB_NAME + "' with version '" + DB_VERSION + "'");

            TableUtils.createTable(cs, AppLabel.class);
        } catch (SQLException e) {
            LogTags.dbDaoTag.error("Can't create database '" + DB_NAME + "'", e);
            // Rethrown unchecked because onCreate cannot declare SQLException, so the failure
            // surfaces where the database is opened.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource cs, int oldVersion, int newVersion) {
        // Only logs: existing tables and rows are left as they are when DB_VERSION rises.
        LogTags.dbDaoTag.debug("Upgrading database '" + DB_NAME + "' with version '" + oldVersion + "' to version '" + newVersion + "'.");
    }
}
