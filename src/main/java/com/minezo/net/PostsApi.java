/*
 * Builds requests for posts: commenting, publishing text with files and optional event and line
 * tags, listing comments, setting a feeling and listing posts by lines. The two methods that
 * create content, comment and post, also send the location values x, y and district from XpathApi
 * configuration. The list methods share the same paging rule, with pn always sent and cp only when
 * positive, plus optional start and end times formatted as GMT.
 */
package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;

import org.xjson.MongoDate;
import org.xjson.MongoId;

/**
 * PostsApi类包含了与动态(post)模块相关的Api（网络）方法
 */
public class PostsApi
{
	private XpathApi api = XpathApi.getInstance();
	
	public PostsApi()
	{
	}
	
	/**
	 * 评论动态
	 * @param l
	 * @param text 评论的文字内容
	 * @param postId 被评论的动态的id
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask comment(XpathApiTaskListener l, String text, MongoId postId) throws MalformedURLException {
		// Comments need non-empty text, whereas post only rejects null text when there are also no
		// files.
		if (text == null || text.length() == 0 || postId == null) {
			throw new IllegalArgumentException();
		}
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("txt", text);
		p.put("pid", postId.getId());
		p.put("x", api.getOneConfig("x", ""));
		p.put("y", api.getOneConfig("y", ""));
		p.put("district", api.getOneConfig("district", ""));
		
		return api.apiCall("api.posts.comment", new UiCallbackListener(l), "api.posts.comment", p, null, true);
	}
	
	/**
	 * 发布动态
	 * @param l
	 * @param text
	 * @param files
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask post(XpathApiTaskListener l, String text, File[] files, String event, String[] lines) throws MalformedURLException {
		// A post needs text or at least one file; any non-null text, even "", is enough on its
		// own.
		if (text == null && (files == null || files.length == 0)) {
			throw new IllegalArgumentException("Empty post");
		}
		
		HashMap<String, String> p = new HashMap<String, String>();
		
		if (text != null) {
			p.put("txt", text);
		}
		if (event != null) {
			p.put("evt", event);
		}
		
		p.put("x", api.getOneConfig("x", ""));
		p.put("y", api.getOneConfig("y", ""));
		p.put("district", api.getOneConfig("district", ""));
		
		HashMap<String, File> bs = new HashMap<String, File>();
		
		int index = 0;
		if (files != null) {
			for (File file : files) {
				// File parts are numbered in array order as file-0, file-1 and so on, matching
				// FilesApi.uploadFiles.
				bs.put("file-"+index, file);
				index++;
			}
		}
		
		if (lines != null && lines.length > 0) {
			StringBuilder linesStr = new StringBuilder();
			// Empty ids are skipped, and each kept id is followed by ';' before the last ';' is
			// cut, so ["12","","7"] gives "12;7"; if all are empty, no line key is sent, and a
			// null element throws NullPointerException at length().
			for (String line : lines) {
				if (line.length() > 0) {
					linesStr.append(line);
					linesStr.append(";");
				}
			}
			if (linesStr.length() > 0) {
				p.put("line", linesStr.substring(0, linesStr.length() - 1));
			}
		}
		
		return api.apiCall("api.posts.post", new UiCallbackListener(l), "api.posts.post", p, bs, true);
	}
	
	/**
	 * 获取动态评论列表
	 * @param l
	 * @param postId
	 * @param pageNum 每页的条数
	 * @param curPage 第几页
	 * @param startTs 起始时间
	 * @param endTs 终止时间
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask getComments(XpathApiTaskListener l, MongoId postId, int pageNum, int curPage, 
			Date startTs, Date endTs) throws MalformedURLException {
		
		HashMap<String, String> p = new HashMap<String, String>();
		// postId must be non-null, since getId is called on it without a check.
		p.put("pid", postId.getId());
		
		p.put("pn", String.valueOf(pageNum));
		if (curPage > 0) {
			p.put("cp", String.valueOf(curPage));
		}
		
		if (startTs != null) {
			p.put("start_ts", MongoDate.gmtDateFormat.format(startTs));
		}
		if (endTs != null) {
			p.put("end_ts", MongoDate.gmtDateFormat.format(endTs));
		}
		
		return api.apiCall("api.posts.getComments", new UiCallbackListener(l), "api.posts.getComments", p, null, true);
	}
	
	
	public XpathApiTask setFeeling(XpathApiTaskListener l, MongoId postId, String feeling) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("pid", postId.getId());
		// The feeling string is sent unchanged under the key eid.
		p.put("eid", feeling);
		
		return api.apiCall("api.posts.setFeeling", new UiCallbackListener(l), "api.posts.setFeeling", p, null, true);
	}
	
	/**
	 * 按线路获取动态列表
	 * @param l 回调函数
	 * @param lines 线路ids数组(以';'连接后传给服务器)
	 * @param pageNum 每页的条数
	 * @param curPage 第几页
	 * @param startTs 起始时间
	 * @param endTs 终止时间
	 * @return
	 * @throws MalformedURLException 
	 */
	public XpathApiTask getPostsByLines(XpathApiTaskListener l, String[] lines, 
			int pageNum, int curPage, Date startTs, Date endTs) throws MalformedURLException {
		
		HashMap<String, String> p = new HashMap<String, String>();
		StringBuilder ps = new StringBuilder();
		
		if (lines != null) {
			for (String line : lines) {
				// Here the trailing ';' is kept, so ["12","7"] gives "12;7;", and an empty array
				// still sends lines as "".
				ps.append(line).append(";");
			}
			p.put("lines", ps.toString());
		}
		
		p.put("pn", String.valueOf(pageNum));
		if (curPage > 0) {
			p.put("cp", String.valueOf(curPage));
		}
		
		if (startTs != null) {
			p.put("start_ts", MongoDate.gmtDateFormat.format(startTs));
		}
		if (endTs != null) {
			p.put("end_ts", MongoDate.gmtDateFormat.format(endTs));
		}
		
		return api.apiCall("api.posts.getPostsByLines", new UiCallbackListener(l), "api.posts.getPostsByLines", p, null, true);
	}
	
}
