package com.elsarix.extension.googleidentity.util;

/**
 * The second argument carries the event data, usually a JSON string, not only error messages.
 */
public interface IEventDispatcher
{
	public void dispatchEvent(String code, String errorMessage);
}
