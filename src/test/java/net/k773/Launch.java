package net.k773;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import net.k773.gui.BridgeFX;

/** Test helper: starts the stand-ins in stubs/ and then the launcher, once for all tests, as the README does **/
public class Launch {

	static boolean started = false;

	public static synchronized void start() throws Exception {
		if (started) { return; }
		started = true;
		Process stubs = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/Stubs.java").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(stubs::destroy));
		for (int port : new int[] { 8781, 8782, 8783, 25565, 25566, 25567 }) {
			await(() -> { try (Socket s = new Socket("localhost", port)) { return true; } catch (Exception e) { return false; } });
		}
		FileUtils.delete(FileUtils.getLauncherDir()); //A new user
		Start.main(new String[0]);
	}

	/** Runs on the JavaFX thread and waits for it **/
	public static void fx(Runnable r) { BridgeFX.runAndWait(r); }

	/** Waits up to 30 s for the condition, checked on the JavaFX thread **/
	public static void await(BooleanSupplier condition) throws InterruptedException {
		boolean[] ok = { false };
		for (int i = 0; i < 300; i++) {
			if (BridgeFX.isJfx()) { fx(() -> ok[0] = condition.getAsBoolean()); } else { ok[0] = condition.getAsBoolean(); }
			if (ok[0]) { return; }
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting");
	}
}
