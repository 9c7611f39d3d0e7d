/*
 * Creates and upgrades the local SQLite database named trafficHA through ORMLite. It holds three
 * tables for collected stations, collected lines and a second collected-line type. An instance is
 * shared through getInstance, and each DAO is fetched on first use and kept until close. Any
 * version change drops all three tables and creates them again empty.
 */
package com.zendetro.traffic.dt.datas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "trafficHA";

	/**
	 * Raising this number makes onUpgrade run on existing installs, which deletes all stored rows.
	 */
	private static final int DATABASE_VERSION = 3;

	private static DatabaseHelper mDbHelper = null;

	private Dao<CollectStationDomain, Integer> collectStationDao = null;

	private Dao<CollectLineDomain, Integer> collectLineDao = null;

	private Dao<CollectLineDomain2, Integer> collectLineRealTimeDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns the first instance created here; the constructor is also public, so code that calls
	 * it directly gets a separate helper.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (null == mDbHelper) {
			mDbHelper = new DatabaseHelper(context);
		}
		return mDbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists lets onCreate run again from onUpgrade without failing on a
			// table that is already there.
			TableUtils.createTableIfNotExists(connectionSource, CollectStationDomain.class);
			TableUtils.createTableIfNotExists(connectionSource, CollectLineDomain.class);
			TableUtils.createTableIfNotExists(connectionSource, CollectLineDomain2.class);
		} catch (SQLException e) {
			// A failure is only printed, so a missing table shows up later, when a DAO is used.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// The true argument makes dropping ignore errors, so a table that was never created
			// does not stop the upgrade.
			TableUtils.dropTable(connectionSource, CollectStationDomain.class, true);
			TableUtils.dropTable(connectionSource, CollectLineDomain.class, true);
			TableUtils.dropTable(connectionSource, CollectLineDomain2.class, true);
			// Recreating goes through onCreate, so new tables must be added there to survive an
			// upgrade.
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVer + " to new " + newVer, e);
		}
	}

	public Dao<CollectStationDomain, Integer> getCollectStationDao() throws SQLException {
		if (collectStationDao == null) {
			// The DAO is looked up once and kept; later calls return the same object until close
			// clears it.
			collectStationDao = getDao(CollectStationDomain.class);
		}
		return collectStationDao;
	}

	public Dao<CollectLineDomain, Integer> getCollectLineDao() throws SQLException {
		if (collectLineDao == null) {
			collectLineDao = getDao(CollectLineDomain.class);
		}
		return collectLineDao;
	}

	public Dao<CollectLineDomain2, Integer> getCollectLineRealTimeDao() throws SQLException {
		if (collectLineRealTimeDao == null) {
			collectLineRealTimeDao = getDao(CollectLineDomain2.class);
		}
		return collectLineRealTimeDao;
	}

	@Override
	public void close() {
		super.close();
		// The DAOs are cleared after the database closes, so the next getter fetches fresh ones
		// instead of keeping DAOs tied to the closed connection.
		collectStationDao = null;
		collectLineDao = null;
		collectLineRealTimeDao = null;
	}

}
