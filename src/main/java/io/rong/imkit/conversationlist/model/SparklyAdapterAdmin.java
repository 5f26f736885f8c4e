/*
 * Conversation model that, for public service conversations, fills the title and portrait from the
 * public service profile and then rebuilds the displayed content. The profile is first looked up
 * synchronously; when that yields null, a second lookup with a callback fills the fields later.
 * Other conversation types are stored without any profile lookup.
 */
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imkit.feature.publicservice.SparklyFacebook;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

public class SparklyAdapterAdmin extends SparklySurfaceInject {

    public SparklyAdapterAdmin(Context context, Conversation conversation) {
        super(context, conversation);
        // Runs the update logic once at construction so title and portrait are resolved at once,
        // not only on later updates.
        onConversationUpdate(conversation);
    }

    @Override
    public void onConversationUpdate(Conversation conversation) {
        mCore = conversation;
        // Stays null for any type other than the two public service types, which skips all profile
        // lookup below.
        Conversation.PublicServiceType serviceType = null;
        if (mCore.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            serviceType = Conversation.PublicServiceType.PUBLIC_SERVICE;
        } else if (mCore.getConversationType()
                .equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            serviceType = Conversation.PublicServiceType.APP_PUBLIC_SERVICE;
        }
        if (serviceType != null) {
            PublicServiceProfile publicServiceProfile =
                    SparklyFacebook.getInstance()
                            .getPublicServiceProfile(serviceType, mCore.getTargetId());
            if (publicServiceProfile != null) {
                mCore.setConversationTitle(publicServiceProfile.getName());
                mCore.setPortraitUrl(publicServiceProfile.getPortraitUri().toString());
                // Rebuilds content after title and portrait change so the displayed text reflects
                // the profile.
                buildConversationContent();
            } else {
                // Asynchronous fallback when no profile is returned yet; title and portrait are
                // set only when the callback runs.
                SparklyFacebook.getInstance()
                        .getPublicServiceProfile(
                                serviceType,
                                mCore.getTargetId(),
                                new RongIMClient.ResultCallback<PublicServiceProfile>() {
                                    @Override
                                    public void onSuccess(PublicServiceProfile publicServiceProfile) {
                                        // A null profile on success falls back to the target id as
                                        // title and an empty portrait URL.
                                        mCore.setConversationTitle(
                                                publicServiceProfile == null
                                                        ? mCore.getTargetId()
                                                        : publicServiceProfile.getName());
                                        mCore.setPortraitUrl(
                                                publicServiceProfile == null
                                                        ? ""
                                                        : publicServiceProfile
                                                        .getPortraitUri()
                                                        .toString());
                                        buildConversationContent();
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {}
                                });
            }
        }
    }
}
