/*
 * Abstract HTTP request payload that pairs raw bytes with a content type. The two static factories
 * wrap a byte array or a string in anonymous subclasses, and contentLength is worked out from
 * whatever body() returns.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.common.StringUtils;

import javax.annotation.Nullable;

public abstract class RequestBody {
    public static final String DEFAULT_CONTENT_TYPE = "text/plain; charset=UTF-8";

    public abstract byte[] body();

    @Nullable
    public abstract String contentType();

    /**
     * If contentType is null, contentType() returns DEFAULT_CONTENT_TYPE instead. body() returns
     * the caller's array itself, so later changes to that array show up in the body.
     */
    public static RequestBody create(@Nullable final String contentType, final byte[] content) {
        if (content != null) {
            return new RequestBody() {
                @Override
                @Nullable
                public String contentType() {
                    return contentType == null ? RequestBody.DEFAULT_CONTENT_TYPE : contentType;
                }

                @Override
                public byte[] body() {
                    return content;
                }
            };
        }
        // A null content fails at creation time rather than later, when the body is read.
        throw new NullPointerException("content == null");
    }

    public static RequestBody create(String content) {
        if (content != null) {
            return new RequestBody() {
                @Override
                public byte[] body() {
                    // The string is converted again on every body() call, which includes every
                    // contentLength() call. The content type is always the default.
                    return StringUtils.str2Byte(content);
                }

                @Override
                @Nullable
                public String contentType() {
                    return RequestBody.DEFAULT_CONTENT_TYPE;
                }
            };
        }
        throw new NullPointerException("content == null");
    }

    /**
     * A null body counts as length 0; a 5-byte array gives 5.
     */
    public long contentLength() {
        byte[] body = body();
        if (body != null) {
            return (long) body.length;
        }
        return 0;
    }
}
