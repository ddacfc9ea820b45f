/*
 * Stateless static helpers: string concatenation and StringBuilder shortcuts, a linear float
 * rescale, an int write to SharedPreferences, a JDOM attribute setter and a verbose log call. No
 * method depends on another.
 */
package app.util;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class ShareUtils {
    /**
     * Computes (value - offset) * scale + base; for example, value 10, offset 2, scale 0.5 and
     * base 1 give 5.
     */
    public static float scaleValue(float value, float offset, float scale, float base) {
        float diff = value;
        diff -= offset;
        float temp = diff * scale + base;
        return temp;
    }

    public static int lengthWithOffset(String value, int offset) {
        // String.valueOf turns null into "null", so a null value counts as length 4; "abc" with
        // offset 2 gives 5.
        int length = String.valueOf(value).length();
        return length + offset;
    }

    /**
     * Capacity only sizes the builder up front; the resulting text does not depend on it.
     */
    public static String buildString(int capacity, String text, int value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

    public static String buildStringWithInts(int capacity, String first, int firstValue, String second, int secondValue) {
        return new StringBuilder(capacity).append(first).append(firstValue).append(second).append(secondValue).toString();
    }

    public static String buildStringPair(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String buildStringTriple(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    /**
     * The Uri is added through its toString; a null uri adds the text "null".
     */
    public static String concatUri(String prefix, Uri uri) {
        return prefix+uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix+fragment+suffix;
    }

    public static String concat(String first, String second) {
        return first+second;
    }

    public static String concatThree(String first, String second, String third) {
        return first+second+third;
    }

    /**
     * Appends to the caller's builder, so the caller sees both strings added; the return value is
     * a snapshot of the whole builder.
     */
    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();

    }

    /**
     * Returns the builder rather than a String so callers can keep appending.
     */
    public static StringBuilder newStringBuilderWithStrings(int capacity, String s1, String s2, String s3, String s4) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).append(s4);
    }

    public static StringBuilder newStringBuilderFrom(String initial) {
        return new StringBuilder().append(initial);
    }

    public static StringBuilder newStringBuilderWithInt(String initial, int value, String suffix) {
        return new StringBuilder().append(initial).append(value).append(suffix);
    }

    public static void putIntPreference(SharedPreferences preferences, String key, int value) {
        // apply updates the in-memory value at once and writes to disk asynchronously, without
        // reporting write failures.
        preferences.edit().putInt(key, value).apply();
    }

    public static void setXmlAttribute(String name, String value, Element element) {
        // setAttribute replaces any attribute on the element with the same name and namespace.
        Attribute localAttribute = new Attribute(name, value);
        element.setAttribute(localAttribute);
    }

    public static String concatInt(String prefix, int value) {
        return prefix+value;
    }

    public static StringBuilder concatStringBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void logFragment(String key, Fragment fragment, String msg) {
        // msg is used as the log tag, and key followed by the fragment's toString is the logged
        // text.
        Log.v(msg, key+fragment);
    }
}
