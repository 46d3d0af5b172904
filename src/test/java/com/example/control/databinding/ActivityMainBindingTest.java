/*
 * Robolectric tests of ActivityMainBinding. inflate must map the ID field and every button of
 * activity_main, with the coordinator layout as root. bind must fail with a message naming the id
 * of a required view that the layout lacks. The activity is built only for its LayoutInflater.
 */
package com.example.control.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.ViewGroup;

import com.example.control.MainActivity;
import com.example.control.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainBindingTest {
  /**
   * JUnit makes a new instance for each test method, so each test gets its own freshly built
   * activity.
   */
  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

  @Test
  public void inflateBindsTheLayoutsViews() {
    ActivityMainBinding binding = ActivityMainBinding.inflate(activity.getLayoutInflater());
    assertSame(binding.getRoot(), binding.coordinatorLayout);
    assertEquals(R.id.coordinatorLayout, binding.coordinatorLayout.getId());
    assertEquals(R.id.ID, binding.ID.getId());
    assertEquals("OPEN", binding.OPEN.getText().toString());
    assertNotNull(binding.UPDATE);
    assertNotNull(binding.RST);
    assertNotNull(binding.SW);
    assertNotNull(binding.START);
    assertNotNull(binding.STOP);
    assertNotNull(binding.RESET);
  }

  @Test
  public void bindNamesTheMissingView() {
    // Inflated with no parent so that the returned root is the layout itself, from which SW can be
    // removed before binding.
    ViewGroup root = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.activity_main, null);
    root.removeView(root.findViewById(R.id.SW));
    NullPointerException e = assertThrows(NullPointerException.class, () -> ActivityMainBinding.bind(root));
    // The id is given by its full resource name, package:type/entry, not by its number.
    assertEquals("Missing required view with ID: com.example.control:id/SW", e.getMessage());
  }
}
