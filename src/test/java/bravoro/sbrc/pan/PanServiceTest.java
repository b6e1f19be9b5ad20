package bravoro.sbrc.pan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bravoro.sbrc.SbrcClient;
import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.Phones;
import bravoro.sbrc.miniservices.SessionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 19: while PanServiceFactory wraps the session, each phone's pans become steps. */
@RunWith(RobolectricTestRunner.class)
public class PanServiceTest {
  private final List<String> steps = new ArrayList<String>();

  /** A session showing a menu that the pans drive. */
  final class MenuSession extends SessionFactory {
    MenuSession() {
      menu = () -> new PanCallback() {
        @Override public void pan(int n) {
          steps.add("pan " + n);
        }

        @Override public void endPan() {
          steps.add("end");
        }
      };
    }
  }

  @Test
  public void aPhonesPanDrivesStepsAndItsEndEndsThePan() {
    BaseServiceNative tv = Phones.serve();
    SbrcClient.INSTANCE.bind(RuntimeEnvironment.getApplication());
    ShadowLooper.idleMainLooper();
    tv.registerSession(new PanServiceFactory(new MenuSession()));
    UUID phone = UUID.randomUUID();
    Phones.connect(tv, phone, UUID.randomUUID(), "Ann", 720, 1280);
    // The phone's one-cell standard layout, and its pans.
    assertTrue(Phones.sent(tv, phone), Phones.sent(tv, phone).contains("\nlayout 0 0 0 0 1 1 0\n"));

    Phones.pan(tv, phone, 100, 500, 0, 0, 0, 1, 1);
    // 10 to the right: 10 * 10 / 25 gives 4 steps.
    Phones.pan(tv, phone, 110, 500, 10, 0, 0, 1, 2);
    // 5 away (25) is no step yet; the end sends what is left, 20 to the left from 110.
    Phones.pan(tv, phone, 107, 504, -3, 4, 0, 1, 2);
    Phones.pan(tv, phone, 90, 500, -17, -4, 0, 1, 3);

    assertEquals("[pan 0, pan 4, pan -16, end]", steps.toString());
  }
}
