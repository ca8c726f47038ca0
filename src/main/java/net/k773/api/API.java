package net.k773.api;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javafx.animation.FadeTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.Transition;
import javafx.animation.TranslateTransition;
import javafx.beans.binding.NumberBinding;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import net.k773.Auth;
import net.k773.FileUtils;
import net.k773.MapConfig;
import net.k773.Radio;
import net.k773.Start;
import net.k773.Tools;
import net.k773.en.EnumOS;
import net.k773.gui.BridgeFX;
import net.k773.gui.Monitor;
import net.k773.gui.ShowEvent;
import net.k773.utils.Config;

/** API class exposed to scripts **/
public class API {

    /**
     * Shared script engine used by eval0(String); while it is null, that overload does nothing.
     */
    public static ScriptEngine engine;
    /** Singleton instance **/
    private static API api = null;
    /**
     * Media cache keyed by resolved URL, so each sound file is parsed once and reused by later
     * playSound calls.
     */
    public HashMap<String, Media> sounds = new HashMap<String, Media>();

    /** Opens the link **/
    public void openURL(String url) { Tools.go(url); }

    /** Opens the folder **/
    public void openDir(Object o) { Tools.openDir(o); }

    /** Sets the volume **/
    public void setVolume(Object o) {
        Node node = getNode(o); //Convert's it's name to Node (if it's a String)
	    // The argument is either a Slider (or its id) or an Integer. Any other value, including a
	    // name that matches no Slider, fails the unboxing cast.
	    int vol = (int)((((node!=null)&&node instanceof Slider)? (int)((Slider)node).getValue() : o)); //If Node is not null and instance of Slider, get it's value.
        // Out-of-range values are ignored and leave the current volume unchanged.
        if (vol < 0 || vol > 100) { return; } //Deny volume that is less than 0 or more than 100

        if (Radio.getRadio() != null) { Radio.getRadio().setVolume(vol); } //Set the radio volume. ;-)
    }

    /** Sets the memory **/
    public void setMemory(Object o) {
        Node node = getNode(o); //Convert's it's name to Node (if it's a String)
	    // The argument is either a Slider (or its id) or an Integer. Any other value fails the
	    // unboxing cast.
	    int value = (int)((((node!=null)&&node instanceof Slider)? (int)((Slider)node).getValue() : o)); //If Node is not null and instance of Slider, get it's value.
        int max = is64bitJava() ? 16384 : 1536; //64bit Java: up to 16gb, 32bit: up to 1.5gb
        // Clamps the value to 256..max. For example, 100 becomes 256, and 20000 becomes 16384 on
        // 64-bit Java or 1536 on 32-bit.
        value = (value < 256) ? 256 : ((value >= max) ? max : value); //Limit min (256mb) and max of memory in game
        // The bean value and the config entry are written together so the UI and the saved setting
        // show the same number.
        JavaBean.set("memory", value); //It's a java bean, so keep it inside the bean.
        getConfig().setProperty("memory", value); //And put it in config
    }

    /** Authorize (without [show]) or login (with [show]) **/
    public void auth() { Auth.auth(false); }
    public void login() { Auth.auth(true); }

    /** Get node's boolean (checkbox or radiobutton) **/
    public boolean getBool(Object o) {
        Node node = getNode(o); //Convert's it's name to Node (if it's a String)
        // When no node is found, the argument itself must be a Boolean. Any node that is not a
        // CheckBox or RadioButton reads as false.
        return (node==null) ? (boolean)o : ((node instanceof CheckBox) ? ((CheckBox)node).isSelected() : ((node instanceof RadioButton) ? ((RadioButton)node).isSelected() : false));
    }

    /** Internal updates directory **/
    public void setUpdatesDir(File f) {
        // Only an existing directory is stored. Anything else clears both the config entry and the
        // FileUtils setting.
        if (f != null && f.exists() && f.isDirectory()) {
	        getConfig().setProperty("updates", f.getAbsolutePath());
	        FileUtils.setUpdatesDir(f);
        } else {
            getConfig().setProperty("updates", null);
            FileUtils.setUpdatesDir(null);
        }
    }

    /** Launcher directory **/
    public File getLauncherDir() { return FileUtils.getLauncherDir(); }
    public File getLauncherEntry(String... f) { return FileUtils.getLauncherEntry(f); }

    /** Updates Directory **/
    public File getUpdatesDir() { return FileUtils.getUpdatesDir(); }
    public File getUpdateEntry(String... f) { return FileUtils.getUpdateEntry(f); }
    public File getAssetsDir() { return FileUtils.getUpdateEntry("assets"); }
    public File getLibrariesDir() { return FileUtils.getUpdateEntry("libraries"); }
    public File getClientDir() { return getClientDir(getClient()); }
    public File getClientDir(Object o) {
        // Takes either a ClientInfo or an Integer server index. Other types fail the cast.
        return (o instanceof ClientInfo) ? ((ClientInfo)o).getDir() : getClient((Integer)o).getDir();
    }

