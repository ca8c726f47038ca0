package net.k773;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.k773.api.API;
import net.k773.api.ClientInfo;
import net.k773.api.JavaBean;
import net.k773.gui.BridgeFX;

/** Authorization, client install and start **/
public class Auth {

	/**
	 * Authorizes with the auth server; with show, then installs the chosen client if it is missing
	 * (or "upd" is ticked) and starts it. Runs on a thread of its own so that the window stays live.
	 */
	public static void auth(final boolean show) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String login = JavaBean.getString("login");
				String pass = JavaBean.getString("pass");
				if (login == null || pass == null || login.isEmpty() || pass.isEmpty()) { BridgeFX.setDesc("Введите логин и пароль"); return; } //Nothing is sent

				BridgeFX.setDesc("Авторизация...");
				String answer;
				try {
					answer = Tools.postQuery(MapConfig.get("main", "auth"), "login", login, "password", pass);
				} catch (IOException e) {
					BridgeFX.setDesc("Сервер авторизации недоступен");
					return;
				}
				// "OK:session" on success, else the server's error text
				if (!answer.startsWith("OK:")) { BridgeFX.setDesc(answer.trim()); return; }
				String session = answer.substring(3).trim();

				// Saved encoded, keyed by the user name, as BridgeFX.initControls reads them back
				String user = System.getProperty("user.name");
				if (user == null) { user = cpu(); }
				Start.config.setProperty("login", Tools.encode(login, user));
				Start.config.setProperty("password", JavaBean.getBoolean("savepass") ? Tools.encode(pass, user) : null);
				BridgeFX.setDesc("Вы авторизованы");

				if (show) {
					try {
						play(login, session);
					} catch (IOException e) {
						e.printStackTrace();
						BridgeFX.setDesc("Ошибка запуска игры: " + e.getMessage());
					}
				}
			}}).start();
	}

	/** Installs the chosen client when needed, then starts it as a process of its own **/
	static void play(String login, String session) throws IOException {
		ClientInfo client = ClientInfo.temp;
		File dir = client.getDir();
		if (!dir.exists() || JavaBean.getBoolean("upd")) { download(dir.getName()); }

		BridgeFX.setDesc("Запуск игры...");
		// Classpath: the jars in the libraries folder, then the client's folder
		StringBuilder cp = new StringBuilder();
		File[] libs = API.get().getLibrariesDir().listFiles();
		if (libs != null) {
			for (File lib : libs) {
				if (lib.getName().endsWith(".jar")) { cp.append(lib.getAbsolutePath()).append(File.pathSeparator); }
			}
		}
		cp.append(dir.getAbsolutePath());

		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getAbsolutePath()); //The running Java
		cmd.add("-Xmx" + JavaBean.getInteger("memory") + "M");
		cmd.addAll(Arrays.asList("-cp", cp.toString(), MapConfig.get("main", "client"),
			"--username", login, "--session", session, "--version", client.getVersion(),
			"--gameDir", dir.getAbsolutePath(), "--assetsDir", API.get().getAssetsDir().getAbsolutePath()));
		if (JavaBean.getBoolean("fullscreen")) { cmd.add("--fullscreen"); }
		if (JavaBean.getBoolean("autoenter")) { cmd.addAll(Arrays.asList("--server", client.getIp(), "--port", client.getPort())); }
		new ProcessBuilder(cmd).directory(dir).inheritIO().start();
		BridgeFX.setDesc("Игра запущена");
	}

	/** Downloads <download address><name>.zip into the updates folder and unpacks it there **/
	static void download(String name) throws IOException {
		File zip = FileUtils.getUpdateEntry(name + ".zip");
		BridgeFX.setDesc("Загрузка клиента...");
		JavaBean.set("file", zip.getName());
		JavaBean.set("progress", 0.0);
		zip.getParentFile().mkdirs();
		URLConnection con = new URL(MapConfig.get("main", "download") + name + ".zip").openConnection();
		long length = con.getContentLengthLong();
		try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
			byte[] buffer = new byte[8192];
			long done = 0;
			int read, percent = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				// Queued on the FX thread only when the whole percent changes, not for every chunk
				if (length > 0 && done * 100 / length != percent) {
					percent = (int) (done * 100 / length);
					JavaBean.set("progress", percent / 100.0);
				}
			}
		}

		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = FileUtils.getUpdateEntry(entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		zip.delete();
		JavaBean.set("progress", 1.0);
	}

	/** Names this machine's processor **/
	public static String cpu() {
		String cpu = System.getenv("PROCESSOR_IDENTIFIER"); //Windows
		return (cpu != null) ? cpu : System.getProperty("os.arch");
	}
}
