/*
 * Starts the JavaFX application and hands the UI over to a JavaScript engine. start stores the
 * stage, exposes the stage, the API and the bean facades as script globals, and then evaluates
 * /fxml/js/init.js. Once the script has run, threads waiting on the first Gui instance are
 * notified.
 */
package net.k773.gui;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.application.Application;
import javafx.stage.Stage;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import net.k773.Tools;
import net.k773.api.API;
import net.k773.api.DownloadInfo;
import net.k773.api.LauncherInfo;

public class Gui extends Application implements Runnable{

public static ScriptEngine engine;
public static Gui instance;

	public Gui()
	{
		// Only the first Gui built is kept. launch() builds a second one, so when a Gui is created
		// first to run on a thread, instance stays that object.
		if(instance==null)
			instance=this;
	}
	
	@Override
	public void start(Stage stage) throws IOException {
        startScript(stage);
	}
	
	public void startScript(Stage stage){
	    
		BridgeFX.setStage(stage);
		engine = new ScriptEngineManager().getEngineByName("javascript");
		API.engine = engine; //API.eval0 runs scripts in the engine that runs init.js
		engine.put("ENGINE", engine);
		engine.put("stage", stage);
		engine.put("API", API.get());
		engine.put("Download", new DownloadInfo());
		engine.put("Launcher", new LauncherInfo());
		engine.put("ICON", getClass().getResourceAsStream("/fxml/favicon.png"));
		engine.put("DIR", getClass().getResource("/fxml/").toExternalForm());
		try {
			String script;
			String file="/fxml/js/init.js";
			InputStream is=Gui.class.getResource(file).openStream();
			script=new String(Tools.readFully(is));
			engine.eval(script);
			// Wakes threads waiting on instance's monitor. If the script fails, this line is not
			// reached and they are not woken here.
			synchronized(instance)
			{instance.notifyAll();}	
		} catch (ScriptException e) {
			StringWriter errors = new StringWriter();
   			e.printStackTrace(new PrintWriter(errors));
   			Tools.warning("Скрипт не запущен: \n" + errors.toString(), "Ошибка запуска");
			e.printStackTrace();} catch (IOException e) {
			StringWriter errors = new StringWriter();
   			e.printStackTrace(new PrintWriter(errors));
   			Tools.warning("Скрипт не запущен: \n" + errors.toString(), "Ошибка запуска");
			e.printStackTrace();}
	}

	@Override
	public void run(){
		// Application.launch blocks until the FX application exits, and it may be called only once
		// per JVM.
		launch();
	}
}
