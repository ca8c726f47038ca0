package net.k773.api;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;

/**
 * Bean view over the JavaBean registry, handed to scripts as Download: the file being downloaded
 * and its progress from 0 to 1.
 */
public class DownloadInfo
{
	public SimpleStringProperty fileProperty(){return (SimpleStringProperty)JavaBean.getProperty("file", String.class);}
	public String getFile(){return fileProperty().get();}
	public void setFile(String arg){fileProperty().set(arg);}

	public SimpleDoubleProperty progressProperty(){return (SimpleDoubleProperty)JavaBean.getProperty("progress", Double.class);}
	public double getProgress(){return progressProperty().get();}
	public void setProgress(double arg){progressProperty().set(arg);}
}
