package com.minezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XpathApiTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void settingsComeBackAfterSaveAndLoad() throws Exception {
		XpathApi api = XpathApi.getInstance();
		api.setDataPath(folder.getRoot().getAbsolutePath());
		api.setOneConfig(XpathApi.CFG_KEY_API_URL_BASE, "http://127.0.0.1:8080/api.php");
		api.setOneConfig(XpathApi.CFG_KEY_ACCOUNT, "li.lei@example.com");
		api.setOneConfig(XpathApi.CFG_KEY_PASSWORD, "secret");
		api.save();

		byte[] stored = Files.readAllBytes(new File(folder.getRoot(), "xpath-api.conf").toPath());
		assertFalse("the config file is encrypted", new String(stored, "ISO-8859-1").contains("li.lei"));

		api.setOneConfig(XpathApi.CFG_KEY_ACCOUNT, null);
		api.setOneConfig(XpathApi.CFG_KEY_PASSWORD, null);
		assertNull(api.getOneConfig(XpathApi.CFG_KEY_ACCOUNT, null));
		api.load();

		assertEquals("li.lei@example.com", api.getOneConfig(XpathApi.CFG_KEY_ACCOUNT, null));
		assertEquals("http://127.0.0.1:8080/api.php", api.getOneConfig(XpathApi.CFG_KEY_API_URL_BASE, null));
		assertEquals(XpathApi.makeUserFavorite("secret"), api.getOneConfig(XpathApi.CFG_KEY_PASSWORD, null));
	}

	@Test
	public void aGetTaskReachesTheServerAsGet() throws Exception {
		AtomicReference<String> method = new AtomicReference<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			method.set(ex.getRequestMethod());
			byte[] body = "{\"succeeded\":true}".getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
			XpathApi api = XpathApi.getInstance();
			api.setOneConfig(XpathApi.CFG_KEY_API_URL_BASE, base);
			XpathApiTask task = api.httpGet("page", null, base + "?action=api.users.getPortrait", true);
			task.join(10000);
			assertEquals("GET", method.get());
		} finally {
			server.stop(0);
		}
	}
}
