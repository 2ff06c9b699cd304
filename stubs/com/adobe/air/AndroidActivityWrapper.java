// Stand-in for the Adobe AIR runtime (a host program that can't be had): only the nested callback
// type that IAKActivityResultCallback extends.
package com.adobe.air;

import android.content.Intent;

public class AndroidActivityWrapper
{
	public interface ActivityResultCallback
	{
		void onActivityResult( int requestCode, int resultCode, Intent data );
	}
}
