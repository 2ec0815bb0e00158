// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (com.google.firebase.dynamiclinks): a plain
// in-process link service. Short links it makes are remembered (static, cleared by resetForTests) and
// getDynamicLink gives back the deep link of one of them or of a long link under any prefix.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();
    // short link -> the long link it stands for
    private static final Map<Uri, Uri> shortLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public static void resetForTests() {
        shortLinks.clear();
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    // The short link is a new path under the prefix.
    Task<ShortDynamicLink> shorten(Uri longLink, String domainUriPrefix) {
        Uri shortLink = Uri.parse(domainUriPrefix).buildUpon()
                .appendPath("s" + (shortLinks.size() + 1)).build();
        shortLinks.put(shortLink, longLink);
        return Tasks.forResult(() -> shortLink);
    }

    // Succeeds with null when the intent has no data or no deep link can be read from it.
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri longLink = shortLinks.containsKey(data) ? shortLinks.get(data) : data;
        String link = longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
