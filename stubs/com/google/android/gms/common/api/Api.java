// Stand-in for Google Play services' sign-in (a sign-in service that can't be had): names an API
// whose options a client is built with.
package com.google.android.gms.common.api;

public final class Api<O>
{
}
