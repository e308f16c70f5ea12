/*
 * Drives a chat between two cashiers of distributor 501. The dashboard's navigation drawer opens
 * the contacts, tapping the first contact starts SingleChatActivity, and the sent message is read
 * back from the Realtime Database under messages/501/single_chat. A reply is then written straight
 * to the database as the other cashier's device would write it. The test checks that the chat
 * screen shows two messages and that a notification was posted. Loops calling StandIns.idle wait
 * for asynchronous data with a bounded number of tries.
 */
package com.pos.mpos.chat.singlechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.chat.singlechat.modal.ChatMessage;
import com.pos.mpos.dashboard.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest {

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void cashiersChatThroughTheirConversation() throws Exception {
        MainActivity main = StandIns.dashboard(0);
        ((NavigationView) main.findViewById(R.id.leftDrawerNavView)).getMenu().performIdentifierAction(R.id.navChat, 0);
        RecyclerView contacts = null;
        // Up to 100 tries with StandIns.idle(50) each, about 5 s in total. The view is looked up
        // again on each try because it may not exist yet, and the loop stops once it has items.
        for (int i = 0; i < 100 && (contacts == null || contacts.getAdapter() == null || contacts.getAdapter().getItemCount() == 0); i++) {
            StandIns.idle(50);
            contacts = main.findViewById(R.id.list_of_messages);
        }
        // Measuring and laying out at 600×800 binds the visible rows, so
        // findViewHolderForAdapterPosition(0) returns a holder instead of null.
        contacts.measure(0, 0);
        contacts.layout(0, 0, 600, 800);
        assertEquals("sara", ((TextView) contacts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtUserName)).getText().toString());
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = null;
        // Polls the dashboard's started activities until the chat screen's intent appears, again
        // up to 100 tries.
        for (int i = 0; i < 100 && open == null; i++) {
            StandIns.idle(50);
            open = shadowOf(main).getNextStartedActivity();
        }
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup().get();
        // The conversationId extra keys this conversation in both users' chat_users entries.
        String conversation = open.getStringExtra("conversationId");
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Can you bring change?");
        chat.findViewById(R.id.btnSend).performClick();
        DatabaseReference chats = FirebaseDatabase.getInstance().getReference("messages/501/single_chat");
        // The sent text becomes lastMessage in user 102's entry for the conversation.
        assertEquals("Can you bring change?", read(chats.child("chat_users/102/" + conversation + "/lastMessage")));

        // sara answers from her device: the message reaches this screen, and the chat watcher notifies it
        chats.child("conversations/" + conversation + "/reply").setValue(new ChatMessage(102, "sara", "On my way", System.currentTimeMillis()));
        chats.child("chat_users/101/" + conversation + "/lastMessageSenderId").setValue(102);
        chats.child("chat_users/101/" + conversation + "/messageId").setValue("reply");
        StandIns.idle(200);
        RecyclerView messages = chat.findViewById(R.id.rvMessages);
        // The two items are the sent message and the reply.
        assertEquals(2, messages.getAdapter().getItemCount());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).size() > 0);
    }

    /**
     * One single-value read followed by a fixed 100 ms idle; returns null if the callback has not
     * run by then or the path holds nothing.
     */
    private static Object read(DatabaseReference ref) throws InterruptedException {
        Object[] value = {null};
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        StandIns.idle(100);
        return value[0];
    }
}
