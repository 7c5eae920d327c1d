/*
 * Shows the stored programs in a list and runs each in one of four run activities, called slots,
 * paired with ids 1 to 4. onCreate places database records into slots by their winproc number,
 * keeps the slots left empty in unassignedSlots, and starts a socket server thread. startLoading
 * opens a cancellable progress dialog and starts a ProgramLoaderThread with a LoadState.
 * loadProgram fills that LoadState's items from free slots, and finishLoading merges those items
 * into programs and rebuilds the list. Tapping a row goes through launchProgram, which offers
 * start or resume, stop and remove.
 */
package com.dorrefen.winulator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The program list: the programs found on the device, each in a slot of its own.
 */
public class MainActivity extends SherlockActivity {
	// the name of the local socket the slots report their status on
	static final String appPackage = "com.dorrefen.winulator";
	// the slots: a program runs in the one whose id is its winproc
	private static final Class[] SLOTS = { RunActivity1.class, RunActivity2.class, RunActivity3.class, RunActivity4.class };

	WinulatorDatabase database;
	Handler mainHandler;
	ProgramListAdapter programAdapter;
	/**
	 * Entries holding a record, in list order; refreshProgramList copies it to a new array each
	 * time it runs.
	 */
	List programs = new LinkedList();
	/**
	 * Filled in slot order by onCreate; loadProgram takes from the front and stops walking once it
	 * is empty.
	 */
	List unassignedSlots = new LinkedList();
	private ListView list;
	private SocketServerThread server;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainHandler = new Handler();
		database = new WinulatorDatabase(this);
		// Slot ids start at 1 to match stored winproc values, so slot id n is paired with SLOTS[n
		// - 1].
		ProgramEntry[] slots = new ProgramEntry[SLOTS.length];
		for (int i = 0; i < slots.length; i++)
			slots[i] = new ProgramEntry(SLOTS[i], i + 1);
		for (Object o : database.getAllPrograms()) {
			ProgramRecord r = (ProgramRecord) o;
			// A record whose winproc is out of range, or whose slot an earlier record already
			// took, stays out of the list, so at most four programs show.
			if (r.winproc >= 1 && r.winproc <= slots.length && slots[r.winproc - 1].record == null) {
				slots[r.winproc - 1].record = r;
				programs.add(slots[r.winproc - 1]);
			}
		}
		// Only slots still without a record can take programs found by a later scan.
		for (ProgramEntry slot : slots) {
			if (slot.record == null)
				unassignedSlots.add(slot);
		}

		list = new ListView(this);
		setContentView(list);
		refreshProgramList();

