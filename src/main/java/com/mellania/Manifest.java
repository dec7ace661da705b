/*
 * Exposes a push-message permission name as a string constant inside a nested permission class.
 */
package com.mellania;

public final class Manifest
{

    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.mellania.ceshi.permission.JPUSH_MESSAGE";
    }
}
