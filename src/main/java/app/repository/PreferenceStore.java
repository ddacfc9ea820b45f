/*
 * Reads login and subscription state from the shared preferences; prefs must be assigned before
 * any method is called.
 */
package app.repository;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class PreferenceStore {

	public static SharedPreferences prefs;

	public static final PreferenceStore INSTANCE = new PreferenceStore();

	@Nullable
	public final Date getExpirationDate() {
		// -1 marks an unset expiration time and maps to null.
		long time = prefs.getLong("expirationTime", -1L);
		if (time == -1L)
			return null;
		else
			return new Date(time);
	}

	@Nullable
	public final Integer getDaysLeft() {
		if (getExpirationDate() == null) return null;
		Date date = Objects.requireNonNull(getExpirationDate());
		// Whole days remaining, truncated toward zero: 36 hours left gives 1, and 12 hours past
		// expiry gives 0.
		return (int) ((date.getTime() - new Date().getTime()) / 86400000);
	}

	@Nullable
	public final String getToken() {
		return prefs.getString("token", null);
	}

	public final boolean isLoggedIn() {
		// Having a stored token is the only test for being logged in.
		return getToken() != null;
	}

	/**
	 * Ad-free means a logged-in Pro account whose expiration time is still in the future.
	 */
	public final boolean isAdFree() {
		Date date = getExpirationDate();
		return isLoggedIn() && date != null && date.getTime() > new Date().getTime();
	}

	@Nullable
	public final Date getAdFreeUntil() {
		// Null unless isAdFree holds, even when an expiration date is stored.
		return isAdFree() ? getExpirationDate() : null;
	}
}
