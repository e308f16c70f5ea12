/*
 * Shows one conversation and sends messages into it. onCreate reads the conversation id and the
 * ChatIntermediateModal from the Intent, then picks the other cashier's name for the title. It
 * also attaches a value listener to the conversation node; on every change the listener rebuilds
 * the whole message list and scrolls to the newest. Sending pushes a new key, writes the message
 * under it, copies it to the other side's conversation when that one differs, and updates both
 * cashiers' chat_users entries, which is what ChatManager watches. onDestroy detaches the
 * listener.
 */
package com.pos.mpos.chat.singlechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.chat.singlechat.modal.ChatIntermediateModal;
import com.pos.mpos.chat.singlechat.modal.ChatMessage;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;

import java.util.ArrayList;

/**
 * One conversation with another cashier. Messages live under messages/{d}/single_chat/conversations/{id}; a message
 * is written to this side's conversation and, when the other side keeps its own (otherConversationId), to that one
 * too, and both sides' chat_users entries get the last message.
 */
public class SingleChatActivity extends AppCompatActivity {

    /**
     * Shared by the listener and the adapter. The adapter reads it directly, so every change must
     * be followed by a notify call; Firebase delivers callbacks on the main thread.
     */
    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    private DatabaseReference singleChatRef;
    private DatabaseReference conversationRef;
    private ChatIntermediateModal chatIntermediateModal;
    private String conversationId;
    private long myId;
    private RecyclerView rvMessages;

    private final ValueEventListener messagesListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            // Each answer holds the whole node, so the list is rebuilt rather than appended to.
            // Children arrive in key order, and push keys sort by creation time, so the oldest
            // message comes first.
            messages.clear();
            for (DataSnapshot child : snapshot.getChildren()) {
                ChatMessage message = child.getValue(ChatMessage.class);
                if (message != null) {
                    messages.add(message);
                }
            }
            rvMessages.getAdapter().notifyDataSetChanged();
            // Skips scrolling when the list is empty, since messages.size() - 1 would be -1.
            if (!messages.isEmpty()) {
                rvMessages.scrollToPosition(messages.size() - 1);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);
        conversationId = getIntent().getStringExtra("conversationId");
        chatIntermediateModal = (ChatIntermediateModal) getIntent().getSerializableExtra("ChatIntermediateModal");
        // The cashier's own id. It is compared with the creator id to find the other side, and
        // with each sender id to label messages.
        myId = Long.parseLong(UserManager.getUser().getCashierId());
        setTitle(chatIntermediateModal.getCreatorId() == myId ? chatIntermediateModal.getReceiverName() : chatIntermediateModal.getCreatorName());

        rvMessages = findViewById(R.id.rvMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom of the screen, next to
        // the input.
        layoutManager.setStackFromEnd(true);
        rvMessages.setLayoutManager(layoutManager);
        rvMessages.setAdapter(new MessageAdapter());

        singleChatRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                .child(UserManager.getUser().getDistributorID())
                .child("single_chat");
        conversationRef = singleChatRef.child("conversations").child(conversationId);
        conversationRef.addValueEventListener(messagesListener);

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etMessage = findViewById(R.id.etMessage);
                String text = etMessage.getText().toString().trim();
                // Text is trimmed, so whitespace-only input sends nothing and stays in the field.
                if (!text.isEmpty()) {
                    sendMessage(text);
                    etMessage.setText("");
                }
            }
        });
    }

    private void sendMessage(String text) {
        ChatMessage message = new ChatMessage(myId, UserManager.getUser().getDisplayName(), text, System.currentTimeMillis());
        // The key is generated locally. Both copies of the message and both chat_users entries
        // reuse it, so every side refers to the message by the same id.
        String messageId = conversationRef.push().getKey();
        conversationRef.child(messageId).setValue(message);
        String otherConversationId = chatIntermediateModal.getOtherConversationId();
        // The message is copied only when a distinct other conversation exists.
        if (otherConversationId != null && !otherConversationId.isEmpty() && !otherConversationId.equals(conversationId)) {
            singleChatRef.child("conversations").child(otherConversationId).child(messageId).setValue(message);
        } else {
            // When both sides share one conversation, the message is written once, and the other
            // cashier's chat_users entry is keyed by this same id.
            otherConversationId = conversationId;
        }
        // The other side is the receiver if this cashier created the conversation, otherwise the
        // creator.
        long otherId = chatIntermediateModal.getCreatorId() == myId ? chatIntermediateModal.getReceiverId() : chatIntermediateModal.getCreatorId();
        updateChatUser(String.valueOf(myId), conversationId, messageId, text);
        // The changed messageId on the other cashier's entry is what makes ChatManager on that
        // device raise a notification. The sender's own entry also changes, but it carries this
        // cashier's id as lastMessageSenderId.
        updateChatUser(String.valueOf(otherId), otherConversationId, messageId, text);
    }

    private void updateChatUser(String cashierId, String id, String messageId, String text) {
        // Only these three fields are written, so names, ids and other fields of the entry keep
        // their stored values.
        DatabaseReference ref = singleChatRef.child("chat_users").child(cashierId).child(id);
        ref.child("messageId").setValue(messageId);
        ref.child("lastMessage").setValue(text);
        ref.child("lastMessageSenderId").setValue(myId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        conversationRef.removeEventListener(messagesListener);
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChatMessage message = messages.get(position);
            // Own messages are labelled with the chat_you string, and others with the sender's
            // name.
            holder.tvSender.setText(message.getSenderId() == myId ? getString(R.string.chat_you) : message.getSenderName());
            holder.tvMessage.setText(message.getMessage());
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvSender;
            final TextView tvMessage;

            ViewHolder(View itemView) {
                super(itemView);
                tvSender = itemView.findViewById(R.id.tvSender);
                tvMessage = itemView.findViewById(R.id.tvMessage);
            }
        }
    }
}
