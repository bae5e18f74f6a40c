/*
 * Lists a group's members with a name and a circular avatar, showing an admin label when cross is
 * "0" and a block label otherwise. Tapping block opens a yes/no dialog. Yes deletes the member's
 * node under groups/key/subkey/members in Firebase, taking key and subkey from the first list item
 * and the last part from the tapped member. It then drops the row locally and refreshes, so all
 * rows are treated as members of the first row's group.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.client.Firebase;
import com.uk.girls.group.chat.room.dating.MyApplication;
import com.uk.girls.group.chat.room.dating.R;

import java.util.List;

public class MyGroupMembersAdater extends RecyclerView.Adapter<MyGroupMembersAdater.ViewHolder> {
    List<MembersModel> membersList;
    Context context;
    /**
     * Rebuilt on each confirmed block and then points at the node last removed.
     */
    Firebase mFirebaseRef;
    /**
     * Base database URL, read from MyApplication when the adapter is built.
     */
    String FIREBASE_URL = MyApplication.FIREBASE_URL;
    public MyGroupMembersAdater(Context context, List<MembersModel> modelList){
        super();
        membersList = modelList;
        this.context=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_group_members_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MembersModel member=membersList.get(position);
        holder.StudentNameTextView.setText(member.getName());
        // Cross "0" marks the admin row, whose block label stays hidden so it offers no block
        // action.
        if(member.getCross().equals("0")){
            holder.admin.setVisibility(View.VISIBLE);
            holder.block.setVisibility(View.GONE);
        }else{
            holder.block.setVisibility(View.VISIBLE);
            holder.admin.setVisibility(View.GONE);
        }
        Glide.with(context).load(member.getPic()).apply(RequestOptions.circleCropTransform()).into(holder.image);
        holder.block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.delete_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView no = (TextView) dialog.findViewById(R.id.no);
                TextView yes = (TextView) dialog.findViewById(R.id.yes);
                TextView tittle = (TextView) dialog.findViewById(R.id.tittle);
                TextView mess = (TextView) dialog.findViewById(R.id.mess);
                mess.setText("Are you sure you want to block this member?");
                tittle.setText("Block Member");
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Path example: first item key "k", subkey "s", tapped member subsubkey
                        // "m" gives groups/k/s/members/m.
                        mFirebaseRef = new Firebase(FIREBASE_URL).child("groups").child(membersList.get(0).getKey()).child(membersList.get(0).getSubkey()).child("members").child(member.getSubsubkey());
                        // removeValue is not awaited; the toast and local removal below run at
                        // once, whatever the server reply.
                        mFirebaseRef.removeValue();
                        Toast.makeText(context, "Member delete successfully", Toast.LENGTH_LONG).show();
                        // Uses the bind-time position; notifyDataSetChanged then rebinds every
                        // row, so later taps carry updated positions.
                        membersList.remove(position);
                        MyGroupMembersAdater.this.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog without touching the list or the database.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }
    @Override
    public int getItemCount() {
        return membersList.size();
    }
    /**
     * Holds the name, block and admin labels and the avatar of one my_group_members_row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView StudentNameTextView,block,admin;
        public ImageView image;
        public ViewHolder(View view) {
            super(view);
            block =  (TextView) view.findViewById(R.id.block);
            admin = (TextView) view.findViewById(R.id.admin);
            StudentNameTextView = (TextView) view.findViewById(R.id.name);
            image = (ImageView) view.findViewById(R.id.icon_avata);
        }
    }
}
