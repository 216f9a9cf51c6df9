/*
 * Opens three launcher screens the way the host does, for a person to look at rather than to
 * assert on. show gives each decor view a fixed 480x800 size, collects its visible texts with
 * collect and prints them. It then tries to draw the view into a PNG under target/screens. Drawing
 * is wrapped so that a run without native graphics only prints a note.
 */
package com.lorsavex.weixun.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorsavex.weixun.db.CityTownFormDBHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, for a person to look at: opens the three launcher screens as the host does,
 * prints the texts each shows and writes target/screens/NAME.png where native graphics runs.
 * Run: mvn -B test -Dtest=LauncherScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherScreens {

	@Test
	public void start() throws Exception {
		// Mirrors the device, where the app's data folder already exists before the city screen
		// opens its database under DB_PATH.
		new File(CityTownFormDBHelper.DB_PATH).mkdirs(); // the device's part
		show(Robolectric.setupActivity(PersonalActivity.class));
		TelphoneCityActivity city = Robolectric.setupActivity(TelphoneCityActivity.class);
		((ExpandableListView) city.findViewById(R.id.expandableListView)).expandGroup(1);
		show(city);
		show(Robolectric.setupActivity(RegisterBormalActivity.class));
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out at the bitmap's exact 480x800 makes the drawn picture match the
		// positions the views take.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")" + texts);
		try {
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   picture: " + png);
		} catch (Throwable noNativeGraphics) {
			System.out.println("   (no picture: " + noNativeGraphics + ")");
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field falls back to its hint, so inputs show their placeholder in the dump.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.append("\n   ").append(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
