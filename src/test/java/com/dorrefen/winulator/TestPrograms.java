package com.dorrefen.winulator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Test helpers: program folders on disk and waits for the app's own threads. */
final class TestPrograms {
	static final byte[] EXE = { 'M', 'Z', 0, 0 };

	// a folder holding a registry file whose [Winulator] key names the exe, and that exe
	static File write(File parent, String folder, String exe, byte[] exeBytes) throws IOException {
		File dir = new File(parent, folder);
		dir.mkdirs();
		File reg = new File(dir, folder + ".reg");
		writeFile(reg, ("REGEDIT4\n\n[Winulator]\n\"main_exe\"=\"" + exe + "\"\n").getBytes());
		// With null bytes no exe is written, so the registry names a missing file.
		if (exeBytes != null)
			writeFile(new File(dir, exe), exeBytes);
		return reg;
	}

	static void writeFile(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	static WinulatorDatabase database() {
		return new WinulatorDatabase(RuntimeEnvironment.getApplication());
	}

	// runs the main looper until the condition holds
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Runs tasks other threads posted to the main looper; Robolectric won't run them
			// unprompted.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
