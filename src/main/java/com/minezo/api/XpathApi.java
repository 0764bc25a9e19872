/*
 * Holds process-wide client state: a string configuration map, a free-form JSON store, a cookie
 * list and a data directory, all shared through one lazily created instance. setDataPath must run
 * before load or save, because both resolve their files under that directory. load reads the
 * DES-encrypted configuration file and then the plain JSON file, and save writes both back.
 * Request methods build URLs from the configured base URL and pass them to XpathApiTask or
 * XpathFileCacheMgr. A password given under the password key is stored as an MD5 hash of the
 * password plus a fixed suffix.
 */
package com.minezo.api;

import com.minezo.utils.DES;
import com.minezo.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class XpathApi {
	
	public static final String CFG_KEY_API_URL_BASE  = "api_url_base";
	public static final String CFG_KEY_ACCOUNT = "account";
	/**
	 * The password is stored under this key. setOneConfig and setConfigurations hash any value
	 * here that MD5.isValidMD5String does not accept.
	 */
	public static final String CFG_KEY_PASSWORD = "user_favorite";
	public static final String CFG_KEY_DEV_ID = "dev_id";
	public static final String CFG_KEY_DEV_TY = "dev_ty";
	public static final String CFG_KEY_DISTRICT = "district";
	public static final String CFG_KEY_XPATH_EXTRA_INFO = "extra_info";
	public static final String CFG_KEY_IM_HOST = "im_host";
	public static final String CFG_KEY_X = "x";
	public static final String CFG_KEY_Y = "y";
	
	private static final String XPATH_API_VERSION = "java/1.0";

    /**
     * One key both encrypts and decrypts the configuration file. A file saved under another key
     * fails to decrypt in loadConfigurations, which reports it as an IOException.
     */
    private static String desKey = "DES_KEY_PLACEHOLDER";
    
	private static String configFilename = "xpath-api.conf";
	private static String jsonDataFile = "xpath-api.json";
	
	private static XpathApi singleton = null;
	
	/**
	 * Raw cookie strings, either name=value or a bare name. The list is null until setCookies is
	 * first called.
	 */
	private List cookies;
	private Map configurations;
	private String cachesPath;
	private String dataPath;
	private JSONObject jsonData;
	
	private XpathApi() {
		configurations = new HashMap();
		jsonData = new JSONObject();
	}
	
	/**
	 * Rejects an empty name or a null value. The only content rule is for the password key: a
	 * value MD5.isValidMD5String rejects must be at most 31 characters, so a 32-character plain
	 * password throws. A value it accepts passes at any length.
	 */
	private void _checkConfig(String name, String value) {
		if ((name == null) || (name.length() == 0)) {
			throw new IllegalArgumentException("Xpath api parameter name is empty");
		}
		if (value == null) {
			throw new IllegalArgumentException("Xpath api parameter value is null");
		}
		if (!CFG_KEY_API_URL_BASE.equals(name)) {
			if (!CFG_KEY_ACCOUNT.equals(name)) {
				if (CFG_KEY_PASSWORD.equals(name) && !MD5.isValidMD5String(value)) {
					if (value.length() > 31) {
						throw new IllegalArgumentException("Xpath api password should be less than 32 characters");
					}
				}
			}
		}
	}
	
	private void _checkConfigurations(Map configMap) {
		if (configMap == null) {
			throw new IllegalArgumentException("Xpath api parameters should be a map");
		}
		// Every key and value is cast to String, so a non-String entry throws ClassCastException.
		for (String name : (Set<String>) configMap.keySet()) {
			_checkConfig(name, (String) configMap.get(name));
		}
	}

    private byte[] decryptData(byte[] bytes) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return DES.decrypt(bytes, desKey);
	}

	private byte[] encryptData(byte[] bytes) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		return DES.encrypt(bytes, desKey);
	}

	private Map getConfigurations() {
		return configurations;
	}
	
	public static synchronized XpathApi getInstance() {
		if (singleton == null) {
			singleton = new XpathApi();
		}
		return singleton;
	}
	
	/**
	 * Reads the whole file, decrypts it, parses it as a JSON object and validates each entry
	 * before merging it into configurations. Keys absent from the file keep their current values.
	 * On any IOException, including a missing file or a decryption failure, the map is cleared and
	 * the exception rethrown. A JSONException propagates without clearing.
	 */
	private void loadConfigurations() throws IOException, JSONException {
		FileInputStream in = null;
		try {
			try {
				File file = new File(getDataPath(), configFilename);
				in = new FileInputStream(file);
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int readBytes;
				while ((readBytes = in.read(buffer)) > 0) {
					output.write(buffer, 0, readBytes);					
				}
                byte[] bytes = output.toByteArray();
                byte[] decryptedBytes = (byte[]) null;
                try {
                	decryptedBytes = decryptData(bytes);
                } catch (Exception e) {
                	throw new IOException("Cannot decrypt configuration file", e);
                }
                String datas = new String(decryptedBytes, "utf-8");
                JSONObject jsonObject = new JSONObject(datas);
				Iterator keys = jsonObject.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = jsonObject.getString(key);
					_checkConfig(key, value);
					configurations.put(key, value);
				}				
			} catch (IOException e) {
				configurations.clear();
				throw e;
			}
		} finally {			
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Unlike loadConfigurations, any failure here, such as a missing file or bad JSON, is
	 * swallowed. The previous jsonData stays in place, so a first run with no file still works.
	 */
	private void loadJSONData() {
		FileInputStream in = null;
		try {
			File file = new File(getDataPath(), jsonDataFile);
			in = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int readBytes;
			while ((readBytes = in.read(buffer, 0, buffer.length)) > 0) {
				output.write(buffer, 0, readBytes);
			}
		    String data = output.toString("utf-8");
			jsonData = new JSONObject(data);
		} catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
		}
	}
	
    /**
     * Appends a fixed suffix to the password and MD5-hashes the UTF-8 bytes. Returns null only if
     * UTF-8 encoding is unsupported.
     */
    public static String makeUserFavorite(String passwd) {
        String hash = null;
        try {
            String s = "@" + "x" + "path" + "-" + "sns";
            hash = MD5.getMD5((passwd + s).getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }
    
	/**
	 * Stores the caller's map itself after validation, then replaces a plain password in it with
	 * its hash. The caller's map is therefore changed too.
	 */
	private void setConfigurations(Map configMap) {
		_checkConfigurations(configMap);
		configurations = configMap;
        if (configurations.containsKey(CFG_KEY_PASSWORD)) {
            String value = getOneConfig(CFG_KEY_PASSWORD, null);
            if (!MD5.isValidMD5String(value)) {
                String hash = makeUserFavorite(value);
                configurations.put(CFG_KEY_PASSWORD, hash);
            }
        }
	}

    public XpathApiTask apiCall(String method, XpathApiTaskListener listener, String action, Map params, Map headers, boolean runImmediately) throws MalformedURLException {
        String apiBaseUrl = (String) configurations.get(CFG_KEY_API_URL_BASE);
        // The action is appended unencoded as the first query parameter. For example, base B and
        // action users.get give B?action=users.get.
        String apiUrl = apiBaseUrl + "?action=" + action;
        return httpPost(method, listener, apiUrl, params, headers, runImmediately);
    }
    
	public Object apiGetAndCacheFile(String method, XpathApiTaskListener listener, String destinationPath) throws UnsupportedEncodingException, MalformedURLException {
        XpathFileCacheMgr fileCacheMgr = XpathFileCacheMgr.getInstance();
        return fileCacheMgr.getAndCacheFile(method, listener, destinationPath);
    }

    public Object apiGetAndCacheImageThumbnail(String method, XpathApiTaskListener listener, String destinationPath, int thumbnailSize) throws UnsupportedEncodingException, MalformedURLException {
        XpathFileCacheMgr fileCacheMgr = XpathFileCacheMgr.getInstance();
        if (thumbnailSize <= 0) {
            throw new IllegalArgumentException("Invalid thumbnail width " + thumbnailSize);
        }
        String apiBaseUrl = null;
        String url;
        boolean valid = false;
        // If MongoId accepts destinationPath, it is treated as a file id and fetched through the
        // files download action. Otherwise it is taken as a URL. The thumbnail parameter is joined
        // with & when a '?' appears after the first character, or with ? otherwise. For example,
        // size 64 turns P?x=1 into P?x=1&thumbnail=64.
        try {
            new MongoId(destinationPath);
            valid = true;
        } catch (Exception e) {
        }
        if (valid) {
            apiBaseUrl = getOneConfig(CFG_KEY_API_URL_BASE, null);
            url = apiBaseUrl + "?action=api.files.download&fid=" + destinationPath + "&thumbnail=" + thumbnailSize;
        } else if (destinationPath.indexOf('?') > 0) {
            url = destinationPath + "&thumbnail=" + thumbnailSize;
        } else {
            url = destinationPath + "?thumbnail=" + thumbnailSize;
        }
        return fileCacheMgr.getAndCacheFile(method, listener, url);
    }

    public Object apiGetAndCachePortrait(String method, XpathApiTaskListener listener, String uid, String format, int size, JSONObject opts, int ty) throws UnsupportedEncodingException, MalformedURLException, JSONException {
        XpathFileCacheMgr fileCacheMgr = XpathFileCacheMgr.getInstance();
        // Only lowercase jpg or png pass; the comparison is case-sensitive.
        if (!(format.equals("jpg") || format.equals("png"))) {
            throw new IllegalArgumentException("Invalid portrait format: " + format);
        }
        return fileCacheMgr.getAndCachePortrait(method, listener, uid, format, size, opts, ty);
    }
	
	public String getApiVersion() {
		return XPATH_API_VERSION;
	}
	
	String getCachesPath() {
		return cachesPath;
	}
	
	/**
	 * Returns the whole cookie string whose trimmed name before the first '=' equals key. A string
	 * with no '=', or one starting with '=', is compared whole after trimming. Returns null when
	 * there are no cookies or no match.
	 */
	String getCookie(String key) {
		if (cookies != null) {
			Iterator iterator = cookies.iterator();
			while (iterator.hasNext()) {
				String c = (String) iterator.next();
				int pos = c.indexOf("=");
				if ((pos > 0) && key.equals(c.substring(0, pos).trim())) {
					return c;
				} else if ((pos <= 0) && key.equals(c.trim())) {
					return c;
				}
			}
		}
		return null;
	}

	synchronized List getCookies() {
		return cookies;
	}
	
	public String getDataPath() {
		return dataPath;
	}
	
	public JSONObject getJSONObject(String name) {
		if (jsonData.has(name)) {
			try {
				return jsonData.getJSONObject(name);
			} catch (JSONException e) {
			}
		}		
		return null;
	}
	
	public String getOneConfig(String name, String defaultValue) {
		String value = (String) configurations.get(name);
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}
	
    public boolean hasRunningWorker() {
        XpathFileCacheMgr fileCacheMgr = XpathFileCacheMgr.getInstance();
        return fileCacheMgr.hasRunningWorker();
    }
	
    /**
     * When runImmediately is false the task is only created, and the caller must start it.
     * httpPost follows the same rule.
     */
    public XpathApiTask httpGet(String method, XpathApiTaskListener listener, String url, boolean runImmediately) throws MalformedURLException {
        XpathApiTask task = new XpathApiTask(method, this, listener, url);
        if (runImmediately) {
            task.start();
        }
        return task;
    }
	
    public XpathApiTask httpPost(String method, XpathApiTaskListener listener, String url, Map params, Map headers, boolean runImmediately) throws MalformedURLException {
        XpathApiTask task = new XpathApiTask(method, this, listener, url, params, headers);
        if (runImmediately) {
            task.start();
        }
        return task;
    }
    
	public void load() throws IOException, JSONException {
		loadConfigurations();
		loadJSONData();
	}
	
	public void save() throws IOException {
		saveConfigurations();
		saveJSONData();
	}
	
	/**
	 * Serialises the configuration map as JSON, encrypts it with the key loadConfigurations
	 * decrypts with, and overwrites the file.
	 */
	public void saveConfigurations() throws IOException {
		FileOutputStream out = null;
		try {
			File file = new File(getDataPath(), configFilename);
			out = new FileOutputStream(file);
			String datas = new JSONObject(configurations).toString();
            byte[] bytes = (byte[]) null;
            try {
                bytes = encryptData(datas.getBytes("utf-8"));
            } catch (Exception e) {
            }
            out.write(bytes);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * Writes the JSON store as plain UTF-8. Failures are printed rather than thrown.
	 */
	public void saveJSONData() {
        if (jsonData != null) {
            FileOutputStream out = null;
            try {
                File file = new File(getDataPath(), jsonDataFile);
                out = new FileOutputStream(file);
                out.write(jsonData.toString().getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
	}
	
	/**
	 * New cookies come first, then each old cookie whose name is not already in the list is kept.
	 * For example, old [a=1, b=2] and new [a=3] give [a=3, b=2]. getCookie reads the list being
	 * built, so only the first of several old cookies with one name survives.
	 */
	synchronized void setCookies(List httpCookies) {
		List oldCookies = cookies;
		cookies = new ArrayList();
		for (Iterator it = httpCookies.iterator(); it.hasNext();) {
			String c = (String) it.next();
			cookies.add(c);
		}
		if (oldCookies != null) {
			for (Iterator it = oldCookies.iterator(); it.hasNext();) {
				String c = (String) it.next();
				int pos = c.indexOf('=');
				String name;
				if (pos > 0) {
					name = c.substring(0, pos).trim();
				} else {
					name = c.trim();
				}
				if (getCookie(name) == null) {
					cookies.add(c);
				}
			}
		}
	}

	/**
	 * dataPath is assigned before the check, so it stays set even if this throws. The directory
	 * test runs only after mkdirs, so an existing non-directory file at that path does not throw.
	 */
	public void setDataPath(String dataPath) throws FileNotFoundException {
		this.dataPath = dataPath;
		File file = new File(this.dataPath, ".api.caches");
		if (!file.exists()) {
			file.mkdirs();
			if (!file.exists() || !file.isDirectory()) {
				throw new FileNotFoundException();
			}
		}
		cachesPath = file.getAbsolutePath();
	}
	
	public synchronized void setJSONData(String name, JSONObject object) {
		if (name == null) {
			throw new IllegalArgumentException("key is null");
		}
		if (jsonData == null) {
			jsonData = new JSONObject();
		}
		// Removing first and re-adding only a non-null object means that passing null deletes the
		// entry.
		jsonData.remove(name);
		if (object != null) {
			try {
				jsonData.put(name, object);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * A null value removes the key without validation. Any other value is checked, hashed if it is
	 * a plain password, and stored.
	 */
	public void setOneConfig(String key, String value) {
		if (value == null) {
			configurations.remove(key);
		} else {
			_checkConfig(key, value);
            if (key.equals(CFG_KEY_PASSWORD) && !MD5.isValidMD5String(value)) {
                value = makeUserFavorite(value);
            }
			configurations.put(key, value);
		}
	}
	
    public void stopAll() {
        XpathFileCacheMgr fileCacheMgr = XpathFileCacheMgr.getInstance();
        fileCacheMgr.stopAll();
    }

}
