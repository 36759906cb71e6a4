package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import SYVAVO.aosi.com.R;

/**
 * The start run, not a test: starts the stand-in server, launches the manifest's launcher activity
 * under Robolectric (the app's host here), lets its worker finish and prints what the screen shows.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        TextView table = activity.findViewById(R.id.test);
        for (long end = System.currentTimeMillis() + 60000; table.getText().length() == 0; ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the launcher's worker did not finish");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Resources res = activity.getResources();
        ListView list = activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder("== " + type.getName() + "\n-- rows (" + adapter.getCount() + ")\n");
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            ImageView icon = row.findViewById(R.id.iv_icon);
            out.append(i).append(" [").append(((TextView) row.findViewById(R.id.tv_title)).getText()).append("] ")
                    .append(res.getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId())).append('\n');
        }
        out.append("-- channel table\n").append(table.getText())
                .append("\n-- version\n").append(((TextView) activity.findViewById(R.id.realtitle)).getText())
                .append("\n-- notices\n").append(((TextView) activity.findViewById(R.id.realtitletext)).getText());
        System.out.println(out);
    }
}
