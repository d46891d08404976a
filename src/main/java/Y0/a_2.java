package Y0;

import android.os.Build;

/**
 * The platform's SDK level.
 */
public final class a_2 {
    public static final Integer a = Build.VERSION.SDK_INT;
}
