/* The start (host part, stubs/, see README): runs MainActivity in Robolectric as a phone would. */
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronia.feelm.natura.activity.MainActivity;
import com.dorronia.feelm.natura.view.GalleryView;
import com.dorronia.gryffindor.feelm.natura.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens the app, delivers one camera frame, prints what the screen shows and writes a PNG of the
 * root view (the first argument, target/screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static String png = "target/screen.png";

    public static void main(String[] args) {
        if (args.length > 0) {
            png = args[0];
        }
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Phone.setUp();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Phone.deliverFrame(activity);
        Phone.settle(activity);

        View root = activity.findViewById(R.id.root_view);
        String mode = activity.findViewById(R.id.gallery_layout).getVisibility() == View.VISIBLE ? "gallery"
                : activity.findViewById(R.id.confirm_layout).getVisibility() == View.VISIBLE ? "edit" : "camera";
        System.out.println("screen: " + mode);
        System.out.println("filter: " + selectedFilter(activity));
        System.out.println("power: " + ((TextView) activity.findViewById(R.id.main_filter_power_text_view)).getText());
        System.out.println("gallery: " + ((GalleryView) activity.findViewById(R.id.gallery_view)).images.size() + " images");

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(png);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    /** The title of the filter strip's item that shows the selected border. */
    private static String selectedFilter(MainActivity activity) {
        ViewGroup list = activity.findViewById(R.id.filter_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (item.findViewById(R.id.filter_item_selected_view).getVisibility() == View.VISIBLE) {
                return ((TextView) item.findViewById(R.id.filter_item_text_view)).getText().toString();
            }
        }
        return "none";
    }
}
