/*
 * Robolectric tests drive MainActivity, the program list, through its real views, menus and
 * dialogs, with the app database behind it. Before each test, setup writes one program folder,
 * "Known", in a temporary folder and stores it in slot 2. Only then does it build the activity, so
 * the list loads that program at creation. Helpers idle the main looper after each action so that
 * posted work and dialogs exist before the asserts run. Scan results arrive later, so those tests
 * poll with TestPrograms.waitFor. The last two tests call RegistryFile and
 * MainActivity.computeGridMetrics directly, without the list.
 */
package com.dorrefen.winulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class ProgramListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private File known;

	@Before
	public void startOverADatabase() throws Exception {
		// write returns the path of Known/Known.reg, and that path is what the database and the
		// start intent carry as the program path; known.exe beside it gets the two MZ bytes.
		known = TestPrograms.write(tmp.getRoot(), "Known", "known.exe", TestPrograms.EXE);
		// Slot 2 is what later asserts depend on: the entry's target is RunActivity2 and the start
		// intent's "index" extra is 2.
		TestPrograms.database().addProgram(known.getPath(), "Known", 2);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		// Destroying the controller ends the activity after every test, including any that failed
		// halfway.
		controller.destroy();
	}

	/**
	 * The list is found as the first child of the content frame, so this cast holds only while
	 * MainActivity sets a bare ListView as its content.
	 */
	private ListView list() {
		return (ListView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Asks the adapter for a fresh row with no view to reuse, so it reads what row i would show
	 * now, even if the ListView has not laid itself out again.
	 */
	private String row(int i, int id) {
		ListView list = list();
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Returns only the newest dialog, so call it right after the action that shows the wanted one;
	 * idling first lets dialogs shown from posted work appear.
	 */
	private AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling after the click runs whatever the button's handler posted, such as a toast, the next
	 * dialog or the start of a scan.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The tools item opens a list dialog; these tests use item 0 to scan the default folder and
	 * item 1 to type a folder.
	 */
	private void openTools(int item) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_tools, 0);
		shadowOf(dialog()).clickOnItem(item);
	}

	/**
	 * Taps the first row and returns the labels of the menu that appears, for example [Start,
	 * Remove] for a program that is not running.
	 */
	private String[] openProgramMenu() {
		shadowOf(list()).performItemClick(0);
		AlertDialog menu = dialog();
		String[] items = new String[menu.getListView().getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = menu.getListView().getItemAtPosition(i).toString();
		return items;
	}

	/**
	 * One saved program gives one row; three unassigned slots plus Known's slot make four, which
	 * the removal test confirms when the count returns to 4.
	 */
	@Test
	public void showsTheSavedProgramsInTheirSlots() {
		assertEquals(1, list().getCount());
		assertEquals("Known", row(0, R.id.program_item_text));
		assertEquals(RunActivity2.class, ((ProgramEntry) activity.programs.get(0)).targetClass);
		assertEquals(3, activity.unassignedSlots.size());
	}

	@Test
	public void scanAddsNewProgramsOnly() throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), "Winulator");
		File game = TestPrograms.write(new File(root, "Games"), "Game", "game.exe", TestPrograms.EXE);
		// other.reg has a [Winulator] key with only a title and no main_exe, so the scan must not
		// make a program of it.
		TestPrograms.writeFile(new File(root, "other.reg"), "REGEDIT4\n\n[Winulator]\n\"title\"=\"x\"\n".getBytes());
		TestPrograms.write(root, "Known", "known.exe", null);
		// Passing null bytes wrote only the .reg file; storing it beforehand means the scan must
		// skip it as already known, so the list grows by Game alone.
		TestPrograms.database().addProgram(new File(root, "Known/Known.reg").getPath(), "Known", 3);
		openTools(0);
		TestPrograms.waitFor(() -> list().getCount() == 2);
		assertEquals("Game", row(1, R.id.program_item_text));
		ProgramRecord stored = TestPrograms.database().getProgram(game.getPath());
		// Slots 2 and 3 are already taken, and the new program is stored in slot 1.
		assertEquals(1, stored.winproc);
		assertEquals(3, TestPrograms.database().getAllPrograms().size());
	}

	@Test
	public void customPathScansTheTypedFolderAndNothingWhenEmpty() throws Exception {
		openTools(1);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.no_path), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getCount());

		// getParent of the returned .reg is the Game folder itself, so the typed folder holds the
		// registry file directly.
		File game = TestPrograms.write(tmp.newFolder("elsewhere"), "Game", "game.exe", TestPrograms.EXE);
		openTools(1);
		AlertDialog path = dialog();
		((EditText) shadowOf(path).getView()).setText(game.getParent());
		click(path, AlertDialog.BUTTON_POSITIVE);
		TestPrograms.waitFor(() -> list().getCount() == 2);
	}

	@Test
	public void programMenuStartsAStoppedProgramAndStopsARunningOne() {
		assertEquals("[Start, Remove]", java.util.Arrays.toString(openProgramMenu()));
		shadowOf(dialog()).clickOnItem(0);
		Intent start = shadowOf(activity).getNextStartedActivity();
		assertEquals(RunActivity2.class.getName(), start.getComponent().getClassName());
		assertEquals(known.getPath(), start.getStringExtra("path"));
		assertEquals(2, start.getIntExtra("index", 0));
		assertEquals("Known", start.getStringExtra("title"));
		assertEquals("start", start.getStringExtra("action"));

		// setStatus is keyed by slot number (2), not by list position.
		activity.programAdapter.setStatus(2, "running");
		assertEquals("[Resume, Stop, Remove]", java.util.Arrays.toString(openProgramMenu()));
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("resume", shadowOf(activity).getNextStartedActivity().getStringExtra("action"));
		openProgramMenu();
		shadowOf(dialog()).clickOnItem(1);
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		// getNextStartedActivity consumes each intent; the resume intent was taken above, so null
		// here shows that cancelling the stop confirmation started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		openProgramMenu();
		shadowOf(dialog()).clickOnItem(1);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("terminate", shadowOf(activity).getNextStartedActivity().getStringExtra("action"));
	}

	@Test
	public void removeStopsDeletesAndFreesTheSlot() throws Exception {
		LinkedList widgets = new LinkedList();
		widgets.add(new KeyboardControlWidget());
		TestPrograms.database().saveControlWidgets(2, widgets);
		// A paused status gives the menu [Resume, Stop, Remove], which puts Remove at item 2.
		activity.programAdapter.setStatus(2, "paused");
		// The entry is kept so that, after the rescan, indexOf finds the row of the freed slot.
		ProgramEntry freed = (ProgramEntry) activity.programs.get(0);
		openProgramMenu();
		shadowOf(dialog()).clickOnItem(2);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("terminate", shadowOf(activity).getNextStartedActivity().getStringExtra("action"));
		assertNull(TestPrograms.database().getProgram(known.getPath()));
		assertTrue(TestPrograms.database().getControlWidgets(2).isEmpty());
		assertEquals(4, activity.unassignedSlots.size());
		assertEquals(0, list().getCount());

		// a scan that fills every slot puts a new program, not started, in the freed one
		for (String name : new String[] { "A", "B", "C", "D" })
			TestPrograms.write(new File(Environment.getExternalStorageDirectory(), "Winulator"), name, "a.exe", null);
		// The four folders have registry files but no a.exe, so the scan needs only the registry
		// file to add a program.
		openTools(0);
		TestPrograms.waitFor(() -> list().getCount() == 4);
		int position = activity.programs.indexOf(freed);
		// The freed slot was marked paused before removal; an empty status and a Start item show
		// that removal cleared it.
		assertEquals("", row(position, R.id.program_item_status));
		shadowOf(list()).performItemClick(position);
		assertEquals(activity.getString(R.string.start), dialog().getListView().getItemAtPosition(0));
	}

	@Test
	public void statusOfARunningSlotReachesItsRowAndClearsWhenItGoes() throws Exception {
		Intent intent = new Intent(activity, RunActivity2.class).putExtra("path", known.getPath())
				.putExtra("index", 2).putExtra("title", "Known");
		ActivityController<RunActivity2> slot = Robolectric.buildActivity(RunActivity2.class, intent).setup();
		TestPrograms.waitFor(() -> row(0, R.id.program_item_status).equals("running"));
		slot.pause();
		TestPrograms.waitFor(() -> row(0, R.id.program_item_status).equals("paused"));
		slot.stop().destroy();
		TestPrograms.waitFor(() -> row(0, R.id.program_item_status).equals(""));
	}

	@Test
	public void registryFileReadsEscapesAndRefusesWhatIsMissing() throws Exception {
		File file = tmp.newFile("a.reg");
		// Once the Java escapes are undone, the file holds bin\\run \"x\".exe, which must decode
		// to bin\run "x".exe; the "open" value has no closing quote.
		TestPrograms.writeFile(file, ("Windows Registry Editor Version 5.00\n\n[Winulator]\n"
				+ "\"main_exe\"=\"bin\\\\run \\\"x\\\".exe\"\n[Other]\n\"open\"=\"no end\n").getBytes());
		RegistryFile reg = new RegistryFile(file.getPath());
		assertEquals("bin\\run \"x\".exe", reg.getString("Winulator", "main_exe"));
		// An unknown section, an unknown key in a known section, and an unterminated value must
		// each throw RegistryException.
		for (String[] missing : new String[][] { { "None", "main_exe" }, { "Winulator", "title" }, { "Other", "open" } }) {
			try {
				reg.getString(missing[0], missing[1]);
				fail(missing[0] + " " + missing[1]);
			} catch (RegistryException e) {
				// missing
			}
		}
		try {
			// A file that does not exist fails in the constructor with IOException, before any
			// lookup.
			new RegistryFile(new File(tmp.getRoot(), "none.reg").getPath());
			fail();
		} catch (IOException e) {
			// unreadable
		}
	}

	@Test
	public void gridCellsFillTheScreen() {
		// 1280 by 720 pixels at density 2 is 640 by 360 dp.
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.widthPixels = 1280;
		metrics.heightPixels = 720;
		metrics.density = 2f;
		Dimensions grid = MainActivity.computeGridMetrics(metrics);
		assertEquals(13, grid.width);
		assertEquals(8, grid.height);
		// The scales stretch the cells over the whole screen: 1280 / 13 ≈ 98.46 across and 720 / 8
		// = 90 down; only scaleX is checked against 90 to 110.
		assertEquals(1280f, grid.width * grid.scaleX, 0.01f);
		assertEquals(720f, grid.height * grid.scaleY, 0.01f);
		assertFalse(grid.scaleX < 90 || grid.scaleX > 110);
	}
}
