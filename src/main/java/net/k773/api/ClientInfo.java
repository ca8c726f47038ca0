/*
 * Keeps each server's details as observable properties, one set per numeric id, and lets screens
 * follow the chosen server through one shared instance. Each accessor builds a key from a field
 * name and the id, such as "name:" plus the id, and looks the property up through JavaBean each
 * time; nothing is held in the object apart from the id. Servers are created lazily by getInfo,
 * filled from a comma-separated line by fill, and select rebinds the temporary instance to one of
 * them.
 */
package net.k773.api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.ToggleGroup;

import net.k773.FileUtils;

public class ClientInfo {

	/**
	 * Its id of -1 gives it property keys of its own, such as "name:-1", so screens bound to it
	 * follow whichever server select last picked.
	 */
	public static ClientInfo temp = new ClientInfo(-1); //Temporary ClientInfo, bound to the selected server
    /**
     * Position in this list is meant to match each entry's id, since getInfo and select both look
     * servers up by index.
     */
    public static List<ClientInfo> infos = new ArrayList<ClientInfo>();
	/**
	 * Every property key is built from this value when it is read, so setId moves the object onto
	 * another server's properties without copying anything.
	 */
	private int id = -1; //Server's ID

	public ClientInfo(int id) { this.id = id; }

    /** Get Server Info **/
	public static ClientInfo getInfo(int id) {
        // Only one entry is appended per call, at the end of the list: with an empty list,
        // getInfo(0) adds ClientInfo(0) and returns it.
        if (id >= infos.size()) { infos.add(new ClientInfo(id)); } //Add new server to the list for sure.
        return infos.get(id);
    }

    /** Get ID **/
    public int getId() { return id; }

	/** Set ID **/
	public void setId(int id) { this.id = id; }

	/** Temporary Selector
	 * Binds the temp server to the selected server's properties; the server must already exist (see ClientInfo.getInfo()) **/
	public static void select(Object id) {
		// Accepts either a server object or an Integer index; an index that is not yet in the list
		// makes ArrayList.get throw.
		ClientInfo s = (id instanceof ClientInfo) ? (ClientInfo)id : infos.get((Integer)id);
		// In JavaFX, binding an already bound property drops the old binding, so calling select
		// again simply switches servers; status and toggle are not bound here.
		temp.nameProperty().bind(s.nameProperty());
		temp.dirProperty().bind(s.dirProperty());
        temp.dirnameProperty().bind(s.dirnameProperty());
		temp.ipProperty().bind(s.ipProperty());
        temp.onlineProperty().bind(s.onlineProperty());
		temp.currentPlayersProperty().bind(s.currentPlayersProperty());
		temp.maxPlayersProperty().bind(s.maxPlayersProperty());
        temp.currentNodeProperty().bind(s.currentNodeProperty());
        temp.maxNodeProperty().bind(s.maxNodeProperty());
		temp.portProperty().bind(s.portProperty());
		temp.versionProperty().bind(s.versionProperty());
		temp.processProperty().bind(s.processProperty());
    }

	/**
	 * Name, Ip or Dns, port, dir, version [, process]
	 * @NOTICE "," restricted symbol!!!
	 **/
	public void fill(final String data) {
		// Example: "A,host,25565,dirA,v1" gives name A, ip host, port 25565, dir dirA inside the
		// updates folder, version v1 and process false; a line with fewer than five fields throws.
		String[] d = data.split(",");
		setName(d[0]);
		setIp(d[1]);
		setPort(d[2]);
        File dir = FileUtils.getUpdateEntry(d[3]);
		setDir(dir);
        // Only the last path element is kept, and servers with equal dir names are summed together
        // by API.calculateNodeMonitoring.
        setDirname(dir.getName());
		setVersion(d[4]);
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text gives
		// false.
		setProcess(d.length>5 ? Boolean.parseBoolean(d[5]) : false);
	}
	
	/**
	 * For name "A" and online "3/20" this gives "A (3/20)"; an empty online string gives just "A".
	 */
	@Override
	public String toString() { return getName() + ((getOnline().length() > 0) ? (" (" + getOnline() + ")") : ""); } //Players


    /** Property methods **/

    /** Port **/
    public SimpleStringProperty portProperty() { return (SimpleStringProperty)JavaBean.getProperty("port:"+id, String.class); }
    public String getPort() { return portProperty().get(); }
    public void setPort(String arg) { portProperty().set(arg); }

    /** Name / Client **/
    public SimpleStringProperty nameProperty() { return (SimpleStringProperty)JavaBean.getProperty("name:"+id, String.class); }
    public String getName() { return nameProperty().get(); }
    public void setName(String arg) { nameProperty().set(arg); }
    /**
     * Client is another name for the same name property, so both sets of accessors read and write
     * one value.
     */
    public SimpleStringProperty clientProperty() { return nameProperty(); }
    public String getClient() { return nameProperty().get(); }
    public void setClient(String arg) { nameProperty().set(arg); }

