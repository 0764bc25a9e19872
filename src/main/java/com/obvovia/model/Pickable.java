/*
 * Contract for list items that expose a title and a selection flag that can be read and toggled.
 */
package com.obvovia.model;

public interface Pickable
{
	String getTitle();
	boolean isSelected();
	void setSelected(boolean isSelected);
	
}
