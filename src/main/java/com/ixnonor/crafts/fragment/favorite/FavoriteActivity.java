/*
 * Hosts the favorites screen: it draws edge to edge, pads the fragment container by the system bar
 * insets, and places a new Favorite fragment in that container.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnonor.travel.R;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_favorite);
        FrameLayout mainLayout = findViewById(R.id.fragment_container_favs);
        // Only the top and bottom padding follow the system bars, while left and right keep their
        // layout values. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout,(v,insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), systemBarsInsets.top, v.getPaddingRight(), systemBarsInsets.bottom);
            return insets;
        });
        // Only a first start adds the fragment; on recreation the restored one stays.
        if (savedInstanceState == null) {
            Favorite fragment = new Favorite();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add is used rather than replace because on a first start the container holds no
            // fragment yet.
            fragmentTransaction.add(R.id.fragment_container_favs,fragment).commit();
        }

    }
}
