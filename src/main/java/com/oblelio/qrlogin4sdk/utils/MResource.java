package com.oblelio.qrlogin4sdk.utils;

import android.content.Context;

/**
 * Looks resource ids up by name, so the SDK needs no R class of its own.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
