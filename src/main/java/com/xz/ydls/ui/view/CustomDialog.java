/*
 * Declares the show and hide pair that ConfirmDialog implements.
 */
package com.xz.ydls.ui.view;

public abstract class CustomDialog {

	public abstract void show();
	public abstract void hide();
}
