package com.huawei.betasdk.util;

/**
 * Field names of the agreement-signing form (SignManager) and of its JSON request body.
 */
public class AgreementKeys {

    // Form fields.
    public static final String SERVICE_NAME = "serviceName";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String REQUEST = "request";

    // Request body: {SIGN_INFO: [{AGR_TYPE, COUNTRY, LANGUAGE, IS_AGREE}, ...]}.
    public static final String SIGN_INFO = "signInfo";
    public static final String AGR_TYPE = "agrType";
    public static final String COUNTRY = "country";
    public static final String LANGUAGE = "language";
    public static final String IS_AGREE = "isAgree";
}
