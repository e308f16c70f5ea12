/*
 * Keeps one value listener on the signed-in cashier's chat_users node and turns changes there into
 * system notifications. setQueryOnChat first calls clearListeners, which detaches any earlier
 * listener and forgets remembered message ids, then attaches the shared listener to the new path,
 * so repeated calls leave one listener attached. Each answer lists every conversation of the
 * cashier. For each conversation, the listener compares the stored messageId with the last one
 * seen for that key and notifies only when it changed and the last sender is someone else.
 */
package com.pos.mpos.chat;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.chat.singlechat.SingleChatActivity;
import com.pos.mpos.chat.singlechat.modal.ChatIntermediateModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.utils.NotificationUtil;

import java.util.HashMap;

// Watches the signed-in cashier's conversations and notifies each new message another cashier sends
public class ChatManager {

    private static DatabaseReference chatUsersRef;
    /**
     * Maps a conversation key to the last messageId seen for it. The map is static, shared across
     * listens, and emptied by clearListeners.
     */
    private static final HashMap<String, String> lastMessageIds = new HashMap<>();

    private static final ValueEventListener chatListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            long myId = Long.parseLong(UserManager.getUser().getCashierId());
            for (DataSnapshot child : snapshot.getChildren()) {
                ChatIntermediateModal conversation = child.getValue(ChatIntermediateModal.class);
                if (conversation == null || conversation.getMessageId() == null || conversation.getMessageId().isEmpty()) {
                    continue;
                }
                // Records the new id before deciding, so a skipped message still counts as seen. A
                // conversation first appearing after the initial answer has no previous id (known
                // is null), so it is only recorded, not notified.
                String known = lastMessageIds.put(child.getKey(), conversation.getMessageId());
                // the first answer only tells which messages are already there
                if (known != null && !known.equals(conversation.getMessageId()) && conversation.getLastMessageSenderId() != myId) {
                    // Names the other side. If this cashier created the conversation, the other
                    // side is the receiver; otherwise it is the creator.
                    String sender = conversation.getCreatorId() == myId ? conversation.getReceiverName() : conversation.getCreatorName();
                    Intent intent = new Intent(VenueApp.getAppContext(), SingleChatActivity.class);
                    // These extra keys are the ones SingleChatActivity reads in onCreate, so the
                    // notification opens that conversation.
                    intent.putExtra("conversationId", child.getKey());
                    intent.putExtra("ChatIntermediateModal", conversation);
                    NotificationUtil.createNotification(VenueApp.getAppContext(), NotificationUtil.Channel.GENERAL_NOTIFICATION_CHANNEL_ID,
                            sender, conversation.getLastMessage(), null, null, R.drawable.ic_cashier, intent);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    };

    public static void setQueryOnChat() {
        // Without a user, distributor or cashier id, it returns before clearListeners, so any
        // earlier listener stays attached.
        if (UserManager.getUser() == null || UserManager.getUser().getDistributorID() == null || UserManager.getUser().getCashierId() == null) {
            return;
        }
        clearListeners();
        chatUsersRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                .child(UserManager.getUser().getDistributorID())
                .child("single_chat")
                .child("chat_users")
                .child(UserManager.getUser().getCashierId());
        chatUsersRef.addValueEventListener(chatListener);
    }

    public static void clearListeners() {
        if (chatUsersRef != null) {
            chatUsersRef.removeEventListener(chatListener);
            chatUsersRef = null;
        }
        lastMessageIds.clear();
    }
}
