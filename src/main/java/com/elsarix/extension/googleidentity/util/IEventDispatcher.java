package com.elsarix.extension.googleidentity.util;

/**
 * The second argument carries the event data, usually a JSON string.
 */
public interface IEventDispatcher
{
	public void dispatchEvent(String code, String data);
}
