/*
 * Bridges Android locale settings to a method channel. The constructor stores a new platform
 * channel handler in `engine.value`. `pushLocales` flattens each configured locale into four
 * strings and invokes "setLocale" on `engine.target`, and `parseLocale` turns an underscore- or
 * hyphen-separated tag into a `Locale`.
 */
package locale;

import app.channel.PlatformChannelHandler;

import android.content.Context;
import android.content.res.Configuration;

import messaging.MethodChannelSender;

import keys.KeyTemplate;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleChannelHandler {

    public final Context context;
    public final KeyTemplate engine;

    public LocaleChannelHandler(Context context, KeyTemplate engine) {
        PlatformChannelHandler channel = new PlatformChannelHandler(this, 12);

        this.context = context;
        this.engine = engine;

        engine.value = channel;
    }

    public static Locale parseLocale(String locale) {
        var builder = new Locale.Builder();
        // A second segment of exactly four characters becomes the script, and a following segment
        // of two or three characters becomes the region; further segments are ignored. For
        // example, "zh_Hans_CN" gives language zh, script Hans, region CN.
        var tags = locale.replace('_', '-').split("-");

        builder.setLanguage(tags[0]);

        int nextTagIndex = 1;

        if (tags.length > nextTagIndex && tags[nextTagIndex].length() == "Hans".length()) {
            builder.setScript(tags[nextTagIndex]);

            nextTagIndex++;
        }

        if (tags.length > nextTagIndex && tags[nextTagIndex].length() >= "CN".length() && tags[nextTagIndex].length() <= "000".length()) {
            builder.setRegion(tags[nextTagIndex]);
        }

        return builder.build();
    }

    public final void pushLocales(Configuration configuration) {
        var localeList = new ArrayList<Locale>();
        var rawLocaleList = configuration.getLocales();

        for (int i = 0; i < rawLocaleList.size(); i++) {
            localeList.add(rawLocaleList.get(i));
        }

        var localeDataArray = new ArrayList<String>();

        for (var locale : localeList) {
            var lang = locale.getLanguage();
            var cc = locale.getCountry();
            var variant = locale.getVariant();

            // Each locale adds four entries in the fixed order language, country, script, variant;
            // for example, zh-Hans-CN adds "zh", "CN", "Hans" and "".
            localeDataArray.add(locale.getLanguage());
            localeDataArray.add(locale.getCountry());
            localeDataArray.add(locale.getScript());
            localeDataArray.add(locale.getVariant());
        }

        ((MethodChannelSender) engine.target).invoke("setLocale", localeDataArray, null);
    }
}
