/*
 * Shows a list of strings as RecyclerView rows. onCreateViewHolder inflates item_pack for each new
 * row, and ViewHolder looks up its itemTitle once. onBindViewHolder then puts the string at the
 * row's position into that view. The adapter keeps the caller's list itself rather than a copy, so
 * later changes to it appear once the adapter is notified.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.travel.R;

import java.util.List;

/** Shows a pack's items, one row each. */
public class PackItemAdapter extends RecyclerView.Adapter<PackItemAdapter.ViewHolder> {
    private final Context context;
    private final List<String> items;

    public PackItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only so the layout's parameters are applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemTitle.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView itemTitle;

        ViewHolder(View view) {
            super(view);
            itemTitle = view.findViewById(R.id.itemTitle);
        }
    }
}
