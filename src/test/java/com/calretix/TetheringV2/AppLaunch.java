/*
 * Finds the launcher entry through the package manager instead of naming a class, then drives that
 * activity to resumed. It walks the decor view tree to print each control and draws the same tree
 * into a PNG. Printing and drawing both start from the decor view, so the printed list matches the
 * picture.
 */
package com.calretix.TetheringV2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does: resolves the MAIN/LAUNCHER activity from the manifest, starts
 * it, prints the screen's controls and writes target/screen.png. Run it with
 * mvn -q test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {
    @Test
    public void launch() throws Exception {
        // Limiting the intent to the app's own package keeps resolveActivity to this app's
        // launcher entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the intent explicit, so the activity receives the launcher intent,
        // and setup() carries it through create, start and resume.
        Activity activity = Robolectric.buildActivity(start, main.setClassName(info.activityInfo.packageName,
                info.activityInfo.name)).setup().get();

        System.out.println("Started " + info.activityInfo.name);
        View root = activity.getWindow().getDecorView();
        print(root);

        // The bitmap takes the decor view's laid-out size, and with the class's NATIVE graphics
        // mode the draw produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** Prints each control with an id of the app's, each text and the banner. */
    private static void print(View view) {
        // Ids of the app's own resources start above 0x7f000000, so framework ids and View.NO_ID
        // (-1) fail this check.
        boolean own = view.getId() > 0x7f000000;
        if (own || view instanceof TextView || view instanceof AdView) {
            StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
            if (own) line.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
            if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
            if (view.getContentDescription() != null) line.append(" [").append(view.getContentDescription()).append(']');
            if (view instanceof AdView) line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
            // INVISIBLE and GONE both print as hidden.
            System.out.println(line.append(view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        }
        // The recursion visits children depth first in child index order, so each line comes after
        // its parent's line.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
