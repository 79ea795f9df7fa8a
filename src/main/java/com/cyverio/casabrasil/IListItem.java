/*
 * Lets list items report and change whether they can be clicked.
 */
package com.cyverio.casabrasil;

public interface IListItem {
	public boolean isClickable();
	public void setClickable(boolean clickable);
}
