/*
 * Lists groups with their name, description and a circular image. Tapping a row gathers the
 * members whose map key, up to its first '@', equals the group's subkey. It then starts
 * PrivateGroupChat with that member list and the row position. groupsList is static, so it always
 * points to the list of the most recently built adapter, which is the list the passed position
 * indexes.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.uk.girls.group.chat.room.dating.PrivateGroupChat;
import com.uk.girls.group.chat.room.dating.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupAdater extends RecyclerView.Adapter<MyGroupAdater.ViewHolder> {
    public static List<MyGroupDes> groupsList;
    Context context;
    /**
     * Keys are compared only by their part before the first '@'; a key with no '@' is compared
     * whole.
     */
    HashMap<String, MembersModel> members;
    ArrayList<MembersModel> submembers;
    public MyGroupAdater(Context context, List<MyGroupDes> modelClassList,HashMap<String, MembersModel> members){
        super();
        groupsList = modelClassList;
        this.context=context;
        this.members=members;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_group_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MyGroupDes group=groupsList.get(position);
        holder.StudentNameTextView.setText(group.getName());
        holder.DesTextView.setText(group.getDes());
        Glide.with(context).load(group.getImage()).apply(RequestOptions.circleCropTransform()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt on each tap, so members from a group tapped earlier never carry over.
                submembers = new ArrayList<>();
                for (Map.Entry<String, MembersModel> entry : members.entrySet()) {
                    // For example, a key "g1@m5" gives "g1", which matches a group whose subkey is
                    // "g1".
                    String key = entry.getKey().split("@")[0];
                    if(key.equals(group.getSubkey())){
                        submembers.add(entry.getValue());
                    }
                }
                Bundle bundle = new Bundle();
                // Passed as Serializable, so the members must be serializable when the bundle is
                // written.
                bundle.putSerializable("members",submembers);
                Intent intent=new Intent( context,PrivateGroupChat.class);
                // position is the bind-time index into groupsList, which the started activity
                // receives as "index".
                bundle.putInt("index",position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return groupsList.size();
    }
    /**
     * Holds the name, description and image views of one my_group_row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView StudentNameTextView,DesTextView;
        public ImageView image;
        public ViewHolder(View view) {
            super(view);
            DesTextView =  (TextView) view.findViewById(R.id.des);
            StudentNameTextView = (TextView) view.findViewById(R.id.name);
            image = (ImageView) view.findViewById(R.id.icon_avata);
        }
    }
}
