package com.raltevan.homehelper;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.raltevan.homehelper.ui.AboutActivity;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void about() {
    AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
    assertEquals("当前版本:1.0", ((TextView) a.findViewById(R.id.tv_curr_version)).getText().toString());
  }
}
