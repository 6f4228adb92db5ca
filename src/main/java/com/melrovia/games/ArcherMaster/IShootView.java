/*
 * Declares release, reset, preload and String-based status save and restore for a shooting view.
 */
package com.melrovia.games.ArcherMaster;

public interface IShootView {
	public void release();
	public void reset();
	public void preload();
	public String saveStatus();
	public boolean restoreStatus(String savedStatus);

}
