// Stand-in for Google's OAuth 2.0 token endpoint, https://www.googleapis.com/oauth2/v4/token, a
// sign-in server these machines can't reach. start() serves it on loopback with MockWebServer and
// makes it this JVM's HTTPS proxy: OkHttp opens a tunnel with CONNECT, then speaks TLS with the
// www.googleapis.com certificate that the build made in the javax.net.ssl.trustStore keystore.
// Only a server auth code that the sign-in stand-in issued to the posted client_id, with a client
// secret, is exchanged for tokens, and only a refresh token issued here to that client renews its
// access token; anything else gets Google's error shape.
package com.googleapis.oauth2;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TokenEndpoint extends Dispatcher
{
	private final MockWebServer server = new MockWebServer();
	/** Each refresh token issued, with the client it was issued to. */
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();

	public void start() throws Exception
	{
		char[] password = System.getProperty( "javax.net.ssl.trustStorePassword" ).toCharArray();
		KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
		try ( InputStream in = new FileInputStream( System.getProperty( "javax.net.ssl.trustStore" ) ) )
		{
			keyStore.load( in, password );
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
		keys.init( keyStore, password );
		SSLContext tls = SSLContext.getInstance( "TLS" );
		tls.init( keys.getKeyManagers(), null, null );

		Logger.getLogger( MockWebServer.class.getName() ).setLevel( Level.WARNING );
		server.useHttps( tls.getSocketFactory(), true );
		server.setDispatcher( this );
		server.start( InetAddress.getLoopbackAddress(), 0 );
		System.setProperty( "https.proxyHost", server.getHostName() );
		System.setProperty( "https.proxyPort", String.valueOf( server.getPort() ) );
	}

	/** Stops serving; the proxy settings stay, so later calls fail on this machine. */
	public void shutdown() throws IOException
	{
		server.shutdown();
	}

	/** Every connection is a tunnel that turns to TLS after its CONNECT. */
	@Override
	public MockResponse peek()
	{
		return new MockResponse().setSocketPolicy( SocketPolicy.UPGRADE_TO_SSL_AT_END );
	}

	@Override
	public MockResponse dispatch( RecordedRequest request )
	{
		if ( request.getMethod().equals( "CONNECT" ) ) return new MockResponse();
		if ( !request.getPath().equals( "/oauth2/v4/token" ) ) return new MockResponse().setResponseCode( 404 );

		Map<String, String> form = new HashMap<String, String>();
		for ( String pair : request.getBody().readUtf8().split( "&" ) )
		{
			String[] nameValue = pair.split( "=", 2 );
			form.put( URLDecoder.decode( nameValue[0] ), nameValue.length > 1 ? URLDecoder.decode( nameValue[1] ) : "" );
		}
		String code = form.get( "code" );
		String clientId = form.get( "client_id" );
		String clientSecret = form.get( "client_secret" );

		String grantType = form.get( "grant_type" );
		if ( !"authorization_code".equals( grantType ) && !"refresh_token".equals( grantType ) )
			return error( 400, "unsupported_grant_type", "Invalid grant_type." );
		// Any non-empty client secret passes here, unlike Google, which rejects a secret that does
		// not match the client.
		if ( clientSecret == null || clientSecret.isEmpty() )
			return error( 401, "invalid_client", "The OAuth client was not found." );
		if ( grantType.equals( "refresh_token" ) )
		{
			if ( clientId == null || !clientId.equals( refreshTokens.get( form.get( "refresh_token" ) ) ) )
				return error( 400, "invalid_grant", "Bad Request" );
			return json( 200, String.format( "{\"access_token\":\"ya29.%s\",\"token_type\":\"Bearer\",\"expires_in\":3599}", UUID.randomUUID() ) );
		}
		if ( clientId == null || !clientId.equals( GoogleSignInApi.clientOfCode( code ) ) )
			return error( 400, "invalid_grant", "Malformed auth code." );

		// The same code can be exchanged again here and gives the same tokens, unlike Google,
		// which accepts an auth code only once.
		String refreshToken = "1//" + derive( "refresh", code );
		refreshTokens.put( refreshToken, clientId );
		return json( 200, String.format( "{\"access_token\":\"ya29.%s\",\"refresh_token\":\"%s\",\"id_token\":\"%s\","
				+ "\"token_type\":\"Bearer\",\"expires_in\":3599}", derive( "access", code ), refreshToken, derive( "id", code ) ) );
	}

	private static String derive( String kind, String code )
	{
		return UUID.nameUUIDFromBytes( ( kind + ":" + code ).getBytes() ).toString();
	}

	private static MockResponse error( int status, String error, String description )
	{
		return json( status, String.format( "{\"error\":\"%s\",\"error_description\":\"%s\"}", error, description ) );
	}

	private static MockResponse json( int status, String body )
	{
		return new MockResponse().setResponseCode( status ).setHeader( "Content-Type", "application/json" ).setBody( body );
	}
}
