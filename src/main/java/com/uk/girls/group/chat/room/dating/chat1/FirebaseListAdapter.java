/*
 * Keeps a ListView in step with the children of a Firebase query. The child listener updates two
 * parallel lists, models and keys, so one index names one child and its value, and each change
 * calls notifyDataSetChanged. getView inflates or reuses a row and passes the model, the live keys
 * list and the position to the subclass's populateView.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter that follows the children of a Firebase query in their order, keeping each
 * child's model and key in two parallel lists.
 */
public abstract class FirebaseListAdapter<T> extends BaseAdapter {
    private Class<T> modelClass;
    private int layout;
    private Activity activity;
    private List<T> models;
    private List<String> keys;

    public FirebaseListAdapter(Query ref, Class<T> modelClass, int layout, Activity activity) {
        this.modelClass = modelClass;
        this.layout = layout;
        this.activity = activity;
        models = new ArrayList<T>();
        keys = new ArrayList<String>();
        ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                T model = dataSnapshot.getValue(FirebaseListAdapter.this.modelClass);
                String key = dataSnapshot.getKey();
                // A null previous name means the child comes first. Otherwise it goes right after
                // its predecessor: with keys [a, b] and previous "b", indexOf gives 1 and the
                // child is inserted at 2.
                if (previousChildName == null) {
                    models.add(0, model);
                    keys.add(0, key);
                } else {
                    int nextIndex = keys.indexOf(previousChildName) + 1;
                    models.add(nextIndex, model);
                    keys.add(nextIndex, key);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                // Replaces only the model, so the row keeps its key and position.
                int index = keys.indexOf(dataSnapshot.getKey());
                models.set(index, dataSnapshot.getValue(FirebaseListAdapter.this.modelClass));
                notifyDataSetChanged();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                int index = keys.indexOf(dataSnapshot.getKey());
                keys.remove(index);
                models.remove(index);
                notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                // A move is handled as a removal followed by an insert after the new predecessor.
                onChildRemoved(dataSnapshot);
                onChildAdded(dataSnapshot, previousChildName);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled view is reused, so populateView must set every field, because the row may
            // still show another child's data.
            view = activity.getLayoutInflater().inflate(layout, viewGroup, false);
        }
        T model = models.get(i);
        populateView(view, model, keys, i);
        return view;
    }

    protected abstract void populateView(View v, T model, List<String> keys, int position);
}
