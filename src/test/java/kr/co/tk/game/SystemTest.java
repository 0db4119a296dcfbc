/*
 * Checks two device-facing paths. Battery and connectivity broadcasts must reach the engine as
 * nativeBattery and nativeNetwork while the activity is resumed, and must stop once it is paused.
 * The private static CkGLSurface.RunDownloadOnDevice runs by reflection against a local HTTPS
 * server with a freshly made certificate. It must return 1 and save the body for fixed-length and
 * chunked replies, and return 0 for a 404 or for a chunked reply cut off mid-stream.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Battery and network while resumed, and downloads. */
public class SystemTest extends GameTest
{
	@Test
	public void batteryAndNetworkReachTheEngineWhileResumed() throws Exception
	{
		// Level 40 of scale 80 reaches the engine as the percentage 50.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80);
		activity.sendBroadcast(battery);
		engine("nativeBattery(50)");
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// With the shadow's default active network the engine gets 1; with none set it gets 0.
		engine("nativeNetwork(1)");
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		engine("nativeNetwork(0)");

		controller.pause();
		// Clears the log so the battery call made while resumed cannot satisfy the check below.
		ShadowLog.clear();
		activity.sendBroadcast(battery);
		noEngine("nativeBattery");
	}

	@Test
	public void downloadSavesTheFileOverHttpsAndReportsAFailedOne() throws Exception
	{
		File store = new File(activity.getCacheDir(), "server.p12");
		// keytool from the running JDK makes a PKCS12 store holding a self-signed EC certificate
		// for 127.0.0.1. The IP is also a subject alternative name, so hostname checks pass.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storetype", "PKCS12", "-storepass", "secret", "-alias", "server", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
				"-ext", "san=ip:127.0.0.1", "-validity", "2").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store is both the server's key material and the only trust anchor. Installed as
		// the default socket factory, it lets HttpsURLConnection trust the local server.
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		// Port 0 lets the system pick a free port, which is read back below to build the URLs.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/card.dat", exchange -> {
			byte[] body = "card data".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/chunked.dat", exchange -> {
			// A length of 0 makes the server send the body chunked. With a query, it flushes part
			// of the body and throws, so the connection drops without the closing chunk.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("chunked data".getBytes());
			if (exchange.getRequestURI().getQuery() != null)
			{
				exchange.getResponseBody().flush();
				throw new IOException("connection dropped");
			}
			exchange.close();
		});
		server.start();
		try
		{
			String base = "https://127.0.0.1:" + server.getAddress().getPort();
			Method download = CkGLSurface.class.getDeclaredMethod("RunDownloadOnDevice", String.class, String.class);
			download.setAccessible(true);
			File saved = new File(activity.getFilesDir(), "card.dat");
			assertEquals(1, download.invoke(null, base + "/card.dat", saved.getPath()));
			assertEquals("card data", new String(Files.readAllBytes(saved.toPath())));
			// No context serves /missing.dat, so the server answers 404.
			assertEquals(0, download.invoke(null, base + "/missing.dat", new File(activity.getFilesDir(), "missing.dat").getPath()));
			File chunked = new File(activity.getFilesDir(), "chunked.dat");
			assertEquals(1, download.invoke(null, base + "/chunked.dat", chunked.getPath()));
			assertEquals("chunked data", new String(Files.readAllBytes(chunked.toPath())));
			assertEquals(0, download.invoke(null, base + "/chunked.dat?drop", new File(activity.getFilesDir(), "dropped.dat").getPath()));
		}
		finally
		{
			server.stop(0);
		}
	}
}
