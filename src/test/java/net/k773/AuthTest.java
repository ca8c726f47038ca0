package net.k773;

import static net.k773.Launch.await;
import static net.k773.Launch.fx;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.k773.api.API;
import net.k773.api.ClientInfo;
import net.k773.api.DownloadInfo;
import net.k773.api.LauncherInfo;

/** Authorize, log in and play, and the script helpers **/
class AuthTest {

	static API api = API.get();
	static LauncherInfo launcher = new LauncherInfo();
	static String user = System.getProperty("user.name");

	@BeforeAll
	static void start() throws Exception { Launch.start(); }

	/** Authorizes with the given login and password and waits for the description that ends it **/
	static String authorize(String login, String pass, boolean savepass) throws Exception {
		fx(() -> { launcher.setLogin(login); launcher.setPassword(pass); launcher.setSavepass(savepass); launcher.setDescription(""); });
		api.auth();
		await(() -> !launcher.getDescription().isEmpty() && !launcher.getDescription().equals("Авторизация..."));
		return launcher.getDescription();
	}

	@Test
	void authorizeChecksWithTheServerAndSaves() throws Exception {
		Start.config.setProperty("password", "kept");
		assertEquals("Введите логин и пароль", authorize("player", "", true)); //Not sent: the server would answer its error
		assertEquals("Неверный логин или пароль", authorize("player", "wrong", true));
		assertEquals("kept", Start.config.getString("password")); //Nothing saved

		assertEquals("Вы авторизованы", authorize("player", "secret", true));
		assertEquals("player", Tools.decode(Start.config.getString("login"), user));
		assertEquals("secret", Tools.decode(Start.config.getString("password"), user));

		assertEquals("Вы авторизованы", authorize("player", "secret", false));
		assertNull(Start.config.getString("password"));
	}

	@Test
	void encodedSavesComeBackOnlyWithTheirKey() {
		assertNull(Tools.decode(null, user));
		String encoded = Tools.encode("пароль:1", user);
		assertNotEquals("пароль:1", encoded);
		assertEquals("пароль:1", Tools.decode(encoded, user));
		assertNotEquals("пароль:1", Tools.decode(encoded, user + "x"));
	}

	/** What the stand-in client wrote, once it is all there **/
	static String launched(File file) throws Exception {
		await(() -> { try { return Files.readString(file.toPath()).contains("maxMemoryMB"); } catch (Exception e) { return false; } });
		return Files.readString(file.toPath());
	}

	@Test
	void loginInstallsAndStartsTheChosenClient() throws Exception {
		fx(() -> api.server(1));
		File dir = ClientInfo.temp.getDir();
		FileUtils.delete(dir);
		List<Double> progress = new ArrayList<Double>();
		DownloadInfo download = new DownloadInfo();
		fx(() -> {
			download.setProgress(0.5); //As an earlier download left it
			download.progressProperty().addListener((o, a, b) -> progress.add(b.doubleValue()));
			launcher.setLogin("player"); launcher.setPassword("secret"); launcher.setUpd(false);
			api.setMemory(512);
			launcher.setFullscreen(true); launcher.setAutoenter(true);
		});

		api.serverLogin(1);
		File launched = new File(dir, "launch.txt");
		String text = launched(launched);
		await(() -> launcher.getDescription().equals("Игра запущена"));
		assertTrue(text.contains("--username player --session "), text);
		assertTrue(text.contains("--version 1.7.10 --gameDir " + dir.getAbsolutePath()), text);
		assertTrue(text.contains("--fullscreen --server localhost --port 25566"), text);
		assertTrue(text.contains("-Xmx512M"), text);
		assertEquals("survival.zip", download.getFile());
		assertEquals(0.0, progress.get(0));
		assertEquals(1.0, progress.get(progress.size() - 1));
		assertFalse(api.getUpdateEntry("survival.zip").exists());

		// Installed now: it is started again, without the download, and without the options left unticked
		Files.delete(launched.toPath());
		fx(() -> { launcher.setFullscreen(false); launcher.setAutoenter(false); download.setFile(""); });
		api.login();
		text = launched(launched);
		assertFalse(text.contains("--fullscreen") || text.contains("--server"), text);
		assertEquals("", download.getFile());
	}

	@Test
	void scriptHelpers() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
				+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/q";
		try {
			assertEquals("GET a=1&b=x+y%26z ", api.getQuery(url, "a", "1", "b", "x y&z"));
			assertEquals("POST null n=%D0%B8%D0%BC%D1%8F&m=2", api.postQuery(url, "n", "имя", "m", 2));
		} finally {
			server.stop(0);
		}
		int closed;
		try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
		assertNull(api.getQuery("http://localhost:" + closed + "/"));
		assertEquals("", api.postQuery("http://localhost:" + closed + "/"));

		// eval runs in the engine that ran init.js, where onClientFill is defined
		api.eval("Launcher.setDescription(typeof onClientFill)");
		assertEquals("function", launcher.getDescription());
	}
}
