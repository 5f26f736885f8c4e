// Stand-in for RongCloud IMKit's UserDataProvider (not served here), under the name this project's
// IMKit copy gives it (obfuscated.md 1.12): SparklyLauchExternal is its UserInfoProvider, asked for
// a user the cache lacks; it may answer null and fill the cache later (refreshUserInfoCache).
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

public class SparklyBackground {
    public interface SparklyLauchExternal {
        UserInfo getUserInfo(String userId);
    }
}
