/*
 * Drives the app's reusable UI parts under Robolectric: a permission-callback activity, a
 * fragment-switching activity, a dialog that calls back into a target by method name, the image
 * loader with its memory cache, and the plate keyboard view. Small subclasses declared here supply
 * what each base class needs, such as recording callbacks or providing a container view. Each test
 * builds its activity through the full lifecycle before using it. The image test pumps the main
 * looper while it waits for the first load.
 */
package com.norvatro.ard.cactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import app.hover.ImageLoader;
import app.hover.entity.ImageRequest;
import com.norvatro.ard.cactus.dialog.DialogManager;
import com.norvatro.ard.cactus.uiaf.ManageFragmentActivity;
import com.norvatro.ard.cactus.uiaf.PermissionsActivity;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.view.LicensePlateKeyboardView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiFrameworkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records each callback as one string, with permission names comma-joined, so one list
     * assertion checks both the order and the arguments of the calls.
     */
    public static class PermScreen extends PermissionsActivity {
        final List<String> calls = new ArrayList<>();
        @Override public void onPermissionsGranted(String... p) { calls.add("granted " + String.join(",", p)); }
        @Override public void onPermissionsDenied(String... p) { calls.add("denied " + String.join(",", p)); }
        @Override public void onAllPermissionsGranted() { calls.add("all"); }
    }

    /**
     * The FrameLayout takes the R.id.container id that showFragmentOfClass is given below, so the
     * fragment manager has a real view to add fragments into.
     */
    public static class TabScreen extends ManageFragmentActivity {
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
        }
    }

    public static class HomeTab extends Fragment {
        @Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return new View(i.getContext()); }
    }
    /**
     * Because MineTab is also a HomeTab, the instanceof filter at the end of the fragment test
     * counts both tabs.
     */
    public static class MineTab extends HomeTab { }

    @Test
    public void permissionResultOfAnyCodeRoutesToCallbacks() {
        PermScreen screen = Robolectric.buildActivity(PermScreen.class).setup().get();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.INTERNET};
        // Two different request codes are used, and the expected list shows that both results
        // reach the callbacks.
        screen.onRequestPermissionsResult(0x123, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        screen.onRequestPermissionsResult(7, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The mixed result produces only a denied call naming CAMERA, with no granted call for
        // INTERNET. The fully granted result produces a granted call with both names, then the
        // all-granted call.
        assertEquals(List.of("denied " + Manifest.permission.CAMERA,
                "granted " + String.join(",", asked), "all"), screen.calls);
    }

    @Test
    public void showFragmentOfClassKeepsOneInstancePerClass() {
        TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();
        // Each call returns the fragment now shown for that class, and showing MineTab second
        // hides the HomeTab shown first.
        Fragment home = screen.showFragmentOfClass(HomeTab.class, R.id.container);
        Fragment mine = screen.showFragmentOfClass(MineTab.class, R.id.container);
        assertTrue(home.isHidden());
        // Asking for HomeTab again returns the same instance and swaps visibility back instead of
        // adding a new fragment.
        assertSame(home, screen.showFragmentOfClass(HomeTab.class, R.id.container));
        assertFalse(home.isHidden());
        assertTrue(mine.isHidden());
        // The filter matches both home and mine, so a count of 2 means no second HomeTab was ever
        // added.
        assertEquals(2, screen.getFragmentManager().getFragments().stream().filter(f -> f instanceof HomeTab).count());
    }

    static class Target {
        Object got;
        /**
         * The handler is private, so the dialog can reach it only through its name. It dismisses
         * the dialog itself, which is why the test later expects the dialog to be hidden.
         */
        private void onDialogCallBack(CurrencyDialog dialog) { got = dialog.getData(); DialogManager.dismiss(dialog); }
    }

    @Test
    public void dialogButtonCallsNamedMethodOnTarget() {
        PermScreen screen = Robolectric.buildActivity(PermScreen.class).setup().get();
        Target target = new Target();
        CurrencyDialog dialog = CurrencyDialog.builder(CurrencyDialog.class, screen);
        dialog.setCallBackTarget(target);
        dialog.setData("payload");
        // Binds the right button to the method name onDialogCallBack with label OK. The click
        // below must reach Target's private method of that name.
        dialog.setRightBtnClickListener("onDialogCallBack", "OK");
        DialogManager.show(dialog);
        // The asserts follow the click directly with no looper idling, so the named callback has
        // to run during performClick.
        dialog.findViewById(R.id.tvEasyDialogConfirm).performClick();
        assertEquals("payload", target.got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void imageLoaderShowsFileImageAndServesSecondLoadFromMemory() throws Exception {
        File file = tmp.newFile("photo.png");
        // Writes a real 20 by 10 RGB PNG, so the width check below shows the bitmap was decoded
        // from this file.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageLoader.getInstance().init(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageRequest request = ImageRequest.fromPath("file://" + file.getPath());
        request.view = view;
        ImageLoader.getInstance().load(request);
        // Polls for at most 2000 rounds of 10 ms, about 20 seconds, and idles the main looper each
        // round so posted work runs. The loop stops as soon as a drawable appears.
        for (int i = 0; i < 2000 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // Deleting the file and clearing the view leave no disk copy to read. The second load has
        // no wait after it, so a drawable present at once shows the bitmap came from memory.
        assertTrue(file.delete());
        view.setImageDrawable(null);
        ImageLoader.getInstance().load(request);
        assertNotNull(view.getDrawable());
        // Paired with the init() call at the start of this test.
        ImageLoader.getInstance().release();
    }

    @Test
    public void plateKeyboardFindsItsPinnedResources() {
        PermScreen screen = Robolectric.buildActivity(PermScreen.class).setup().get();
        LicensePlateKeyboardView keyboard = new LicensePlateKeyboardView(screen);
        List<String> keys = new ArrayList<>();
        // The listener keeps only the text argument of each key event.
        keyboard.setKeyboardListener((v, key, text) -> keys.add(text));
        keyboard.showWordKeyboard();
        keyboard.findViewById(R.id.key_word_3).performClick();
        keyboard.findViewById(R.id.key_word_1).performClick();
        keyboard.findViewById(R.id.key_number_13).performClick();
        // Three clicks yield two texts, so one click reports nothing to the listener. The
        // assertion fixes both the count and the order of the texts.
        assertEquals(List.of("京", "Q"), keys);
    }
}
