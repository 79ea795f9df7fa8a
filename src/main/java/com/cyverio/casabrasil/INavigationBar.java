/*
 * Navigation bar behaviour: top bar and favourites setup, key and back handling, and showing or
 * hiding right buttons.
 */
package com.cyverio.casabrasil;

import android.view.KeyEvent;

public interface INavigationBar {
	public void setupTopBar();
	public void SetupFavouritesButtons();
	public boolean onKeyDown(int keyCode, KeyEvent event);
	public void onBackPressed();
	public void ShowHideRightButtons(int event, int media, int album, int push);
}
