/*
 * Dialog that fills dialog_streak_unlock with a title, a day count and a badge decoded from an
 * asset file, and closes from its close button.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonor.travel.R;

import java.io.IOException;
import java.io.InputStream;

/** Celebrates a video-streak milestone: its badge (an asset), its title and the day count. */
public class StreakUnlockDialog extends Dialog {
    public StreakUnlockDialog(Context context, Activity activity, String title, int count, String filename) {
        // Built on the activity's window; context is used only for strings and assets.
        super(activity);
        setContentView(R.layout.dialog_streak_unlock);
        ((TextView) findViewById(R.id.streakTitle)).setText(title);
        ((TextView) findViewById(R.id.streakDays)).setText(context.getString(R.string.streak_days, count));
        // A missing or unreadable asset is logged and the badge keeps the layout's image. The
        // try-with-resources closes the stream either way.
        try (InputStream badge = context.getAssets().open(filename)) {
            ((ImageView) findViewById(R.id.streakBadge)).setImageBitmap(BitmapFactory.decodeStream(badge));
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.streakClose).setOnClickListener(v -> dismiss());
    }
}