    /** Directory **/
    public File getDir(String path) { return FileUtils.getLauncherEntry(path); }

    /** Fast deleting **/
    public void deleteFile(Object o) {
        // Accepts a File, URL or path String. Other types are silently ignored.
        if (o instanceof File) {
            FileUtils.delete((File)o);
        } else if (o instanceof URL) {
            FileUtils.delete(FileUtils.urltofile((URL)o));
        } else if (o instanceof String) {
            FileUtils.delete(new File((String)o));
        }
    }

    /** Tests java version **/
    public boolean isJava7() {return EnumOS.isJava7();}

    /** Tests java arch **/
    public boolean is64bitJava() {return EnumOS.is64bit();}
    public boolean is64bitOS() {return EnumOS.is64bitOs();}

    /** Updates monitoring **/
    public void updateMonitoring() {
        Monitor.getMonitor();
    }

    /** Calculates Monitoring **/
    public void calculateMonitoring() {
        NumberBinding cpl = null;
        NumberBinding mxpl = null;
        // Sums every server's player counts into two live bindings. add(0) on the first server
        // turns its property into a NumberBinding that later adds can chain onto. For example,
        // servers with 5 and 7 players bind "currentplayers" to 12, and it updates whenever either
        // changes.
        for (int i = 0; i < MapConfig.getSize("servers"); i++) {
            ClientInfo info = ClientInfo.getInfo(i);
            //Calculate current players
            if (cpl == null) {
                cpl = info.currentPlayersProperty().add(0);
            } else {
                cpl = cpl.add(info.currentPlayersProperty());
            }
            //Calculate max players
            if (mxpl == null) {
                mxpl = info.maxPlayersProperty().add(0);
            } else {
                mxpl = mxpl.add(info.maxPlayersProperty());
            }
        }
        // The overall bean properties follow the sums from now on, so they must not be set
        // directly afterwards.
        JavaBean.getProperty("currentplayers", Integer.class).bind(cpl);
        JavaBean.getProperty("maxplayers", Integer.class).bind(mxpl);
    }

    /** Calculates Node Monitoring **/
    public void calculateNodeMonitoring() {
        // Servers sharing a dirname count as one node. For example, two servers in the same
        // directory with 5 and 7 players both get a node total of 12.
        HashMap<String, NumberBinding> cpl_hashmap = new HashMap<String, NumberBinding>();
        HashMap<String, NumberBinding> mxpl_hashmap = new HashMap<String, NumberBinding>();
        for (int i = 0; i < MapConfig.getSize("servers"); i++) {
            ClientInfo info = ClientInfo.getInfo(i);
            String dir = info.getDirname();
            //Calculate node current players
            if (cpl_hashmap.containsKey(dir)) {
                cpl_hashmap.put(dir, cpl_hashmap.get(dir).add(info.currentPlayersProperty()));
            } else {
                cpl_hashmap.put(dir, info.currentPlayersProperty().add(0));
            }
            //Calculate node max players
            if (mxpl_hashmap.containsKey(dir)) {
                mxpl_hashmap.put(dir, mxpl_hashmap.get(dir).add(info.maxPlayersProperty()));
            } else {
                mxpl_hashmap.put(dir, info.maxPlayersProperty().add(0));
            }
        }

        // Binding waits for a second pass because every server in a group must be summed before
        // any of them binds to the group total.
        for (int i = 0; i < MapConfig.getSize("servers"); i++) {
            ClientInfo info = ClientInfo.getInfo(i);
            String dir = info.getDirname();
            info.currentNodeProperty().bind(cpl_hashmap.get(dir));
            info.maxNodeProperty().bind(mxpl_hashmap.get(dir));
        }
    }

    /** Gets config **/
    public Config getConfig() { return Start.config; }

    /** Autos **/
    public void setAutoenter(Object o) { getConfig().setProperty("autoenter", getBool(o)); }
    public void setFullscreen(Object o) { getConfig().setProperty("fullscreen", getBool(o)); }
    public void setShaders(Object o) { getConfig().setProperty("shaders", getBool(o)); }

    /** Radio **/
    public void setRadio(Object o) { if (Radio.getRadio()!=null) { getConfig().setProperty("sound", getBool(o)); Radio.getRadio().play(); } }

    /** Servers, Stations **/
    public int getServer() { int c = getConfig().getInt("server", 0); return (c >= MapConfig.getSize("servers")) ? 0 : c; }
    /**
     * Without a custom station, the link is the second comma-separated field of the selected
     * station's entry.
     */
    public String getStation() { String st = getConfig().getString("station", null); return (st == null) ? MapConfig.get("stations", String.valueOf(getStationId())).split(",")[1] : st; }
    /**
     * A stored index beyond the current station list falls back to station 0.
     */
    public int getStationId() { int c = getConfig().getInt("radio", 0); return (c >= MapConfig.getSize("stations")) ? 0 : c; }

