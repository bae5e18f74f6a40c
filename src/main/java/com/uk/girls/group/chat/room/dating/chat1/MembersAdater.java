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

/**
 * Shows members in a horizontal list with add/cross toggles. Every toggle rebuilds the
 * selected-members adapter on the RecyclerView passed in.
 */
@SuppressWarnings("deprecation")
public class MembersAdater extends RecyclerView.Adapter<MembersAdater.ViewHolder>  {
    /**
     * Static and shared by every instance. It is the caller's list, not a copy, so filter()
     * clearing and refilling it also changes that list.
     */
    public static List<users1> MainImageUploadInfoList;
    /**
     * Selected members. Each new MembersAdater resets it to an empty list.
     */
    public static List<users1> MainImageUploadInfoList1;
    Context context;
    RecyclerView recyclerView;
    /**
     * Every user, taken at construction. The click handlers and the receiver replace items in it
     * as in the main list, so filter() restores items with their current cross value.
     */
    List<users1> MainImageUploadInfoListcopy;
    public MembersAdater(Context context, List<users1> modelClassList,RecyclerView recyclerView){
        super();
        MainImageUploadInfoList = modelClassList;
        MainImageUploadInfoList1 = new ArrayList<>();
        this.context=context;
        MainImageUploadInfoListcopy = new ArrayList<>();
        MainImageUploadInfoListcopy.addAll(MainImageUploadInfoList);
        this.recyclerView=recyclerView;
        // The RecyclerView passed in gets a horizontal layout. It displays the selected list, not
        // this adapter.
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
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final users1 studentDetails=MainImageUploadInfoList.get(position);
        holder.StudentNameTextView.setText(studentDetails.getName());
        Glide.with(context).load(studentDetails.getPicurl()).apply(RequestOptions.circleCropTransform()).into(holder.image);
        // A cross value of "0" means not selected, so the add icon shows. Any other value shows
        // the cross icon. A null value throws here.
        if(studentDetails.getCross().equals("0")){
            holder.add.setVisibility(View.VISIBLE);
            holder.cross.setVisibility(View.GONE);
        }else{
            holder.add.setVisibility(View.GONE);
            holder.cross.setVisibility(View.VISIBLE);
        }
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new users1 with cross "1" rather than changing the old one. It replaces
                // the entry at the bound position.
                users1 uploadInfo1 = new users1(studentDetails.getEmail(), studentDetails.getGender(),studentDetails.getLikes(), studentDetails.getName(),studentDetails.getPicurl(), studentDetails.getDid(),studentDetails.getSubid(),"1");
                MainImageUploadInfoList.set(position, uploadInfo1);
                MainImageUploadInfoListcopy.set(MainImageUploadInfoListcopy.indexOf(studentDetails), uploadInfo1);
                MainImageUploadInfoList1.add(uploadInfo1);
                // A fresh adapter is attached on every change so the selected row reflects the
                // current list.
                SelectedMembersAdater mySelectedMembersAdater = new SelectedMembersAdater(context,MainImageUploadInfoList1);
                recyclerView.setAdapter(mySelectedMembersAdater);
                notifyDataSetChanged();
            }
        });
        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                users1 uploadInfo1 = new users1(studentDetails.getEmail(), studentDetails.getGender(),studentDetails.getLikes(), studentDetails.getName(),studentDetails.getPicurl(), studentDetails.getDid(),studentDetails.getSubid(),"0");
                MainImageUploadInfoList.set(position, uploadInfo1);
                MainImageUploadInfoListcopy.set(MainImageUploadInfoListcopy.indexOf(studentDetails), uploadInfo1);
                // Removes only the first entry with a matching did. The break stops the loop
                // before the indexes shift after the removal.
                for (int i = 0; i < MainImageUploadInfoList1.size(); i++) {
                    if (MainImageUploadInfoList1.get(i).getDid().equals(MainImageUploadInfoList.get(position).getDid())) {
                        MainImageUploadInfoList1.remove(i);
                        break;
                    }
                }
                SelectedMembersAdater mySelectedMembersAdater = new SelectedMembersAdater(context,MainImageUploadInfoList1);
                recyclerView.setAdapter(mySelectedMembersAdater);
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public int getItemCount() {
        return MainImageUploadInfoList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Empty text restores the full snapshot. Otherwise it keeps names containing the text,
     * ignoring case; for example "an" matches "Anna". A null name throws here.
     */
    public void filter(String text) {
        MainImageUploadInfoList.clear();
        if (text.isEmpty()) {
            MainImageUploadInfoList.addAll(MainImageUploadInfoListcopy);
        } else {
            text = text.toLowerCase();
            for (users1 item : MainImageUploadInfoListcopy) {
                if (item.name.toLowerCase().contains(text)) {
                    MainImageUploadInfoList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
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
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "index" extra defaults to 0, so it unselects the first row. Out-of-range
            // values are ignored.
            int did = intent.getIntExtra("index",0);
            if (MainImageUploadInfoList == null || did < 0 || did >= MainImageUploadInfoList.size()) {
                return;
            }
            users1 uploadInfo = MainImageUploadInfoList.get(did);
            // A row that this adapter's copy does not hold is left to the adapter that holds it.
            int copyindex = MainImageUploadInfoListcopy.indexOf(uploadInfo);
            if (copyindex < 0) {
                return;
            }
            // Same effect as tapping the cross on row did: it resets cross to "0" and drops the
            // member from the selected list.
            users1 uploadInfo1 = new users1(uploadInfo.getEmail(), uploadInfo.getGender(),uploadInfo.getLikes(),uploadInfo.getName(),uploadInfo.getPicurl(), uploadInfo.getDid(),uploadInfo.getSubid(),"0");
            MainImageUploadInfoList.set(did, uploadInfo1);
            MainImageUploadInfoListcopy.set(copyindex, uploadInfo1);
            for (int i = 0; i < MainImageUploadInfoList1.size(); i++) {
                if (MainImageUploadInfoList1.get(i).getDid().equals(MainImageUploadInfoList.get(did).getDid())) {
                    MainImageUploadInfoList1.remove(i);
                    break;
                }
            }
            SelectedMembersAdater mySelectedMembersAdater = new SelectedMembersAdater(context,MainImageUploadInfoList1);
            recyclerView.setAdapter(mySelectedMembersAdater);
             MembersAdater.this.notifyDataSetChanged();

        }
    };
}
