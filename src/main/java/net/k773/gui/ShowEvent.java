package net.k773.gui;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class ShowEvent {

	/**
	 * The design des, an FXML file under /fxml/ (for example "main.fxml"), becomes the stage's
	 * scene, and the stage is shown.
	 */
	public static void accept(final String des)
	{
		BridgeFX.runAndWait(new Runnable() {
		@Override
		public void run()
		{
			try{
				Parent root=FXMLLoader.load(ShowEvent.class.getResource("/fxml/"+des));
				Stage stage=BridgeFX.getStage();
				stage.setScene(new Scene(root));
				stage.show();
			}catch(IOException e){throw new RuntimeException(e);}
		}});
	}
}
