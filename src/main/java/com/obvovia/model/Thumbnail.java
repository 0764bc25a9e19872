/*
 * Contact entry with a name, phone number, initial letter and an optional photo bitmap, each set
 * and read on its own.
 */
package com.obvovia.model;

import android.graphics.Bitmap;

public class Thumbnail
{
	private Bitmap photo;
	private String contactName;
	/**
	 * Has a setter only, and nothing here derives it from contactName.
	 */
	private String initialLetter;
	private String phone;
	
	public String getContactName()
	{
		return contactName;
	}
	public void setPhoto(Bitmap photo)
	{
		this.photo = photo;
	}
	public void setInitialLetter(String initialLetter) 
	{
		this.initialLetter = initialLetter;
	}
	public String getPhone() 
	{
		return phone;
	}
	public void setContactName(String contactName) 
	{
		this.contactName = contactName;
	}
	public Bitmap getPhoto() 
	{
		return photo;
	}
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
}
