/*
 * Binds a list of FavoriteApp entries to RecyclerView rows inflated from item_favorite; each bound
 * row shows its entry's title and channel.
 */
package rj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.others.FavoriteApp;
import com.ixnonor.travel.R;

import java.util.ArrayList;

/** Shows the saved favourites, one card each with the video's title and channel. */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    private final Context context;
    /**
     * Shared by reference with the caller, so the caller's changes appear only after it notifies
     * the adapter.
     */
    private final ArrayList<FavoriteApp> apps;

    public AppAdapter(Context context, ArrayList<FavoriteApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.favoriteTitle.setText(apps.get(position).getTitle());
        holder.favoriteChannel.setText(apps.get(position).getChannel());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up both text views once per inflated row, so rebinding a recycled row only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView favoriteTitle, favoriteChannel;

        ViewHolder(View view) {
            super(view);
            favoriteTitle = view.findViewById(R.id.favoriteTitle);
            favoriteChannel = view.findViewById(R.id.favoriteChannel);
        }
    }
}
