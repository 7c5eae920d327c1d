/*
 * SQLite store for the program list, the control widgets of each program, a version number and
 * boolean settings keyed by string. Programs are keyed by file path. They are linked to their
 * widgets through winproc, which every widget table holds together with the widget id. Each widget
 * has a shared control_widget row for its cell placement plus one row in a type table for its own
 * fields; loading joins the two, and saving deletes and reinserts them inside one transaction.
 * Schema changes run through onUpgrade, while a downgrade drops and recreates every table.
 */
package com.dorrefen.winulator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public class WinulatorDatabase extends SQLiteOpenHelper {
	/**
	 * Every table that holds widget rows for a winproc; deleteWidgets clears each of them.
	 */
	private static String[] WIDGET_TABLES = {
		"control_widget",
		"control_widget_hotkey", 
		"control_widget_keyboard",
		"control_widget_screenpanning",
		"control_widget_instazoom",
		"control_widget_rightclick"
	};

	WinulatorDatabase(Context context) {
		// Schema version 9: a file at an older version runs onUpgrade, and one at a newer version
		// runs onDowngrade.
		super(context, "Winulator", null, 9);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// filepath is the primary key, so inserting the same path a second time is rejected
		// instead of creating a duplicate row.
		db.execSQL("CREATE TABLE programs (filepath TEXT PRIMARY KEY ASC, winproc INT,"
				+ "title TEXT,minutes_ran INTEGER,display_justification REAL);");

		db.execSQL("CREATE TABLE control_widget (winproc INT,id INT,"
				+ "cell_x INT,cell_y INT,cell_width,cell_height,PRIMARY KEY(winproc, id));");

		db.execSQL("CREATE TABLE control_widget_hotkey (winproc INT,id INT,key TEXT,alt INT,ctrl INT,shift INT,PRIMARY KEY(winproc, id));");
		db.execSQL("CREATE TABLE control_widget_keyboard (winproc INT,id INT,PRIMARY KEY(winproc, id));");
		db.execSQL("CREATE TABLE control_widget_screenpanning (winproc INT,id INT,PRIMARY KEY(winproc, id));");
		db.execSQL("CREATE TABLE control_widget_instazoom (winproc INT,id INT,scale INT,PRIMARY KEY(winproc, id));");
		db.execSQL("CREATE TABLE control_widget_rightclick (winproc INT,id INT,sticky INT,PRIMARY KEY(winproc, id));");

		// A new database stores 0 in the version table, independently of the schema version passed
		// to the helper.
		createVersionTable(db, 0);
		createBooleansTable(db);
	}

	private void createVersionTable(SQLiteDatabase db, int version) {
		db.execSQL("CREATE TABLE version (number INT );");

		ContentValues v = new ContentValues();
		v.put("number", version);
		db.insert("version", null, v);
	}

	private void createBooleansTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE booleans (key TEXT, value INT, PRIMARY KEY(key));");
	}
	
	/**
	 * Returns defValue when the key has no row; a stored value counts as true when nonzero. The
	 * key is escaped as an SQL string literal.
	 */
	public boolean getBoolean(String key, boolean defValue) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT value FROM booleans WHERE key = " + 
				DatabaseUtils.sqlEscapeString(key), null);
		boolean result = defValue;
		
		if (c.moveToFirst()) {
			result = c.getInt(0)!=0;
		}
		c.close();
		
		return result;
	}
	
	public void setBoolean(String key, boolean value) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// Because key is the primary key, INSERT OR REPLACE overwrites an existing row for it;
			// true is stored as 1 and false as 0.
			String query = "INSERT OR REPLACE INTO booleans VALUES (" + 
					DatabaseUtils.sqlEscapeString(key) + ", " + 
					(value?"1":"0") + ")";
			db.execSQL(query);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	public void addDisplayJustificationColumn(SQLiteDatabase db) {
		// Existing rows receive 0.0 through the column default.
		String query = "ALTER TABLE programs ADD COLUMN display_justification REAL default 0.0";
		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// Each case falls through to apply all later upgrade steps
		switch (oldV) {
		// Example from version 5: the version table is created holding 4, the booleans table is
		// created, a second creation attempt is made and its error ignored, and then
		// display_justification is added. From 7, only the guarded creation and the column run;
		// from 8, only the column. Versions below 3 match no case, so nothing changes.
		case 3:
		case 4:
		case 5:
			createVersionTable(db, 4);
		case 6:
			createBooleansTable(db);
		case 7:
			try {
				// Guarded because the path through case 6 has just created the table, and a
				// database already at version 7 may have it too.
				createBooleansTable(db);
			} catch (Exception e) {
				// table may already exist
			}
		case 8:
			addDisplayJustificationColumn(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
		dropAllTables(db);
	}

	/**
	 * Each drop is tried on its own so that a missing table does not stop the others. onCreate
	 * then rebuilds the schema, so all stored data is lost.
	 */
	public void dropAllTables(SQLiteDatabase db) {
		String[] tables = { "programs", "version", "booleans",
				"control_widget", 
				"control_widget_hotkey",
				"control_widget_keyboard",
				"control_widget_screenpanning",
				"control_widget_instazoom",
				"control_widget_rightclick"};

		for (String table : tables) {
			try {
				db.execSQL("DROP TABLE " + table);
			} catch (Exception e) {
				// table may not exist
			}
		}

		onCreate(db);
	}
	
	/**
	 * query is appended directly after "SELECT * FROM programs ", so it must be empty or start
	 * with a clause such as WHERE. Column indexes are looked up once, and only when at least one
	 * row exists. winproc and minutes_ran are read as strings and parsed, so a null or non-numeric
	 * value throws NumberFormatException.
	 */
	public List queryPrograms(String query) {
		SQLiteDatabase db = this.getWritableDatabase();
		List result = new ArrayList();
		
		Cursor c = db.rawQuery("SELECT * FROM programs " + query, null);
				
		if (c.moveToFirst()) {
			int pathI = c.getColumnIndexOrThrow("filepath");
			int winprocI = c.getColumnIndexOrThrow("winproc");
			int titleI = c.getColumnIndexOrThrow("title");
			int minutesRanI = c.getColumnIndexOrThrow("minutes_ran");
			int justI = c.getColumnIndexOrThrow("display_justification");
		
			do {
				ProgramRecord pr = new ProgramRecord();
				pr.filepath = c.getString(pathI);
				pr.winproc = Integer.parseInt(c.getString(winprocI));
				pr.title = c.getString(titleI);
				pr.minutesRan = Integer.parseInt(c.getString(minutesRanI));
				pr.displayJustification = c.getFloat(justI);
				result.add(pr);
			} while (c.moveToNext());
		}
		c.close();
		return result;
	}

	public int getVersion() {
		SQLiteDatabase db = this.getWritableDatabase();

		// Stays -1 when the version table has no row.
		int version = -1;
		Cursor c = db.rawQuery("SELECT number FROM version", null);

		if (c.moveToFirst()) {
			version = c.getInt(c.getColumnIndexOrThrow("number"));
		}

		c.close();
		return version;
	}

	public void setVersion(int version) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Updates every row of the table; createVersionTable inserts exactly one.
		db.execSQL("UPDATE version SET number = " + version);
		db.close();
	}

	public List getAllPrograms() {
		return queryPrograms("");
	}
	
	/**
	 * Returns the first match or null; since filepath is the primary key, at most one row can
	 * match.
	 */
	public ProgramRecord getProgram(String filepath) {
		String query = "WHERE filepath = " + DatabaseUtils.sqlEscapeString(filepath);
		List result = queryPrograms(query);
		return result.size()>0 ? (ProgramRecord)result.get(0):null;
	}

	/**
	 * The record returned is built from the arguments whether or not the insert succeeded, with
	 * zero minutes and displayJustification left at 0.
	 */
	public ProgramRecord addProgram(String filepath, 
			String title, int winproc) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();

		v.put("filepath", filepath);
		v.put("title", title);
		v.put("winproc", winproc);
		v.put("minutes_ran", 0);

		db.insert("programs", null, v);
		
		ProgramRecord r = new ProgramRecord();
		r.filepath = filepath;
		r.winproc = winproc;
		r.title = title;
		r.minutesRan = 0;
		db.close();
		
		return r;
	}

	/**
	 * Writes only the columns whose field is in the set. Rows are matched by winproc, so every
	 * program row with that winproc gets the value.
	 */
	public void updateProgram(ProgramRecord program, EnumSet fields) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();

		if (fields.contains(ProgramField.DISPLAY_JUSTIFICATION)) {
			v.put("display_justification", program.displayJustification);
		}
		
		String where = "winproc = " + program.winproc;
		db.update("programs", v, where, null);

		db.close();
	}
	
	public LinkedList getControlWidgets(int winproc) {
		LinkedList widgets = new LinkedList();
		// The order of this array is the order of the result: right-click widgets first, then
		// hotkey, keyboard, panning and zoom.
		String[] classes = { "control_widget_rightclick", 
				"control_widget_hotkey", 
				"control_widget_keyboard",
				"control_widget_screenpanning",
				"control_widget_instazoom" };

		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		try {		
			for (String type : classes) {
				// Joins the type table with control_widget on both winproc and id, so only widgets
				// with rows in both tables are returned.
				String query = "SELECT * FROM control_widget, " + type
						+ " WHERE control_widget.winproc = " + winproc
						+ "   AND control_widget.id = " + type + ".id"
						+ "   AND control_widget.winproc = " + type + ".winproc";
				Cursor c = db.rawQuery(query, null);
	
				if (c.moveToFirst()) {
					do {
						ControlWidget w;
						// Comparing references works here because type is always taken from this
						// same array.
						if (type == classes[1])
							w = new HotkeyControlWidget();
						else if (type == classes[2])
							w = new KeyboardControlWidget();
						else if (type == classes[3])
							w = new PanningControl();
						else if (type == classes[4])
							w = new InstaZoomControlWidget();
						else if (type == classes[0])
							w = new RightClickControl();
						else
							w = null;
	
						// Placement columns come from control_widget, which is part of every join.
						w.widgetId = c.getInt(c.getColumnIndexOrThrow("id"));
						w.cellX = c.getInt(c.getColumnIndexOrThrow("cell_x"));
						w.cellY = c.getInt(c.getColumnIndexOrThrow("cell_y"));
						w.cellWidth = c.getInt(c.getColumnIndexOrThrow("cell_width"));
						w.cellHeight = c.getInt(c.getColumnIndexOrThrow("cell_height"));
	
						// Type-specific columns; keyboard and panning widgets have none.
						if (type == classes[1]) {
							HotkeyControlWidget hkW = (HotkeyControlWidget) w;
							hkW.key = c.getString(c.getColumnIndexOrThrow("key"));
							hkW.altPressed = c.getInt(c.getColumnIndexOrThrow("alt")) != 0;
							hkW.ctrlPressed = c.getInt(c.getColumnIndexOrThrow("ctrl")) != 0;
							hkW.shiftPressed = c.getInt(c.getColumnIndexOrThrow("shift")) != 0;
						} else if (type == classes[4]) {
							InstaZoomControlWidget izcW = (InstaZoomControlWidget) w;
							izcW.scale = c.getInt(c.getColumnIndexOrThrow("scale"));
						} else if (type == classes[0]) {
							RightClickControl rcW = (RightClickControl) w;
							rcW.sticky = c.getInt(c.getColumnIndexOrThrow("sticky")) != 0;
						}
	
						widgets.add(w);
					} while (c.moveToNext());
				}
				c.close();
			}
		} finally {
			// No success mark is set, so the transaction ends by rolling back; only reads happened
			// inside it, so nothing is undone.
			db.endTransaction();
		}
		db.close();
		return widgets;
	}

	/**
	 * Deletes the winproc's rows from every widget table, including the shared control_widget
	 * table. It uses the caller's database, so the deletes join any transaction the caller has
	 * open.
	 */
	public void deleteWidgets(SQLiteDatabase db, int winproc) {
		for (String table : WIDGET_TABLES) {
			db.execSQL("DELETE FROM " + table
					+ " WHERE "+table+".winproc = " + winproc);
		}
	}

	public void deletePrograms(SQLiteDatabase db, int winproc) {
		db.execSQL("DELETE FROM programs WHERE winproc = " + winproc);
	}

	/**
	 * The program row and its widget rows are deleted together, or neither is deleted.
	 */
	public void deleteProgram(int winproc) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {		
			deletePrograms(db, winproc);
			deleteWidgets(db, winproc);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Replaces all widgets of the winproc. Old rows are deleted first. Each widget then fills one
	 * row at a time through putValues with positions 0, 1, 2 and so on, until it returns null
	 * instead of a table name. winproc is added to every row here. A failure before the success
	 * mark rolls back the delete as well.
	 */
	public void saveControlWidgets(int winproc, LinkedList widgets) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		try {
			deleteWidgets(db, winproc);

			for (ControlWidget w : (LinkedList<ControlWidget>) widgets) {
				int pos = 0;
				while (true) {
					ContentValues v = new ContentValues();

					String table = w.putValues(v, pos++);
					if (table == null)
						break;

					v.put("winproc", winproc);
					db.insert(table, null, v);
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
}
