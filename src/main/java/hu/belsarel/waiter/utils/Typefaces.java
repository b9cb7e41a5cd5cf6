/*
 * Loads font files from the app's assets on demand and keeps each loaded Typeface in a
 * process-wide cache keyed by the identifier the caller passed. get turns the identifier into an
 * asset path through getPath, so unknown names still resolve to a default font. All cache reads
 * and writes happen while holding the cache's lock.
 */
package hu.belsarel.waiter.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {

    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    public static Typeface get(Context context, String identifier) {
        // The whole check, load and store sequence runs under one lock, so two threads cannot both
        // create the same font.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(identifier)) {
                try {
                    AssetManager assets = context.getAssets();
                    Typeface t = Typeface.createFromAsset(assets, getPath(identifier));
                    typefaceCache.put(identifier, t);
                } catch (Exception e) {
                    // A failed load returns null and stores nothing, so a later call with the same
                    // identifier tries the load again.
                    return null;
                }
            }
            return typefaceCache.get(identifier);
        }
    }

    /**
     * Maps a typeface name to its asset path, falling back to OpenSans-Semibold.
     */
    private static String getPath(String identifier) {
        if (identifier != null) {
            if (identifier.equals("Impact")) {
                return "fonts/Impact.ttf";
            } else if (identifier.equals("OpenSans-Bold")) {
                return "fonts/OpenSans-Bold.ttf";
            } else if (identifier.equals("OpenSans-Semibold")) {
                return "fonts/OpenSans-Semibold.ttf";
            } else if (identifier.equals("PTSans-Bold")) {
                return "fonts/PTSans-Bold.ttf";
            } else if (identifier.equals("OpenSans-Regular")) {
                return "fonts/OpenSans-Regular.ttf";
            }
        }
        // Null or unrecognised names, such as "Roboto", get this default path, but the font is
        // still cached under the name the caller passed.
        return "fonts/OpenSans-Semibold.ttf";
    }
}
