package com.obvovia.model;

public class LazyState 
{
	final ShareRecord owner;
	
	public LazyState(ShareRecord owner) 
	{
		this.owner = owner;
	}
	public boolean running;
	public boolean loaded;
	public Object result;
}
