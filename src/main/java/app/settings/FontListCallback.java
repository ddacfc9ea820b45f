/*
 * Kotlin one-argument callback that receives a list of font names, puts "default" at its front,
 * copies it into a String array and stores that array as the fragment's fontNames.
 */
package app.settings;

import java.util.ArrayList;

public final class FontListCallback
        extends kotlin.jvm.internal.Lambda<kotlin.Unit>
        implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    public final SettingsFragment settingsFragment;

    public FontListCallback(SettingsFragment settingsFragment) {
        super(1);
        this.settingsFragment = settingsFragment;
    }

    @Override
    public kotlin.Unit invoke(Object o) {
        ArrayList arrayList = (ArrayList) o;
        // The incoming list itself is modified; e.g. ["A", "B"] becomes ["default", "A", "B"], so
        // index 0 of fontNames is always the default entry.
        arrayList.add(0, "default");
        SettingsFragment settingsFragment = this.settingsFragment;
        String[] names = new String[arrayList.size()];
        for (int index = 0; index < names.length; index++) {
            names[index] = (String) arrayList.get(index);
        }
        settingsFragment.fontNames = names;
        return kotlin.Unit.INSTANCE;
    }
}
