/*
 * Shows a horizontal list of users, each with an add icon or a cross icon chosen by its cross
 * value. Tapping add replaces the user with a copy marked "1" and appends it to selectedMembers.
 * Tapping cross replaces it with a copy marked "0" and removes the first selected entry with the
 * same did. After either change, the RecyclerView passed in is given a new SelectedMembersAdater
 * over selectedMembers. A "memberchange" broadcast with an "index" extra does the same as a cross
 * tap, and filter() rebuilds the shown rows from allUsers.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.uk.girls.group.chat.room.dating.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MembersAdater extends RecyclerView.Adapter<MembersAdater.ViewHolder>  {
    /**
     * Static, so each new adapter repoints it for every instance and for other classes; it is the
     * caller's list itself, so edits here change the caller's list.
     */
    public static List<users1> shownUsers;
    /**
     * Static and reset to an empty list by each construction; holds the users marked "1", in the
     * order they were added.
     */
    public static List<users1> selectedMembers;
    Context context;
    RecyclerView recyclerView;
    /**
     * Every user, taken at construction. The click handlers and the receiver replace items in it
     * as in the main list, so filter() restores items with their current cross value.
     */
    List<users1> allUsers;
    /**
     * Copies the caller's list into allUsers before any filtering, and gives the target
     * RecyclerView a horizontal layout so the selected-members adapter set on it later scrolls
     * sideways.
     */
    public MembersAdater(Context context, List<users1> modelClassList,RecyclerView recyclerView){
        super();
        shownUsers = modelClassList;
        selectedMembers = new ArrayList<>();
        this.context=context;
        allUsers = new ArrayList<>();
        allUsers.addAll(shownUsers);
        this.recyclerView=recyclerView;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // Each construction registers one more receiver for "memberchange" on the given context,
        // until the adapter leaves its RecyclerView.
        IntentFilter filter = new IntentFilter("memberchange");
        context.registerReceiver(broadcastReceiver, filter);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_members_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position is captured at bind time; the handlers below rely on notifyDataSetChanged
        // rebinding rows so it stays current.
        final users1 user=shownUsers.get(position);
        holder.StudentNameTextView.setText(user.getName());
        Glide.with(context).load(user.getPicurl()).apply(RequestOptions.circleCropTransform()).into(holder.image);
        // Cross "0" means not selected and shows only the add icon, and any other value shows only
        // the cross icon; getCross() returning null would throw here.
        if(user.getCross().equals("0")){
            holder.add.setVisibility(View.VISIBLE);
            holder.cross.setVisibility(View.GONE);
        }else{
            holder.add.setVisibility(View.GONE);
            holder.cross.setVisibility(View.VISIBLE);
        }
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new users1 instead of editing user, then swaps it into both lists;
                // allUsers is searched with indexOf, so the match goes by users1.equals.
                users1 changedUser = new users1(user.getEmail(), user.getGender(),user.getLikes(), user.getName(),user.getPicurl(), user.getDid(),user.getSubid(),"1");
                shownUsers.set(position, changedUser);
                allUsers.set(allUsers.indexOf(user), changedUser);
                selectedMembers.add(changedUser);
                // A fresh SelectedMembersAdater is set on every change rather than notifying an
                // existing one.
                recyclerView.setAdapter(new SelectedMembersAdater(context,selectedMembers));
                notifyDataSetChanged();
            }
        });
        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                users1 changedUser = new users1(user.getEmail(), user.getGender(),user.getLikes(), user.getName(),user.getPicurl(), user.getDid(),user.getSubid(),"0");
                shownUsers.set(position, changedUser);
                allUsers.set(allUsers.indexOf(user), changedUser);
                // Matches by did, which the replacement keeps, and removes at most one entry.
                for (int i = 0; i < selectedMembers.size(); i++) {
                    if (selectedMembers.get(i).getDid().equals(shownUsers.get(position).getDid())) {
                        selectedMembers.remove(i);
                        break;
                    }
                }
                recyclerView.setAdapter(new SelectedMembersAdater(context,selectedMembers));
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public int getItemCount() {
        return shownUsers.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        // Pairs with the registerReceiver call in the constructor, on the same context.
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Empty text restores every user; otherwise it keeps names containing the text ignoring case,
     * so "an" keeps "Ann" and "Diana". Because shownUsers is the caller's list, the caller sees
     * the filtered result too.
     */
    public void filter(String text) {
        shownUsers.clear();
        if (text.isEmpty()) {
            shownUsers.addAll(allUsers);
        } else {
            text = text.toLowerCase();
            for (users1 item : allUsers) {
                if (item.name.toLowerCase().contains(text)) {
                    shownUsers.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Holds the name, avatar, add and cross views of one group_members_row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView StudentNameTextView;
        public ImageView image,add,cross;
        public ViewHolder(View view) {
            super(view);
            StudentNameTextView = (TextView) view.findViewById(R.id.name);
            image = (ImageView) view.findViewById(R.id.icon_avata);
            add = (ImageView) view.findViewById(R.id.add);
            cross = (ImageView) view.findViewById(R.id.cross);
        }
    }
    /**
     * index is a position in shownUsers, so it refers to the filtered rows; a missing extra reads
     * as 0, and an out-of-range value is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra("index",0);
            if (shownUsers == null || index < 0 || index >= shownUsers.size()) {
                return;
            }
            users1 user = shownUsers.get(index);
            // A row that this adapter's copy does not hold is left to the adapter that holds it.
            int copyindex = allUsers.indexOf(user);
            if (copyindex < 0) {
                return;
            }
            // Same effect as tapping the cross on that row: it resets cross to "0" and drops the
            // member from the selected list.
            users1 changedUser = new users1(user.getEmail(), user.getGender(),user.getLikes(),user.getName(),user.getPicurl(), user.getDid(),user.getSubid(),"0");
            shownUsers.set(index, changedUser);
            allUsers.set(copyindex, changedUser);
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).getDid().equals(shownUsers.get(index).getDid())) {
                    selectedMembers.remove(i);
                    break;
                }
            }
            recyclerView.setAdapter(new SelectedMembersAdater(context,selectedMembers));
             // Qualified because this call sits inside the anonymous receiver, where plain this is
             // the receiver.
             MembersAdater.this.notifyDataSetChanged();

        }
    };
}
