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
        // The link parameters sit in their own bundle inside the builder's bundle.
        private final Bundle builderBundle = new Bundle();
        private final Bundle parametersBundle = new Bundle();

        Builder(FirebaseDynamicLinks dynamicLinks) {
            this.dynamicLinks = dynamicLinks;
            builderBundle.putBundle("parameters", parametersBundle);
        }

        public Builder setLink(Uri link) {
            parametersBundle.putParcelable("link", link);
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            builderBundle.putString("domainUriPrefix", domainUriPrefix);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            // The share tags join "link" in the same flat parameters bundle, so they sit side by side
            // as query parameters when the long link is built below.
            parametersBundle.putAll(socialMetaTagParameters.parameters);
            return this;
        }

        // The long link: scheme, authority and path of the prefix, each parameter a query parameter.
        public DynamicLink buildDynamicLink() {
            Bundle longLinkBundle = builderBundle;
            // A ready-made "dynamicLink" is used as is. Otherwise one is assembled from the prefix and
            // the parameters.
            Uri longLink = (Uri) longLinkBundle.getParcelable("dynamicLink");
            if (longLink == null) {
                // build the long link from the domain prefix and the link parameters
                Uri.Builder builder = new Uri.Builder();
                String prefix = longLinkBundle.getString("domainUriPrefix");
                // Throws NullPointerException ("null reference") when the bundle holds no
                // domainUriPrefix.
                Objects.requireNonNull(prefix, "null reference");
                Uri prefixUri = Uri.parse(prefix);
                builder.scheme(prefixUri.getScheme());
                builder.authority(prefixUri.getAuthority());
                builder.path(prefixUri.getPath());
                Bundle parameters = longLinkBundle.getBundle("parameters");
                if (parameters != null) {
                    for (String key : parameters.keySet()) {
                        Object value = parameters.get(key);
                        // Null values are dropped. The others become query parameters through
                        // toString(), so the "link" and image Uris are sent as strings.
                        if (value != null) {
                            builder.appendQueryParameter(key, value.toString());
                        }
                    }
                }
                longLink = builder.build();
            }
            return new DynamicLink(longLink);
        }

        // The short link is asked for with a second builder, as the real client's request is.
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longLink = buildDynamicLink().getUri();
            String customDomainLink = builderBundle.getString("domainUriPrefix");
            Builder shortLinkBuilder = new Builder(dynamicLinks);
            // The second builder carries only the finished long link and the domain. The parameters
            // stay in the first bundle.
            shortLinkBuilder.builderBundle.putParcelable("dynamicLink", longLink);
            shortLinkBuilder.setDomainUriPrefix(customDomainLink);
            return dynamicLinks.shorten(shortLinkBuilder.buildDynamicLink().getUri(),
                    shortLinkBuilder.builderBundle.getString("domainUriPrefix"));
        }
    }

    public static final class SocialMetaTagParameters {
        final Bundle parameters;

        SocialMetaTagParameters(Bundle parameters) {
            this.parameters = parameters;
        }

        public static final class Builder {
            private String title, description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                Bundle socialTags = new Bundle();
                socialTags.putString("st", title);
                socialTags.putString("sd", description);
                socialTags.putParcelable("si", imageUrl);
                return new SocialMetaTagParameters(socialTags);
            }
        }
    }
}