    /** Exit or Hide **/
    public void exit() { Tools.halt(); }
    public ClientInfo getClient() { return ClientInfo.getInfo(getServer()); }
    public ClientInfo getClient(int id) { return ClientInfo.getInfo(id); }
    public void hide() { BridgeFX.getStage().setIconified(true); }

    /** Servers **/
    public void server(Object s) {
        // The id comes from a ClientInfo, a ComboBox's selected index, or an Integer, checked in
        // that order.
        int id = (s instanceof ClientInfo) ? ((ClientInfo)s).getId() : (getNode(s) instanceof ComboBox) ? ((ComboBox) getNode(s)).getSelectionModel().getSelectedIndex() : (Integer)s;
        // Selecting rebinds ClientInfo.temp before the choice is saved to config.
        ClientInfo.select(id); //Select server
        getConfig().setProperty("server", id); //Update config
    }

    /** Server Login **/
    public void serverLogin(Object s) {
        // The server is selected first so that login and play run against the new choice.
        server(s);
        Auth.auth(true);
    }

    /** Stations **/
    public void station(Object s) {
        if (s instanceof String) {
            String station = (String)s;
            // A string starting with "https" is stored as a custom station link and takes priority
            // over the station index.
            if (station.startsWith("https")) {
                getConfig().setProperty("station", station);
                if (Radio.getRadio() != null) { Radio.getRadio().play(); }
                return;
            }
        }
        Node node = getNode(s);
        // The index comes from a ComboBox selection or an Integer. A string that is neither a link
        // nor a ComboBox id selects station 0.
        int id = (node instanceof ComboBox) ? ((ComboBox) getNode(s)).getSelectionModel().getSelectedIndex() : ((s instanceof String) ? 0 : (Integer)s); //0 if it's a string that isn't a station link
        getConfig().setProperty("radio", id); //Set new radio
        // The custom link is cleared, or it would keep overriding the chosen index in
        // getStation().
        getConfig().setProperty("station", null); //Clear custom station
        if (Radio.getRadio() != null) { Radio.getRadio().play(); } //Update radio
    }

    /** Play sound **/
    public void playSound(String s) { playSound(s, 1); }
    public void playSound(String s, double volume) {
        // The "@" prefix marks a classpath resource. Every "@" in the string is removed before
        // lookup.
        if (s.startsWith("@")) { s = ClassLoader.getSystemClassLoader().getResource(s.replace("@", "")).toExternalForm(); } //Internal resource, loaded via ClassLoader
        Media media;
        if (sounds.containsKey(s)) {
            media = sounds.get(s);
        } else {
            media = new Media(s);
            sounds.put(s, media);
        }

        // A new player is made on every call, so repeated sounds can overlap; each is disposed
        // when its sound ends. Volume is 0.0 to 1.0.
        final MediaPlayer player = new MediaPlayer(media);
        player.setVolume(volume);
        player.setOnEndOfMedia(new Runnable() { @Override public void run() { player.dispose(); } });
        player.setAutoPlay(true);
    }

    public void apply(String des) {
        ShowEvent.accept(des);
    }
    
    
    /** Reinitializes Controls **/
    public void reinit() {
        BridgeFX.initControls();
    }
    
    /** Returns Node by id **/
    public Node getNode(Object id) {
        // Resolves a String as a scene id (prefixed with "#" for lookup), passes a Node through
        // unchanged, takes an event's source, and returns null for anything else.
        return (id instanceof String ? BridgeFX.getStage().getScene().lookup("#"+id) : (id instanceof Node) ? (Node)id : ((id instanceof MouseEvent ? (Node)((MouseEvent) id).getSource() : (id instanceof Event ? (Node)((Event) id).getSource() : null)))); //Equivalent of document.getElementById("id");
    }
    
    /** Fade Transition of node with id **/
    public Transition fade(Object id, int delay, int dur, double start, double finish) { 
        // Every transition helper returns null when no node is found, so scripts must check before
        // calling play().
        Node node = getNode(id);
        if (node != null) {
            FadeTransition tr = new FadeTransition(Duration.millis(dur), node); //new javafx.animation.FadeTransition(Duration, Node) Translation
            if (delay > 0) { tr.setDelay(Duration.millis(delay)); } //.setDelay(Duration)
            tr.setFromValue(start); //.setFromValue(double)
            tr.setToValue(finish); //.setToValue(double)
            // Auto-reverse only has an effect when the caller sets a cycle count above 1.
            // Durations and delays are in milliseconds.
            tr.setAutoReverse(true); //Reverse direction on alternating cycles
            return tr;
        }
        return null;
    }
    
