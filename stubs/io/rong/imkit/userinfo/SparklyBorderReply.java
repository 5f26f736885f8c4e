// Stand-in for RongCloud IMKit's RongUserInfoManager (not served here), under the name this
// project's IMKit copy gives it (obfuscated.md 1.12): the in-memory cache of chat users' names and
// portraits. A user missing from the cache is asked once of the app's provider, which fills the
// cache through refreshUserInfoCache; observers hear of every update.
package io.rong.imkit.userinfo;

import io.rong.imkit.userinfo.model.SparklyGreyBitmap;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SparklyBorderReply {
    /** UserDataObserver. */
    public interface SparklyEaderThrough {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(SparklyGreyBitmap groupUserInfo);
    }

    private static final SparklyBorderReply INSTANCE = new SparklyBorderReply();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private final List<SparklyEaderThrough> observers = new CopyOnWriteArrayList<>();
    private SparklyBackground.SparklyLauchExternal provider;

    public static SparklyBorderReply getInstance() {
        return INSTANCE;
    }

    /** isCacheUserInfo: whether the SDK keeps answers across restarts; this cache lives in memory either way. */
    public synchronized void setUserInfoProvider(SparklyBackground.SparklyLauchExternal provider, boolean isCacheUserInfo) {
        this.provider = provider;
        asked.clear();
    }

    public UserInfo getUserInfo(String userId) {
        SparklyBackground.SparklyLauchExternal ask;
        synchronized (this) {
            UserInfo cached = users.get(userId);
            if (cached != null || userId == null || provider == null || !asked.add(userId)) {
                return cached;
            }
            ask = provider;
        }
        UserInfo answer = ask.getUserInfo(userId);
        if (answer != null) {
            refreshUserInfoCache(answer);
        }
        return answer;
    }

    public synchronized Group getGroupInfo(String groupId) {
        return groups.get(groupId);
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        synchronized (this) {
            users.put(info.getUserId(), info);
        }
        for (SparklyEaderThrough o : observers) {
            o.onUserUpdate(info);
        }
    }

    public void addUserDataObserver(SparklyEaderThrough observer) {
        observers.add(observer);
    }

    public void removeUserDataObserver(SparklyEaderThrough observer) {
        observers.remove(observer);
    }
}
