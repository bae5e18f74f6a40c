/*
 * Binds each selected member's name and circle-cropped picture into a row. Tapping a row's cross
 * looks the member up by did in MembersAdater.shownUsers and broadcasts that position as
 * "memberchange". This adapter does not change its own list.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.uk.girls.group.chat.room.dating.R;

import java.util.List;

/**
 * Shows the selected members. A member's cross asks MembersAdater, through the "memberchange"
 * broadcast, to unselect that member.
 */
public class SelectedMembersAdater extends RecyclerView.Adapter<SelectedMembersAdater.ViewHolder> {
    List<users1> membersList;
    Context context;
    public SelectedMembersAdater(Context context, List<users1> modelClassList){
        super();
        // The caller's list is kept as is, not copied.
        membersList = modelClassList;
        this.context=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_members_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final users1 member=membersList.get(position);
        holder.StudentNameTextView.setText(member.getName());
        // Glide loads the picture URL and applies a circle crop before setting it into the image
        // view.
        Glide.with(context).load(member.getPicurl()).apply(RequestOptions.circleCropTransform()).into(holder.image);
        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The match uses did, not position, because shownUsers is a different list; if no
                // entry matches, -1 is broadcast.
                int index = -1;
                for (int i = 0; i < MembersAdater.shownUsers.size(); i++) {
                    if (MembersAdater.shownUsers.get(i).getDid().equals(member.getDid())) {
                        index = i;
                        break;
                    }
                }
                // The action string must equal the one the receiver registers for.
                Intent intent = new Intent("memberchange");
                intent.putExtra("index", index);
                context.sendBroadcast(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return membersList.size();
    }
    /**
     * Looks up the name, picture and cross views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView StudentNameTextView;
        public ImageView image,cross;
        public ViewHolder(View view) {
            super(view);
            StudentNameTextView = (TextView) view.findViewById(R.id.name);
            image = (ImageView) view.findViewById(R.id.icon_avata);
            cross = (ImageView) view.findViewById(R.id.cross);
        }
    }
}
