// Stand-in for Firebase Dynamic Links' DynamicLink (com.google.firebase.dynamiclinks): the long link and
// its Builder, which assembles it from the domain prefix and the link parameters (link, st, sd, si), and
// the social meta tag parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.Objects;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final FirebaseDynamicLinks dynamicLinks;
        private final Bundle parameters = new Bundle();
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks dynamicLinks) {
            this.dynamicLinks = dynamicLinks;
        }

        public Builder setLink(Uri link) {
            parameters.putParcelable("link", link);
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.putAll(socialMetaTagParameters.parameters);
            return this;
        }

        // The long link: scheme, authority and path of the prefix, each parameter a query parameter.
        public DynamicLink buildDynamicLink() {
            // Throws NullPointerException ("null reference") when no domainUriPrefix was set.
            Uri prefixUri = Uri.parse(Objects.requireNonNull(domainUriPrefix, "null reference"));
            Uri.Builder builder = new Uri.Builder()
                    .scheme(prefixUri.getScheme())
                    .authority(prefixUri.getAuthority())
                    .path(prefixUri.getPath());
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                // Null values are dropped; the others (the link and image Uris too) go as strings.
                if (value != null) {
                    builder.appendQueryParameter(key, value.toString());
                }
            }
            return new DynamicLink(builder.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return dynamicLinks.shorten(buildDynamicLink().getUri(), domainUriPrefix);
        }
    }

    public static final class SocialMetaTagParameters {
        final Bundle parameters;

        SocialMetaTagParameters(Bundle parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {
            private final Bundle parameters = new Bundle();

            public Builder setTitle(String title) {
                parameters.putString("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                parameters.putString("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.putParcelable("si", imageUrl);
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(parameters);
            }
        }
    }
}
