/*
 * Shows one Pack received through the launching intent. Its title and image go into a collapsing
 * toolbar, and its items go into a vertical list built by PackItemAdapter. A start button is
 * hidden when the screen is created. Its click handler stores dateClicked in the app's
 * package-named preferences, gives a 35 ms vibration, and then hands off to NavigationHelper when
 * the pack has items and itemPremium equals "true". Most UI and click steps sit in their own try
 * blocks, so a failure in one is printed and the next step still runs.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.travel.R;

import adapters.PackItemAdapter;
import androidx.core.graphics.Insets;
import helpers.NavigationHelper;
import models.Pack;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

public class PackListActivity extends AppCompatActivity {

    Pack pack;
    RecyclerView recyclerView;
    SharedPreferences preferences;

    CollapsingToolbarLayout collapsingToolbar;
    ImageView toolbarImage;
    /**
     * The "true" default lasts only until onCreate copies the itemPremium extra over it.
     */
    String itemPremium="true";
    String pendingValue="";
    /**
     * Written to preferences on each start-button click; nothing in this class changes it from 0.
     */
    int dateClicked=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable edge-to-edge
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_pack_details);
        // The first child of the content frame is the root of activity_pack_details, so insets are
        // applied to the layout's own root.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        // Apply WindowInsets to handle padding from system bars
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (root, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            root.setPadding(root.getPaddingLeft(), systemBars.top, root.getPaddingRight(), systemBars.bottom);
            return insets;
        });


        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        Intent intent = getIntent();
        // The extra must carry a Serializable Pack under pack_extra; the title, the image and the
        // item list all read from it.
        pack = (Pack)intent.getSerializableExtra("pack_extra");
        itemPremium=intent.getStringExtra("itemPremium");


        Button button = findViewById(R.id.startButton);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarImage = findViewById(R.id.collapsing_toolbar_bg);
        try {
            collapsingToolbar.setTitle(pack.getTitle());
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null image skips Glide and shows the default tile directly; otherwise the same
            // tile is the placeholder while Glide loads.
            if (pack.getImage() != null) {
                Glide.with(this).load(pack.getImage()).placeholder(R.drawable.tile_default_diet).into(toolbarImage);
            }else {
                toolbarImage.setImageResource(R.drawable.tile_default_diet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        button.setVisibility(View.GONE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    preferences.edit().putInt("dateClicked", dateClicked).apply();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // VibrationEffect exists from API 26; older devices use the millisecond
                    // overload with the same 35 ms length.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        //deprecated in API 26
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // Both conditions must hold: at least one item, and a premium flag string
                    // exactly equal to "true". An empty pack or any other flag value does nothing
                    // beyond the saved value and the vibration.
                    if (pack.getItems().size() > 0 && itemPremium.equals("true")) {
                        try {
                            NavigationHelper.launch(PackListActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        recyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen item views before they go back to the shared recycled pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        PackItemAdapter adapter = new PackItemAdapter(this, pack.getItems());
        recyclerView.setAdapter(adapter);
    }
}
