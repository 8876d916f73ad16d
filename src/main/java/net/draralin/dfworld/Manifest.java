/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package net.draralin.dfworld;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "net.draralin.dfworld.permission.C2D_MESSAGE";
    }
}
