package com.cyverio.casabrasil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The start command (see README): starts the replacement server and the app from its launcher
 * under Robolectric, optionally opens a tab (-Dtab=N) or a More feature (-Dmore=Title), and prints
 * the screen. -Dscreenshot=target/screen.png also saves a picture (needs
 * -Drobolectric.graphicsMode=NATIVE, x86_64 only). Its name keeps plain "mvn test" from running it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTestSupport {

	@Test
	public void start() throws Exception {
		System.out.println("Replacement server at " + server.base);
		MainActivity main = startApp();
		idleFor(2000);

		int tab = Integer.getInteger("tab", 0);
		main.getTabHost().setCurrentTab(tab);
		String more = System.getProperty("more");
		if (more != null) {
			main.getTabHost().setCurrentTab(4);
			LinearLayout buttons = (LinearLayout) ((MoreActivityGroup) main.getLocalActivityManager().getActivity("More"))
					.getCurrentActivity().findViewById(R.id.button_container);
			for (int i = 0; i < buttons.getChildCount(); i++)
				if (((TextView) buttons.getChildAt(i)).getText().toString().equals(more))
					buttons.getChildAt(i).performClick();
		}
		idleFor(Long.getLong("wait", 3000));

		View screen = main.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		System.out.println("---- screen ----");
		print(screen, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("---- dialog ----\n" + texts(dialog.getWindow().getDecorView()));
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("---- toast ----\n" + ShadowToast.getTextOfLatestToast());

		String shot = System.getProperty("screenshot");
		if (shot != null) {
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(new File(shot));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: " + shot);
		}
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() > 0) {
			try {
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) { }
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			line.append(" \"").append(((TextView) v).getText()).append('"');
		System.out.println(line);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