    /** Scale Transition of node with id **/
    public Transition scale(Object id, int delay, int dur, double s1, double s2) { 
        Node node = getNode(id);
        if (node != null) {
            ScaleTransition tr = new ScaleTransition(Duration.millis(dur), node); //new javafx.animation.ScaleTransition(Duration, Node) Translation
            if (delay > 0) { tr.setDelay(Duration.millis(delay)); } //.setDelay(Duration)

            tr.setFromX(s1); //.setFromX(double)
            tr.setFromY(s1); //.setFromY(double)
            tr.setToX(s2); //.setToX(double)
            tr.setToY(s2); //.setToY(double)
            // The same scale factor is used on both axes, so the node keeps its proportions.
            tr.setAutoReverse(true); //Reverse direction on alternating cycles
            return tr;
        }
        return null;
    }

    /** Rotate Transition of node with id **/
    public Transition rotate(Object id, int delay, int dur, double start, double finish) {
        Node node = getNode(id);
        if (node != null) {
            RotateTransition tr = new RotateTransition(Duration.millis(dur), node); //new javafx.animation.RotateTransition(Duration, Node) Translation
            if (delay > 0) { tr.setDelay(Duration.millis(delay)); } //.setDelay(Duration)
            tr.setFromAngle(start); //.setFromAngle(double)
            tr.setToAngle(finish); //.setToAngle(double)
            tr.setAutoReverse(true); //Reverse direction on alternating cycles
            return tr;
        }
        return null;
    }

    /**
     * The press offset inside the scene is kept between MOUSE_PRESSED and MOUSE_DRAGGED events.
     */
    double initialX, initialY; //Mouse position on press, for window dragging
    
    /** Translate Transition of node with id **/
    public Transition translate(Object id, int delay, int dur, double x, double y, double x2, double y2) {
        Node node = getNode(id);
        if (node != null) {
            TranslateTransition tr = new TranslateTransition(Duration.millis(dur), node); //new javafx.animation.TranslateTransition(Duration, Node) Translation
            if (delay > 0) { tr.setDelay(Duration.millis(delay)); } //.setDelay(Duration)
            tr.setFromX(x); //.setFromX(double)
            tr.setFromY(y); //.setFromY(double)
            tr.setToX(x2); //.setToX(double)
            tr.setToY(y2); //.setToY(double)
            tr.setAutoReverse(true); //Reverse direction on alternating cycles
            return tr;
        }
        return null;
    }

    /** Drag Window (MouseEvent) **/
    public void dragWindow(Object o) {
        if (o instanceof MouseEvent) {
            MouseEvent me = (MouseEvent)o;
            Node node = getNode(o);
            // The middle button neither starts nor continues a drag.
            if (me.getButton() != MouseButton.MIDDLE) { //Not the middle button

                if (me.getEventType() == MouseEvent.MOUSE_PRESSED) {
                    initialX = me.getSceneX();
                    initialY = me.getSceneY();
                }

                if (me.getEventType() == MouseEvent.MOUSE_DRAGGED) {
                    // The window moves so the pressed point stays under the cursor. For example, a
                    // press at scene x 30 with the mouse now at screen x 530 puts the window at x
                    // 500.
                    node.getScene().getWindow().setX(me.getScreenX() - initialX);
                    node.getScene().getWindow().setY(me.getScreenY() - initialY);
                }

            }
        }
    }

    /** Gets text from URL **/
    public String getQuery(String... params) {
        try {
            return Tools.getQuery(params);
        } catch (MalformedURLException e) {} catch (IOException e) {} //Returns null if there is an error
        return null;
    }

    /** Post Query **/
    public String postQuery(Object... params) {
        try {
            return Tools.postQuery(params);
        } catch (MalformedURLException e) {} catch (IOException e) {} //Returns an empty string if there is an error
        return "";
    }

    /** Evaluates a script **/
    public void eval(String script) { eval0(script); }

    /** Singleton instance **/
    public static API get() {
        // The instance is created lazily on first call and is the same object afterwards.
        if (api == null) { api = new API(); }
        return api;
    }

    /** A static method to eval in JavaFX Thread **/
    public static void eval0(final String script) { eval0(script, engine); } //Use an old static engine
    public static void eval0(final String script, final ScriptEngine e) {
        // A null script or null engine is a no-op.
        if (script == null || e == null) { return; }
        // The script runs on the JavaFX thread and the caller blocks until it ends.
        // ScriptExceptions are printed, not thrown.
        BridgeFX.runAndWait(new Runnable(){
            @Override
            public void run() {
                try {
                    e.eval(script);
                } catch (ScriptException e) { e.printStackTrace(); }
            }
        });
    }

}
