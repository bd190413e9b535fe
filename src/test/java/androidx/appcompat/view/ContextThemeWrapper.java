package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Test support: Glide's DrawableDecoderCompat names this appcompat class, which the build lacks, so
 * the JVM refuses to load Glide's placeholder code. With it present, Glide's own fallback (it
 * catches the missing AppCompatResources) loads placeholders through the framework.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
    }
}
