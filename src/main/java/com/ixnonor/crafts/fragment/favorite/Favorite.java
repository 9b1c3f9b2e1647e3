/*
 * Shows the user's saved favorites from the helper's favorite store, either as a list or as a
 * two-column grid, or shows a no-data layout when the store returns null or an empty list.
 * onViewCreated borrows the helper from the hosting MainActivity, or builds its own, then reads
 * the favorites and passes a non-empty list to setupRecyclerView. setupRecyclerView picks the
 * layout manager by list size and hands a new adapter to loadAdapter. loadAdapter attaches the
 * adapter only when a connected network is reported; otherwise a blocking dialog offers to retry
 * or to close the host activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.FavoriteApp;
import com.ixnonor.travel.R;

import helpers.ApiHelper;
import rj.AppAdapter;

import java.util.ArrayList;

public class Favorite extends Fragment {

    private View rootView ;
    private RecyclerView favoriteRecyclerView;
    private ConstraintLayout noDataLayout;
    ApiHelper apiHelper;

    /**
     * Builds a dialog that cannot be cancelled. Its retry button attaches the adapter if the
     * network is now up, and otherwise shows a fresh copy of the same dialog, so the user leaves
     * it only by connecting or by pressing cancel, which finishes the context cast to an Activity.
     * If building fails it returns null, and the caller's show() then throws into the caller's
     * catch.
     */
    private AlertDialog createNoConnectionDialog(Context context,RecyclerView view,AppAdapter adapter) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(isNetworkAvailable(context)) {
                                    view.setAdapter(adapter);
                                } else {
                                    createNoConnectionDialog(context,view,adapter).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null NetworkInfo, or one that is not connected, counts as offline. If the lookup itself
     * throws, the method returns true, so loading goes ahead as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean available = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if(netInfo != null && netInfo.isConnected()) {
                available = true;
            } else {
                available = false;
            }
            return available;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * When online the adapter is attached at once; when offline nothing is attached until a retry
     * in the dialog finds a connection.
     */
    public void loadAdapter(Context context,RecyclerView view,AppAdapter adapter) {
        try {
            if(isNetworkAvailable(context)) {
                view.setAdapter(adapter);
            } else {
                createNoConnectionDialog(context,view,adapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        favoriteRecyclerView = view.findViewById(R.id.favoriteRecyclerView);
        try {
            // The cast throws when the host is not MainActivity, for example FavoriteActivity,
            // which extends AppCompatActivity directly. The catch then builds a helper of its own,
            // and a null helper field on MainActivity gets the same fallback.
            apiHelper = ((MainActivity) getActivity()).apiHelper;
            if(apiHelper == null) {
                apiHelper = new ApiHelper(getActivity(),null,null);

            }
        } catch (Exception e) {
            apiHelper = new ApiHelper(getActivity(),null,null);
        }
        try {
            // Any exception here, including one from a null favoriteStore, is only logged, so the
            // views keep whatever visibility they had when the failure happened.
            ArrayList<FavoriteApp> favsList = apiHelper.favoriteStore.getFavorites();
            if(favsList != null && favsList.size() > 0 ) {
                favoriteRecyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                setupRecyclerView(favsList);
            } else {
                favoriteRecyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("thearticleadapter","from error "+e.getMessage());
            e.printStackTrace();
        }

    }

    public void setupRecyclerView(ArrayList<FavoriteApp> datas){
        favoriteRecyclerView.setItemViewCacheSize(20);
        favoriteRecyclerView.setDrawingCacheEnabled(true);
        favoriteRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager  mLayoutManager = new LinearLayoutManager(getActivity());
        // A single favorite gets a full-width list row, and two or more go into a two-column grid;
        // for example, three favorites fill one row of two and a second row of one.
        if(datas.size() <= 1) {
            favoriteRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            favoriteRecyclerView.setLayoutManager(gridLayoutManager);
        }

        // The adapter is built before the connectivity check so that the retry dialog can attach
        // this same instance later.
        AppAdapter adapter = new AppAdapter(getContext(),datas);
        loadAdapter(getContext(),favoriteRecyclerView,adapter);

    }

    public Favorite() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_favorite, container, false);
        return rootView;

    }
}
