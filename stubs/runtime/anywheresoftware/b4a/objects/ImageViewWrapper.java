// Stand-in for the runtime library's ImageView wrapper (anywheresoftware.b4a.objects.ImageViewWrapper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
}
