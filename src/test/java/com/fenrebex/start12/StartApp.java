/*
 * Launches the app as the launcher would and prints what its main screen shows. LoadingActivity
 * gets a MAIN/LAUNCHER intent, and the test waits for the intent it starts next. Robolectric
 * records started activities but does not run them, so the test builds MainActivity from that
 * intent itself. Once the list has rows, it prints the title, each tab with a selected mark, and
 * each row's texts.
 */
package com.fenrebex.start12;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app as the launcher does, on the backend stand-in, follows it to the
 * main screen and prints what that shows. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @ClassRule
    public static final BackendServer backend = new BackendServer();

    @Test
    public void start() {
        Host.device();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        Intent toMain = Host.waitFor(() -> shadowOf(loading).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ListView list = main.findViewById(R.id.list_View);
        Host.waitFor(() -> list.getAdapter().getCount() > 0);

        System.out.println("Screen: " + main.getTitle());
        for (CustomButton tab : new CustomButton[] {main.tab_01, main.tab_02, main.tab_03}) {
            int drawable = shadowOf(tab.getBackground()).getCreatedFromResId();
            // A tab counts as selected when its background was made from one of the tab_01 to
            // tab_03 drawables; any other background prints it unmarked.
            boolean selected = drawable == R.drawable.tab_01 || drawable == R.drawable.tab_02 || drawable == R.drawable.tab_03;
            System.out.println("Tab: " + tab.getText() + (selected ? "  [selected]" : ""));
        }
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            System.out.println("  " + ((TextView) view.findViewById(R.id.item_text_01)).getText());
            // A row's second text is printed only when its second item is visible.
            if (view.findViewById(R.id.item_02).getVisibility() == View.VISIBLE) {
                System.out.println("  " + ((TextView) view.findViewById(R.id.item_text_02)).getText());
            }
        }
    }
}
