/*
 * Integer result codes shared by the result classes, which treat only Success as success.
 */
package com.sellara.rolly.dto;

/**
 * Result codes are compared as plain ints.
 */
public final class Code {
    public static final Code INSTANCE = new Code();
    /**
     * Each value must stay distinct, since results test codes with == against these constants.
     */
    public static final int Fail = 0;
    public static final int Success = 1;
    public static final int BadRequest = 4;
    public static final int NeedLogin = 3;
    public static final int UserNameOrPwdError = 5;
    public static final int UserNameExisted = 6;

    public static final int ActivationCodeInvalid = 7;
    public static final int ActivationCodeIsUsed = 8;
    public static final int UserIsInvalid = 9;
    public static final int DownLoadFail = 100;
}
