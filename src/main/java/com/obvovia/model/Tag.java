/*
 * Read-only pair of a name and a count; nothing here assigns them, so they read as null and 0.
 */
package com.obvovia.model;

public class Tag
{
	private int count;
	private String name;
	
	public String getName()
	{
		return name;
	}
	public int getCount() {
		return count;
	}
}
