package com.obdalio.whatsdirectnumber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithEmptyListThenShowsSavedRows() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Chat with My Self(enter no.)", a.mechat.getText().toString());
        assertEquals(0, a.savedlistview.getAdapter().getCount());

        Database d = new Database(RuntimeEnvironment.getApplication());
        d.open();
        d.insert("Ann", "91", "9876543210");
        d.close();
        a = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter list = a.savedlistview.getAdapter();
        assertEquals(1, list.getCount());
        Studentpojo row = (Studentpojo) list.getItem(0);
        assertEquals("Ann", row.nm);
    }
}
