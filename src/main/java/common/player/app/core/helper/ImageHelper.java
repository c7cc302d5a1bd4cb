package common.player.app.core.helper;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/** Images the app shows under a name. */
public class ImageHelper {

    /**
     * Shows the image the build has under the name key (a drawable, as each brand ships its own art), or the
     * placeholder when it has none.
     */
    public static void loadImage(Context context, String key, ImageView imageView, @DrawableRes int placeholder) {
        int image = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        imageView.setImageResource(image != 0 ? image : placeholder);
    }
}
