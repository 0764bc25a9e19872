package com.minezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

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
}
