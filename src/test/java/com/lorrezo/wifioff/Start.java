/*
 * Resolves the activity from the launch intent, so it follows whatever the manifest names rather
 * than a fixed class. start drives that activity to the screen and rasterises its decor view. It
 * then hands the root to print, which walks the view tree depth-first.
 */
package com.lorrezo.wifioff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric, the host here, launches the manifest's launcher activity,
 * draws its window into target/screen.png and prints that path and the texts on screen.
 * Run with mvn test -Dtest=Start; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// launcher is null when the manifest has no launcher activity, which gives a
		// NullPointerException here. Class.forName throws if the named class is not on the test
		// classpath, and asSubclass throws ClassCastException if it is not an Activity.
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the decor view is attached
		// and laid out; without that, width and height are 0 and createBitmap throws.
		View root = Robolectric.buildActivity(main, launcher).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("target/screen.png");
		print(root);
	}

	void print(View view) {
		// isShown is false for a view that is hidden itself or under a hidden ancestor, so only
		// visible texts print. Hidden groups are still walked, but their texts fail this check.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
