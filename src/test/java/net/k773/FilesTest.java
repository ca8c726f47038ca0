package net.k773;

import static net.k773.Launch.await;
import static net.k773.Launch.fx;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javafx.scene.control.Button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.k773.api.API;
import net.k773.api.ClientInfo;

/** Links, folders and files **/
class FilesTest {

	static API api = API.get();
	/** xdg-open, found first on the tests' PATH (see pom.xml), logs what it is given **/
	static File log = new File("target/xdg-open.log").getAbsoluteFile();

	@BeforeAll
	static void start() throws Exception {
		File xdg = new File("target/bin/xdg-open");
		xdg.getParentFile().mkdirs();
		Files.writeString(xdg.toPath(), "#!/bin/sh\necho \"$1\" >> '" + log + "'\n");
		xdg.setExecutable(true);
		Launch.start();
	}

	static void opened(String target) throws InterruptedException {
		await(() -> {
			try { return log.exists() && Files.readAllLines(log.toPath()).contains(target); } catch (Exception e) { return false; }
		});
	}

	@Test
	void siteAndFolderButtonsOpenTheirTargets() throws Exception {
		fx(() -> ((Button) api.getNode("site")).fire());
		opened(MapConfig.get("main", "site"));
		File client = api.getClientDir();
		client.mkdirs();
		fx(() -> ((Button) api.getNode("folder")).fire());
		opened(client.getAbsolutePath());
		FileUtils.delete(client);
		fx(() -> ((Button) api.getNode("folder")).fire()); //No client yet: the launcher folder
		opened(api.getLauncherDir().getAbsolutePath());
	}

	@Test
	void deleteFileTakesFilesPathsAndUrls(@TempDir File dir) throws Exception {
		for (Object o : new Object[] { "file", "path", "url" }) {
			File folder = new File(dir, o + " folder");
			new File(folder, "a/b").mkdirs();
			Files.writeString(new File(folder, "a/b/c.txt").toPath(), "c");
			api.deleteFile(o.equals("file") ? folder : o.equals("path") ? folder.getPath() : folder.toURI().toURL());
			assertFalse(folder.exists(), o.toString());
		}
		assertEquals(new File(dir, "a b"), FileUtils.urltofile(new File(dir, "a b").toURI().toURL()));
	}

	@Test
	void foldersComeUnderTheUpdatesFolder(@TempDir File dir) {
		File launcher = api.getLauncherDir();
		assertEquals(new File(launcher, "launcher.properties"), api.getLauncherEntry("launcher.properties"));
		try {
			fx(() -> { api.setUpdatesDir(dir); api.reinit(); });
			assertEquals(dir.getAbsolutePath(), Start.config.getString("updates"));
			assertEquals(dir, api.getUpdatesDir());
			assertEquals(new File(dir, "assets"), api.getAssetsDir());
			assertEquals(new File(dir, "libraries"), api.getLibrariesDir());
			assertEquals(new File(dir, "a/b"), api.getUpdateEntry("a", "b"));
			assertEquals(dir, api.getClientDir().getParentFile());
		} finally {
			fx(() -> { api.setUpdatesDir(new File(dir, "missing")); api.reinit(); }); //A missing folder: back to the launcher folder
		}
		assertNull(Start.config.getString("updates"));
		assertEquals(launcher, api.getUpdatesDir());
		assertEquals(launcher, api.getClientDir().getParentFile());
		assertNull(api.getClientDir(new ClientInfo(ClientInfo.infos.size()))); //A server not yet filled has no folder
	}
}