		// The server holds this activity; onDestroy shuts it down.
		server = new SocketServerThread();
		server.activity = this;
		server.start();
	}

	@Override
	protected void onDestroy() {
		server.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		endFlurrySession(this);
	}

	static void startFlurrySession(Context context) {
		FlurryAgent.onStartSession(context);
	}

	static void endFlurrySession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	/**
	 * Cuts the screen into a grid of cells about a fingertip wide.
	 * @return the columns and rows, and a cell's size in pixels
	 */
	static Dimensions computeGridMetrics(DisplayMetrics metrics) {
		// With density 2 on a 720x1280 screen a fingertip is 96 px, giving round(7.5) = 8 columns
		// and round(13.3) = 13 rows, so cells are 90 by about 98.5 px; Math.max keeps at least one
		// of each on tiny screens.
		float fingertip = 48 * metrics.density;
		Dimensions d = new Dimensions();
		d.width = Math.max(1, Math.round(metrics.widthPixels / fingertip));
		d.height = Math.max(1, Math.round(metrics.heightPixels / fingertip));
		d.scaleX = (float) metrics.widthPixels / d.width;
		d.scaleY = (float) metrics.heightPixels / d.height;
		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.menu_tools, Menu.NONE, R.string.tools_menu)
				.setOnMenuItemClickListener(new ToolsMenuItemListener(this, this))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	void refreshProgramList() {
		// The adapter and the click listener share this snapshot, so the list must be rebuilt
		// whenever programs changes.
		ProgramEntry[] items = (ProgramEntry[]) programs.toArray(new ProgramEntry[programs.size()]);
		programAdapter = new ProgramListAdapter(this, R.layout.program_item, items);
		list.setAdapter(programAdapter);
		list.setOnItemClickListener(new AppItemClickListener(this, items));
	}

	void scanDefaultLocations() {
		startLoading(new File(Environment.getExternalStorageDirectory(), "Winulator").getPath());
	}

	void showCustomPathDialog() {
		EditText path = new EditText(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.custom_path);
		b.setView(path);
		b.setPositiveButton(android.R.string.ok, new CustomPathClickListener(this, path));
		b.setNegativeButton(android.R.string.cancel, null);
		b.show();
	}

	void startLoading(String path) {
		// The LoadState is shared by the dialog's cancel listener and the loader thread;
		// loadProgram checks its cancelled flag before each file.
		LoadState state = new LoadState();
		state.progressDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.scanning),
				true, true, new ProgressCancelListener(this, state));
		new ProgramLoaderThread(this, new String[] { path }, state).start();
	}

	// on the loader thread: walks a folder and stores each new program registry file in a free slot
	void loadProgram(String path, LoadState state) {
		// listFiles returns null for a path that is not a readable folder, which ends this branch
		// with nothing found.
		File[] files = new File(path).listFiles();
		if (files == null)
			return;
		for (File file : files) {
			// Checked before every entry and at every depth, so a cancel or running out of slots
			// ends the whole walk early.
			if (state.cancelled || unassignedSlots.isEmpty())
				return;
			if (file.isDirectory()) {
				loadProgram(file.getPath(), state);
			} else if (file.getName().toLowerCase().endsWith(".reg") && database.getProgram(file.getPath()) == null) {
				try {
					// Parsed only to test for main_exe under [Winulator]; an unreadable file or
					// one without it is skipped and uses no slot.
					new RegistryFile(file.getPath()).getString("Winulator", "main_exe");
				} catch (IOException e) {
					continue;
				} catch (RegistryException e) {
					continue;
				}
				ProgramEntry entry = (ProgramEntry) unassignedSlots.remove(0);
				// Stores the path, the parent folder's name and the slot id, and keeps the
				// returned record on the entry.
				entry.record = database.addProgram(file.getPath(), file.getParentFile().getName(), entry.id);
				// Kept out of programs until finishLoading merges these items and rebuilds the
				// list.
				state.items.add(entry);
			}
		}
	}

	void finishLoading(LoadState state) {
		state.progressDialog.dismiss();
		programs.addAll(state.items);
		refreshProgramList();
	}

	void launchProgram(ProgramEntry entry) {
		String start = getString(R.string.start);
		String resume = getString(R.string.resume);
		String stop = getString(R.string.stop);
		String remove = getString(R.string.remove);
		// A running program offers resume and stop, an idle one start; remove is always the last
		// choice.
		String[] options = entry.isActive() ? new String[] { resume, stop, remove } : new String[] { start, remove };
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(entry.record.title);
		b.setItems(options, new ProgramMenuClickListener(this, options, start, resume, entry, stop, remove));
		b.show();
	}

	void sendAction(ProgramEntry entry, String label) {
		Intent intent = new Intent(getApplicationContext(), entry.targetClass);
		intent.putExtra("path", entry.record.filepath);
		// The run activity uses this slot id to load its control widgets.
		intent.putExtra("index", entry.id);
		intent.putExtra("title", entry.record.title);
		// Only the resume label sends resume; start and any other label send start.
		intent.putExtra("action", label.equals(getString(R.string.resume)) ? "resume" : "start");
		startActivity(intent);
	}

	void terminateProgram(ProgramEntry entry) {
		ask(R.string.stop_program, new TerminateClickListener(this, entry));
	}

	void showRemoveDialog(ProgramEntry entry) {
		ask(R.string.remove_program, new RemoveProgramClickListener(this, entry));
	}

	private void ask(int message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.are_you_sure);
		b.setMessage(message);
		// Both buttons share one listener, which must tell them apart by the which argument.
		b.setPositiveButton(android.R.string.yes, listener);
		b.setNegativeButton(android.R.string.no, listener);
		b.show();
	}
}
