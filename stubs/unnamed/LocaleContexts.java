// Stands in for androidx.core ContextCompat's locale helpers (renamed copy).
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

public final class LocaleContexts {
    public static String localeTag(Context context) {
        return context.getResources().getConfiguration().getLocales().toLanguageTags();
    }

    public static Context withLocaleTag(Context context, String tag) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocales(LocaleList.forLanguageTags(tag));
        return context.createConfigurationContext(configuration);
    }
}
