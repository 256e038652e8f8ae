package telnerex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.util.concurrent.ConcurrentHashMap;

import androidx.core.provider.FontsContractCompat.FontInfo;
import fontprovider.FontParser.FontFamilyFiles;

/**
 * Base class with no working implementation. Each create method throws NullPointerException
 * through "throw null", so callers need a subclass such as Api29TelneRex.
 */
public class TelneRex {
    /**
     * A concurrent map, so threads can read and insert without extra locking.
     */
    @SuppressLint("BanConcurrentHashMap")
    public ConcurrentHashMap<Long, FontFamilyFiles> cache = new ConcurrentHashMap<>();

    public Typeface createFromFamily(Context context, FontFamilyFiles family, Resources resources, int weight) {
        throw null;
    }

    public Typeface createFromFileInfo(Context context, CancellationSignal cancellationSignal, FontInfo[] fonts, int weight) {
        throw null;
    }

    public Typeface createFromResource(Context context, Resources res, int id, String path, int weight) {
        throw null;
    }
}
