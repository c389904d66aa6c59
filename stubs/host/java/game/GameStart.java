package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltedex.lgd.baidu.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program on the host (Robolectric): the host creates the application and opens the
 * launcher activity; then it prints what the game side received. Run with
 * {@code mvn -q test -Dtest=GameStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The game received:\n" + GameSide.describe());
    }
}
