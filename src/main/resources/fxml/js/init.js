/**
 * The launcher's design and wiring, run by Gui in the "javascript" engine with the globals API,
 * Launcher, Download, stage, ENGINE, ICON and DIR. The Java side calls onClientFill(info) and
 * onMonitoringUpdate(info).
 */
var StageStyle = Java.type("javafx.stage.StageStyle");
var Image = Java.type("javafx.scene.image.Image");
var ToggleButton = Java.type("javafx.scene.control.ToggleButton");
var Control = Java.type("javafx.scene.control.Control");
var ChangeListener = Java.type("javafx.beans.value.ChangeListener");
var Bindings = Java.type("javafx.beans.binding.Bindings");
var ClientInfo = Java.type("net.k773.api.ClientInfo");
var MapConfig = Java.type("net.k773.MapConfig");

/** Node by id **/
function $(id) { return API.getNode(id); }

/** A toggle button for each server, in the servers' shared toggle group **/
function onClientFill(info) {
    var box = $("serverButtons");
    if (box.lookup("#server" + info.getId()) == null) {
        var button = new ToggleButton();
        button.setId("server" + info.getId());
        button.textProperty().bind(Bindings.concat(info.nameProperty(), " ", info.onlineProperty()));
        button.setToggleGroup(info.getToggle());
        button.setOnAction(function() { $("servers").getSelectionModel().select(info.getId()); });
        box.getChildren().add(button);
    }
}

/** Sets the server again in the list, so that its label (name and players) is drawn anew **/
function onMonitoringUpdate(info) {
    var servers = $("servers");
    var selected = servers.getSelectionModel().getSelectedIndex();
    servers.getItems().set(info.getId(), info);
    servers.getSelectionModel().select(selected);
}

stage.initStyle(StageStyle.UNDECORATED);
stage.getIcons().add(new Image(ICON));
API.apply("main.fxml");

// Controls follow the beans: these bindings come before API.reinit(), which fills the beans
$("title").textProperty().bind(Launcher.titleProperty());
$("login").textProperty().bindBidirectional(Launcher.loginProperty());
$("password").textProperty().bindBidirectional(Launcher.passwordProperty());
$("savepass").selectedProperty().bindBidirectional(Launcher.savepassProperty());
$("memory").valueProperty().bindBidirectional(Launcher.memoryProperty());
$("memoryText").textProperty().bind(Bindings.concat(Launcher.memoryProperty(), " MB"));
$("fullscreen").selectedProperty().bindBidirectional(Launcher.fullscreenProperty());
$("shaders").selectedProperty().bindBidirectional(Launcher.shadersProperty());
$("autoenter").selectedProperty().bindBidirectional(Launcher.autoenterProperty());
$("upd").selectedProperty().bindBidirectional(Launcher.updProperty());
$("radio").selectedProperty().bindBidirectional(Launcher.playProperty());
$("volume").valueProperty().bindBidirectional(Launcher.volumeProperty());
$("description").textProperty().bind(Launcher.descriptionProperty());
$("progress").progressProperty().bind(Download.progressProperty());
$("file").textProperty().bind(Download.fileProperty());

API.reinit();
stage.sizeToScene(); // the server buttons came with API.reinit()

// Monitoring, once the clients are filled: totals over all servers and per node (same folder)
API.calculateMonitoring();
API.calculateNodeMonitoring();
API.updateMonitoring();
$("online").textProperty().bind(Bindings.concat(ClientInfo.temp.currentOverallProperty(), "/", ClientInfo.temp.maxOverallProperty()));
$("node").textProperty().bind(Bindings.concat(ClientInfo.temp.currentNodeProperty(), "/", ClientInfo.temp.maxNodeProperty()));

// Actions, wired after API.reinit() so that restoring the settings does not write them again
$("servers").setOnAction(function() {
    var id = $("servers").getSelectionModel().getSelectedIndex();
    if (id >= 0 && id != API.getServer()) {
        API.server("servers");
        ClientInfo.temp.getToggle().getToggles().get(id).setSelected(true);
    }
});
$("memory").valueProperty().addListener(new ChangeListener(function() { API.setMemory("memory"); }));
$("fullscreen").setOnAction(function() { API.setFullscreen("fullscreen"); });
$("shaders").setOnAction(function() { API.setShaders("shaders"); });
$("autoenter").setOnAction(function() { API.setAutoenter("autoenter"); });
$("radio").setOnAction(function() { API.setRadio("radio"); });
$("stations").setOnAction(function() {
    if ($("stations").getSelectionModel().getSelectedIndex() >= 0) { API.station("stations"); }
});
$("volume").valueProperty().addListener(new ChangeListener(function() { API.setVolume("volume"); }));
$("authorize").setOnAction(function() { API.auth(); });
$("play").setOnAction(function() { API.login(); });
$("site").setOnAction(function() { API.openURL(MapConfig.get("main", "site")); });
$("folder").setOnAction(function() {
    var dir = API.getClientDir();
    API.openDir(dir.exists() ? dir : API.getLauncherDir());
});
$("hide").setOnAction(function() { API.hide(); });
$("exit").setOnAction(function() { API.exit(); });

// The undecorated window is dragged by its background: where no control is under the mouse
function onBackground(e) {
    for (var node = e.getTarget(); node != null; node = node.getParent()) {
        if (node instanceof Control) { return false; }
    }
    return true;
}
var root = $("root");
root.setOnMousePressed(function(e) { if (onBackground(e)) { API.dragWindow(e); } });
root.setOnMouseDragged(function(e) { if (onBackground(e)) { API.dragWindow(e); } });
