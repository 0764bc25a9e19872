/*
 * Builds requests for the file subsystem: uploading one or several files, filtered and paged
 * listing, liking, deleting, and downloading a file or a place portrait into a cache. Both upload
 * methods add location values x, y and district read from XpathApi configuration and pass the
 * files in a second map keyed by part name. Listing, liking and deleting go through apiCall with
 * no file parts. The two download methods instead build a full GET URL from the api_url_base
 * setting and hand it, with a cache name, to apiGetAndCacheFile.
 */
package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;

import org.xjson.MongoDate;
import org.xjson.MongoId;

/**
 * 文件子系统的Api接口类
 *
 */
public class FilesApi
{
	private XpathApi api = XpathApi.getInstance();
	
	public FilesApi()
	{
	}
	
	/**
	 * 上传文件
	 * @param l 回调函数
	 * @param file 文件
	 * @param biz 文件类型
	 * @param memo 备注
	 * @param pid 发布点的id
	 * @return Request task object，用于从外面控制http请求任务
	 * @throws MalformedURLException 
	 */
	public XpathApiTask upload(XpathApiTaskListener l, File file, String biz, String memo, MongoId pid) throws MalformedURLException
	{
		// A null file is rejected before any configuration is read or any request is built.
		if (file == null)
			throw new IllegalArgumentException();
		
		HashMap<String, String> p = new HashMap<String, String>();
		
		if (biz != null) {
			p.put("biz", biz);
		}
		if (memo != null) {
			p.put("memo", memo);
		}
		if (pid != null) {
			p.put("pid", pid.getId());
		}
		// Location is read from stored configuration on every call and defaults to "", so these
		// keys are always sent even when no position is known.
		p.put("x", api.getOneConfig("x", ""));
		p.put("y", api.getOneConfig("y", ""));
		p.put("district", api.getOneConfig("district", ""));
		
		// Files travel in their own map, separate from the string parameters; a single upload uses
		// the fixed part name "file".
		HashMap<String, File> bs = new HashMap<String, File>();
		bs.put("file", file);
		
		return api.apiCall("api.files.upload", new UiCallbackListener(l), "api.files.upload", p, bs, true);
	}
	
	/**
	 * 获取文件列表，可根据条件筛选
	 * @param l 回调函数
	 * @param uid 上传者的uid
	 * @param pid 发布点的id
	 * @param biz 文件类型
	 * @param startTs 起始时间
	 * @param endTs 终止时间
	 * @param order 排序，-1为倒序，其他为正序
	 * @param pageNum 每页的数量
	 * @param curPage 第几页
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask getList(XpathApiTaskListener l, MongoId uid,  
			MongoId pid, String biz, Date startTs, Date endTs, 
			int order, int pageNum, int curPage) throws MalformedURLException {
		
		HashMap<String, String> p = new HashMap<String, String>();
		if (uid != null) {
			p.put("uid", uid.getId());
		}
		if (pid != null) {
			p.put("pid", pid.getId());
		}
		if (biz != null) {
			p.put("biz", biz);
		}
		if (startTs != null) {
			// Dates are formatted with MongoDate's shared gmtDateFormat; only non-null bounds are
			// sent, so either end of the range may stay open.
			p.put("start_ts", MongoDate.gmtDateFormat.format(startTs));
		}
		if (endTs != null) {
			p.put("end_ts", MongoDate.gmtDateFormat.format(endTs));
		}
		
		// Only -1 selects descending order; any other value, such as 0 or -2, is sent as "1".
		if (order == -1) {
			p.put("order", "-1");
		} else {
			p.put("order", "1");
		}
		
		// pn is always sent, even when zero or negative, while cp is sent only when positive, so
		// curPage 0 sends no cp at all.
		p.put("pn", String.valueOf(pageNum));
		if (curPage > 0) {
			p.put("cp", String.valueOf(curPage));
		}
		
		return api.apiCall("api.files.getList", new UiCallbackListener(l), "api.files.getList", p, null, true);
	}

	/**
	 * 给某个文件点赞或取消点赞
	 * @param l 回调函数
	 * @param fileId 文件id
	 * @param like 点赞('yes')或取消点赞('no')
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask setLike(XpathApiTaskListener l, MongoId fileId, boolean like) throws MalformedURLException {
		if (fileId == null) {
			throw new IllegalArgumentException();
		}
		
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("fid", fileId.getId());
		p.put("like", like? "yes":"no");
		
		return api.apiCall("api.files.setLike", new UiCallbackListener(l), "api.files.setLike", p, null, true);
	}
	
	/**
	 * Uses the same action name as upload and differs only in how the file parts are named.
	 */
	public XpathApiTask uploadFiles(XpathApiTaskListener l, File[] files, String biz, String memo, MongoId pid) throws MalformedURLException {
		if (files == null || files.length == 0) {
			throw new IllegalArgumentException();
		}
		HashMap<String, String> p = new HashMap<String, String>();
		if (biz != null) {
			p.put("biz", biz);
		}
		if (memo != null) {
			p.put("memo", memo);
		}
		if (pid != null) {
			p.put("pid", pid.getId());
		}
		p.put("x", api.getOneConfig("x", ""));
		p.put("y", api.getOneConfig("y", ""));
		p.put("district", api.getOneConfig("district", ""));
		
		HashMap<String, File> bs = new HashMap<String, File>();
		int index = 0;
		for (File file : files) {
			// Part names follow array order, so three files become file-0, file-1 and file-2; null
			// elements are put as they are.
			bs.put("file-" + index, file);
			index++;
		}
		
		return api.apiCall("api.files.upload", new UiCallbackListener(l), "api.files.upload", p, bs, true);
	}
	
