// Stand-in for the Adobe AIR runtime: an ActionScript value (String, Boolean, or an Object with
// properties). As in AIR, a missing property or a value read as the wrong type throws.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject
{
	private final Object value;
	private final Map<String, FREObject> properties = new HashMap<String, FREObject>();

	FREObject( Object value ) { this.value = value; }

	public static FREObject newObject( boolean value ) { return new FREObject( value ); }

	public static FREObject newObject( String value ) { return new FREObject( value ); }

	/** An instance of an ActionScript class, "Object" here, whose properties the AIR side sets. */
	public static FREObject newObject( String className, FREObject[] constructorArgs ) { return new FREObject( null ); }

	public FREObject getProperty( String name )
	{
		if ( !properties.containsKey( name ) ) throw new IllegalStateException( "No such property: " + name );
		return properties.get( name );
	}

	public void setProperty( String name, FREObject value ) { properties.put( name, value ); }

	public String getAsString() { return as( String.class ); }

	public boolean getAsBool() { return as( Boolean.class ); }

	private <T> T as( Class<T> type )
	{
		// Throws IllegalStateException here, where AIR throws FRETypeMismatchException.
		if ( !type.isInstance( value ) ) throw new IllegalStateException( "Type mismatch: " + value + " is not a " + type.getSimpleName() );
		return type.cast( value );
	}
}
