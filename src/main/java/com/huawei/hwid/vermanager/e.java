/*
 * Supplies the TLS pieces a network client needs: an SSL socket factory, an X509 trust manager and
 * a hostname verifier, all taken from com.huawei.secure.android.common.b. Callers reach one lazily
 * built instance through a(), and each getter logs under the NetworkClient tag before delegating.
 * Checked failures from the library are turned into IOException, so callers deal with a single
 * exception type.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class e {
    /**
     * Shared instance; stays null until the first a() call creates it.
     */
    private static e a = null;

    public static final e a() {
        e instance;
        // Locking on the class lets concurrent first calls create only one instance.
        synchronized (e.class) {
            if (a == null) {
                a = new e();
            }
            instance = a;
        }
        return instance;
    }

    public SSLSocketFactory a(Context context) throws IOException {
        com.huawei.hwid.core.d.b.e.a("NetworkClient", "product getSSLSocketFactory HmsTrustManagerFactory", true);
        try {
            return com.huawei.secure.android.common.b.c_2.a(context);
        } catch (NoSuchAlgorithmException ex) {
            com.huawei.hwid.core.d.b.e.c("NetworkClient", "exception in getSSLSocketFactory, NoSuchAlgorithmException", true);
        } catch (KeyManagementException ex) {
            com.huawei.hwid.core.d.b.e.c("NetworkClient", "exception in getSSLSocketFactory, KeyManagementException", true);
        } catch (KeyStoreException ex) {
            com.huawei.hwid.core.d.b.e.c("NetworkClient", "exception in getSSLSocketFactory, KeyStoreException", true);
        } catch (CertificateException ex) {
            com.huawei.hwid.core.d.b.e.c("NetworkClient", "exception in getSSLSocketFactory, CertificateException", true);
        } catch (IllegalAccessException ex) {
            com.huawei.hwid.core.d.b.e.c("NetworkClient", "exception in getSSLSocketFactory, IllegalAccessException", true);
        }
        // Reached only after one of the five caught exceptions was logged. The cause is not
        // attached, so only the log line tells which one occurred.
        throw new IOException("getSSLSocketFactory");
    }

    public X509TrustManager b(Context context) throws IOException {
        com.huawei.hwid.core.d.b.e.a("NetworkClient", "product getX509TrustManager SecureX509TrustManager", true);
        try {
            return new com.huawei.secure.android.common.b.e(context);
        } catch (Exception ex) {
            com.huawei.hwid.core.d.b.e.c("NetworkClient", "Failed to new SecureX509TrustManager instance", true);
            // Unlike a(Context), any exception is caught here and kept as the cause.
            throw new IOException("Failed to get SecureX509TrustManager instance", ex);
        }
    }

    public HostnameVerifier a(String hostname) {
        com.huawei.hwid.core.d.b.e.a("NetworkClient", "product getSafeIPHostnameVerifier SafeIPHostnameVerifier", true);
        // The hostname argument is not used; every call returns the same static verifier field.
        return com.huawei.secure.android.common.b.c_2.a;
    }
}