	public XpathApiTask delete(XpathApiTaskListener l, MongoId[] fids) throws MalformedURLException 
	{
		if (fids == null || fids.length == 0) {
			throw new IllegalArgumentException();
		}
		HashMap<String, String> p = new HashMap<String, String>();
		
		// Ids are joined with commas and no trailing separator, so ids a, b and c become "a,b,c";
		// a null element throws NullPointerException at getId.
		StringBuilder fs = new StringBuilder();
		
		boolean first = true;
		for (MongoId fid : fids) {
			if (first) {
				fs.append(fid.getId());
				first = false;
			} else {
				fs.append(',').append(fid.getId());
			}
		}
		p.put("fids", fs.toString());
		return api.apiCall("api.files.delete", new UiCallbackListener(l), "api.files.delete", p, null, true);
	} 
	
	/**
	 * 下载文件
	 * @param l 回调函数
	 * @param fileId 文件id
	 * @param thumbnail 缩略图参数，大于0时请求缩略图
	 * @return 返回文件对象
	 * @throws UnsupportedEncodingException
	 * @throws MalformedURLException 
	 */
	public Object downloadFile(XpathApiTaskListener l, MongoId fileId, int thumbnail) 
			throws UnsupportedEncodingException, MalformedURLException {
		
		XpathApi a = XpathApi.getInstance();
		// The URL is built by plain concatenation of the configured base, the action and the file
		// id text.
		String normalUrl = a.getOneConfig("api_url_base", null) + "?action=" 
				+ "api.files.download" + "&fid=" + fileId.getId();
		
		String url = null;
		
		// A positive thumbnail adds a parameter, so 120 gives "...&fid=<id>&thumbnail=120"; zero
		// or a negative value asks for the full file.
		if (thumbnail > 0)
			url = normalUrl + "&thumbnail=" + thumbnail;
		else
			url = normalUrl;
		

		// The cache name depends only on the file id and not on thumbnail, so a thumbnail and a
		// full download of one file share the name "api.files.download-<id>".
		String cacheName = "api.files.download" + "-" + fileId.getId();
		return a.apiGetAndCacheFile(cacheName, new UiCallbackListener(l), url);
	}
	
	/**
	 * 下载发布点头像
	 * @param cacheName 缓存名称
	 * @param l 回调函数
	 * @param pid 发布点id
	 * @param thumbnail 缩略图参数，大于0时请求缩略图
	 * @return 返回文件对象
	 * @throws UnsupportedEncodingException
	 * @throws MalformedURLException 
	 */
	public Object downloadPlacePortrait(String cacheName, XpathApiTaskListener l, MongoId pid, int thumbnail) 
			throws UnsupportedEncodingException, MalformedURLException {
		
		XpathApi a = XpathApi.getInstance();
		String normalUrl = a.getOneConfig("api_url_base", null) + "?action=" 
				+ "api.files.downloadPlacePortrait" + "&pid=" + pid.getId();
		
		String url = null;
		
		if (thumbnail > 0)
			url = normalUrl + "&thumbnail=" + thumbnail;
		else
			url = normalUrl;
		
		// Unlike downloadFile, the cache name here is supplied by the caller rather than derived
		// from the id.
		return a.apiGetAndCacheFile(cacheName, new UiCallbackListener(l), url);
	}
}
