/*
 * Declares no members of its own, only extending the activity wrapper's result callback interface.
 */
package com.adobe.air;

public interface IAKActivityResultCallback extends AndroidActivityWrapper.ActivityResultCallback
{

}
