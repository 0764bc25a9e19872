/*
 * Holds a user id, gender code and name for the XpathImChannel given at construction.
 */
package com.minezo.api;

import org.xjson.MongoId;

public class XpathImChannel$Introduction {
	final XpathImChannel this$0;
	public MongoId uid;
	public String gd;
	public String nm;
		
		public XpathImChannel$Introduction(XpathImChannel channel) {
			this.this$0 = channel;
		}
		
		
}