    /** Client Install status */
    public SimpleDoubleProperty statusProperty() { return (SimpleDoubleProperty) JavaBean.getProperty("status:"+id, Double.class); }
    public double getStatus() { return statusProperty().get(); }
    public void setStatus(double arg) { statusProperty().set(arg); }

    /** Dir **/
    public SimpleObjectProperty dirProperty() { return (SimpleObjectProperty) JavaBean.getProperty("dir:"+id, File.class); }
    public File getDir() { return (File) dirProperty().get(); }
    public void setDir(File arg) { dirProperty().set(arg); }

    /** Dir name (String), used to group servers by directory **/
    public SimpleStringProperty dirnameProperty() { return (SimpleStringProperty)JavaBean.getProperty("dirname:"+id, String.class); }
    public String getDirname() { return dirnameProperty().get(); }
    public void setDirname(String arg) { dirnameProperty().set(arg); }

    /** Online **/
    public SimpleStringProperty onlineProperty() { return (SimpleStringProperty)JavaBean.getProperty("online:"+id, String.class); }
    public String getOnline() { return onlineProperty().get(); }
    public void setOnline(String arg) { onlineProperty().set(arg); }

    /** Players **/
    public SimpleIntegerProperty currentPlayersProperty() { return (SimpleIntegerProperty)JavaBean.getProperty("currentplayers:"+id, Integer.class); }
    public int getCurrentPlayers() { return currentPlayersProperty().get(); }
    public void setCurrentPlayers(int arg) { currentPlayersProperty().set(arg); }
    public SimpleIntegerProperty maxPlayersProperty() { return (SimpleIntegerProperty)JavaBean.getProperty("maxplayers:"+id, Integer.class); }
    public int getMaxPlayers() { return maxPlayersProperty().get(); }
    public void setMaxPlayers(int arg) { maxPlayersProperty().set(arg); }

    /** All servers players **/
    public SimpleIntegerProperty currentOverallProperty() { return (SimpleIntegerProperty)JavaBean.getProperty("currentplayers", Integer.class); }
    public int getCurrentOverall() { return currentOverallProperty().get(); }
    public void setCurrentOverall(int arg) { currentOverallProperty().set(arg); }
    public SimpleIntegerProperty maxOverallProperty() { return (SimpleIntegerProperty)JavaBean.getProperty("maxplayers", Integer.class); }
    public int getMaxOverall() { return maxOverallProperty().get(); }
    public void setMaxOverall(int arg) { maxOverallProperty().set(arg); }

    /** Current node players **/
    public SimpleIntegerProperty currentNodeProperty() { return (SimpleIntegerProperty)JavaBean.getProperty("currentnode:"+id, Integer.class); }
    /**
     * API.calculateNodeMonitoring binds this value, and the max value below, to the total for
     * every server that has the same dir name.
     */
    public int getCurrentNode() { return currentNodeProperty().get(); }
    public void setCurrentNode(int arg) { currentNodeProperty().set(arg); }

    /** Max node players **/
    public SimpleIntegerProperty maxNodeProperty() { return (SimpleIntegerProperty)JavaBean.getProperty("maxnode:"+id, Integer.class); }
    public int getMaxNode() { return maxNodeProperty().get(); }
    public void setMaxNode(int arg) { maxNodeProperty().set(arg); }

    /** Ip or Dns **/
    public SimpleStringProperty ipProperty() { return (SimpleStringProperty)JavaBean.getProperty("ip:"+id, String.class); }
    public String getIp() { return ipProperty().get(); }
    public void setIp(String arg) { ipProperty().set(arg); }

    /** Version **/
    public SimpleStringProperty versionProperty() { return (SimpleStringProperty)JavaBean.getProperty("version:"+id, String.class); }
    public String getVersion() { return versionProperty().get(); }
    public void setVersion(String arg) { versionProperty().set(arg); }

    /** Process Client **/
    public SimpleBooleanProperty processProperty() { return (SimpleBooleanProperty)JavaBean.getProperty("process:"+id, Boolean.class); }
    public boolean getProcess() { return processProperty().get(); }
    public void setProcess(boolean arg) { processProperty().set(arg); }

    /** Shared toggle group **/
    public SimpleObjectProperty toggleProperty() { SimpleObjectProperty obj = (SimpleObjectProperty)JavaBean.getProperty("toggle", Object.class); if (obj.get() == null || !(obj.get() instanceof ToggleGroup)) { obj.set(new ToggleGroup()); } return obj; }
    /**
     * All instances share the key "toggle"; toggleProperty puts a new ToggleGroup in place
     * whenever the stored value is missing or is not a ToggleGroup, so a value of any other kind
     * is replaced on the next read.
     */
    public Object getToggle() { return toggleProperty().get(); }
    public void setToggle(Object arg) { toggleProperty().set(arg); }

}
