/*
 * Exposes the shared JavaBean properties as a JavaFX-style bean, with a xxxProperty/getX/setX trio
 * per value. Script code given an instance, as Gui does under the name Launcher, therefore reads
 * and writes the same entries the controls are bound to. Each call looks its key up again through
 * JavaBean.getProperty, which creates the entry with its default on first use; the object holds no
 * state of its own. The setters write on the calling thread, unlike JavaBean.set, which hands the
 * write to the FX thread.
 */
package net.k773.api;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class LauncherInfo
{
	/**
	 * Each accessor casts the registered property, so its key must first have been created as the
	 * same kind. A key first registered through JavaBean.set with a value of another class makes
	 * these casts throw.
	 */
	public SimpleStringProperty titleProperty(){return (SimpleStringProperty)JavaBean.getProperty("title", String.class);}
	public String getTitle(){return titleProperty().get();}
	public void setTitle(String arg){titleProperty().set(arg);}
	
	public SimpleStringProperty loginProperty(){return (SimpleStringProperty)JavaBean.getProperty("login", String.class);}
	public String getLogin(){return loginProperty().get();}
	public void setLogin(String arg){loginProperty().set(arg);}

	/**
	 * The password is kept under the key "pass", the same key BridgeFX.initControls fills at
	 * start-up.
	 */
	public SimpleStringProperty passwordProperty(){return (SimpleStringProperty)JavaBean.getProperty("pass", String.class);}
	public String getPassword(){return passwordProperty().get();}
	public void setPassword(String arg){passwordProperty().set(arg);}

	public SimpleStringProperty secretKeyProperty(){return (SimpleStringProperty)JavaBean.getProperty("secretKey", String.class);}
	public String getSecretKey(){return secretKeyProperty().get();}
	public void setSecretKey(String arg){secretKeyProperty().set(arg);}
	
	/**
	 * The directory is kept under "launchdir", which start-up fills with the launcher directory's
	 * absolute path.
	 */
	public SimpleStringProperty dirProperty(){return (SimpleStringProperty)JavaBean.getProperty("launchdir", String.class);}
	public String getDir(){return dirProperty().get();}
	public void setDir(String arg){dirProperty().set(arg);}
	
	public SimpleStringProperty descriptionProperty(){return (SimpleStringProperty)JavaBean.getProperty("description", String.class);}
	public String getDescription(){return descriptionProperty().get();}
	public void setDescription(String arg){descriptionProperty().set(arg);}
	
	/**
	 * Memory is a plain int with no check against maxmemory here; BridgeFX sets maxmemory to 8192
	 * or 1536 depending on the JVM's word size.
	 */
	public SimpleIntegerProperty memoryProperty(){return (SimpleIntegerProperty)JavaBean.getProperty("memory", Integer.class);}
	public int getMemory(){return memoryProperty().get();}
	public void setMemory(int arg){memoryProperty().set(arg);}

	public SimpleIntegerProperty maxmemoryProperty(){return (SimpleIntegerProperty)JavaBean.getProperty("maxmemory", Integer.class);}
	public int getMaxmemory(){return maxmemoryProperty().get();}
	public void setMaxmemory(int arg){maxmemoryProperty().set(arg);}
	
	public SimpleIntegerProperty volumeProperty(){return (SimpleIntegerProperty)JavaBean.getProperty("volume", Integer.class);}
	public int getVolume(){return volumeProperty().get();}
	public void setVolume(int arg){volumeProperty().set(arg);}
	
	/**
	 * Boolean keys read false until they are set; "savepass" is set true at start-up whenever a
	 * stored password decoded to a non-null value.
	 */
	public SimpleBooleanProperty fullscreenProperty(){return (SimpleBooleanProperty)JavaBean.getProperty("fullscreen", Boolean.class);}
	public boolean getFullscreen(){return fullscreenProperty().get();}
	public void setFullscreen(boolean arg){fullscreenProperty().set(arg);}
	
	public SimpleBooleanProperty fixProperty(){return (SimpleBooleanProperty)JavaBean.getProperty("fix", Boolean.class);}
	public boolean getFix(){return fixProperty().get();}
	public void setFix(boolean arg){fixProperty().set(arg);}

	public SimpleBooleanProperty playProperty(){return (SimpleBooleanProperty)JavaBean.getProperty("play", Boolean.class);}
	public boolean getPlay(){return playProperty().get();}
	public void setPlay(boolean arg){playProperty().set(arg);}
	
	public SimpleBooleanProperty shadersProperty(){return (SimpleBooleanProperty)JavaBean.getProperty("shaders", Boolean.class);}
	public boolean getShaders(){return shadersProperty().get();}
	public void setShaders(boolean arg){shadersProperty().set(arg);}

	public SimpleBooleanProperty updProperty(){return (SimpleBooleanProperty)JavaBean.getProperty("upd", Boolean.class);}
	public boolean getUpd(){return updProperty().get();}
	public void setUpd(boolean arg){updProperty().set(arg);}
	
	public SimpleBooleanProperty autoenterProperty(){return (SimpleBooleanProperty)JavaBean.getProperty("autoenter", Boolean.class);}
	public boolean getAutoenter(){return autoenterProperty().get();}
	public void setAutoenter(boolean arg){autoenterProperty().set(arg);}
	
	public SimpleBooleanProperty savepassProperty(){return (SimpleBooleanProperty)JavaBean.getProperty("savepass", Boolean.class);}
	public boolean getSavepass(){return savepassProperty().get();}
	public void setSavepass(boolean arg){savepassProperty().set(arg);}
}
