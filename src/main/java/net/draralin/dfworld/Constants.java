/*
 * Request code shared by the image picker launch and its result handling.
 */
package net.draralin.dfworld;

public class Constants {
	public final static int FILECHOOSER_RESULTCODE = 2000;
}
