// Stand-in for the Adobe AIR runtime: an ActionScript Array.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject
{
	private final List<FREObject> elements = new ArrayList<FREObject>();

	private FREArray() { super( null ); }

	public static FREArray newArray( int numElements )
	{
		FREArray array = new FREArray();
		for ( int i = 0; i < numElements; i++ ) array.elements.add( null );
		return array;
	}

	/**
	 * AIR's versions declare checked FRE exceptions; these declare none.
	 */
	public long getLength() { return elements.size(); }

	public FREObject getObjectAt( long index ) { return elements.get( (int) index ); }

	public void setObjectAt( long index, FREObject value ) { elements.set( (int) index, value ); }
}
