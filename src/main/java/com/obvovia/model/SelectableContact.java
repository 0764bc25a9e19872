package com.obvovia.model;

public class SelectableContact implements Pickable
{
	String phone;
	String email;
	String country;
	String city;
	String zipCode;
	String notes;
	boolean visible;
	String subtitle;	
	
	public void setCountry(String country) 
	{
		this.country = country;
	}

	@Override
	public void setSelected(boolean isSelected)
	{
		this.visible = isSelected;
	}
	public void setZipCode(String zipCode) 
	{
		this.zipCode = zipCode;
	}
	@Override
	public boolean isSelected()
	{
		return visible;
	}
	public String getPhone() 
	{
		return phone;
	}

	public void setEmail(String email) 
	{
		this.email = email;
	}

	public String getNotes() 
	{
		return notes;
	}

	public void setPhone(String phone) 
	{
		this.phone = phone;
	}

	public String getCity() 
	{
		return city;
	}

	public void setNotes(String notes) 
	{
		this.notes = notes;
	}

	@Override
	public String getTitle() 
	{
		return subtitle;
	}

	public void setCity(String city) 
	{
		this.city = city;
	}

	public void setSubtitle(String subtitle) 
	{
		this.subtitle = subtitle;
	}
}
