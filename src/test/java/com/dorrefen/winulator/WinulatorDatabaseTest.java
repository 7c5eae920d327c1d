/*
 * Robolectric tests of WinulatorDatabase. Control widgets of each kind must round-trip per slot
 * and be deleted along with their program. Schemas at versions 3 to 8 must upgrade and keep their
 * program rows. A database marked with a higher version must be made anew, empty.
 */
package com.dorrefen.winulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class WinulatorDatabaseTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void widgetsOfEveryKindRoundTripPerProgram() {
		WinulatorDatabase db = TestPrograms.database();
		HotkeyControlWidget hotkey = new HotkeyControlWidget();
		hotkey.key = "TAB";
		hotkey.altPressed = hotkey.shiftPressed = true;
		InstaZoomControlWidget zoom = new InstaZoomControlWidget();
		zoom.scale = 5;
		RightClickControl right = new RightClickControl();
		right.sticky = true;
		// Each kind gets cell values taken from its index, so a swapped or dropped field fails the
		// matching assert.
		ControlWidget[] kinds = { right, hotkey, new KeyboardControlWidget(), new PanningControl(), zoom };
		LinkedList widgets = new LinkedList();
		for (int i = 0; i < kinds.length; i++) {
			kinds[i].widgetId = i + 1;
			kinds[i].cellX = i;
			kinds[i].cellY = 2 * i;
			kinds[i].cellWidth = i + 1;
			kinds[i].cellHeight = 3;
			widgets.add(kinds[i]);
		}
		db.saveControlWidgets(1, widgets);
		// Slot 2 gets a copy of only the first widget, to show that deleting slot 1 leaves it
		// alone.
		db.saveControlWidgets(2, new LinkedList(widgets.subList(0, 1)));
		// The widgets are saved before their programs are added, so storing them needs no program
		// row first.
		db.addProgram("/a.reg", "A", 1);
		db.addProgram("/b.reg", "B", 2);

		LinkedList read = db.getControlWidgets(1);
		assertEquals(kinds.length, read.size());
		for (int i = 0; i < kinds.length; i++) {
			ControlWidget w = (ControlWidget) read.get(i);
			assertEquals(kinds[i].getClass(), w.getClass());
			assertEquals(kinds[i].getLabel(), w.getLabel());
			assertEquals(i + 1, w.widgetId);
			assertEquals(i, w.cellX);
			assertEquals(2 * i, w.cellY);
			assertEquals(i + 1, w.cellWidth);
			assertEquals(3, w.cellHeight);
		}
		// A hotkey with alt and shift set is labelled "Alt-Shift-TAB".
		assertEquals("Alt-Shift-TAB", ((ControlWidget) read.get(1)).getLabel());

		// Deletes by slot number, which removes the program row and that slot's widgets.
		db.deleteProgram(1);
		assertNull(db.getProgram("/a.reg"));
		assertTrue(db.getControlWidgets(1).isEmpty());
		assertEquals("B", db.getProgram("/b.reg").title);
		assertEquals(1, db.getControlWidgets(2).size());
	}

	@Test
	public void versionsThreeToEightUpgradeKeepingTheirPrograms() {
		for (int version = 3; version <= 8; version++) {
			// Dropping the file first gives each version a fresh start.
			app.deleteDatabase("Winulator");
			SQLiteDatabase old = app.openOrCreateDatabase("Winulator", 0, null);
			// The programs table exists in every version, the version table only from 6, and
			// booleans only from 8; setVersion sets the number the upgrade reads.
			old.execSQL("CREATE TABLE programs (filepath TEXT PRIMARY KEY ASC, winproc INT, title TEXT, minutes_ran INTEGER)");
			if (version >= 6)
				old.execSQL("CREATE TABLE version (number INT)");
			if (version >= 8)
				old.execSQL("CREATE TABLE booleans (key TEXT, value INT, PRIMARY KEY(key))");
			old.execSQL("INSERT INTO programs VALUES ('/old.reg', 3, 'Old', 7)");
			old.setVersion(version);
			old.close();

			WinulatorDatabase db = TestPrograms.database();
			ProgramRecord record = db.getProgram("/old.reg");
			assertEquals("Old", record.title);
			assertEquals(3, record.winproc);
			assertEquals(7, (int) record.minutesRan);
			// The upgrade gives displayJustification a value of 0 for old rows.
			assertEquals(0f, record.displayJustification, 0f);
			db.setBoolean("tip", false);
			assertFalse(db.getBoolean("tip", true));
			// Closing releases the file so that the next loop can delete it.
			db.close();
		}
	}

	@Test
	public void aNewerDatabaseIsMadeAnew() {
		WinulatorDatabase db = TestPrograms.database();
		db.addProgram("/new.reg", "New", 1);
		// Marking version 10 makes the next open treat the file as newer than the app, so programs
		// and booleans are gone and "tip" falls back to its default.
		db.getWritableDatabase().setVersion(10);
		db.close();
		db = TestPrograms.database();
		assertTrue(db.getAllPrograms().isEmpty());
		assertTrue(db.getBoolean("tip", true));
	}
}
