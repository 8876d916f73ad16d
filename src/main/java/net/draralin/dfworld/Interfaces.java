/*
 * Callback for moving the tab-bar selection without loading a page.
 */
package net.draralin.dfworld;

public class Interfaces {
	public interface onMoveOnlyTab{
		public void onMoveOnlyTab(int btn_id);
	}
}
