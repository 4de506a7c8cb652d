/*
 * Exposes the phenotype API client key and builder, both passed to not-null checks at class load,
 * and builds content URIs from an encoded name.
 */
package com.google.android.gms.phenotype;

import android.net.Uri;

import com.google.android.gms.common.R$string;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.phenotype.zze;

public final class Phenotype {
    public static final Api.ClientKey<zze> CLIENT_KEY = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<zze, Api.ApiOptions.NoOptions> CLIENT_BUILDER = new zzl();

    static {
        R$string.checkNotNull(CLIENT_BUILDER, "Cannot construct an Api with a null ClientBuilder");
        R$string.checkNotNull(CLIENT_KEY, "Cannot construct an Api with a null ClientKey");
    }

    public static Uri getContentProviderUri(String name) {
        String encodedName = String.valueOf(Uri.encode(name));
        // An empty name gives the bare authority with its trailing slash; otherwise the encoded
        // name is appended, so "a b" ends in /a%20b.
        return Uri.parse(encodedName.length() != 0 ? "content://com.google.android.gms.phenotype/".concat(encodedName) : new String("content://com.google.android.gms.phenotype/"));
    }
}
