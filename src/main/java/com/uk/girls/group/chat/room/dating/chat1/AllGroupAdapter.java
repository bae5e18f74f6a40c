/*
 * Shows group rows in a RecyclerView, each with a name and a circle-cropped image loaded by Glide,
 * both taken from three parallel lists by row position. Tapping a row opens MainActivity with that
 * row's group key under "gname" and its display name under "name", then runs a diagonal transition
 * animation on the context.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.uk.girls.group.chat.room.dating.R;

import java.util.ArrayList;

public class AllGroupAdapter extends RecyclerView.Adapter<AllGroupAdapter.MyViewHolder> {
    /**
     * The three lists are parallel, so one index describes one row. The row count comes from imges
     * alone, which means names and GNames must be at least as long or get(position) throws.
     */
    private ArrayList<String> names;
    private ArrayList<String> imges;
    private ArrayList<String> GNames;
    Context context;


    public AllGroupAdapter(ArrayList<String> names, ArrayList<String> imges, ArrayList<String> GNames,Context context) {
        this.names = names;
        this.imges = imges;
        this.GNames = GNames;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_grouprow,parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.mTextViewName.setText(names.get(position));
        Glide.with(context).load(imges.get(position)).apply(RequestOptions.circleCropTransform()).into(holder.mImageViewIcon);

        // The listener reads GNames and names at the position passed to this bind, so the extras
        // match the row as it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context,MainActivity.class);
                in.putExtra("gname",GNames.get(position));
                in.putExtra("name",names.get(position));
                context.startActivity(in);
                Animatoo.animateDiagonal(context);

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null image list yields zero rows instead of a crash.
        return imges == null ? 0 : imges.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewName;
        ImageView mImageViewIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageViewIcon = itemView.findViewById(R.id.img);
            mTextViewName = itemView.findViewById(R.id.name);
        }
    }
}
