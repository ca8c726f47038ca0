/*
 * Holds the primary Stage and moves work onto the JavaFX application thread, either waiting for it
 * to finish (runAndWait) or not (run). initControls fills the shared JavaBean properties and the
 * server and station combo boxes from MapConfig, the saved Start.config and the script API, all in
 * one blocking pass on the FX thread. The description, warning and error helpers write to the
 * shared "description" property, but only once a stage has been stored.
 */
package net.k773.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import net.k773.Auth;
import net.k773.FileUtils;
import net.k773.MapConfig;
import net.k773.Start;
import net.k773.Tools;
import net.k773.api.API;
import net.k773.api.ClientInfo;
import net.k773.api.JavaBean;
import net.k773.en.EnumOS;

public class BridgeFX {

	public static Stage stage;
	
	public static void initControls()
	{
		// This runs synchronously, so every value below is in place when initControls returns;
		// each JavaBean.set inside it executes at once because this is already the FX thread.
		runAndWait(new Runnable() {
		@Override
		public void run()
		{
			getStage().setTitle(MapConfig.get("main", "title"));
			JavaBean.set("launchdir", FileUtils.getLauncherDir().getAbsolutePath());
			JavaBean.set("title", MapConfig.get("main", "title"));
			String user=System.getProperty("user.name");
			// The OS user name, or Auth.cpu() when it is missing, is passed to Tools.decode
			// together with each stored credential.
			if(user==null)user=Auth.cpu();
			JavaBean.set("login", Tools.decode(Start.config.getString("login"), user));
			String pass=Tools.decode(Start.config.getString("password"), user);
			JavaBean.set("pass", pass);
			JavaBean.set("savepass", pass!=null);
			JavaBean.set("fullscreen", Start.config.getBoolean("fullscreen", false));
			JavaBean.set("shaders", Start.config.getBoolean("shaders", false));
			JavaBean.set("autoenter", Start.config.getBoolean("autoenter", false));

			//client
			int ssize=MapConfig.getSize("servers");
			List<ClientInfo> infos=ClientInfo.infos;
			// Each configured server fills the ClientInfo at its index, and then the script's
			// onClientFill hook receives it; entries beyond the configured count are removed
			// afterwards.
			for(int i=0;i<ssize;++i)
			{
				ClientInfo info=ClientInfo.getInfo(i);
				info.fill(MapConfig.get("servers", String.valueOf(i)));
				API.eval0("onClientFill(API.getClient("+info.getId()+"));");
			}
		
			int sid=API.get().getServer();

			//trim to the configured servers
			while(infos.size()>ssize)
				infos.remove(ssize);
			
			//select and init start button
			ClientInfo.select(sid);
			// A missing toggle group or an index out of range is ignored, so start-up continues.
			try{
				ToggleGroup toggle=(ToggleGroup)ClientInfo.temp.getToggle();
				Toggle t=toggle.getToggles().get(sid);
				t.setSelected(true);
			}catch(Exception e){}
			
			//set client list
			ComboBox svs=(ComboBox)getStage().getScene().lookup("#servers");
			if(svs!=null)
			{
				svs.setItems(FXCollections.observableList(infos));
				svs.getSelectionModel().select(infos.get(sid));
			}
			
			if(EnumOS.is64bit())
				JavaBean.set("maxmemory", 8192);
			else
				JavaBean.set("maxmemory", 1536);
			// The default memory comes from the memory64 or memory32 key depending on the JVM's
			// width, then from main.memory, then 768. Example: on a 32-bit JVM with no memory32
			// and memory=1024 the default is 1024, and a saved memory of 2048 still overrides it.
			int def=MapConfig.getInteger("main", "memory"+(EnumOS.is64bit()?"64":"32"));
			if(def==0)def=MapConfig.getInteger("main", "memory");		
			if(def==0)def=768;
			JavaBean.set("memory", Start.config.getInt("memory", def));

			JavaBean.set("play", Start.config.getBoolean("sound", false));
			
			//radio
			List<String> stations=new ArrayList<String>();
			// Only the text before the first comma of each station entry is listed, so "Name,rest"
			// shows as "Name".
			for(String station:MapConfig.getValues("stations"))
				stations.add(station.split(",")[0]);
		
			
			//set station list
			ComboBox sts=(ComboBox)getStage().getScene().lookup("#stations");
			if(sts!=null)
			{
				sts.setItems(FXCollections.observableList(stations));
				sts.getSelectionModel().select(API.get().getStationId());
			}
			
			int volume=Start.config.getInt("volume", 50);
			JavaBean.set("volume", volume);
		}});
	}

	public static Stage getStage(){return stage;}	
	public static void setStage(Stage s){stage=s;}
		
	public static void setDesc(String text)
	{
		if(isJfx())
			JavaBean.set("description", text);
	}

	public static void setWarn(String text, int ms)
	{
		setDesc(text);
		// Blocks the calling thread for ms milliseconds; on the FX thread this also stops the new
		// text from being painted until the sleep ends.
		try{Thread.sleep(ms);}catch(InterruptedException ie){}
	}

	public static void setErr(String text, int ms)
	{
		setWarn(text, ms);
		Tools.halt();
	}
	
	public static void runAndWait(final Runnable runnable)
	{
		// On the FX thread the task runs inline, because waiting on a task queued behind the
		// current one would never finish.
		if (Platform.isFxApplicationThread())
		{
			runnable.run();
			return;
		}
		
		try {
			final FutureTask<Void> future = new FutureTask<Void>(runnable, null);
			Platform.runLater(future);		
			// Blocks until the task has run; an exception from the runnable comes back as an
			// ExecutionException and is rethrown unchecked.
			future.get();
		}catch(InterruptedException | ExecutionException ex)
			{throw new RuntimeException(ex);}
	}
	
	public static void run(final Runnable runnable)
	{
		if (Platform.isFxApplicationThread())
		{
			runnable.run();
			return;
		}
		
		// Returns at once; any failure shows up only on the FX thread.
		Platform.runLater(runnable);
	}
	
	public static boolean isJfx()
	{
		// True only after Gui.startScript has stored the stage; before that, setDesc does nothing.
		if(getStage()!=null)
			return true;
		return false;
	}
}
