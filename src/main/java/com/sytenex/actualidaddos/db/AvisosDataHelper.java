package com.sytenex.actualidaddos.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base de datos con los ids de los directos de los que el usuario ha pedido aviso.
 */
public class AvisosDataHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "avisos.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_AVISOS = "avisos";
	private static final String COLUMN_ID = "id";

	public AvisosDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id is the primary key, so each id is stored at most once. insert relies on this for
		// CONFLICT_IGNORE.
		db.execSQL("CREATE TABLE " + TABLE_AVISOS + " (" + COLUMN_ID + " TEXT PRIMARY KEY)");
	}

	/**
	 * Does nothing: raising DATABASE_VERSION leaves the existing table exactly as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Indica si hay aviso guardado para ese id.
	 */
	public boolean checkIdAviso(String id) {
		Cursor cursor = getReadableDatabase().query(TABLE_AVISOS, new String[] { COLUMN_ID },
				COLUMN_ID + " = ?", new String[] { id }, null, null, null);
		try {
			// True when a row matches; the primary key allows at most one.
			return cursor.moveToFirst();
		} finally {
			// Closed in finally so the cursor is released even if the query result throws.
			cursor.close();
		}
	}

	/**
	 * Guarda el id; si ya estaba no hace nada.
	 */
	public void insert(String id) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, id);
		// A repeated id is skipped instead of failing on the primary key.
		getWritableDatabase().insertWithOnConflict(TABLE_AVISOS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Borra el aviso de ese id. Un id null (aviso sin id) no borra nada.
	 */
	public void deleteAviso(String id) {
		// Returns early because a null selection argument cannot be bound.
		if (id == null) {
			return;
		}
		getWritableDatabase().delete(TABLE_AVISOS, COLUMN_ID + " = ?", new String[] { id });
	}
}
