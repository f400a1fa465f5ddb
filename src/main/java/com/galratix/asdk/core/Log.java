/*
 * Debug logging wrapper that forwards to android.util.Log.d only when the build is not a
 * production release.
 */
package com.galratix.asdk.core;

import com.galratix.asdk.api.DmmSdkNotInitializedException;
import com.galratix.asdk.core.util.Util;

public final class Log
{
    private Log()
    {
        // non instantiation
    }

    public static void d(final String tag, final String msg)
    {
        try
        {
            // If this check throws DmmSdkNotInitializedException before SDK setup, the message is
            // dropped instead of failing the caller.
            if (!Util.isProductionRelease())
            {
                android.util.Log.d(tag, msg);
            }
        }
        catch (final DmmSdkNotInitializedException e)
        {
            // do nothing
        }
    }
}
