package sanity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class SanityTest {
  @Test public void res() {
    android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
    assertEquals("Carte", c.getString(com.nextradiotv.speedtest01net.R.string.carte));
    assertNotNull(c.getResources().getDrawable(com.nextradiotv.speedtest01net.R.drawable.gauge));
  }
}
