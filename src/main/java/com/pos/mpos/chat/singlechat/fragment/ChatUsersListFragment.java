/*
 * Lists the other cashiers of the signed-in user's distributor. When one is tapped, it finds or
 * creates the one-to-one chat entries linking the two cashiers, then opens SingleChatActivity. The
 * cashier list comes from a Realtime Database listener on
 * distributor/cashier_roles/<distributorId>. That listener is attached in onCreateView and
 * detached in onStop through the reference held by ContactListManager, and each change rebuilds
 * the list and installs a new MyUserAdapter. A tap reads the signed-in cashier's chat_users
 * entries, then, if needed, the tapped cashier's entries and possibly the conversation's messages,
 * and writes chat_users records for one or both sides under pushed keys. The adapter keeps
 * isContainData, chatIntermediateModal and mGroupId as state shared by every row and reset at the
 * start of each tap, and the last two supply the extras handed to the chat screen.
 */
package com.pos.mpos.chat.singlechat.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.chat.singlechat.SingleChatActivity;
import com.pos.mpos.chat.singlechat.managers.ContactListManager;
import com.pos.mpos.chat.singlechat.modal.ChatCashierList;
import com.pos.mpos.chat.singlechat.modal.ChatIntermediateModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class ChatUsersListFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initView looks up the RecyclerView inside it, so it must
     * be assigned before initView runs.
     */
    private View view;
    private RecyclerView listOfMessages;

    /**
     * Replaced with a new list on every data change rather than cleared, so an adapter built from
     * an earlier snapshot keeps the list it was given.
     */
    ArrayList<ChatCashierList> chatCashierLists =new ArrayList<>();

    /**
     * Detaches contactListener and clears the shared reference, so no further snapshots reach this
     * fragment's RecyclerView after it stops; in this class the listener is attached again only
     * when onCreateView runs.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop that comes when the shared reference was already cleared or
        // never set.
        if(ContactListManager.getContactsRef()!=null){
            ContactListManager.getContactsRef().removeEventListener(contactListener);
        }
        ContactListManager.setContactsRef(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView has to run before fetchUserList so that listOfMessages is set before any
        // snapshot is delivered to contactListener.
        view=inflater.inflate(R.layout.fragment_one_to_one_chat,container,false);
        initView();
        fetchUserList();
        return view;
    }


    /**
     * Builds the reference distributor/cashier_roles/<distributorId> for the signed-in user and
     * stores it in ContactListManager so onStop can detach from it. It then attaches
     * contactListener, which fires with the current data and again on every change.
     */
    private void fetchUserList(){
        ContactListManager.setContactsRef(MyFireBaseRealTimeDatabase.getDatabase().getReference("distributor")
                .child("cashier_roles")
                .child(UserManager.getUser().getDistributorID()));
        ContactListManager.getContactsRef().addValueEventListener(contactListener);
    }

    /**
     * Turns each snapshot of the distributor's cashier roles into ChatCashierList rows, leaving
     * out the signed-in cashier.
     */
    ValueEventListener contactListener= new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            // Each snapshot carries the full child set, so the list is rebuilt from scratch; for
            // example three role entries, one keyed by the own cashier id, yield two rows.
            chatCashierLists=new ArrayList<>();
            for (DataSnapshot childSnapshot : snapshot.getChildren()) { // Loop through each child

                // Both the child key and getCashierId() must parse as longs, and a non-numeric
                // value throws NumberFormatException here. Comparing parsed values makes keys such
                // as "007" and "7" count as the same cashier.
                if(Long.parseLong(childSnapshot.getKey()) != Long.parseLong(UserManager.getUser().getCashierId())){
                    Distributor.CashierSetting cashierSetting =childSnapshot.getValue(Distributor.CashierSetting.class);
                    // Only the username of the stored CashierSetting is kept, paired with the
                    // numeric key as the row's user id.
                    chatCashierLists.add(new ChatCashierList(Long.parseLong(childSnapshot.getKey()),cashierSetting.getUsername() ));

                }

            }

            // A new adapter and layout manager are installed on each change instead of notifying
            // the old adapter, which also starts the new adapter with fresh per-tap fields.
            MyUserAdapter myUserAdapter= new MyUserAdapter(chatCashierLists);
            listOfMessages.setLayoutManager(new LinearLayoutManager(getActivity()));
            listOfMessages.setAdapter(myUserAdapter);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    };
    private void initView() {

        // Depends on view having been inflated in onCreateView.
        listOfMessages=(RecyclerView)view.findViewById(R.id.list_of_messages);
    }


    /**
     * Shows one row per cashier and, on tap, resolves the chat_users entries for the signed-in and
     * tapped cashiers; the three fields below are shared by every row's click handling and hold
     * the result of the latest tap.
     */
    public class MyUserAdapter extends RecyclerView.Adapter<MyUserAdapter.ViewHolder> {

        /**
         * Set when the signed-in cashier's own chat_users already hold an entry naming the tapped
         * cashier; it chooses between reusing that entry and searching the tapped cashier's side.
         */
        boolean isContainData=false;
        /**
         * The entry passed to SingleChatActivity, either an existing own entry found during the
         * tap or one built during it.
         */
        ChatIntermediateModal chatIntermediateModal =null;
        /**
         * Key passed as the conversationId extra, either the found entry's conversationId or a
         * freshly pushed key.
         */
        String mGroupId= "";

        ArrayList<ChatCashierList> chatCashierLists;

        /**
         * Keeps the caller's list reference, so getItemCount, binding and every click read that
         * same list.
         */
        public MyUserAdapter(  ArrayList<ChatCashierList> chatCashierLists) {
            this.chatCashierLists = chatCashierLists;
        }

        @Override
        public MyUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_user_list, parent, false);

            return new ViewHolder(view);
        }


        /**
         * Tints the drawable in place with SRC_IN, so the shape keeps its outline and alpha while
         * every visible pixel takes newColor; the context argument is not read by the body.
         */
        public Drawable changeDrawableColor(Context context, Drawable icon, int newColor) {
            icon.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
            return icon;
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.txtUserName.setText(chatCashierLists.get(position).getUserName());

            // A new Random per bind picks each RGB channel from 0 to 255 with full alpha, so a
            // row's circle colour is not stable and changes whenever the row is rebound, for
            // example after scrolling.
            Random random = new Random();
            int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));

            // The oval drawable taken from the activity is tinted with that colour and becomes the
            // background behind the initial.
            holder.txtChar.setBackground(changeDrawableColor(getActivity(),getActivity().getDrawable(R.drawable.shape_oval_primary),color));
            // The initial is the first character of the uppercased username; an empty username
            // makes charAt(0) throw StringIndexOutOfBoundsException.
            holder.txtChar.setText(""+chatCashierLists.get(position).getUserName().toUpperCase().charAt(0));

        }

        @Override
        public int getItemCount() {
            return chatCashierLists.size();
        }

        /**
         * Holds one row's views and handles taps on the whole row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            TextView txtUserName,txtChar;
            View newCartItemIndicator;

            public ViewHolder(View itemView) {
                super(itemView);

                txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
                txtChar = (TextView) itemView.findViewById(R.id.txtChar);
                newCartItemIndicator=itemView.findViewById(R.id.newCartItemIndicator);

                // The holder is itself the row's click listener, so onClick can use
                // getAdapterPosition to find the tapped cashier.
                itemView.setOnClickListener(this);
            }

            /**
             * Resolves the chat_users records for the signed-in and tapped cashiers, then opens
             * SingleChatActivity. It is a chain of asynchronous reads, each step started from the
             * previous step's callback, and on the paths that open the chat the progress dialog is
             * dismissed just before the activity starts.
             */
            @Override
            public void onClick(View view) {
                // When this check fails, nothing is read or written and only the toast in the else
                // branch is shown.
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    ProgressBarDialog progressBarDialog= new ProgressBarDialog(getActivity());
                    progressBarDialog.showLoadingDialogSimple(getString(R.string.progress_dialog_please_wait));

                // Path messages/<distributorId>/single_chat/chat_users/<ownCashierId>; each child
                // is a ChatIntermediateModal, and existing ones are addressed below by their
                // conversationId.
                DatabaseReference currentUserRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                        .child(UserManager.getUser().getDistributorID())
                        .child("single_chat")
                        .child("chat_users")
                        .child(UserManager.getUser().getCashierId());

                // The adapter-wide fields are reset so values from an earlier tap on any row
                // cannot carry into this one.
                isContainData=false;
                chatIntermediateModal=null;
                mGroupId="";

                    // keepSynced(true) keeps this location cached and synced locally, and that
                    // setting stays after the listener is removed.
                    currentUserRef.keepSynced(true);

                    // Registered as a value listener but removed at the start of its own callback,
                    // so it handles only the first snapshot it receives.
                    currentUserRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot currentUserSnapshot) {
                            currentUserRef.removeEventListener(this);

                            // Takes the first own entry whose creator or receiver id equals the
                            // tapped cashier's id and stores it in the adapter field, ending the
                            // loop.
                            for (DataSnapshot dataSnapshot : currentUserSnapshot.getChildren()) {
                                 ChatIntermediateModal chatIntermediateModal = dataSnapshot.getValue(ChatIntermediateModal.class);

                                if (chatIntermediateModal != null) {

                                    // getAdapterPosition is read when this callback runs, so it
                                    // reflects the row's position at that moment rather than at
                                    // the tap.
                                    if(chatIntermediateModal.getCreatorId() == chatCashierLists.get(getAdapterPosition()).getUserId() ||
                                            chatIntermediateModal.getReceiverId() == chatCashierLists.get(getAdapterPosition()).getUserId()){
                                        isContainData=true;
                                        MyUserAdapter.this.chatIntermediateModal=chatIntermediateModal;
                                        break;
                                    }

                                }
                            }

                            // No own entry names the tapped cashier, so the tapped cashier's
                            // chat_users list is searched next for an entry whose creator or
                            // receiver is that cashier.
                            if(!isContainData){
                                DatabaseReference otherUserRefofConversation = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                        .child(UserManager.getUser().getDistributorID())
                                        .child("single_chat")
                                        .child("chat_users")
                                        .child(String.valueOf(chatCashierLists.get(getAdapterPosition()).getUserId()));

                                otherUserRefofConversation.keepSynced(true);

                                // Same one-shot pattern as the outer listener: the first snapshot
                                // is handled and the listener removes itself.
                                otherUserRefofConversation.addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        otherUserRefofConversation.removeEventListener(this);
                                        // Local result of this search, separate from the adapter
                                        // field of the same name, which is set only once a record
                                        // to open has been built.
                                        ChatIntermediateModal chatIntermediateModal=null;



                                        Iterator dataSnapshot = snapshot.getChildren().iterator();

                                        // A missing location yields no children, so the check only
                                        // skips an empty loop and the result stays null.
                                        if(snapshot.exists()){
                                            while (dataSnapshot.hasNext()) {
                                                DataSnapshot dataSnapshotchild = (DataSnapshot)dataSnapshot.next();
                                                ChatIntermediateModal candidate =dataSnapshotchild.getValue(ChatIntermediateModal.class);
                                                if(candidate!=null){
                                                    // As in the own-list search, the first child whose
                                                    // creator or receiver id equals the tapped cashier's
                                                    // id is used.
                                                    if(candidate.getCreatorId() == chatCashierLists.get(getAdapterPosition()).getUserId() ||
                                                            candidate.getReceiverId() == chatCashierLists.get(getAdapterPosition()).getUserId()){
                                                        chatIntermediateModal = candidate;
                                                        break;
                                                    }
                                                }
                                            }

                                        }

                                        // Neither side has a matching entry. One key is pushed
                                        // under the own path and reused for both copies, so both
                                        // cashiers store the same record under the same id.
                                        if(chatIntermediateModal==null){
                                            DatabaseReference conversationCreatorRef =MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                    .child(UserManager.getUser().getDistributorID())
                                                    .child("single_chat")
                                                    .child("chat_users").child(UserManager.getUser().getCashierId());
                                            DatabaseReference  conversationReveiverRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                    .child(UserManager.getUser().getDistributorID())
                                                    .child("single_chat")
                                                    .child("chat_users")
                                                    .child(String.valueOf(chatCashierLists.get(getAdapterPosition()).getUserId()));

                                            // push().getKey() only generates a unique,
                                            // time-ordered key on the client; nothing is written
                                            // until setValue.
                                            mGroupId=conversationCreatorRef.push().getKey();
                                            MyUserAdapter.this.chatIntermediateModal=new ChatIntermediateModal(
                                                    UserManager.getUser().getDisplayName(),
                                                    Long.parseLong(UserManager.getUser().getCashierId()),
                                                    chatCashierLists.get(getAdapterPosition()).getUserName(),
                                                    chatCashierLists.get(getAdapterPosition()).getUserId(),
                                                    mGroupId);

                                            // The setValue calls below are not awaited, so the
                                            // activity starts while the writes may still be
                                            // pending or queued locally.
                                            conversationCreatorRef.child(mGroupId).setValue(MyUserAdapter.this.chatIntermediateModal);
                                            conversationCreatorRef.keepSynced(true);

                                            conversationReveiverRef.child(mGroupId).setValue(MyUserAdapter.this.chatIntermediateModal);
                                            conversationReveiverRef.keepSynced(true);
                                            progressBarDialog.dismissDialog();
                                            Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                                            intent.putExtra("conversationId", mGroupId);
                                            intent.putExtra("ChatIntermediateModal", MyUserAdapter.this.chatIntermediateModal);
                                            getActivity().startActivity(intent);

                                        }else {
                                            // The tapped cashier's entry holds a message id, so
                                            // the conversation's messages are read to check
                                            // whether that message still exists before deciding
                                            // how to link the entries.
                                            if(chatIntermediateModal.getMessageId()!=null && !chatIntermediateModal.getMessageId().isEmpty()){
                                                // Path
                                                // messages/<distributorId>/single_chat/conversations/<conversationId
                                                // of the entry found on the tapped cashier's side>.
                                                DatabaseReference refConversationMessage =  MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                        .child(UserManager.getUser().getDistributorID())
                                                        .child("single_chat")
                                                        .child("conversations")
                                                        .child(chatIntermediateModal.getConversationId());
                                                otherUserRefofConversation.keepSynced(true);
                                                // Effectively final copy, required because the local
                                                // variable is reassigned above and is captured by
                                                // the anonymous listener below.
                                                ChatIntermediateModal finalChatIntermediateModal = chatIntermediateModal;
                                                refConversationMessage.addValueEventListener(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot messageSnapshot) {
                                                        refConversationMessage.removeEventListener(this);
                                                        Iterator conversationssnapshot = messageSnapshot.getChildren().iterator();
                                                        // Becomes true if any message key matches the stored
                                                        // message id, ignoring case; the loop does not stop
                                                        // at a match, which changes only how long it runs.
                                                        boolean isMessageExit=false;



                                                        if(messageSnapshot.exists()) {
                                                            while (conversationssnapshot.hasNext()) {
                                                                DataSnapshot messagesnapshot = (DataSnapshot) conversationssnapshot.next();
                                                                if (messagesnapshot.getKey().equalsIgnoreCase(finalChatIntermediateModal.getMessageId())) {
                                                                    isMessageExit = true;
                                                                }
                                                            }
                                                        }

                                                        // The message is gone, so the tapped cashier's old
                                                        // entry is removed. A fresh pair of identical
                                                        // entries with empty lastMessage and messageId is
                                                        // then written under one new key on both sides, as
                                                        // when no entry existed.
                                                        if(!isMessageExit){
                                                            MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                    .child(UserManager.getUser().getDistributorID())
                                                                    .child("single_chat")
                                                                    .child("chat_users")
                                                                    .child(String.valueOf(chatCashierLists.get(getAdapterPosition()).getUserId()))
                                                                    .child(finalChatIntermediateModal.getConversationId()).removeValue();

                                                            DatabaseReference conversationCreatorRef =MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                    .child(UserManager.getUser().getDistributorID())
                                                                    .child("single_chat")
                                                                    .child("chat_users").child(UserManager.getUser().getCashierId());
                                                            DatabaseReference  conversationReveiverRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                    .child(UserManager.getUser().getDistributorID())
                                                                    .child("single_chat")
                                                                    .child("chat_users")
                                                                    .child(String.valueOf(chatCashierLists.get(getAdapterPosition()).getUserId()));

                                                            mGroupId=conversationCreatorRef.push().getKey();
                                                            MyUserAdapter.this.chatIntermediateModal=new ChatIntermediateModal(
                                                                    UserManager.getUser().getDisplayName(),
                                                                    Long.parseLong(UserManager.getUser().getCashierId()),
                                                                    chatCashierLists.get(getAdapterPosition()).getUserName(),
                                                                    chatCashierLists.get(getAdapterPosition()).getUserId(),
                                                                    mGroupId);
                                                            MyUserAdapter.this.chatIntermediateModal.setLastMessage("");
                                                            MyUserAdapter.this.chatIntermediateModal.setMessageId("");
                                                            conversationCreatorRef.child(mGroupId).setValue(MyUserAdapter.this.chatIntermediateModal);
                                                            conversationCreatorRef.keepSynced(true);

                                                            conversationReveiverRef.child(mGroupId).setValue(MyUserAdapter.this.chatIntermediateModal);
                                                            conversationReveiverRef.keepSynced(true);


                                                        }else {
                                                            // The message exists, so a new own entry is created
                                                            // under a new key and cross-linked with the tapped
                                                            // cashier's existing entry. Each entry's
                                                            // otherConversationId names the other's key, and
                                                            // both have chatDeletedForUser set to 0.
                                                            DatabaseReference  conversationCreatorRef =MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                    .child(UserManager.getUser().getDistributorID())
                                                                    .child("single_chat")
                                                                    .child("chat_users").child(UserManager.getUser().getCashierId());
                                                            DatabaseReference  conversationReveiverRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                                    .child(UserManager.getUser().getDistributorID())
                                                                    .child("single_chat")
                                                                    .child("chat_users")
                                                                    .child(String.valueOf(chatCashierLists.get(getAdapterPosition()).getUserId()));
                                                            mGroupId=conversationCreatorRef.push().getKey();
                                                            ChatIntermediateModal createChatIntermediateModal=new ChatIntermediateModal(
                                                                    UserManager.getUser().getDisplayName(),
                                                                    Long.parseLong(UserManager.getUser().getCashierId()),
                                                                    chatCashierLists.get(getAdapterPosition()).getUserName(),
                                                                    chatCashierLists.get(getAdapterPosition()).getUserId(),
                                                                    mGroupId);

                                                            createChatIntermediateModal.setChatDeletedForUser(0L);
                                                            createChatIntermediateModal.setOtherConversationId( finalChatIntermediateModal.getConversationId());
                                                            conversationCreatorRef.child(mGroupId).setValue(createChatIntermediateModal);
                                                            conversationCreatorRef.keepSynced(true);

                                                            MyUserAdapter.this.chatIntermediateModal=createChatIntermediateModal;

                                                            finalChatIntermediateModal.setOtherConversationId(mGroupId);
                                                            finalChatIntermediateModal.setChatDeletedForUser(0L);
                                                            // The tapped cashier's entry is rewritten at its own
                                                            // conversationId, not at the new key, so its
                                                            // existing record is updated rather than duplicated.
                                                            conversationReveiverRef.child(finalChatIntermediateModal.getConversationId()).setValue(finalChatIntermediateModal);
                                                            conversationReveiverRef.keepSynced(true);
                                                        }

                                                        // Reached from both branches, and mGroupId holds the
                                                        // new key in both, so the chat screen opens the own
                                                        // side's new entry.
                                                        progressBarDialog.dismissDialog();

                                                        Intent intent2 = new Intent(getActivity(), SingleChatActivity.class);
                                                        intent2.putExtra("conversationId", mGroupId);
                                                        intent2.putExtra("ChatIntermediateModal", MyUserAdapter.this.chatIntermediateModal);
                                                        getActivity().startActivity(intent2);
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });

                                            }else {
                                                // No stored message id: the same cross-linking as
                                                // when the message exists, with lastMessage and
                                                // messageId also cleared on the new own entry and no
                                                // read of the conversation.
                                                DatabaseReference  conversationCreatorRef =MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                        .child(UserManager.getUser().getDistributorID())
                                                        .child("single_chat")
                                                        .child("chat_users").child(UserManager.getUser().getCashierId());
                                                DatabaseReference  conversationReveiverRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                                        .child(UserManager.getUser().getDistributorID())
                                                        .child("single_chat")
                                                        .child("chat_users")
                                                        .child(String.valueOf(chatCashierLists.get(getAdapterPosition()).getUserId()));
                                                mGroupId=conversationCreatorRef.push().getKey();
                                                ChatIntermediateModal createChatIntermediateModal=new ChatIntermediateModal(
                                                        UserManager.getUser().getDisplayName(),
                                                        Long.parseLong(UserManager.getUser().getCashierId()),
                                                        chatCashierLists.get(getAdapterPosition()).getUserName(),
                                                        chatCashierLists.get(getAdapterPosition()).getUserId(),
                                                        mGroupId);

                                                createChatIntermediateModal.setChatDeletedForUser(0L);
                                                createChatIntermediateModal.setLastMessage("");
                                                createChatIntermediateModal.setMessageId("");
                                                createChatIntermediateModal.setOtherConversationId( chatIntermediateModal.getConversationId());
                                                conversationCreatorRef.child(mGroupId).setValue(createChatIntermediateModal);
                                                conversationCreatorRef.keepSynced(true);

                                                MyUserAdapter.this.chatIntermediateModal=createChatIntermediateModal;

                                                // The found entry is changed in memory, then written
                                                // back below at its own conversationId under the
                                                // tapped cashier's path.
                                                chatIntermediateModal.setOtherConversationId(mGroupId);
                                                chatIntermediateModal.setChatDeletedForUser(0L);
                                                conversationReveiverRef.child(chatIntermediateModal.getConversationId()).setValue(chatIntermediateModal);
                                                conversationReveiverRef.keepSynced(true);

                                                progressBarDialog.dismissDialog();

                                                Intent intent2 = new Intent(getActivity(), SingleChatActivity.class);
                                                intent2.putExtra("conversationId", mGroupId);
                                                intent2.putExtra("ChatIntermediateModal", MyUserAdapter.this.chatIntermediateModal);
                                                getActivity().startActivity(intent2);
                                            }

                                        }

                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        // A failed read of the tapped cashier's side dismisses the
                                        // dialog and starts no activity.
                                        progressBarDialog.dismissDialog();
                                    }
                                });
                            }else {
                                // An own entry was found, so its conversationId becomes the id
                                // passed to the chat screen.
                                String oldConversationId = MyUserAdapter.this.chatIntermediateModal.getConversationId();
                                mGroupId= oldConversationId;

                                // A non-zero chatDeletedForUser triggers re-linking. The own
                                // record is reset to 0 and written back at its key, and a new
                                // record under a freshly pushed key is written on the tapped
                                // cashier's side and stored as otherConversationId. With 0,
                                // nothing is written and the existing entry is opened as is.
                                if(MyUserAdapter.this.chatIntermediateModal.getChatDeletedForUser()!=0){
                                    DatabaseReference  conversationCreatorRef =MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                            .child(UserManager.getUser().getDistributorID())
                                            .child("single_chat")
                                            .child("chat_users").child(UserManager.getUser().getCashierId());
                                    DatabaseReference  conversationReveiverRef = MyFireBaseRealTimeDatabase.getDatabase().getReference("messages")
                                            .child(UserManager.getUser().getDistributorID())
                                            .child("single_chat")
                                            .child("chat_users")
                                            .child(String.valueOf(chatCashierLists.get(getAdapterPosition()).getUserId()));
                                    // The key is pushed from the tapped cashier's reference, and
                                    // nothing is written there until setValue below.
                                    String keyid=conversationReveiverRef.push().getKey();

                                    MyUserAdapter.this.chatIntermediateModal.setChatDeletedForUser(0L);
                                    MyUserAdapter.this.chatIntermediateModal.setOtherConversationId(keyid);
                                    conversationCreatorRef.child(mGroupId).setValue(MyUserAdapter.this.chatIntermediateModal);
                                    conversationCreatorRef.keepSynced(true);


                                    // Built like the new records elsewhere, with the signed-in
                                    // cashier's name and id first and keyid as the last argument;
                                    // no setter is called on it before it is written.
                                    ChatIntermediateModal chatIntermediateModalTemp=new ChatIntermediateModal(
                                            UserManager.getUser().getDisplayName(),
                                            Long.parseLong(UserManager.getUser().getCashierId()),
                                            chatCashierLists.get(getAdapterPosition()).getUserName(),
                                            chatCashierLists.get(getAdapterPosition()).getUserId(),
                                            keyid);

                                    conversationReveiverRef.child(keyid).setValue(chatIntermediateModalTemp);
                                    conversationReveiverRef.keepSynced(true);

                                }


                                // Dismissed only after all writes in this branch are issued; the
                                // writes themselves are not awaited.
                                progressBarDialog.dismissDialog();

                                Intent intent2 = new Intent(getActivity(), SingleChatActivity.class);
                                intent2.putExtra("conversationId", mGroupId);
                                intent2.putExtra("ChatIntermediateModal", MyUserAdapter.this.chatIntermediateModal);
                                getActivity().startActivity(intent2);

                            }


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                }else {
                    // Offline taps only show this toast, and the shared adapter fields keep their
                    // earlier values.
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
