/*
 * Shows each GroupingItem as a row whose LinearLayout is rebuilt on every bind with one text view
 * per app. setData swaps the whole list, and a tap passes the app's package name as appName.
 */
package sj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.travel.R;

import java.util.ArrayList;

import helpers.ApiHelper;

/** The groups, one row each with its name, description and apps; an app opens its page in OtherAppsActivity. */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.ViewHolder> {
    private final Context context;
    private final Activity activity;
    /**
     * Starts empty, so nothing is shown until setData supplies items.
     */
    private ArrayList<GroupingItem> items = new ArrayList<>();

    public GroupingAdapter(Context context, Activity activity, ApiHelper apiHelper, ArrayList<String> tags,
                           ArrayList<Integer> positions, int deviceWidth, int deviceHeight) {
        this.context = context;
        this.activity = activity;
    }

    public void setData(ArrayList<GroupingItem> items, ArrayList<String> tags, ArrayList<Integer> positions) {
        // The list is taken by reference; notifyDataSetChanged rebinds every row because no finer
        // change is known.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grouping, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupingItem item = items.get(position);
        holder.groupName.setText(item.getName());
        holder.groupDescription.setText(item.getShortDescription());
        // Rows are recycled, so the previous group's app views must go before new ones are added;
        // the null return below relies on this too.
        holder.groupApps.removeAllViews();
        if (item.getApps() == null) return;
        for (GroupingApp app : item.getApps()) {
            // Inflated against groupApps for its layout params but not attached, so the addView
            // below adds it exactly once.
            TextView appView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_grouping_app, holder.groupApps, false);
            appView.setText(app.getName());
            try {
                // For example "#FF0000" paints red, while null or an unknown name throws and lands
                // in the catch.
                appView.setBackgroundColor(Color.parseColor(app.getColor()));
            } catch (RuntimeException e) {
                // no colour, or none that Color reads: the item's own background stays
            }
            // The lambda captures this iteration's app, so each view opens its own package rather
            // than the last one's.
            appView.setOnClickListener(v -> activity.startActivity(
                    new Intent(activity, OtherAppsActivity.class).putExtra("appName", app.getPackageName())));
            holder.groupApps.addView(appView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView groupName, groupDescription;
        final LinearLayout groupApps;

        ViewHolder(View view) {
            super(view);
            groupName = view.findViewById(R.id.groupName);
            groupDescription = view.findViewById(R.id.groupDescription);
            groupApps = view.findViewById(R.id.groupApps);
        }
    }
}
