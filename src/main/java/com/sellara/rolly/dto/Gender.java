/*
 * Runtime-retained annotation whose int constants UNKNOWN 0, MALE 1 and FEMALE 2 name gender
 * values; the nested Companion repeats the same numbers, so both sets must change together.
 */
package com.sellara.rolly.dto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Gender {
    int UNKNOWN = 0;
    int MALE = 1;
    int FEMALE = 2;

    Gender.Companion Companion = Gender.Companion.$$INSTANCE;

    public final static class Companion {
        public static final int UNKNOWN = 0;
        public static final int MALE = 1;
        public static final int FEMALE = 2;
        public final static Companion $$INSTANCE = new Companion();
    }
}
