/*
 * Keeps one shared, string-keyed registry of JavaFX properties so scripts, bean facades and
 * controls all read and write the same values. getProperty creates a property on first use, its
 * kind chosen by the class asked for, and every later call for that id returns the same object
 * whatever type is then asked for. set hands writes to BridgeFX.run so they land on the FX thread.
 * The get* methods read directly on the calling thread, and the bind* methods tie a registered
 * property to a matching control's property in both directions.
 */
package net.k773.api;

import java.util.HashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Slider;
import javafx.scene.control.TextInputControl;

import net.k773.gui.BridgeFX;

public class JavaBean {

	/**
	 * Registry of every property by id; entries are never removed, so an id keeps one property
	 * object, and one kind, for the life of the program.
	 */
	public static HashMap<String,Property> properties=new HashMap();
	
	public static void set(
		final Object id,
		final Object value)
	{
		BridgeFX.run(new Runnable() {
			@Override
			public void run()
			{try{
				// A Property passed as id is written directly without being registered. Otherwise
				// value.getClass() picks the kind for a new id, so set("memory", 768) creates an
				// IntegerProperty. A null value throws here, the exception is only printed, and
				// nothing is stored.
				Object property=id instanceof Property?id:
				getProperty((String)id, value.getClass());
		
				// The property's kind, not the value's, picks the setter. A mismatch such as a
				// Long written to an IntegerProperty throws ClassCastException, which the catch
				// below prints.
				if(property instanceof BooleanProperty)
					((BooleanProperty)property).set((Boolean)value);
				else
					if(property instanceof StringProperty)
						((StringProperty)property).set((String)value);
					else
						if(property instanceof IntegerProperty)
							((IntegerProperty)property).set((Integer)value);
						else
							if(property instanceof LongProperty)
								((LongProperty)property).set((Long)value);
							else
								if(property instanceof DoubleProperty)
									((DoubleProperty)property).set((Double)value);
								else
									if(property instanceof ObjectProperty)
										((ObjectProperty)property).set(value);
			}catch(Exception e){e.printStackTrace();}}});
	}
	
	public static String getString(
		String id)
	{try{
		// An unknown id yields null, so the get() below throws, and so does a property of another
		// kind. Both fall through to the default, and the same holds for getInteger and
		// getBoolean.
		Object property=properties.get(id);
		return ((StringProperty)property).get();
	}catch(Exception e){}
	return "";}
	
	public static int getInteger(
		String id)
	{try{
		Object property=properties.get(id);
		return ((IntegerProperty)property).get();
	}catch(Exception e){}
	return 0;}

	public static boolean getBoolean(
		String id)
	{try{
		Object property=properties.get(id);
		return ((BooleanProperty)property).get();
	}catch(Exception e){}
	return false;}
	
	public static void bindString(
		Node node,
		String id)
	{
		StringProperty p=(StringProperty)getProperty(id, String.class);
		if(node==null||p==null)return;
		// The id gets an empty String property if it is new. For a text input the property is
		// bound to the control, so it first takes the control's current text; for a label the
		// order is reversed, so the label first shows the property's value.
		if(node instanceof TextInputControl)
			p.bindBidirectional(((TextInputControl)node).textProperty());
		if(node instanceof Labeled)
			((Labeled)node).textProperty().bindBidirectional(p);
	}

	public static void bindBoolean(
		Node node,
		String id)
	{
		BooleanProperty p=(BooleanProperty)getProperty(id, Boolean.class);
		if(node==null||p==null)return;
		if(node instanceof CheckBox)
			p.bindBidirectional(((CheckBox)node).selectedProperty());
	}
	
	public static void bindInteger(
		Node node,
		String id)
	{
		IntegerProperty p=(IntegerProperty)getProperty(id, Integer.class);
		if(node==null||p==null)return;
		// The slider value is a double; written back into the integer property it is cut to its
		// integer part, so 42.9 is stored as 42.
		if(node instanceof Slider)
			p.bindBidirectional(((Slider)node).valueProperty());
	}
		
	public static void bindDouble(
		Node node,
		String id)
	{
		DoubleProperty p=(DoubleProperty)getProperty(id, Double.class);
		if(node==null||p==null)return;
		if(node instanceof ProgressBar)
			p.bindBidirectional(((ProgressBar)node).progressProperty());
		if(node instanceof ProgressIndicator)
			p.bindBidirectional(((ProgressIndicator)node).progressProperty());
	}
	
	public static Property getProperty(
		String id,
		Object obj)
	{
		// An existing entry wins even if obj names another type, so callers that cast the result,
		// as LauncherInfo does, throw ClassCastException on a mismatch.
		if(properties.containsKey(id))
			return properties.get(id);
		
		// A ready-made Property is adopted as it is under the id.
		if(obj instanceof Property)
		{
			properties.put(id, (Property)obj);
			return (Property)obj;
		}

		// obj may be a Class or an instance whose class is used; a null obj for a new id throws
		// NullPointerException here.
		Class type=obj instanceof Class?(Class)obj:obj.getClass();
		// Defaults are "" for String, 0 for numbers and false for Boolean. Any other type gets an
		// empty (null) object property, so a typed getter such as ClientInfo.getDir gives null.
		Property o=type==String.class?new SimpleStringProperty(""):type==Double.class?new SimpleDoubleProperty(0):(type==Long.class?new SimpleLongProperty(0):(type==Integer.class?new SimpleIntegerProperty(0):(type==Boolean.class?new SimpleBooleanProperty():new SimpleObjectProperty())));
		properties.put(id, o);
		return o;
	}
}
