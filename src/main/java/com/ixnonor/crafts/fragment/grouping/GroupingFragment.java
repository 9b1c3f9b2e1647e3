/*
 * Shows groups of apps in a vertical list, fed from a JSON response that is cached in the app's
 * private SharedPreferences under "groupingDatas". On view creation it sets up the adapter with
 * two shared lists, parses the cached response if there is one, and then requests a fresh response
 * over HTTP. The fresh response is parsed only when no cache existed, but every successful
 * response is stored. So when a cache exists, the screen shows the previous response and the new
 * one appears on the next visit. Parsing fills the shared tag and position lists and hands the
 * built groups to the adapter along with them.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.travel.R;

import cz.msebera.android.httpclient.Header;

import helpers.ApiHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sj.GroupingAdapter;
import sj.GroupingApp;
import sj.GroupingItem;

public class GroupingFragment extends Fragment {

    RecyclerView groupingRecyclerView;
    GroupingAdapter groupingAdapter;
    /**
     * parseGroupings appends one "groupings" tag and the group's index for each group, keeping the
     * two lists in step. The adapter receives these same list objects at construction and again
     * through setData.
     */
    ArrayList<String> groupingTags;
    ArrayList<Integer> groupingPositions;
    ApiHelper apiHelper;
    /**
     * Opened in onViewCreated before fetchGroupings runs, because the success callback reads and
     * writes it.
     */
    SharedPreferences preferences = null;

    /**
     * Expects the shape {"home": {"groups": [...]}}. An empty string, or a missing "home" or
     * "groups" key, leaves the adapter untouched, and a null string or a JSON error ends parsing
     * silently without calling setData. Missing string fields default to "". For two groups, the
     * tags become ["groupings", "groupings"] and the positions become [0, 1].
     */
    public void parseGroupings(String data) {
        try {
            if(!data.equals("")) {
                JSONObject rootObject = new JSONObject(data);
                if(rootObject.has("home")) {
                    JSONObject homeObj = rootObject.getJSONObject("home");
                    if(homeObj.has("groups")) {
                        JSONArray groupsArray = homeObj.getJSONArray("groups");
                        ArrayList<GroupingItem> groupingItems = new ArrayList<>();
                        for(int i=0;i<groupsArray.length();i++) {
                            // a group without "apps" has no list of apps
                            ArrayList<GroupingApp> groupingAppArrayList = null;
                            groupingTags.add("groupings");
                            groupingPositions.add(i);
                            String id = groupsArray.getJSONObject(i).has("id") ? groupsArray.getJSONObject(i).getString("id") : "";
                            String name = groupsArray.getJSONObject(i).has("name") ? groupsArray.getJSONObject(i).getString("name") : "";
                            String shortDescription = groupsArray.getJSONObject(i).has("shortDescription") ? groupsArray.getJSONObject(i).getString("shortDescription") : "";
                            String imageUrl = groupsArray.getJSONObject(i).has("imageUrl") ? groupsArray.getJSONObject(i).getString("imageUrl") : "";
                            if(groupsArray.getJSONObject(i).has("apps")) {
                                groupingAppArrayList = new ArrayList<>();
                                JSONArray appsArray = groupsArray.getJSONObject(i).getJSONArray("apps");
                                for(int j=0;j<appsArray.length();j++) {
                                    String appId = appsArray.getJSONObject(j).has("id") ? appsArray.getJSONObject(j).getString("id") : "";
                                    String appName = appsArray.getJSONObject(j).has("name") ? appsArray.getJSONObject(j).getString("name") : "";
                                    String pkgName = appsArray.getJSONObject(j).has("packageName") ? appsArray.getJSONObject(j).getString("packageName") : "";
                                    String frontImageUrl = appsArray.getJSONObject(j).has("frontImageUrl") ? appsArray.getJSONObject(j).getString("frontImageUrl") : "";
                                    String backImageUrl = appsArray.getJSONObject(j).has("backImageUrl") ? appsArray.getJSONObject(j).getString("backImageUrl") : "";
                                    String color = appsArray.getJSONObject(j).has("color") ? appsArray.getJSONObject(j).getString("color") : "";
                                    // Inserting at index j, and at index i below, is the same as
                                    // appending here, because each loop fills its list in order
                                    // starting from empty.
                                    groupingAppArrayList.add(j,new GroupingApp(appId,appName,pkgName,frontImageUrl,backImageUrl,color));
                                }
                            }
                            groupingItems.add(i,new GroupingItem(id,name,shortDescription,imageUrl,groupingAppArrayList));
                        }
                        // setData runs once, after every group has been built, and receives the
                        // complete list.
                        groupingAdapter.setData(groupingItems,groupingTags,groupingPositions);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends the helper's query string to a fixed endpoint and sends an asynchronous GET. The
     * handler runs later, after onViewCreated has returned.
     */
    public void fetchGroupings() {
        try {
            String endPoint = "https://apps.example/apps-grouping-console/get-apps-api.php";
            endPoint += apiHelper.getQueryParams(getActivity());
            apiHelper.getHttpClient().get(endPoint, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decodes the body using the platform's default charset.
                        String jsonResponse = new String(responseBody);
                        // parse only when nothing was cached yet; the cache is refreshed either way
                        if(preferences.getString("groupingDatas", "").equals("")) {
                            parseGroupings(jsonResponse);
                        }
                        preferences.edit().putString("groupingDatas",jsonResponse).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Falls back to a helper of its own when the host is not MainActivity, since the
            // failed cast lands in the catch, or when MainActivity's helper is null.
            apiHelper = ((MainActivity) getActivity()).apiHelper;
            if(apiHelper == null) {
                apiHelper = new ApiHelper(getActivity(),null,null);
            }
        } catch (Exception e) {
            apiHelper = new ApiHelper(getActivity(),null,null);
        }
        // The preferences file is named after the package, the same name that OtherAppsActivity
        // opens.
        preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // The full display width and height in pixels are passed to the adapter.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceHeight = metrics.heightPixels;
        int deviceWidth = metrics.widthPixels;
        // The lists are created before the adapter so that it holds the same instances that
        // parseGroupings fills later.
        groupingTags = new ArrayList<>();
        groupingPositions = new ArrayList<>();
        try {
            groupingRecyclerView = view.findViewById(R.id.groupingRecyclerView);
            groupingRecyclerView.setItemViewCacheSize(20);
            groupingRecyclerView.setDrawingCacheEnabled(true);
            groupingRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            groupingRecyclerView.setLayoutManager(mLayoutManager);
            groupingAdapter = new GroupingAdapter(getActivity(),getActivity(),apiHelper,groupingTags,groupingPositions,deviceWidth,deviceHeight);
            groupingRecyclerView.setAdapter(groupingAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When a cached response exists, it is parsed here and the callback then skips
            // parsing; when none exists, only the callback parses. Either way parseGroupings runs
            // at most once per view creation, so the tag and position lists are not filled twice.
            if(!preferences.getString("groupingDatas","").equals("")) {
                parseGroupings(preferences.getString("groupingDatas", ""));
            }
            fetchGroupings();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GroupingFragment() {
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
        return inflater.inflate(R.layout.fragment_grouping, container, false);
    }
}
