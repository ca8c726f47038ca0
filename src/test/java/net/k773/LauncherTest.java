package net.k773;

import static net.k773.Launch.fx;
import static org.junit.jupiter.api.Assertions.*;

import javafx.animation.FadeTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.k773.api.API;
import net.k773.api.ClientInfo;
import net.k773.api.LauncherInfo;
import net.k773.gui.BridgeFX;
import net.k773.utils.Config;

/** The window, the server choice, the kept settings and the window's actions **/
class LauncherTest {

	static API api = API.get();
	static LauncherInfo launcher = new LauncherInfo();

	@BeforeAll
	static void start() throws Exception { Launch.start(); }

	/** What the next start reads: the settings file read anew, and the controls filled from it **/
	static Config restart() {
		Start.config = new Config(FileUtils.getLauncherEntry("launcher.properties"));
		fx(api::reinit);
		return Start.config;
	}

	@Test
	void startShowsTheWindowFilledFromTheSettings() {
		Stage stage = BridgeFX.getStage();
		assertTrue(stage.isShowing());
		assertEquals(MapConfig.get("main", "title"), stage.getTitle());
		assertEquals(3, ((ComboBox<?>) api.getNode("servers")).getItems().size());
		assertEquals(2, ((ComboBox<?>) api.getNode("stations")).getItems().size());

		String user = System.getProperty("user.name");
		Start.config.setProperty("login", Tools.encode("player", user));
		Start.config.setProperty("password", Tools.encode("secret", user));
		Start.config.setProperty("memory", 1024);
		Start.config.setProperty("volume", 40);
		restart();
		assertEquals("player", launcher.getLogin());
		assertEquals("secret", launcher.getPassword());
		assertTrue(launcher.getSavepass());
		assertEquals(1024, ((Slider) api.getNode("memory")).getValue());
		assertEquals(40, ((Slider) api.getNode("volume")).getValue());
	}

	@Test
	void chosenServerIsKept() {
		ComboBox<?> servers = (ComboBox<?>) api.getNode("servers");
		fx(() -> api.server(1));
		assertEquals("Survival 2", ClientInfo.temp.getName());
		assertEquals(1, restart().getInt("server", -1));
		assertEquals(1, servers.getSelectionModel().getSelectedIndex());

		fx(() -> servers.getSelectionModel().select(2)); //The list
		assertEquals(2, restart().getInt("server", -1));
		assertEquals("Creative", ClientInfo.temp.getName());
		assertTrue(((ToggleButton) api.getNode("server2")).isSelected());

		fx(() -> ((ToggleButton) api.getNode("server0")).fire()); //A toggle
		assertEquals(0, restart().getInt("server", -1));
		assertEquals(0, servers.getSelectionModel().getSelectedIndex());
	}

	@Test
	void settingsAreKept() {
		fx(() -> api.setMemory(100));
		assertEquals(256, launcher.getMemory());
		fx(() -> api.setMemory(20000));
		assertEquals(api.is64bitJava() ? 16384 : 1536, launcher.getMemory());
		fx(() -> ((Slider) api.getNode("memory")).setValue(3000.7)); //The slider
		fx(() -> { launcher.setFullscreen(true); launcher.setShaders(true); launcher.setAutoenter(false); });
		fx(() -> { api.setFullscreen("fullscreen"); api.setShaders("shaders"); api.setAutoenter("autoenter"); });
		fx(() -> { launcher.setFullscreen(false); launcher.setShaders(false); launcher.setAutoenter(true); });

		Config config = restart();
		assertEquals(3000, config.getInt("memory", 0));
		assertEquals(3000, launcher.getMemory());
		assertTrue(launcher.getFullscreen());
		assertTrue(launcher.getShaders());
		assertFalse(launcher.getAutoenter());
		assertTrue(api.getBool("fullscreen"));
		assertFalse(api.getBool(api.getNode("servers"))); //Neither a check box nor a radio button
	}

	@Test
	void windowActions() {
		Stage stage = BridgeFX.getStage();
		Node root = api.getNode("root");
		assertSame(root, api.getNode(root));
		assertNull(api.getNode("nothing"));
		assertSame(root, ((FadeTransition) api.fade("root", 0, 10, 1, 0.5)).getNode());
		assertSame(root, ((ScaleTransition) api.scale("root", 5, 10, 1, 2)).getNode());
		assertSame(root, ((RotateTransition) api.rotate("root", 0, 10, 0, 90)).getNode());
		assertSame(root, ((TranslateTransition) api.translate("root", 0, 10, 0, 0, 5, 5)).getNode());
		assertNull(api.fade("nothing", 0, 10, 1, 0));

		// A press at scene x 30 and the mouse dragged to screen x 530 puts the window at x 500
		fx(() -> {
			Event.fireEvent(root, mouse(root, MouseEvent.MOUSE_PRESSED, 30, 20, stage.getX() + 30, stage.getY() + 20));
			Event.fireEvent(root, mouse(root, MouseEvent.MOUSE_DRAGGED, 30, 20, 530, 420));
		});
		assertEquals(500, stage.getX());
		assertEquals(400, stage.getY());
		Node login = api.getNode("login");
		fx(() -> { //Not by a control
			Event.fireEvent(login, mouse(login, MouseEvent.MOUSE_PRESSED, 5, 5, 505, 405));
			Event.fireEvent(login, mouse(login, MouseEvent.MOUSE_DRAGGED, 5, 5, 600, 600));
		});
		assertEquals(500, stage.getX());

		Scene scene = stage.getScene();
		fx(() -> api.apply("main.fxml"));
		assertNotSame(scene, stage.getScene());
		fx(api::reinit);
		assertEquals(3, ((ComboBox<?>) api.getNode("servers")).getItems().size());
		fx(() -> stage.setScene(scene)); //Back to the design that init.js wired

		fx(api::hide);
		assertTrue(stage.isIconified());
		fx(() -> stage.setIconified(false));
	}

	static MouseEvent mouse(Node node, javafx.event.EventType<MouseEvent> type, double x, double y, double screenX, double screenY) {
		return new MouseEvent(node, node, type, x, y, screenX, screenY, MouseButton.PRIMARY, 1,
			false, false, false, false, true, false, false, false, false, false, null);
	}
}
