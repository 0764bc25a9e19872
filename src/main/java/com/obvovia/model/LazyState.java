/*
 * Per-record state that ShareRecord.ensureState creates, holding play and receive flags and an
 * untyped transport object.
 */
package com.obvovia.model;

public class LazyState 
{
	final ShareRecord owner;
	
	public LazyState(ShareRecord owner) 
	{
		this.owner = owner;
	}
	public boolean playing;
	public boolean receiving;
	public Object transport;
}
